/*
 * Feeds a list of extended-info entries to a list view, one row per entry showing its name and its
 * value. getView reuses recycled rows through a ViewHolder kept as the view's tag, so the id
 * lookups run only when a row is first inflated. The list is held by reference, and setUserExInfos
 * does not notify the view, so the owner has to call notifyDataSetChanged afterwards.
 */
package com.jh.news.usercenter.extensible.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.news.usercenter.extensible.dto.UserExQueryInfoDTO;
import com.pelmedor.commonlib.R;

import java.util.List;

public class GetUserExInfoAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return UserExInfos != null ? UserExInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list instead of throwing.
		return UserExInfos != null && UserExInfos.size()!=0? UserExInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserExQueryInfoDTO UserExInfo = UserExInfos.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the layout params in the item's XML root are not applied.
			convertView = minInflater.inflate(
					R.layout.activity_user_setting_expand_item, null);
			holder = new ViewHolder();
			holder.tv_name_ex = (TextView) convertView
					.findViewById(R.id.tv_nicheng_ex);
			holder.tv_value_ex = (TextView) convertView
					.findViewById(R.id.activity_user_setting_tvname_ex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name_ex.setText(UserExInfo.getName());
		holder.tv_value_ex.setText(UserExInfo.getExValue());
		return convertView;
	}
	class ViewHolder {
		private TextView tv_name_ex;
		private TextView tv_value_ex;
	}
	private LayoutInflater minInflater;
	private List<UserExQueryInfoDTO> UserExInfos;
	/**
	 * The given list is stored by reference, not copied.
	 */
	public GetUserExInfoAdapter(Context context,List<UserExQueryInfoDTO> UserExInfo){
		minInflater = LayoutInflater.from(context);
		UserExInfos = UserExInfo;
	}
	public List<UserExQueryInfoDTO> getUserExInfos() {
		return UserExInfos;
	}

	public void setUserExInfos(List<UserExQueryInfoDTO> userExInfos) {
		UserExInfos = userExInfos;
	}


}
