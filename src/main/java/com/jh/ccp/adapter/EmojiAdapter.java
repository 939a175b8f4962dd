/*
 * Adapts one page of Emoji to a grid, one image cell per list entry, each 32dp tall and as wide as
 * its column. Cells are recycled, so a new ImageView is made only when none is passed in.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jh.ccp.bean.Emoji;
import com.jh.util.DensityUtil;

import java.util.List;

/**
 * 一页表情的网格
 */
public class EmojiAdapter extends BaseAdapter {
	private Context mContext;
	private List<Emoji> mData;

	public EmojiAdapter(Context context, List<Emoji> list) {
		this.mContext = context;
		this.mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// Converted from dp to pixels so the cell height is the same physical size on any
			// screen density.
			int size = DensityUtil.dip2px(mContext, 32);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			imageView = (ImageView) convertView;
		}
		Emoji emoji = mData.get(position);
		// An id of 0, the Emoji default, marks an empty slot; the image is cleared so a recycled
		// cell doesn't keep an old emoji.
		if (emoji.getId() == 0) {
			// 空位
			imageView.setImageDrawable(null);
		} else {
			imageView.setImageResource(emoji.getId());
		}
		return imageView;
	}
}
