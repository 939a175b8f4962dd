/*
 * List adapter for a writer's published news. Each row shows an optional photo, the title, the
 * content and a short date, plus audio or video badges chosen by the publish method and two
 * restriction badges. Rows are reused through a ViewHolder stored as the row view's tag.
 * getIconToView separately loads a round-cornered icon into an ImageView, from the file cache or
 * by downloading it, and uses the ImageView's tag to ignore results for a URL the view no longer
 * shows.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.util.CommonUtils;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.news.news.model.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriterPublishedNewsAdapter extends BaseAdapter {

	private int[] types = new int[] { 0, R.drawable.news_contained_voice,
			R.drawable.news_contained_video };

	private Context mContext;
	/**
	 * Held by reference, not copied. getCount tolerates null, but getItem and getView assume the
	 * list is non-null.
	 */
	public List<ReturnNewsDTO> newsList;
	/**
	 * getIconToView fills this with each rounded icon under its server URL; nothing here removes
	 * entries.
	 */
	public Map<String, Bitmap> tempBitmap = new HashMap<String, Bitmap>();

	public WriterPublishedNewsAdapter(Context context,
			List<ReturnNewsDTO> newsList) {
		this.mContext = context;
		this.newsList = newsList;
	}

	@Override
	public int getCount() {
		return newsList != null ? newsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout once and caches its child views in a holder; a reused row
		// takes the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					R.layout.writer_published_news_item, null);
			holder.newsPhoto = (ImageView) convertView
					.findViewById(R.id.news_photo);
			holder.newsTitle = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.newsContent = (TextView) convertView
					.findViewById(R.id.news_content);
			holder.createdDate = (TextView) convertView
					.findViewById(R.id.created_date);
			holder.audioTypeImage = (ImageView) convertView
					.findViewById(R.id.news_type_iv);
			holder.videoTypeImage = (ImageView) convertView
					.findViewById(R.id.news_type_iv_another);
			holder.news_type_gold_limit = (ImageView) convertView
					.findViewById(R.id.news_type_gold_limit);
			holder.news_type_jurisdiction_limit = (ImageView) convertView
					.findViewById(R.id.news_type_jurisdiction_limit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The photo URL is set as the tag before loading. Rows without a photo hide the image, so
		// a reused row does not keep showing the previous row's photo.
		if (!TextUtils.isEmpty(newsList.get(position).getNewsPhoto())) {
			holder.newsPhoto.setTag(newsList.get(position).getNewsPhoto());
			holder.newsPhoto.setVisibility(View.VISIBLE);
			ImageLoader.load(mContext, holder.newsPhoto, newsList.get(position)
					.getNewsPhoto(), R.drawable.default_news);
		} else {
			holder.newsPhoto.setVisibility(View.GONE);
		}
		holder.newsTitle.setText(newsList.get(position).getTitle());
		holder.newsContent.setText(newsList.get(position).getContent());
		holder.createdDate.setText(DateUtils.setCommentReplyTime_NoYear(
				newsList.get(position).getCreatedDate(), false));
		// publishMethod 1 shows only the audio badge, 2 only the video badge and 4 both; any other
		// value hides both. Every branch sets both badges because rows are reused.
		int newsType = newsList.get(position).getPublishMethod();
		if (newsType == 1) {
			holder.audioTypeImage.setVisibility(View.VISIBLE);
			holder.videoTypeImage.setVisibility(View.GONE);
			holder.audioTypeImage.setImageResource(R.drawable.audioicon);
		} else if (newsType == 2) {
			holder.audioTypeImage.setVisibility(View.GONE);
			holder.videoTypeImage.setVisibility(View.VISIBLE);
			holder.videoTypeImage.setImageResource(R.drawable.videoicon);
		} else if (newsType==4) {
			holder.audioTypeImage.setVisibility(View.VISIBLE);
			holder.videoTypeImage.setVisibility(View.VISIBLE);
			holder.audioTypeImage.setImageResource(R.drawable.audioicon);
			holder.videoTypeImage.setImageResource(R.drawable.videoicon);
		}else{
			holder.audioTypeImage.setVisibility(View.GONE);
			holder.videoTypeImage.setVisibility(View.GONE);
		}
		checkLimitType(holder, newsList.get(position));
		return convertView;
	}

	/**
	 * The helpers return true when there is no restriction, so true hides the badge. For example,
	 * an empty gold group gives true and the gold badge is GONE, while a group with one entry
	 * gives false and the badge is VISIBLE.
	 */
	private void checkLimitType(ViewHolder itemBean, ReturnNewsDTO newsDTO) {
		if (newsHasGoldLimit(newsDTO)) {
			itemBean.news_type_gold_limit.setVisibility(View.GONE);
		} else {
			itemBean.news_type_gold_limit.setVisibility(View.VISIBLE);
		}

		if (newsHasJurisdictionLimit(newsDTO)) {
			itemBean.news_type_jurisdiction_limit.setVisibility(View.GONE);
		} else {
			itemBean.news_type_jurisdiction_limit.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 是否有限制阅读权限
	 * 
	 * @return true 该资讯没有权限限制， false 有权限限制
	 */
	private boolean newsHasJurisdictionLimit(ReturnNewsDTO news) {
		if (news == null || news.getAuthorityGroupFromJson() == null
				|| news.getAuthorityGroupFromJson().size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否有限制阅读米币
	 * 
	 * @return true 该资讯没有米币限制， false 有米币限制
	 */
	private boolean newsHasGoldLimit(ReturnNewsDTO news) {
		if (news == null || news.getGoldGroupFromJson() == null
				|| news.getGoldGroupFromJson().size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	class ViewHolder {
		ImageView newsPhoto;
		TextView newsTitle;
		TextView newsContent;
		TextView createdDate;
		ImageView audioTypeImage;
		ImageView videoTypeImage;
		ImageView news_type_gold_limit;
		ImageView news_type_jurisdiction_limit;
	}

	public void getIconToView(final ImageView icon, final String serverUrl) {
		// An empty or null URL shows the default head image and starts no download.
		if (TextUtils.isEmpty(serverUrl)) {
			icon.setImageResource(R.drawable.head_image);
			return;
		}
		File file;
		// The local path comes from the URL within the TEMP cache. The same path is passed to the
		// download, so a later call finds the file on disk.
		String fileName = FileCache.getInstance(mContext)
				.getLocalFileAbsoluteName(serverUrl, FileCache.FileEnum.TEMP); // 本地文件地址
		file = new File(fileName);
		// 图像文件存在
		if (file.exists() && file.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(fileName);
			// The cached image is used only if it decodes and the icon's tag still equals
			// serverUrl; otherwise the code falls through to a download. The caller must set the
			// tag to serverUrl, or both the cached and the downloaded result are discarded.
			if (bitmap != null && serverUrl.equals((String) icon.getTag())) {
				Bitmap tmpBitmap = CommonUtils
						.toRoundCorner(bitmap, 15);
				tempBitmap.put(serverUrl, tmpBitmap);
				icon.setImageBitmap(tmpBitmap);
				// The rounded copy is cached and displayed; the decoded original is recycled.
				CommonUtils.recycleBitmap(bitmap);
				return;
			}
		}
		DownloadListener listener = new DownloadListener() {

			@Override
			public void success(String srcUrl, String localPath) {
				Bitmap bitmap = BitmapFactory.decodeFile(localPath);
				// The tag is compared with srcUrl, and the icon is only updated if the view is
				// still bound to the URL it asked for.
				if (bitmap != null && srcUrl.equals((String) icon.getTag())) {
					Bitmap tmpBitmap = CommonUtils
							.toRoundCorner(bitmap, 15);
					tempBitmap.put(serverUrl, tmpBitmap);
					icon.setImageBitmap(tmpBitmap);
					CommonUtils.recycleBitmap(bitmap);
				} 
			}

			@Override
			public void setDownloadedSize(float downloadedSize) {
			}

			@Override
			public void setDownAllSize(float DownLoadAllSize) {
			}

			@Override
			public void failed(String srcUrl, Exception e) {
				// The failure icon is shown only if the view is still bound to the failed URL.
				if (srcUrl.equals((String) icon.getTag())) {
					icon.setImageResource(R.drawable.app_icon_fail);
				}
			}
		};
		DownloadService.getInstance().executeDownloadTask(serverUrl, fileName, listener);
	}
}
