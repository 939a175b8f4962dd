/*
 * Backs the session list: the adapter owns one mutable list that the notify methods edit in place
 * before refreshing the view. notifyAddData replaces everything, notifyData(index, session) moves
 * an updated session to the top, notifyDelData removes by equality, and getView renders each row
 * through a reused Holder.
 */
package com.jh.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.util.DateUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：每行显示对方头像、名称、最后一条消息、时间和未读标记，最新的会话在最上面
 */
public class SessionAdapter extends BaseAdapter {
	protected Context context;
	private List<NewlyContactsDto> list;

	public SessionAdapter(Context context, List<NewlyContactsDto> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount and the notify methods never meet null.
		this.list = list == null ? new ArrayList<NewlyContactsDto>() : list;
	}

	/**
	 * Returns the live list; edits made by the caller show on screen only after a notify call.
	 */
	public List<NewlyContactsDto> getList() {
		return list;
	}

	/**
	 * 用新的会话列表替换当前列表，null清空
	 */
	public void notifyAddData(List<NewlyContactsDto> sessions) {
		// Clearing and refilling keeps the same list object rather than swapping the reference, so
		// a list obtained from getList stays current.
		list.clear();
		if (sessions != null) {
			list.addAll(sessions);
		}
		notifyDataSetChanged();
	}

	/**
	 * 会话有新消息：index处（-1表示原来不在列表中）的旧会话移走，新会话放到最上面
	 */
	public void notifyData(int index, NewlyContactsDto session) {
		// An out-of-range index such as -1 removes nothing; with [A,B,C] and index 1, B is removed
		// and the new session goes to position 0, giving [new,A,C].
		if (index >= 0 && index < list.size()) {
			list.remove(index);
		}
		list.add(0, session);
		notifyDataSetChanged();
	}

	public void notifyDelData(NewlyContactsDto session) {
		// Removal relies on equals of NewlyContactsDto; with no match nothing changes, but the
		// view still refreshes.
		list.remove(session);
		notifyDataSetChanged();
	}

	/**
	 * Refresh only, for items that were changed in place.
	 */
	public void notifyData() {
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// First use inflates the row and caches its child views in a Holder tag; recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cc_item_session_contact, null);
			holder = new Holder();
			holder.header = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.unread = convertView.findViewById(R.id.tv_mes_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NewlyContactsDto dto = list.get(position);
		holder.name.setText(TextUtils.isEmpty(dto.getName()) ? "匿名用户" : dto.getName());
		// Prepared spannable text, when present, wins over the plain message text.
		if (dto.getSpannableString() != null) {
			holder.content.setText(dto.getSpannableString());
		} else {
			holder.content.setText(dto.getMsgContent());
		}
		holder.time.setText(dto.getDate() == null ? "" : DateUtil.formatDateTime(dto.getDate()));
		// The unread marker shows only while the session is not read.
		holder.unread.setVisibility(dto.isRead() ? View.GONE : View.VISIBLE);
		// Avatar is loaded with the cc_user_header drawable and a 100 by 100 size passed to
		// ImageLoader.
		ImageLoader.load(context, holder.header, dto.getHeadsculpture(), R.drawable.cc_user_header, 100, 100);
		return convertView;
	}

	class Holder {
		ImageView header;
		TextView name;
		TextView content;
		TextView time;
		View unread;
	}
}
