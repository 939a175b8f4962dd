/*
 * Backs a grid of picked picture paths, capped at nine, plus a trailing add-picture tile while
 * fewer than nine are held. addPic appends and reports whether there was room. getCount and
 * getView both compare the list size with LIMIT_PIC_COUNT to decide whether the extra tile exists.
 * Every cell is a square a quarter of the screen width wide.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.utils.ImageLoader;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class NoticePicAddAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> tempPicUrl;
	private AbsListView.LayoutParams layoutParams;
	
	public static final int LIMIT_PIC_COUNT=9;
	
	public NoticePicAddAdapter(Context c) {
		tempPicUrl = new ArrayList<String>();
		mContext = c;
		
		layoutParams = new AbsListView.LayoutParams(
				CCPAppinit.screenWidth/4,
				CCPAppinit.screenWidth/4);
	}
	
	public List<String> getTempPicUrl(){
		return tempPicUrl;
	}
	
	public boolean addPic(String picUrl){
		// A tenth picture is refused and the list is left unchanged.
		if(LIMIT_PIC_COUNT==tempPicUrl.size()){
			return false;
		}
		tempPicUrl.add(picUrl);
		return true;
	}

	@Override
	public int getCount() {
		// Example: three pictures give four cells, the last being the add tile; nine pictures give
		// nine cells and no add tile.
		return (LIMIT_PIC_COUNT == tempPicUrl.size()) ? tempPicUrl.size() : tempPicUrl.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the picture path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView imageView = null;
		// A new ImageView is built on every call. The bitmap is loaded at a third of the screen
		// width and center-cropped into the quarter-width cell.
		if(position==tempPicUrl.size() && LIMIT_PIC_COUNT!=tempPicUrl.size()){
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.bg_add_pic);
		}else{
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Bitmap bitmap = ImageLoader.getInstance(mContext).getBitmap(tempPicUrl.get(position),
					CCPAppinit.screenWidth/3, CCPAppinit.screenWidth/3);
			imageView.setImageBitmap(bitmap);
		}
		return imageView;
	}
}
