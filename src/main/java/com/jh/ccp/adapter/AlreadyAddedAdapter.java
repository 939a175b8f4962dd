/*
 * Supplies a list view with one row per user, each row a HeaderView that shows the user's name or,
 * for a missing user, a placeholder drawable. The constructor keeps the caller's list itself
 * rather than a copy, so later edits to that list appear after notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class AlreadyAddedAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * The constructor overwrites this default and may store null, which getCount and getItem treat
	 * as empty.
	 */
	private List<UserInfoDTO> mAddedImages = new ArrayList<UserInfoDTO>();
	
	public AlreadyAddedAdapter(Context context, List<UserInfoDTO> addedImages) {
		mContext = context;
		this.mAddedImages = addedImages;
	}
	
	@Override
	public int getCount() {
		return mAddedImages == null ? 0 : mAddedImages.size();
	}

	@Override
	public UserInfoDTO getItem(int position) {
		// Any empty list or out-of-range position yields null, which getView draws as the
		// placeholder.
		if (mAddedImages != null && mAddedImages.size() > 0 &&
				position >= 0 && position < mAddedImages.size())
			return mAddedImages.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so it changes whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row is reused only if its tag holds a holder; otherwise a new row is inflated
		// and tagged.
		if(convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_list_images, null);
			viewHolder.image = (HeaderView) convertView.findViewById(R.id.added_image);
			convertView.setTag(viewHolder);
		}
		
		UserInfoDTO user = getItem(position);
		// Positions without a user show the placeholder image
		if (user != null)
			viewHolder.image.setImageResource(null, user.getName());
		else
			viewHolder.image.setImageResource(R.drawable.bg_options_user, "");
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private static class ViewHolder {
		public HeaderView image;
	}
}
