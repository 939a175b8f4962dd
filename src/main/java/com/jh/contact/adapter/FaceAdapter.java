/*
 * Grid adapter for one page of emoji: getView builds or reuses a square ImageView per entry and
 * shows that emoji's drawable resource, so an entry whose id is 0 renders as a blank cell. The
 * list is kept by reference, not copied.
 */
package com.jh.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jh.contact.domain.ChatEmoji;

import java.util.List;

/**
 * 一页表情的网格适配器
 */
public class FaceAdapter extends BaseAdapter {
	private Context context;
	private List<ChatEmoji> emojis;

	public FaceAdapter(Context context, List<ChatEmoji> emojis) {
		this.context = context;
		this.emojis = emojis;
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// 32 dp converted to pixels through the screen density, e.g. density 1.5 gives 48 px
			// per side; only new views get these params, recycled ones keep theirs.
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		} else {
			imageView = (ImageView) convertView;
		}
		ChatEmoji emoji = emojis.get(position);
		// An id of 0 means no image; clearing the drawable stops a recycled view from still
		// showing the emoji it held before.
		if (emoji.getId() != 0) {
			imageView.setImageResource(emoji.getId());
		} else {
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
