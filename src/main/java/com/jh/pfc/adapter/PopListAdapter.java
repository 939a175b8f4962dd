/*
 * Adapter for a pop-up list that shows each MenuButton's name as a centered, single-line TextView
 * with 10dp padding.
 */
package com.jh.pfc.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.pfc.menu.MenuButton;
import com.jh.util.DensityUtil;

import java.util.List;

/**
 * 底部菜单弹出的子菜单列表
 */
public class PopListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MenuButton> mList;

	public PopListAdapter(Context context, List<MenuButton> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pop-up shows no rows.
		return mList == null ? 0 : mList.size();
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
		TextView textView;
		// Padding and gravity are set only on new views; a recycled convertView already has them,
		// so only its text changes.
		if (convertView == null) {
			textView = new TextView(mContext);
			int padding = DensityUtil.dip2px(mContext, 10);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
		} else {
			textView = (TextView) convertView;
		}
		// Long names are cut to one line by setSingleLine.
		textView.setText(mList.get(position).getName());
		return textView;
	}
}
