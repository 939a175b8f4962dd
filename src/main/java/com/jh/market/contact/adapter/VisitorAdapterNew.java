/*
 * Shows a letter-grouped list of UserBasicDTO users, with a header holding the entry's short
 * letter above the first row of each letter group. getView turns the row's short letter into a
 * section code, then compares the row's position with the first index that holds that section.
 * Rows therefore have to arrive already grouped by letter, because the adapter never sorts them
 * itself. Rows are replaced or appended through notifyAddData, and getList returns a shallow copy.
 */
package com.jh.market.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.contact.friend.model.UserBasicDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VisitorAdapterNew extends BaseAdapter {
	// 当前访客列表
	private ArrayList<UserBasicDTO> contacts = new ArrayList<UserBasicDTO>();
	private Context context;
	/**
	 * Taken up only when a row is first inflated, so it must be set before the list is shown.
	 */
	private View.OnTouchListener itemTouchListener;
	private String sceneType;

	public VisitorAdapterNew(Context context,
						  String sceneType) {
		this.context = context;
		this.sceneType = sceneType;
	}
	
	public List<UserBasicDTO> getList() {
		return (List<UserBasicDTO>) this.contacts.clone();
	}

	public void setOnTochClickListener(View.OnTouchListener listener) {
		this.itemTouchListener = listener;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row view is inflated and its children looked up once; a recycled view brings its
		// holder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cc_visitor_item_view,
					null);
			holder.mIvHeader = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.location = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.vTag = convertView.findViewById(R.id.tag);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setOnTouchListener(itemTouchListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: short letters "A", "A", "B" give sections 65, 65 and 66. Position 1 looks up 65
		// and finds it first at index 0, so its header is hidden. Position 2 is the first row with
		// 66, so it shows "B".
		int section = getSectionForPosition(position);
		UserBasicDTO contact = contacts.get(position);
		
		if (position == getPositionForSection(section)) {
			holder.vTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(contact.getShortLetter());
		} else {
			holder.vTag.setVisibility(View.GONE);
		}

		String name = contact.getUserName();
		// A non-empty remark overrides the user name, and when both are empty "匿名用户" is shown.
		if (!TextUtils.isEmpty(contact.getRemark())) {
			name = contact.getRemark();
		}

		holder.name.setText(TextUtils.isEmpty(name) ? "匿名用户" : name);
		// This row type never shows gender or location, so both are hidden on every bind; this
		// also covers recycled views.
		holder.sex.setVisibility(View.GONE);
		holder.location.setVisibility(View.GONE);
		String header = contact.getUserIcon();
		ImageLoader.load(context, holder.mIvHeader, header,
					R.drawable.cc_user_header, 100, 100);
		return convertView;
	}

	/**
	 * Returns the character code of the first short letter, or 0 when the item or its letter is
	 * empty.
	 */
	public int getSectionForPosition(int position) {
		UserBasicDTO item = contacts.get(position);
		if (item != null && !TextUtils.isEmpty(item.getShortLetter())) {
			return item.getShortLetter().charAt(0);
		} else {
			return 0;
		}
	}

	/**
	 * Linear scan that returns the first index whose uppercased short letter matches the section
	 * code, or -1 when no row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).getShortLetter();
			if (!TextUtils.isEmpty(sortStr)) {
				char firstChar = sortStr.toUpperCase(Locale.CHINA).charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	public static final int CLEAR_ADD = 1;
	public static final int ADD = 2;

	/**
	 * 增加数据
	 * 
	 * @param cons
	 * @param flag
	 */
	public void notifyAddData(List<UserBasicDTO> cons, int flag) {
		// CLEAR_ADD swaps in the new rows, and any other flag appends them; neither path sorts, so
		// the caller supplies the letter order.
		switch (flag) {
		case CLEAR_ADD:
			contacts.clear();

			if (cons != null) {
				contacts.addAll(cons);
			}

			break;
		default:
			if (cons != null) {
				contacts.addAll(cons);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Replaces every row without sorting, then refreshes the list; null leaves it empty.
	 */
	public void notifyAddData(List<UserBasicDTO> cons) {
		contacts.clear();

		if (cons != null) {
			contacts.addAll(cons);
		}

		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView mIvHeader;
		TextView name;
		ImageView sex;
		TextView location;
		View vTag;
		TextView tvTag;
	}

}
