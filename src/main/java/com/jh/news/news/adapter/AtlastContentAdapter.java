/*
 * Feeds a staggered PLA_AbsListView grid with atlas news items, each drawn as a picture cell with
 * counts, a truncated title and access badges. getView turns each photo URL into a thumbnail
 * request half the screen wide, takes the cell height from the source width and height, and reuses
 * inflated rows through ViewHolder tags. Each row is tagged with its item and computed cover URL.
 * One shared click listener reads that tag and hands the item to LimitReadManager; when the
 * anonymous callback's gotoNewsContent runs, it opens AtlasContentActivity with that cover and
 * marks the item read.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.hardware.HardwareInfo;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.news.AtlastView.PLA_AbsListView;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.callback.IGotoContentNotifyListCallback;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.playnews.TwoData;
import com.jh.news.news.utils.DensityUtil;
import com.jh.news.v4.PartDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AtlastContentAdapter extends BaseAdapter {
	/**
	 * Holds its own copy of the items, filled by the constructor and notifyDataSetChanged(List);
	 * passing a null list throws from addAll.
	 */
	private List<ReturnNewsDTO> dataList = new ArrayList<ReturnNewsDTO>();
	private PLA_AbsListView.LayoutParams params;
	private Context context;
	private LayoutInflater inflater;
	private IGotoContentNotifyListCallback callback;
	/**
	 * Screen width minus layoutWidth (130dp) is the pixel width that titles are shortened to fit.
	 */
	private int screenWidth;
	private int layoutWidth;
	/**
	 * Lowest cell height (50dp), applied after either way of working out the height.
	 */
	private int minHeight;
	private Matcher matcher = null;
	/**
	 * Matches a dot and an image extension in any letter case, such as ".Jpeg" or ".bmp"; used
	 * only when none of the six exact spellings checked first appear.
	 */
	private static final Pattern pattern = Pattern.compile("\\.(?i)((jpg)|(png)|(gif)|(bmp)|(jpeg))");
	private String imgType = null;

	public AtlastContentAdapter(Context context,
			List<ReturnNewsDTO> dataList,
			IGotoContentNotifyListCallback callback) {
		this.dataList.addAll(dataList);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
		HardwareInfo hardwareInfo = new HardwareInfo(context);
		screenWidth = hardwareInfo.getScreenWidth();
		layoutWidth = DensityUtil.dip2px(context, 130);
		minHeight = DensityUtil.dip2px(context, 50);
	}

	@Override
	public int getCount() {
		if (dataList == null || dataList.isEmpty()) {
			return 0;
		} else {
			return dataList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null on an empty list; otherwise a position out of range throws.
		if (dataList == null || dataList.isEmpty()) {
			return null;
		} else {
			return dataList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isHideCommentCount = false;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ReturnNewsDTO returnNewsDTO = dataList.get(position);
		String url = returnNewsDTO.getNewsPhoto();
		String newUrl = null;
		// Half the screen width in pixels, used both as the requested thumbnail width and as the
		// cell width.
		int neww = CellphonePropertiesUtils.getScreenPix(context).widthPixels/2;
		int newh = 0;
		if (!TextUtils.isEmpty(url) && url.contains("height=") && url.contains("fileURL=")) {
			// Photo URLs carrying both "height=" and "fileURL=" are rebuilt as a GetImageThumbnail
			// request sized to half the screen width. Everything before "height=" must end with
			// "width=<n>" plus one separator character, and the height runs up to the first "&" or
			// to the end; any other shape throws from parseInt or array indexing.
			String[] adds = url.split("height=");
			// Example: for "...width=800&height=600&fileURL=..." the text after "height=" is
			// "600&fileURL=...", the first "&" is at 3, so oldh is 600.
			int last = adds[1].indexOf("&");
			int oldh = 0;
			if (last!=-1) {
				oldh = Integer.parseInt(adds[1].substring(0,last));
			}else{
				oldh = Integer.parseInt(adds[1]);
			}
			// Accepts the key spelled "widht=" as well as "width=".
			adds[0] = adds[0].replace("widht=", "width=");
			String[] widths = adds[0].split("width=");
			// Drops the one separator character before "height=", so "800&" gives oldw 800.
			int oldw = Integer.parseInt(widths[1].substring(0, widths[1].length()-1));
			// Keeps the source aspect ratio plus 50 pixels, e.g. neww 540, oldh 600, oldw 800
			// gives 540 * 0.75 + 50 = 455.
			newh = (int) (neww * ((float) oldh / (float) oldw)) + 50 ;
			
			String[] commons = url.split("fileURL=");
			// Keeps the URL up to the last "/" before "fileURL=", so GetImageThumbnail takes the
			// place of the last path segment.
			String common = commons[0].substring(0, commons[0].lastIndexOf("/"));
			if (commons[1].contains(".jpg")) {
				// split reads its argument as a regex, so the dot matches any character; picIds[0]
				// is the text before the first match, and anything after the extension is left out
				// of the new URL.
				String[] picIds = commons[1].split(".jpg");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0] + ".jpg" + "&width="+neww + "&height=" + newh;
			}else if (commons[1].contains(".JPG")) {
				String[] picIds = commons[1].split(".JPG");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0] + ".JPG" + "&width="+neww + "&height=" + newh;
			}else if (commons[1].contains(".png")) {
				String[] picIds = commons[1].split(".png");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0] + ".png" + "&width="+neww+ "&height=" + newh;
			}else if (commons[1].contains(".PNG")) {
				String[] picIds = commons[1].split(".PNG");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0] + ".PNG" + "&width="+neww + "&height=" + newh;
			}else if (commons[1].contains(".gif")) {
				String[] picIds = commons[1].split(".gif");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0] + ".gif" + "&width="+neww + "&height=" + newh;
			}else if (commons[1].contains(".GIF")) {
				String[] picIds = commons[1].split(".GIF");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0] + ".GIF" + "&width="+neww + "&height=" + newh;
			}else {
				// If no extension matches here, newUrl stays null and the loader and click tag
				// both get null.
				matcher = pattern.matcher(commons[1]);
				if (matcher.find()) {
					imgType= matcher.group();
					// The matched text, such as ".jpeg", is used as the split regex, with its dot
					// matching any character.
					String[] picIds = commons[1].split(imgType);
					newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0] + imgType + "&width="+neww + "&height=" + newh;
				}
			}
		}else{
			// URLs without both keys are kept as is, with a 4:3 cell, e.g. width 540 gives height
			// 405.
			newh = (int) (neww * 0.75f);
			newUrl = url;
		}
		
		final ViewHolder holder;
		// Looks up child views once per inflated row; recycled rows get the same holder back from
		// their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.infos_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.news_pic);
			holder.ontop = (ImageView) convertView.findViewById(R.id.ontop);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.comment_count = (TextView) convertView
					.findViewById(R.id.comment_count);
			 holder.praise_count = (TextView)
			  convertView.findViewById(R.id.Praise_count); holder.image_count =
			  (TextView) convertView.findViewById(R.id.Image_count);
			holder.infos_gold = (ImageView) convertView
					.findViewById(R.id.infos_gold);
			holder.infos_jurisdiction = (ImageView) convertView
					.findViewById(R.id.infos_jurisdiction);
			holder.review = (ImageView) convertView.findViewById(R.id.review);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (newh<minHeight) {
			newh = minHeight;
		}
		// A new LayoutParams is made for every call so recycled rows take this item's size.
		params = new PLA_AbsListView.LayoutParams(neww, newh);
		convertView.setLayoutParams(params);
		// The image view is tagged with the bare item, while the row view below is tagged with the
		// item plus URL under the same key.
		holder.imageView.setTag(R.string.image_url, returnNewsDTO);
		 // Praise counts above 999 show as "999+".
		 holder.praise_count.setText((returnNewsDTO.getPraisesCount() > 999 ?
		  "999+" : returnNewsDTO .getPraisesCount()) + "");
		 holder.image_count.setText(returnNewsDTO.getPicCount() + "");
		 measureTextWidth(holder.title, returnNewsDTO.getTitle());
		if(isHideCommentCount) {
			holder.comment_count.setVisibility(View.GONE);
			holder.review.setVisibility(View.GONE);
		} else {
			String comment_count = null;
			// Zero hides the count and icon; 1 to 999 show the number and above 999 shows "999+";
			// a negative count leaves the text null.
			if (returnNewsDTO.getCommentCount() == 0) {
				holder.comment_count.setVisibility(View.GONE);
				holder.review.setVisibility(View.GONE);
			} else {
				holder.comment_count.setVisibility(View.VISIBLE);
				holder.review.setVisibility(View.VISIBLE);
				if (returnNewsDTO.getCommentCount() > 999) {
					comment_count = "999+";
				}
				if (returnNewsDTO.getCommentCount() <= 999
						&& returnNewsDTO.getCommentCount() > 0) {
					comment_count = "" + returnNewsDTO.getCommentCount();
				}
				holder.comment_count.setText(comment_count);
			}
		}
		
		// Only an onTop value of exactly 1 shows the pin icon.
		if(returnNewsDTO.getOnTop() == 1){
			holder.ontop.setVisibility(View.VISIBLE);
		}else{
			holder.ontop.setVisibility(View.GONE);
		}
		// Lets the click listener pass on the same cover URL that was loaded into this cell.
		convertView.setTag(R.string.image_url, new TwoData<ReturnNewsDTO, String>(returnNewsDTO, newUrl));
		convertView.setOnClickListener(clickListener);
		ImageLoader.load(context, holder.imageView, newUrl, R.drawable.placeholder_u7_normal, neww, newh);
		checkLimitType(holder, returnNewsDTO);
		return convertView;
	}

	/**
	 * The gold badge shows only when the item's gold group list is non-empty, and the access badge
	 * only when its authority group list is non-empty.
	 */
	private void checkLimitType(ViewHolder itemBean, ReturnNewsDTO newsDTO) {
		if(newsHasGoldLimit(newsDTO)) {
			itemBean.infos_gold.setVisibility(View.GONE);
		} else {
			itemBean.infos_gold.setVisibility(View.VISIBLE);
		}
		
		if(newsHasJurisdictionLimit(newsDTO)) {
			itemBean.infos_jurisdiction.setVisibility(View.GONE);
		} else {
			itemBean.infos_jurisdiction.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true when the item is null or its authority group is null or empty.
	 */
	private boolean newsHasJurisdictionLimit(ReturnNewsDTO news) {
		if(news == null || news.getAuthorityGroupFromJson() == null
				|| news.getAuthorityGroupFromJson().size() == 0) {
			return true;
		}
		
		return false;
	}

	/**
	 * Returns true when the item is null or its gold group is null or empty.
	 */
	private boolean newsHasGoldLimit(ReturnNewsDTO news) {
		if(news == null || news.getGoldGroupFromJson() == null
				|| news.getGoldGroupFromJson().size() == 0) {
			return true;
		}
		
		return false;
	}

	private void measureTextWidth(TextView textView, String txt) {
		// A null title throws here, since stringFilter calls replaceAll on it.
		String s = stringFilter(txt);
		int textLength = screenWidth - layoutWidth;
		Paint paint = textView.getPaint();
		paint.setTextSize(textView.getTextSize());
		// Cuts the cleaned title to fit the width budget at the view's current text size, ending
		// it with an ellipsis.
		String temp = (String) TextUtils.ellipsize(s,
				(TextPaint) paint, textLength,
				TextUtils.TruncateAt.END);
		textView.setText(temp);
	}
	
	/**
	 * Compiles its removal pattern on every call; a null input throws NullPointerException.
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
        // 全角方括号和感叹号换成半角，并去掉『』
        String s = str.replaceAll("\u3010", "[").replaceAll("\u3011", "]").replaceAll("\uff01", "!");
        String regEx="[\u300e\u300f]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.replaceAll("").trim();
    }

	public static class ViewHolder {
		TextView title, praise_count, comment_count, image_count;
		ImageView imageView, ontop, infos_gold, infos_jurisdiction, review;
	}
	
	/**
	 * One listener for every row; it depends on getView having set the TwoData tag on the clicked
	 * view.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TwoData<ReturnNewsDTO, String> twoData = (TwoData<ReturnNewsDTO, String>) v.getTag(R.string.image_url);
			ReturnNewsDTO returnNewsDTO = twoData.t;
			final String imgUrlCover = twoData.k;
			// A new manager and callback are made for each click; the item is only opened if the
			// manager calls gotoNewsContent.
			LimitReadManager manager = new LimitReadManager(context);
			NewsLimitReadCallbackImpl impl = new NewsLimitReadCallbackImpl(
					context) {
				@Override
				public void gotoNewsContent(ReturnNewsDTO news, PartDTO part, int x) {
					// The atlas screen gets a one-item list holding only the clicked item, opened
					// at position 0.
					List<ReturnNewsDTO> dataList = new ArrayList<ReturnNewsDTO>();
					dataList.add(news);
					AtlasContentActivity.ShowAtlasContentActivity(context, 0,
							dataList, false, 0, AtlasContentActivity.AtlasType.Image,
							0, null, -1,imgUrlCover);
					news.setStatus(4);
					// 更新图集为已读图集
					NewsPraiseStepDBHelper.getInstance().updateNewsHasRead(
							news.getNewsId());
					
				}
			};

			// Forwards the callback given to the constructor to the read-limit handler.
			impl.setCallback(callback);
			manager.setNewsLimitReadCallback(impl);
			manager.clickToReadNews(returnNewsDTO, null);
		}		
	};

	/**
	 * Returns the internal list itself, so callers who change it must also notify the adapter.
	 */
	public List<ReturnNewsDTO> getDataList() {
		return dataList;
	}
	
	/**
	 * Replaces the contents in place, keeping the same list object that getDataList handed out,
	 * then redraws.
	 */
	public void notifyDataSetChanged(List<ReturnNewsDTO> dataList) {
		this.dataList.clear();
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}
}
