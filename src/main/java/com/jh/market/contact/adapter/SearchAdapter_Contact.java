/*
 * Backs a contact search list: it holds ContactDTO rows, fills one visitor-style row layout per
 * entry, and answers alphabet section lookups from each contact's sort letters. Data arrives
 * through notifyAddData, which replaces or appends rows and then refreshes the list. The
 * one-argument form also orders the rows with the distance comparator. getView reuses row views
 * through a ViewHolder kept in each view's tag and shows a single "联系人" header above the first
 * row.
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
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.util.ContactComparatorByDistance;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SearchAdapter_Contact extends BaseAdapter {

	// 当前访客列表
	private ArrayList<ContactDTO> contacts = new ArrayList<ContactDTO>();
	private Context context;

	private ContactComparatorByDistance distanceComparator;
	/**
	 * Attached to a row only when that row is first inflated, so it has to be set before the list
	 * starts creating rows; rows built earlier keep the old listener.
	 */
	private View.OnTouchListener itemTouchListener;
	private String sceneType;

	public SearchAdapter_Contact(Context context,
			String sceneType) {
		this.context = context;
		this.sceneType = sceneType;
		distanceComparator = new ContactComparatorByDistance();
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
		// Child views are looked up once per inflated row; recycled rows get the same holder back
		// from their tag.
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

		ContactDTO contact = contacts.get(position);
		
		// Only the first row carries the header, so the whole list reads as one contact group; the
		// other rows hide it, which also resets recycled rows.
		if (position == 0) {
			holder.vTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText("联系人");
		} else {
			holder.vTag.setVisibility(View.GONE);
		}
		
		String name = contact.getName();
		String sex = contact.getSex();

		// The display name falls back from name to user account to "匿名用户"; for example, an empty
		// name with account "u1" shows "u1".
		if(TextUtils.isEmpty(name)) {
			name = contact.getUserAccount();
		}
		holder.name.setText(TextUtils.isEmpty(name) ? "匿名用户" : name);

		// "男" and "女" pick the matching icon and make it visible, while an empty value hides the
		// icon.
		if ("男".equals(sex)) {
			holder.sex.setVisibility(View.VISIBLE);
			holder.sex.setImageResource(R.drawable.cc_ic_male);
		} else if ("女".equals(sex)) {
			holder.sex.setVisibility(View.VISIBLE);
			holder.sex.setImageResource(R.drawable.cc_ic_female);
		} else if (TextUtils.isEmpty(sex)) {
			holder.sex.setVisibility(View.GONE);
		}
		String distance = contact.getSceneType();

		holder.location.setVisibility(View.GONE);
		String header = contact.getUrl();
		// A contact with scene type "squareid" shows a fixed square icon, and clearing the image
		// drawable keeps a recycled row's photo from covering it. The other branch resets the
		// background so a leftover square icon does not sit behind the loaded avatar.
		if ("squareid".equals(distance)) {
			holder.mIvHeader.setImageDrawable(null);
			holder.mIvHeader
					.setBackgroundResource(R.drawable.cc_ic_chat_square);
		} else {
			holder.mIvHeader.setBackgroundResource(0);
			ImageLoader.load(context, holder.mIvHeader, header,
					R.drawable.cc_user_header, 100, 100);
		}

		return convertView;
	}

	/**
	 * Returns the character code of the first sort letter, so "B…" gives 66; the result is 0 when
	 * the item or its letters are empty.
	 */
	public int getSectionForPosition(int position) {
		ContactDTO item = contacts.get(position);
		if (item != null && !TextUtils.isEmpty(item.getSortLetters())) {
			return item.getSortLetters().charAt(0);
		} else {
			return 0;
		}
	}

	/**
	 * Scans from the top and returns the first row whose uppercased first sort letter equals the
	 * section code. For letters "a", "b", "B" and section 66 it returns 1. It returns -1 when no
	 * row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).getSortLetters();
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
	public void notifyAddData(List<ContactDTO> cons, int flag) {
		// CLEAR_ADD empties the list first, while any other flag, ADD included, appends. Neither
		// path sorts, and a null list adds nothing but still triggers a refresh.
		switch (flag) {
		case CLEAR_ADD:
			contacts.clear();
			break;
		}

		if (cons != null) {
			contacts.addAll(cons);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces every row, sorts the rows with the distance comparator, then refreshes; a null
	 * argument leaves the list empty.
	 */
	public void notifyAddData(List<ContactDTO> cons) {
		contacts.clear();

		if (cons != null) {
			contacts.addAll(cons);
		}

		if (contacts.size() > 0) {
			Collections.sort(contacts, distanceComparator);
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
