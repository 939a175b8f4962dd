/*
 * Shows recent conversations in item_recent_layout rows, reusing views through a ViewHolder kept
 * in the view tag. notifyDatas swaps in the list and refreshes. getView puts the recent-chat
 * heading above row 0 only and picks the avatar style from the chat type. Group chats get a group
 * avatar built from the header value; single chats get an image from the header plus the name.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.ccp.Constants;
import com.jh.ccp.bean.RecentContactModel;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class RecentContactAdapter extends BaseAdapter {

	private Context context;
	private List<RecentContactModel> infos;

	public RecentContactAdapter(Context context) {
		this.context = context;
		this.infos = new ArrayList<RecentContactModel>();
	}

	/**
	 * 数据变更通知adapter
	 * @param infos
	 */
	public void notifyDatas(List<RecentContactModel> infos) {
		// Holds the given list by reference; null is allowed and makes getCount return 0.
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	@Override
	public RecentContactModel getItem(int position) {
		// Returns null instead of throwing for a null or empty list or an out-of-range position.
		return infos != null && infos.size() > 0 && position >= 0
				&& position < infos.size() ? infos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paranet) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_recent_layout, null);
			holder.hvHeader = (HeaderView) convertView.findViewById(R.id.header_view);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tag);
			holder.lineView = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecentContactModel info = infos.get(position);
		// Recent items form a single section, so only the first row shows the heading.
		if (position == 0) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(R.string.str_chat_recent);
		} else{
			holder.tvTag.setVisibility(View.GONE);
		}
		holder.tvName.setText(info.getName());
		// A chat type that is neither group nor single leaves the avatar as the reused row last
		// drew it.
		if (info.getChattype() == Constants.CHAT_GROUP) {
			holder.hvHeader.setGroupUrl(info.getHeader());
		} else if (info.getChattype() == Constants.CHAT_SINGLE) {
			holder.hvHeader.setImageResource(info.getHeader(),info.getName());
		}
		return convertView;
	}

	public final class ViewHolder {
		HeaderView hvHeader;
		TextView tvName;
		TextView tvTag;
		View lineView;

	}

}
