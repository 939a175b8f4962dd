/*
 * Shows group chats, optionally split into "often used" and "all" sections by the index
 * oftenUseCount. A group with an empty name is shown with a fallback name: the manager's name,
 * read through UserInfoDao, plus a localized suffix, cached in a map by group id so each id is
 * read only once. Names longer than 10 characters are cut to 10 plus "...", and the member count
 * is appended when it is positive.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	private List<GroupInfoDTO> data;
	private Context context;

	/**
	 * At the default -1 no row matches either header condition, so no section titles appear.
	 */
	private int oftenUseCount = -1;

	private LayoutInflater mInflater;

	public GroupListAdapter(Context context, List<GroupInfoDTO> data) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public int getOftenUseCount() {
		return oftenUseCount;
	}

	public void setOftenUseCount(int oftenUseCount) {
		this.oftenUseCount = oftenUseCount;
	}

	public void updateListView(List<GroupInfoDTO> list) {
		this.data = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public GroupInfoDTO getItem(int position) {
		// Returns null for an out-of-range position or a null or empty list instead of throwing.
		return (data != null && data.size() > 0 && position >= 0 && position < data
				.size()) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_group, null);
			holder = new ViewHolder();
			holder.titlelaLayout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.header = (HeaderView) convertView
					.findViewById(R.id.header_view);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With oftenUseCount 3, row 0 shows the "often" title, row 3 shows the "all" title, and
		// every other row hides the title. With 0, row 0 shows "all".
		if (position < oftenUseCount && position == 0) {
			holder.titlelaLayout.setVisibility(View.VISIBLE);
			holder.titleText.setText(R.string.str_group_often);
		} else if (position == oftenUseCount) {
			holder.titlelaLayout.setVisibility(View.VISIBLE);
			holder.titleText.setText(R.string.str_group_all);
		} else {
			holder.titlelaLayout.setVisibility(View.GONE);
		}
		GroupInfoDTO head = data.get(position);
		if (head != null) {
			holder.header.setGroupUrl(head.getMembers());
			String name = head.getGroupName();
			if (TextUtils.isEmpty(name)) {
				checkCacheData(head);
				name = names.get(head.getGroupId());
			}

			// The count is appended after truncation, so a long name reads as its first 10
			// characters, then "...", then "(5)".
			if (head.getCount() > 0) {
				holder.name.setText(subTitleString(name) + "(" + head.getCount() + ")");
			}else {
				holder.name.setText(subTitleString(name));
			}
		}

		return convertView;
	}

	/**
	 * 获取群组名称缓存数据
	 */
	private HashMap<String, String> names = new HashMap<String, String>();

	/**
	 * 检查缓存中是否有数据
	 */
	private void checkCacheData(GroupInfoDTO group) {
		// The cache lives as long as the adapter and is never cleared, so a name stays fixed once
		// computed.
		if (!names.containsKey(group.getGroupId())) {
			UserInfoDao instance = UserInfoDao.getInstance(context);
			UserInfoDTO manger = instance.getUserInfo(group.getManagerid());
			// A missing manager record gives an empty name before the suffix.
			String name = manger == null ? "" : manger.getName();
			name = name + context.getString(R.string.str_the_group);
			names.put(group.getGroupId(), name);
		}
	}

	/**
	 * Gives callers outside the list the same fallback name that getView shows.
	 */
	public String getUserName(GroupInfoDTO group) {
		checkCacheData(group);
		return names.get(group.getGroupId());
	}

	class ViewHolder {
		LinearLayout titlelaLayout;
		TextView titleText;
		HeaderView header;
		TextView name;
	}

	/**
	 * 截取字符串
	 *
	 * @param str
	 */
	private static String subTitleString(String str) {
		// "ABCDEFGHIJKL" (12 characters) becomes "ABCDEFGHIJ..."; null, empty or short strings
		// come back unchanged.
		String temp = str;
		if (!TextUtils.isEmpty(temp)) {
			if (temp.length() > 10) {
				temp = temp.substring(0, 10) + "...";
			}
		}
		return temp;
	}

}
