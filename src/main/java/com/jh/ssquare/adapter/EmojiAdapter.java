/*
 * Supplies one page of the emoji panel as one square ImageView per emoji, reusing convertView,
 * plus a static helper that caches child view lookups per row view in that view's tag.
 */
package com.jh.ssquare.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jh.ccp.bean.Emoji;

import java.util.List;

/**
 * 表情面板一页的表情格子；静态方法get为各列表条目按id缓存子view
 */
public class EmojiAdapter extends BaseAdapter {

	private Context context;
	private List<Emoji> data;

	public EmojiAdapter(Context context, List<Emoji> list) {
		this.context = context;
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// 32 dp converted to pixels and truncated to int: density 1.5 gives 48 px, 2.0 gives
			// 64 px.
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		Emoji emoji = data.get(position);
		// 补位的空表情没有图片
		if (emoji.getId() == 0) {
			// Clearing the drawable matters because a recycled view may still show an earlier
			// emoji.
			iv.setImageDrawable(null);
		} else {
			iv.setImageResource(emoji.getId());
		}
		return iv;
	}

	/**
	 * 取convertView中id对应的子view，第一次查找后缓存在convertView的tag里
	 */
	@SuppressWarnings("unchecked")
	public static View get(View view, int id) {
		// The tag must be null or a SparseArray set here, or this cast fails. A null lookup result
		// is stored but still counts as a miss, so it is searched again on the next call.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return childView;
	}
}
