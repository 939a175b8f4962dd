/*
 * Adapter that shows each UserInfo as a key/value row using the holder pattern. The list is kept
 * by reference, so changes made to it appear after notifyDataSetChanged.
 */
package com.jh.market.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.contact.friend.model.UserInfo;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 用户详细资料列表：每行一项资料的名称和值
 */
public class UserInfoAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfo> infos;

	public UserInfoAdapter(Context context, List<UserInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// infos must not be null, because its size is read directly.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Views are looked up once per inflated row and cached in the tag, so recycled rows
			// only rebind their text.
			convertView = View.inflate(context, R.layout.cc_item_visible_setting, null);
			holder = new Holder();
			holder.key = (TextView) convertView.findViewById(R.id.tv_visible_key);
			holder.value = (TextView) convertView.findViewById(R.id.tv_visible_value);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserInfo info = infos.get(position);
		holder.key.setText(info.getKey());
		holder.value.setText(info.getValue());
		return convertView;
	}

	class Holder {
		TextView key;
		TextView value;
	}
}
