/*
 * Base ad container implementing IAdvertisementView with two display modes. First-page mode shows
 * one ad's cached image as the background and slides it in, telling AdvertiseShow when the
 * animation ends; content-page mode builds one AdvertisementItemView per ad that has content into
 * a LinearLayout and tells AdvertiseShow at once. Loading is asked of AdvertiseLoadManager, either
 * directly or once the view is on screen through listenAdsInscreen. Browse and click reports go
 * through AdvertiseOperateManager, with a registered AdvertiseClick taking over clicks on list
 * items. Subclasses use advertisebean, advertisementInfos, advertiseShow and position directly.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.advertisement.manager.AdvertiseLoadManager;
import com.jh.advertisement.manager.AdvertiseOperateManager;
import com.jh.utils.AdvertisetiseAnimationFactory;
import com.jh.utils.ViewUtils;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseClick;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseShow;
import com.norradex.publicAdvertisementInterface.interfaces.IAdvertisementView;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.List;

public class AdvertisementView extends RelativeLayout implements IAdvertisementView {
	private LayoutInflater inflater;
	private Context context;
	private View layout_2;
	private LinearLayout adsContainerLL;
	/**
	 * Passed to the animation factory along with the screen width.
	 */
	private int duration = 50;
	private Animation animation;
	/**
	 * Set by FillDataByFirstPage; read by browseAdvertise and the single-argument clickAdvertise.
	 */
	protected AdvertiseResponseDTO advertisebean;
	protected List<AdvertiseResponseDTO> advertisementInfos;
	private AdvertiseClick advertiseClick;// 广告点击的监听器
	protected AdvertiseShow advertiseShow;// 广告显示的监听器
	/**
	 * Handed back to the AdvertiseShow listener; -1 when set through the one-argument
	 * setAdvertiseShow.
	 */
	protected int position;// 广告位置

	public AdvertisementView(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		layout_2 = inflater.inflate(R.layout.advertisement_view, this, true);
		layout_2.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		adsContainerLL = (LinearLayout) findViewById(R.id.adsitem_container_ll);
	}

	/**
	 * 适用于首页独占式广告加载显示
	 */
	@Override
	public void FillDataByFirstPage(AdvertiseResponseDTO advertisebean,
			String location) {
		this.advertisebean = advertisebean;
		// A missing, empty or undecodable file leaves the view unchanged and the listener is not
		// told.
		File Image = new File(location);
		if (Image != null && Image.exists() && Image.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(location);
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				setBackgroundDrawable(bd);
				int windowWidth = ViewUtils.getScreenWidth(context);
				// Made visible before the animation starts so the slide can be seen.
				setVisibility(View.VISIBLE);
				animation = AdvertisetiseAnimationFactory
						.createTranslateAnimation(duration, 0, windowWidth,
								0.0f, 0, 0.0f);
				// The listener goes on before start so onAnimationEnd can report the display.
				setAnimationListener(animation);
				startAnimation(animation);
			}
		}
	}

	/**
	 * 适用于内容页的广告设置
	 * 
	 * @param advertisementInfos
	 * @param type
	 */
	public void FillDataByContentPage(
			List<AdvertiseResponseDTO> advertisementInfos, final int type) {
		this.advertisementInfos = advertisementInfos;
		// Old rows are removed first, so a repeated call replaces the list instead of appending to
		// it.
		clearOldAdvertiseView();
		for (int i = 0; i < advertisementInfos.size(); i++) {
			final AdvertiseResponseDTO adsResponseDTO = advertisementInfos
					.get(i);
			AdvertisementItemView adsItemView = new AdvertisementItemView(
					context);
			// Ads with empty content get no row at all; a list of three with one empty content
			// gives two rows.
			if (!TextUtils.isEmpty(adsResponseDTO.getContent())) {
				adsItemView.setAdvertiseTitle(adsResponseDTO.getContent());
				adsItemView.setAdvertiseImg(adsResponseDTO.getImageUrl());
				adsItemView.setAdvertiseName(adsResponseDTO.getName()); 
				adsItemView.setIsPublicAd(adsResponseDTO.isIsPublicAd());
				adsItemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A registered AdvertiseClick replaces the default report; without one the
						// click is reported with the given type.
						if (advertiseClick != null) {
							advertiseClick.advertiseOnClick(adsResponseDTO,
									type);
						} else {
							clickAdvertise(adsResponseDTO, type);
						}
					}
				});
				adsContainerLL.addView(adsItemView);
			}

		}
		// Told once after all rows are added, even when no row was built.
		if (advertiseShow != null) {
			advertiseShow.advertiseShowing(this, position);
		}

	}
	/**
	 * 根据传过来的List加载广告
	 * 
	 * @param advertisementInfos
	 */
	@Override
	public void FillDataByContentPage(
			List<AdvertiseResponseDTO> advertisementInfos) {
		// Type 2 is the content-page type, the same one listenAdsInscreen loads.
		FillDataByContentPage(advertisementInfos, 2);
	}
	

	private void setAnimationListener(Animation anim) {
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (advertiseShow != null) {
					advertiseShow.advertiseShowing(AdvertisementView.this,
							position);
				}
			}

		});
	}

	@Override
	public void setAdvertiseShow(AdvertiseShow advertiseShow, int position) {
		this.advertiseShow = advertiseShow;
		this.position = position;
	}

	public void setAdvertiseShow(AdvertiseShow advertiseShow) {
		this.setAdvertiseShow(advertiseShow, -1);
	}

	@Override
	public void startLoadAdvertise(int productType) {
		AdvertiseLoadManager.loadAdvertise(context, productType);
	}
	
	@Override
	public void listenAdsInscreen() {
		// Already on screen loads now; otherwise a pre-draw listener checks before each draw and
		// removes itself after its first load.
		boolean isViewAds = ViewUtils.isViewInScreen(this);
		if (isViewAds) {
			// 请求广告
			startLoadAdvertise(2);
		} else {
			getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							boolean isViewAds = ViewUtils
									.isViewInScreen(AdvertisementView.this);
							if (isViewAds) {
								// 请求广告
								startLoadAdvertise(2);
								getViewTreeObserver()
										.removeOnPreDrawListener(this);
							}
							// Returning true lets each draw go ahead.
							return true;
						}
					});
		}
	}

	@Override
	public void browseAdvertise(int productType) {
		if (advertisebean != null) {
			// Skipped when no single ad is set, even if a list is present.
			browseAdvertise(productType, 0);
		}
	}

	public void browseAdvertise(int productType, int adsNum) {
		// Zero reports the single advertisebean; any other value reports the whole
		// advertisementInfos list.
		if (adsNum == 0) {
			AdvertiseOperateManager.getInstance().browseAdvertise(context,
					advertisebean, productType);
		} else {
			AdvertiseOperateManager.getInstance().browseAdvertise(context,
					advertisementInfos, productType);
		}
	}

	@Override
	public void clickAdvertise(int productType) {
		clickAdvertise(advertisebean, productType);
	}

	@Override
	public void clickAdvertise(AdvertiseResponseDTO advertisebean,
			int productType) {
		if (advertisebean != null) {
			AdvertiseOperateManager.getInstance().clickAdvertise(context,
					advertisebean, productType);
		}
	}

	public AdvertiseClick getAdvertiseClick() {
		return advertiseClick;
	}

	/**
	 * 点击监听器，该监听器优先级大于默认的点击动作监听器
	 * 
	 * @param advertiseClick
	 */
	@Override
	public void setAdvertiseClick(AdvertiseClick advertiseClick) {
		this.advertiseClick = advertiseClick;
	}

	public void clearOldAdvertiseView() {
		if (adsContainerLL != null) {
			adsContainerLL.removeAllViews();
		}
	}

	/**
	 * Ignored here; AdsViewForIndieApp stores the id.
	 */
	@Override
	public void setAuthorId(String authorId) {
		
	}

	/**
	 * Does nothing here; AdsViewForIndieApp starts a load.
	 */
	@Override
	public void listenAdsInscreen(int position) {
		
	}

}
