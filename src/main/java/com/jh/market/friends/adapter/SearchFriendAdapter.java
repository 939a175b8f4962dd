/*
 * Adapter over SearchModel results whose getObject is a UserBasicDTO, reusing the visitor row
 * layout with sex, location and tag hidden. Each row builds a display name and lets the model
 * apply its span highlighting to the name view. The avatar is loaded at 100 by 100 with a default
 * header drawable.
 */
package com.jh.market.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.contact.friend.model.SearchModel;
import com.jh.contact.friend.model.UserBasicDTO;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 好友搜索结果：头像和名称（有备注时为“备注(名称)”），匹配部分高亮
 */
public class SearchFriendAdapter extends BaseAdapter {
	private Context context;
	private List<SearchModel> models;

	public SearchFriendAdapter(Context context, List<SearchModel> models) {
		this.context = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cc_visitor_item_view, null);
			holder = new Holder();
			holder.header = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			// Hidden once when the row is inflated; recycled rows keep these views hidden.
			convertView.findViewById(R.id.iv_sex).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_location).setVisibility(View.GONE);
			convertView.findViewById(R.id.tag).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SearchModel model = models.get(position);
		// The cast assumes every model wraps a UserBasicDTO; any other type throws
		// ClassCastException.
		UserBasicDTO user = (UserBasicDTO) model.getObject();
		String name = user.getUserName();
		// Example: remark A and user name B give A(B), while a null remark shows only B. An empty
		// but non-null remark still gives (B).
		if (user.getRemark() != null) {
			name = user.getRemark() + "(" + name + ")";
		}
		// A null name, which happens only when there is no remark and no user name, is passed on
		// as an empty string.
		model.setSpanDataToView(holder.name, TextUtils.isEmpty(name) ? "" : name, context);
		ImageLoader.load(context, holder.header, user.getUserIcon(), R.drawable.cc_user_header, 100, 100);
		return convertView;
	}

	class Holder {
		ImageView header;
		TextView name;
	}
}
