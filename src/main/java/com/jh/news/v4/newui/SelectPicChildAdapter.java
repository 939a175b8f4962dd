/*
 * Binds a list of image paths to grid cells, reusing each cell's views through a ViewHolder and
 * loading 100x100 thumbnails over a placeholder. The type value picks the mode: 3 shows a video
 * play badge, and 2 shows a checkbox and adds click handling. The selection is kept in mSelectList
 * as positions written as decimal strings, not as paths. In mode 2 the context must be a
 * SelectPicShowImageActivity, because clicks cast it to refresh the title and to open a preview.
 */
package com.jh.news.v4.newui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jh.app.util.BaseToastV;
import com.jh.common.image.ImageLoader;
import com.pelmedor.commonlib.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class SelectPicChildAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private Context context;
    private int maxSelect;
    private int type;
    
    protected LayoutInflater mInflater;
    
	public SelectPicChildAdapter(Context context, ArrayList<String> list,int maxSelect,
			ArrayList<String> mSelectList, int type) {
		// The list is stored as given, and item ids are simply positions into it.
		this.list = list;
		this.context = context;
		this.maxSelect = maxSelect;
		mInflater = LayoutInflater.from(context);
		this.mSelectList = mSelectList;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String path = list.get(position);
		
		ViewHolder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_grid_selectpic_child, null);
			holder = new ViewHolder();
			holder.mImageView = (SelectImageView) convertView.findViewById(R.id.child_image);
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.child_checkbox);
			holder.video_play_btn = (ImageView) convertView.findViewById(R.id.video_play_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused cell gets the placeholder back first, so the previous path's thumbnail is
			// not shown while the new one loads.
			holder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		if (type == 3) {
			holder.video_play_btn.setVisibility(View.VISIBLE);
		} else {
			holder.video_play_btn.setVisibility(View.GONE);
		}
		// Records which path this cell now shows.
		holder.mImageView.setTag(path);
		final ViewHolder finalHolder = holder;
		if (type==2) {
			finalHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks are ignored while the image is marked as failed to load
					Boolean isLoadSuccess = true;
					// A missing load flag counts as success, so only an explicit false blocks the
					// click.
					if (v.getTag(R.id.imageload_success)!=null) {
						isLoadSuccess = (Boolean) v.getTag(R.id.imageload_success);
					}
					if (isLoadSuccess) {
						// Below the cap a tap toggles the position. At the cap a tap can only
						// remove. For example, with maxSelect 9 and nine chosen, tapping
						// unselected position 4 shows a toast, while tapping selected "4" leaves
						// eight.
						if (mSelectList.size() < maxSelect) {
							if(mSelectList.contains(String.valueOf(position))){
								mSelectList.remove(String.valueOf(position));
							}
							else{
								addAnimation(finalHolder.mCheckBox);
								mSelectList.add(String.valueOf(position));
							}
						} else {
							if(mSelectList.contains(String.valueOf(position))){
								mSelectList.remove(String.valueOf(position));
							} else {
								BaseToastV.getInstance(context).showToastShort(context.getString(R.string.str_max_num_nine));
							}
						}
						// The icon is read back from the list after the change, so it shows the
						// real result even when the toast refused the add.
						finalHolder.mCheckBox.setImageResource(mSelectList.contains(String.valueOf(position))?
								R.drawable.friends_sends_pictures_select_icon_selected:R.drawable.friends_sends_pictures_select_icon_unselected);
						((SelectPicShowImageActivity)context).setActionBarTitle();
					}
				}
			});
			
			finalHolder.mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Boolean isLoadSuccess = true;
					if (v.getTag(R.id.imageload_success)!=null) {
						isLoadSuccess = (Boolean) v.getTag(R.id.imageload_success);
					}
					// The preview opens with the position, not the path.
					if (isLoadSuccess) {
						((SelectPicShowImageActivity)context).startImageShow(position);
					}
				}
			});
		}
		if(type!=2){
			finalHolder.mCheckBox.setVisibility(View.GONE);
		}else{
			finalHolder.mCheckBox.setVisibility(View.VISIBLE);
			// The checked state is restored from the shared list on every bind, because a reused
			// cell may still show another position's icon.
			finalHolder.mCheckBox.setImageResource(mSelectList.contains(String.valueOf(position))?
					R.drawable.friends_sends_pictures_select_icon_selected:R.drawable.friends_sends_pictures_select_icon_unselected);
		}

		ImageLoader.getInstance(context).load1(holder.mImageView, path, R.drawable.friends_sends_pictures_no, 100, 100);
		return convertView;
	}
	
	private void addAnimation(View view){
		// The scale starts at half size, swells to 1.3, then settles back to 1 on both axes over
		// 150 ms.
		float [] vaules=new float[]{0.5f,0.6f,0.7f,0.8f,0.9f,1f,1.1f,1.2f,1.3f,1.25f,1.2f,1.15f,1.1f,1f};
		AnimatorSet set=new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX",vaules),ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}


	public static class ViewHolder {
		public SelectImageView mImageView;
		public ImageView mCheckBox;
		public ImageView video_play_btn;
	}

	/**
	 * The constructor stores the caller's list and this class changes it directly, so the caller
	 * sees each selection without a callback.
	 */
	private ArrayList<String> mSelectList;
	
	private enum ImageLoaderType{
		Photo,
		Normal, Local
	}

}
