/*
 * Adapter over a caller-owned list of ReturnNewsDTO that renders each row as a single title
 * TextView and reuses recycled row views.
 */
package com.jh.news.v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.news.news.model.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 正文页下方的推荐阅读列表，每行一条新闻标题。
 */
public class RecommendReadAdapter extends BaseAdapter {

	private Context context;
	private List<ReturnNewsDTO> newsList;

	public RecommendReadAdapter(Context context, List<ReturnNewsDTO> newsList) {
		this.context = context;
		this.newsList = newsList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view requests no rows and getItem and getView
		// are never reached.
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false so the row takes the parent's layout params without being
			// added to it; the AdapterView adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_read, parent,
					false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.recommend_read_title);
		// Set on every call, because a recycled view still shows the title of the row it last
		// held.
		title.setText(newsList.get(position).getTitle());
		return convertView;
	}

}
