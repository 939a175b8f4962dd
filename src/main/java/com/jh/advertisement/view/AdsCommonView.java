/*
 * A self-contained RelativeLayout that shows one ad as its background image plus an optional
 * title. Ad data arrives either directly through setAdsContent, or through setAdsProType, which
 * asks AdvertiseLoadManager for ads and keeps the first; both paths go through FillDate, which
 * sets the title and makes sure the image is in the file cache, downloading it when absent. Once
 * the image file exists, IAdsExistCallBack is told with the caller's flag; the host then calls
 * showAdvertise, which paints the cached bitmap, enables clicks and reports a browse. Clicks reach
 * AdvertiseOperateManager only after the image has been shown once.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.advertisement.manager.AdvertiseLoadManager;
import com.jh.advertisement.manager.AdvertiseOperateManager;
import com.jh.advertisement.manager.IAdvertiseLoadResult;
import com.jh.advertisement.util.AdvertisementUtils;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.net.NetStatus;
import com.jh.util.LogUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.List;

/**
 * 通用的广告控件界面,可直接放到任何地方,不需要关心与布局文件的关系 获取自己的广告,后台可以进行配置,自己可以自定义显示广告的方式
 * 
 */
public class AdsCommonView extends RelativeLayout {
	private TextView adsContentTV;
	/**
	 * Stays false until showAdvertise paints the image; both the view's own click listener and
	 * clickAds check it.
	 */
	private boolean adsClickable = false;
	private AdvertiseResponseDTO adsDto;// 广告信息内容
	private int adsProType;// 广告的产品类型
	/**
	 * Caller-chosen tag echoed back through notifyAdsExist; the overloads without a flag store -1.
	 */
	private int adsflag;// 此值成功加载广告后回调,标识第几个广告
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Maps imageUrl to a local path; that path is kept in saveLocation by imageLoaderToView and
	 * read back by showAdvertise.
	 */
	FileCache cache = new FileCache();
	private String imageUrl;
	private String saveLocation;
	/**
	 * Once true, showAdvertise skips decoding and only reports another browse.
	 */
	private boolean adsHasShow = false;// 标记广告是否已经显示过一次了

	/**
	 * 广告界面显示成功的回调接口类,在获取广告成功后回调
	 * 
	 */
	public interface IAdsExistCallBack {
		/**
		 * Fires with adsflag when the image file is present, either already cached or just
		 * downloaded, which is the signal to call showAdvertise.
		 */
		public void notifyAdsExist(int flag);
	}

	private IAdsExistCallBack adsExistCallBack;

	public AdsCommonView(Context context) {
		super(context);
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		initView();
	}

	public AdsCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		initView();
	}

	public AdsCommonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		initView();
	}

	private void initView() {
		// Attaching to this returns this view as the root, so the title lookup searches the
		// inflated children.
		View layout = inflater.inflate(R.layout.ads_common_view, this, true);
		adsContentTV = (TextView) layout.findViewById(R.id.adscontentTV);
		adsContentTV.setVisibility(View.GONE);// 默认是不显示广告的title的
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before the image is shown adsDto may still be null, so the click is only logged.
				if (adsClickable) {
					AdvertiseOperateManager.getInstance().clickAdvertise(mContext, adsDto,
							adsProType);
				} else {
					LogUtil.println("ads in not active");
				}

			}
		});
	}

	public void setAdsTitleVisibility(int Visibility) {
		adsContentTV.setVisibility(Visibility);
	}

	public void setAdsTitleColorAndSize(int color, float size) {
		adsContentTV.setTextColor(color);
		adsContentTV.setTextSize(size);
	}

	public void setAdsTitleContent(String content) {
		adsContentTV.setText(content);
	}

	public void setAdsTitleBackGround(Drawable drawable) {
		adsContentTV.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置内布的广告内容,
	 * 
	 * @param vdsDto
	 *            广告的内容
	 * @param productType
	 *            广告产品类型
	 */
	public void setAdsContent(AdvertiseResponseDTO vdsDto, int productType) {
		setAdsContent(vdsDto, productType, -1);
	}

	/**
	 * 设置内布的广告内容,
	 * 
	 * @param vdsDto
	 *            广告的内容
	 * @param productType
	 *            广告产品类型
	 * @param flag
	 *            广告的标记,广告加载后的回调里面,回传此标记,用来判断是哪一个广告
	 */
	public void setAdsContent(AdvertiseResponseDTO vdsDto, int productType, int flag) {
		this.adsDto = vdsDto;
		this.adsProType = productType;
		this.adsflag = flag;
		// A null DTO makes FillDate do nothing, so the previous title and image stay.
		FillDate(adsDto);
	}

	/**
	 * 标记广告栏位这个广告需要动态请求广告数据
	 * 
	 * @param productType
	 *            广告产品类型
	 */
	public void setAdsProType(int productType) {
		setAdsProType(productType, -1);
	}

	public void clickAds() {

		if (adsClickable) {
			AdvertiseOperateManager.getInstance().clickAdvertise(mContext, adsDto,
					adsProType);
		} else {
			LogUtil.println("ads in not active");
		}
	}

	/**
	 * 标记广告栏位这个广告需要动态请求广告数据
	 * 
	 * @param productType
	 *            广告产品类型
	 * @param flag
	 *            广告的标记,广告加载后的回调里面,回传此标记,用来判断是哪一个广告
	 */
	public void setAdsProType(int productType, int flag) {
		this.adsProType = productType;
		this.adsflag = flag;
		AdvertiseLoadManager.loadAdvertiseInfos(mContext, productType, 1,
				new IAdvertiseLoadResult() {

					@Override
					public void success(List<AdvertiseResponseDTO> advertiseInfos) {
						// A null or empty result leaves the view as it was; otherwise only the
						// first ad is used.
						if (advertiseInfos == null || advertiseInfos.size() == 0) {
							return;
						}
						AdvertiseResponseDTO adsResDto = advertiseInfos.get(0);
						// Stored before filling so later clicks and browse reports use the loaded
						// ad.
						adsDto = adsResDto;
						FillDate(adsResDto);
					}

					@Override
					public void faild(String failReasonMsg) {
						LogUtil.println("load adsinfo failed");

					}
				});
	}

	private void FillDate(AdvertiseResponseDTO adsResDto) {
		if (adsResDto != null) {
			// 动态修改图片路径
			if (!TextUtils.isEmpty(adsResDto.getContent())) {
				setAdsTitleContent(adsResDto.getContent());
			}
			// Without an image URL saveLocation is not updated, so the exists callback never fires
			// for this ad.
			if (!TextUtils.isEmpty(adsResDto.getImageUrl())) {
				imageUrl = adsResDto.getImageUrl();
				imageLoaderToView();
			}
		}
	}

	public void imageLoaderToView() {
		// The literal text "null" is rejected as well as an empty or missing URL.
		if(imageUrl==null||imageUrl.length()<=0||imageUrl.equals("null"))return;
		saveLocation = cache.getLocalFileAbsoluteName(imageUrl,
				FileCache.FileEnum.IMAGE);
		// A cached image notifies at once without any download; otherwise the callback waits for
		// the download to succeed.
		if (AdvertisementUtils.hasImageCache(saveLocation)) {
			if (adsExistCallBack != null)
				adsExistCallBack.notifyAdsExist(adsflag);
		} else {
			loadAdvertiseImage(imageUrl, saveLocation);
		}
	}

	private void loadAdvertiseImage(String imageUrl, String saveLocation) {
		// With no connection nothing is fetched and the exists callback never fires.
		if (!NetStatus.hasNet(mContext)) {
			LogUtil.println("load image no network");
			return;
		}
		DownloadListener listener = new DownloadListener() {

			@Override
			public void success(String url, String localUrl) {
				File newImage = new File(localUrl);
				// The downloaded file must be non-empty before the host is notified, matching
				// hasImageCache.
				if (newImage != null && newImage.exists()
						&& newImage.length() > 0) {
					if (adsExistCallBack != null)
						adsExistCallBack.notifyAdsExist(adsflag);
				} else {
					LogUtil.println("load image null");
				}
			}

			@Override
			public void failed(String url, Exception e) {
				LogUtil.println("load image failed");
			}

			@Override
			public void setDownAllSize(float size) {

			}

			@Override
			public void setDownloadedSize(float size) {

			}
		};

		// Each call creates its own download queue rather than sharing one.
		DownloadService service = DownloadService.newDownLoadQueue(5);
		service.executeDownloadTask(imageUrl, saveLocation, listener);
	}

	/**
	 * 广告界面显示成功的回调接口类的设置
	 * 
	 * @param adsExistCallBack
	 */
	public void setAdsExistCallBack(IAdsExistCallBack adsExistCallBack) {
		this.adsExistCallBack = adsExistCallBack;
	}

	public void showAdvertise() {
		// On first display an unset, missing, empty or undecodable file returns early, with no
		// browse report and clicks still disabled.
		if (!adsHasShow) {
			if (!TextUtils.isEmpty(saveLocation)
					&& AdvertisementUtils.hasImageCache(saveLocation)) {
				Bitmap bitmap = BitmapFactory.decodeFile(saveLocation);
				if (bitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					setBackgroundDrawable(bd);
					adsHasShow = true; // 广告图片显示了一次
					// 激活广告可点
					adsClickable = true;
				} else {
					return;
				}
			} else {
				return;
			}
		}
		// After the first successful display every call lands here, so each call reports one more
		// browse.
		AdvertiseOperateManager.getInstance().browseAdvertise(mContext, adsDto,
				adsProType);
	}

}
