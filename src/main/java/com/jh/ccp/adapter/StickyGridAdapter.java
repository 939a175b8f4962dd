/*
 * Shows a grid of square local images, each a FrameLayout with the image under a small time label.
 * The label shows only on the first item of each section, so items must be ordered with each
 * section in one contiguous run. Images load through the shared ImageLoader from local paths, with
 * a placeholder while loading and another image on failure.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.ccp.bean.GridItem;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.ImageLoaderType;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 聊天图片墙：按日期分组显示图片，每组第一张上标出日期
 */
public class StickyGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<GridItem> mList;
	/**
	 * Kept only to read the column count when sizing new cells.
	 */
	private GridView mGridView;

	public StickyGridAdapter(Context context, List<GridItem> list, GridView gridView) {
		this.mContext = context;
		this.mList = list;
		this.mGridView = gridView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			FrameLayout layout = new FrameLayout(mContext);
			// getNumColumns can be zero or negative before layout; 3 columns are then assumed.
			int columns = mGridView.getNumColumns() > 0 ? mGridView.getNumColumns() : 3;
			// Each cell is the screen width split by columns, e.g. 1080 px over 3 columns gives
			// 360 by 360 squares; grid spacing isn't subtracted.
			int size = mContext.getResources().getDisplayMetrics().widthPixels / columns;
			layout.setLayoutParams(new AbsListView.LayoutParams(size, size));
			holder.image = new ImageView(mContext);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(holder.image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			holder.time = new TextView(mContext);
			holder.time.setTextColor(Color.WHITE);
			// Half-transparent black behind the white text keeps it readable over any image.
			holder.time.setBackgroundColor(0x88000000);
			layout.addView(holder.time, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridItem item = mList.get(position);
		// Compared with the previous item's section, e.g. sections 0, 0, 1 label positions 0 and 2
		// only.
		boolean isFirst = position == 0 || mList.get(position - 1).getSection() != item.getSection();
		holder.time.setText(item.getTime());
		// Set on every call because a recycled cell keeps its previous visibility.
		holder.time.setVisibility(isFirst ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance(mContext).DisplayImage(item.getPath(), holder.image, R.drawable.friends_sends_pictures_no,
				R.drawable.image_damage, ImageLoaderType.Local);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView time;
	}
}
