package com.jh.news.forum.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jh.common.image.ImageLoader;
import com.pelmedor.commonlib.R;

/**
 * 论坛帖子的图片九宫格：每格一张图，格子的 tag 为该图的地址
 */
public class ForumPicShowAdapter extends BaseAdapter {
	private Context context;
	private String[] picUrlList = new String[] {};

	public ForumPicShowAdapter(Context context) {
		this.context = context;
	}

	public String[] getPicUrlList() {
		return picUrlList;
	}

	public void setPicUrlList(String[] picUrlList) {
		this.picUrlList = picUrlList == null ? new String[] {} : picUrlList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return picUrlList.length;
	}

	@Override
	public Object getItem(int position) {
		return picUrlList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		int size = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
		if (size > 0) {
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		String url = picUrlList[position];
		imageView.setTag(url);
		ImageLoader.load(context, imageView, url, R.drawable.default_news_photo);
		return imageView;
	}
}
