/*
 * Binds SelectImgVo entries to grid cells that show a thumbnail and a tick icon, and passes
 * thumbnail and tick taps to the two listeners supplied by the activity. It keeps its own list but
 * the same element objects, so tick changes made by those listeners show up in getSelectedImgList
 * and getWebDelImgList. Those two split the entries into new picks and web-preselected images that
 * were unticked.
 */
package com.jh.webviewcomponent.imgselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.common.image.ImageLoader;
import com.jh.webviewcomponent.imgselect.activity.SelectPicShowImageActivity;
import com.jh.webviewcomponent.imgselect.dto.SelectImgVo;
import com.jh.ssquare.view.SelectImageView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

/***
 * 照片列表adapter
 */
public class SelectPicChildAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<SelectImgVo> list = new ArrayList<SelectImgVo>();
	private SelectPicShowImageActivity.OnImageClickListener onImageClickListener;
	private SelectPicShowImageActivity.OnImageClickListener onCheckBoxClickListener;
	
	public SelectPicChildAdapter(Context context, ArrayList<SelectImgVo> selectImgVolist, SelectPicShowImageActivity.OnImageClickListener onImageClickListener, SelectPicShowImageActivity.OnImageClickListener onCheckBoxClickListener) {
		// Copies the element references only, so the items stay shared with the caller's list.
		list.addAll(selectImgVolist);
		mContext = context;
		this.onImageClickListener = onImageClickListener;
		this.onCheckBoxClickListener = onCheckBoxClickListener;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// New cells are inflated once and keep their child views in a ViewHolder stored as the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_webview_grid_selectpic_child, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (SelectImageView) convertView.findViewById(R.id.child_image);
			viewHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.child_checkbox);
			viewHolder.rl_checkbox = (RelativeLayout) convertView.findViewById(R.id.rl_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled cell falls back to the placeholder so the previous item's thumbnail does
			// not show while the new one loads.
			viewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		initView(viewHolder, position);
		return convertView;
	}

	private void initView(final ViewHolder viewHolder, int position) {
		final SelectImgVo vo = list.get(position);
		viewHolder.mCheckBox.setTag(vo.getImgLocalPath());
		viewHolder.rl_checkbox.setTag(vo.getImgLocalPath());
		// The icon is set from vo on every bind, because a recycled cell still shows its previous
		// item's state.
		viewHolder.mCheckBox.setImageResource(vo.isSelected() ? R.drawable.image_checkbox_selected : R.drawable.image_checkbox_normal);
		// Loads a 100 by 100 thumbnail, with the placeholder shown until it is ready.
		ImageLoader.getInstance(mContext).load1(viewHolder.mImageView, vo.getImgLocalPath(), R.drawable.friends_sends_pictures_no, 100, 100);
		// Listeners are rebuilt on every bind, so a recycled cell acts on the item it currently
		// shows.
		viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onImageClickListener != null) {
					onImageClickListener.onClick(v, vo);
				}
			}
		});
		
		// 处理多选情况
		viewHolder.rl_checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCheckBoxClickListener != null) {
					// Passes the tick ImageView rather than the tapped container, so the receiver
					// can cast it and swap its icon.
					onCheckBoxClickListener.onClick(viewHolder.mCheckBox, vo);
				}
			}
		});
	}

	public static class ViewHolder {
		public SelectImageView mImageView;
		public ImageView mCheckBox;
		public RelativeLayout rl_checkbox;
	}
	
	/**
	 * Example: a pre-ticked web image is left out, so this returns only images the user ticked
	 * here.
	 */
	public ArrayList<String> getSelectedImgList() {
		ArrayList<String> selectedImgList = new ArrayList<String>();
		for (SelectImgVo vo : list) {
			if (vo.isSelected() && !vo.isWebSelected()) {
				selectedImgList.add(vo.getImgLocalPath());
			}
		}
		return selectedImgList;
	}
	
	/**
	 * Web-preselected images that are now unticked, sent back as the "selectimgdel" extra.
	 */
	public ArrayList<String> getWebDelImgList() {
		ArrayList<String> selectedImgList = new ArrayList<String>();
		for (SelectImgVo vo : list) {
			if (!vo.isSelected() && vo.isWebSelected()) {
				selectedImgList.add(vo.getImgLocalPath());
			}
		}
		return selectedImgList;
	}
	
}
