/*
 * Backs a ListView of shop entries held in a PartDTO, binding each row through a view holder:
 * photo, read state, title, address, average price, discount icon, comment count and distance.
 * setDataList replaces the whole content and notifies the list. When any entry carries a distance
 * and location display is on, it first sorts the entries by date and then by distance. Row photos
 * are loaded through ImageLoader after resetUrl rewrites file-server URLs into thumbnail requests
 * sized for the row. The phone button splits the entry's phone field into numbers and either dials
 * the only one or lets the user pick one from a single-choice dialog.
 */
package com.jh.commercia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.PartDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.db.NewsPraiseStepDBHelper;
import com.jh.commercia.fragment.CommerciaFragment;
import com.jh.commercia.utils.DateComParator;
import com.jh.commercia.utils.DialogUtils;
import com.jh.commercia.utils.DistanceComParator;
import com.jh.commercia.utils.HttpRequestUtil;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class HomeDataAdapter extends BaseAdapter implements
		ViewPagerAdapter.ILoadProNextPartInfo {

	private LayoutInflater minInflater;
	private int itemImageWidth;
	private int itemImageHeight;
	private int hotImageWidth;
	private int hotImageHeight;
	/**
	 * Set by setDataList to true when at least one entry has nonzero meters. It also gates the
	 * distance text shown in each row.
	 */
	private boolean isShowDistance; // 是否有离当前位置距离
	private ViewGroup.LayoutParams layoutParams;
	private boolean isHideCommentCount = true;

	/**
	 * The adapter's own PartDTO. setDataList refills its lists in place, so getDataList and
	 * getList keep returning the same objects across updates.
	 */
	private PartDTO part = new PartDTO();

	private int threeImgHeight;

	private DistanceComParator distanceComParator;
	private DateComParator dateComParator;
	private Context context;

	public class ViewHolderCommercia {
		ImageView icon;
		TextView shopname;
		TextView shopad;
		TextView price;
		TextView comment;
		ImageView preferential;
		ImageButton call;
		TextView distance;
	}

	public HomeDataAdapter(Context context) {
		super();
		this.context = context;
		CellphonePropertiesUtils.Screen pix = CellphonePropertiesUtils.getScreenPix(context);
		// One third of the screen width divided by 1.5; for example, 1080 px gives 360 and then
		// 240.
		threeImgHeight = (int) (((pix.widthPixels / 3) / (1.5)));
		minInflater = LayoutInflater.from(context);
		// Requested thumbnail size: 94 dp and 72 dp converted to pixels and then doubled. resetUrl
		// also appends these numbers to thumbnail URLs.
		itemImageWidth = DensityUtil.dip2px(context, 47 * 2) * 2;
		itemImageHeight = DensityUtil.dip2px(context, 36 * 2) * 2;
		hotImageWidth = new HardwareInfo(context).getScreenWidth();
		hotImageHeight = DensityUtil.dip2px(context, 191);
		distanceComParator = new DistanceComParator();
		dateComParator = new DateComParator();
	}

	@Override
	public int getCount() {
		return part.getDefaultNews().size();
	}

	@Override
	public Object getItem(int position) {
		return part.getDefaultNews().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCommerciaView(position, convertView);
	}

	private View getCommerciaView(int position, View convertView) {
		ViewHolderCommercia vhc;
		// Rows are reused through the holder stored as the view tag, so the branches below set
		// visibility both ways to undo whatever a previous entry left on the row.
		final ReturnNewsDTO newsDTO = part.getDefaultNews().get(position);
		if (convertView == null) {
			convertView = minInflater.inflate(R.layout.commerciafragment, null);
			vhc = new ViewHolderCommercia();
			vhc.call = (ImageButton) convertView.findViewById(R.id.btn_phone);// 电话;
			vhc.comment = (TextView) convertView.findViewById(R.id.shopcomment);// 评论数
			vhc.distance = (TextView) convertView.findViewById(R.id.tv_distance);// 距离
			vhc.icon = (ImageView) convertView.findViewById(R.id.shopimage);// 图标
			vhc.preferential = (ImageView) convertView
					.findViewById(R.id.shopprivilege);// 优惠图标
			vhc.price = (TextView) convertView.findViewById(R.id.shopave);// 人均
			vhc.shopad = (TextView) convertView.findViewById(R.id.shopadtv);// 地址
			vhc.shopname = (TextView) convertView
					.findViewById(R.id.shopnametv);// 商铺名
			convertView.setTag(vhc);
		} else {
			vhc = (ViewHolderCommercia) convertView.getTag();
		}
		// 设置图片
		String Url = newsDTO.getNewsPhoto();
		if (!TextUtils.isEmpty(Url)) {
			Url = resetUrl(Url);
			// Set the placeholder first so a recycled row does not show the previous shop's image
			// while loading.
			vhc.icon.setImageResource(R.drawable.default_news);
			ImageLoader.load(context,vhc.icon,
					Url, R.drawable.default_news, itemImageWidth, itemImageHeight);
		} else {
			// No photo: clear the tag so the previous shop's pending load (matched by it) is not
			// shown here, and show the placeholder.
			vhc.icon.setTag(null);
			vhc.icon.setImageResource(R.drawable.default_news);
		}
		// 是否已读状态设置
		if (newsDTO.getStatus() == 4
				|| NewsPraiseStepDBHelper.getInstance().isRead(
						newsDTO.getNewsId())) {
			// The title turns grey when the entry's status is 4 or when NewsPraiseStepDBHelper
			// reports its id as read; otherwise it is dark.
			vhc.shopname.setTextColor(Color.parseColor("#999999"));
		} else {
			vhc.shopname.setTextColor(Color.parseColor("#333333"));
		}
		// 商铺标题细信息
		if (!TextUtils.isEmpty(newsDTO.getTitle())) {
			vhc.shopname.setText(newsDTO.getTitle());
		}
		// 商铺地址
		if (TextUtils.isEmpty(newsDTO.getContent())) {
			vhc.shopad.setVisibility(View.INVISIBLE);
		} else {
			vhc.shopad.setVisibility(View.VISIBLE);
			vhc.shopad.setText(newsDTO.getContent());
		}
		// 商铺平均消费
		if (TextUtils.isEmpty(newsDTO.getPersonPrice())) {
			vhc.price.setVisibility(View.GONE);
		} else {
			vhc.price.setVisibility(View.VISIBLE);
			vhc.price.setText("人均:" + newsDTO.getPersonPrice() + "元");
		}
		//优惠图标
		if(newsDTO.getPreferential()==0){
			vhc.preferential.setVisibility(View.GONE);
		}else{
			vhc.preferential.setVisibility(View.VISIBLE);
		}
     // 评论数
		if (newsDTO.getCommentCount() == 0) {
			vhc.comment.setVisibility(View.INVISIBLE);
		} else {
			
			vhc.comment.setVisibility(View.VISIBLE);
			String comment_count = null;
			// Counts above 99 show as "99+". For example, 150 gives "99+人评论" and 7 gives "7人评论". A
			// count of zero never reaches this point because that case hides the view.
			if(newsDTO.getCommentCount()>99){
			comment_count = "99+";
			}
			if(newsDTO.getCommentCount()<=99 && newsDTO.getCommentCount()>0){
				comment_count = "" + newsDTO.getCommentCount();
				
			}
			
			vhc.comment.setText(comment_count + "人评论");
		}
		// 距离
		if (CommerciaApplication.getInstance(context).getOrderType() == 2
				&& isShowDistance && CommerciaFragment.isShowLocation) {

			// Distance shows only when the app's order type is 2, the current data has distances,
			// and CommerciaFragment allows location display.
			vhc.distance.setVisibility(View.VISIBLE);
			String distance = getDistance(newsDTO.getMeters());
			vhc.distance.setText(distance);
		} else {
			vhc.distance.setVisibility(View.INVISIBLE);
		}
		 setListener(vhc, newsDTO);
		return convertView;
	}
	/**
	 * 单位转换：1000米以内显示为米，10公里以内保留一位小数显示为公里，其余取整显示为公里
	 * 
	 * @param distance
	 *            （单位米）
	 */
	private String getDistance(double distance) {

		DecimalFormat df = new DecimalFormat("0.0");
		
		String realDistance = null;
		// Examples: 850.7 gives "850m" (truncated), 1530 gives "1.5km", and 12800 gives "12km"
		// (truncated). DecimalFormat rounds, so 9990 stays in the middle branch and gives
		// "10.0km".
		if (distance < 1000) {// 1000米以内显示为米
			realDistance = (int) distance + "m";
		} else if (10000 > distance && distance >= 1000) {
			realDistance = df.format(distance / 1000) + "km";
		} else if (distance >= 10000) {
			realDistance = (int) (distance / 1000) + "km";
		}
		return realDistance;
	}

	private void setListener(ViewHolderCommercia vhc,final ReturnNewsDTO mContent) {
		
		// 拨打电话
		vhc.call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The collection event tagged with the entry id is recorded first, so the tap is
				// counted even when the entry has no number.
				DataCollectManager.collectDataByCurrentServiceType("0x0020", mContent.getNewsId());
				String getTel = mContent.getTelPhone();
				if (!TextUtils.isEmpty(getTel)) {
					final String[] nums = getPhoneNum(getTel);
					// An empty array results when the field consists only of separators, because
					// String.split drops trailing empty strings.
					if (nums.length == 0) {// 没有号码
						return;
					} else {// 有号码
						if (nums.length > 1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("请选择：");
							// 第一个参数是要显示的数据列表，第二个是默认值，第三个是选择监听
							final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
							builder.setSingleChoiceItems(nums, 0,
									choiceListener);
							// 创建一个按钮，并设置监听
							DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									int choiceWhich = choiceListener.getWhich();
									// 通过内部类的getWhich方法得到选择的选项
									String hobbyStr = nums[choiceWhich];
									// 拨打选择的号码
									DialogUtils.callDialog(context, hobbyStr);
								}
							};
							builder.setPositiveButton("确定", btnListener);
							builder.create().show();
						} else {
							DialogUtils.callDialog(context, nums[0]);
						}
					}
				}
			}
		});
	}

	/**
	 * Rewrites only URLs that start with the configured FileServerAddress; all others are returned
	 * unchanged. Because url is reassigned step by step, an exception returns it as far as it had
	 * been rewritten.
	 */
	private String resetUrl(String url) {
		if (url.startsWith(AddressConfig.getInstance().getAddress(
				"FileServerAddress"))) {
			try {
				// Keeps the text after the "?" minus its first eight characters and respells any
				// "widht=" as "width=". It then drops everything from "&width=" on and appends the
				// remainder to HttpRequestUtil.THUM_IMAGE with this adapter's width and height.
				url = url.substring(url.indexOf("?")+9);
				url = url.replace("widht=", "width=");
				if(url.contains("width=")){
					String[] split = url.split("&width=");
					url = split[0];
				}
				url = HttpRequestUtil.THUM_IMAGE + url + "&width="
						+ itemImageWidth + "&height=" + itemImageHeight;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	@Override
	public int getItemViewType(int position) {
		 // Every row reports the same type, 1, which lies below the count of 3 that
		 // getViewTypeCount returns, as ListView requires.
		 return  1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Does nothing when a pager page asks this adapter to load.
	 */
	@Override
	public void loadPart(int position, View view) {

	}

	/**
	 * Both sorts run on the list returned by partDTO.getDefaultNews() before it is copied in.
	 * Collections.sort is stable, so the entries end up ordered by distance, with equal distances
	 * kept in date order. When distances exist but location display is off, no sorting happens and
	 * a toast is shown instead.
	 */
	public void setDataList(PartDTO partDTO) {
		part.getDefaultNews().clear();
		part.getNewsList().clear();
		List<ReturnNewsDTO> defaultNews = partDTO.getDefaultNews();
		// 判断是否有需要显示距离
		this.isShowDistance = isShow(defaultNews);
		if (isShowDistance && CommerciaFragment.isShowLocation) {
			// 按日期排序
			Collections.sort(defaultNews, dateComParator);
			// 按距离排序
			Collections.sort(defaultNews, distanceComParator);
		}else if(isShowDistance && !CommerciaFragment.isShowLocation){
			BaseToastV.getInstance(context).showToastShort(context.getString(R.string.location));
		}
	
		part.getDefaultNews().addAll(defaultNews);
		part.setModifyTime(partDTO.getModifyTime());
		part.getNewsList().addAll(partDTO.getNewsList());
		part.setOrder(partDTO.getOrder());
		part.setOrderStatus(partDTO.getOrderStatus());
		part.setPartId(partDTO.getPartId());
		part.setPartName(partDTO.getPartName());
		part.setReturnNewsListDTO(partDTO.getReturnNewsListDTO());
		notifyDataSetChanged();
	}

	/**
	 * Returns true as soon as any entry has nonzero meters; an empty list yields false.
	 */
	private boolean isShow(List<ReturnNewsDTO> defaultNews) {
		boolean temp = false;
		for (int i = 0; i < defaultNews.size(); i++) {
			if (defaultNews.get(i).getMeters() != 0) {
				temp = true;
				break;
			}
		}
		return temp;
	}

	public PartDTO getDataList() {
		return part;
	}

	
	public static interface IRefreshCurrentIndex {
		public void refreshCurrent(int currentPostion);
	}

	private IRefreshCurrentIndex refreshCurrent;

	public IRefreshCurrentIndex getRefreshCurrent() {
		return refreshCurrent;
	}

	public void setRefreshCurrent(IRefreshCurrentIndex refreshCurrent) {
		this.refreshCurrent = refreshCurrent;
	}

	/**
	 * Returns the live list that backs the rows, so changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	public List<ReturnNewsDTO> getList() {
		if(part.getDefaultNews() != null){
			return part.getDefaultNews();
		}else{
			return null;
		}
		
	}

	/**
	 * Deletes files and folders under dir whose lastModified() is below numDays, so numDays acts
	 * as a millisecond timestamp, and returns how many deletions succeeded. Children are handled
	 * before their folder, so a folder emptied this way can then be deleted; File.delete fails on
	 * a non-empty directory. An exception, such as listFiles returning null, ends the walk at that
	 * level and keeps the count reached so far.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	private boolean newsHasJurisdictionLimit(ReturnNewsDTO news) {
		if (news == null || news.getAuthorityGroupFromJson() == null
				|| news.getAuthorityGroupFromJson().size() == 0)
			return true;
		else
			return false;
	}

	private boolean newsHasGoldLimit(ReturnNewsDTO news) {
		if (news == null || news.getGoldGroupFromJson() == null
				|| news.getGoldGroupFromJson().size() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Splits on the first separator found, checked in the order "|", ",", space, ";", and only on
	 * that one. For example, "111|222,333" gives ["111", "222,333"], and a string with none of
	 * these separators gives a one-element array.
	 */
	private String[] getPhoneNum(String s) {
		String[] nums;
		if (s.contains("|")) {
			nums = s.split("\\|");
		} else if (s.contains(",")) {
			nums = s.split(",");
		} else if (s.contains(" ")) {
			nums = s.split(" ");
		} else if (s.contains(";")) {
			nums = s.split(";");
		} else {
			nums = new String[] { s };
		}
		return nums;
	}

	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Runs on every tap in the list, and only the last tap is kept.
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

}
