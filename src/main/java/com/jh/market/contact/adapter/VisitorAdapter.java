/*
 * Shows visitors as a flat contact list of ContactDTO rows under a single "联系人" header, with a
 * gender icon and an avatar or square icon on each row. Rows come in through notifyAddData, which
 * can replace and distance-sort them or append a further batch, and every call ends with a list
 * refresh. getView recycles row views through a ViewHolder stored in the view tag. The section
 * lookups map sort letters to row indexes for an alphabet index bar.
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

public class VisitorAdapter extends BaseAdapter {

	// 当前访客列表
	private ArrayList<ContactDTO> contacts = new ArrayList<ContactDTO>();
	private Context context;

	private ContactComparatorByDistance distanceComparator;
	/**
	 * Read only when a row view is first inflated, so this must be set before the list creates
	 * rows.
	 */
	private View.OnTouchListener itemTouchListener;
	private String sceneType;

	public VisitorAdapter(Context context,
			String sceneType) {
		this.context = context;
		this.sceneType = sceneType;
		distanceComparator = new ContactComparatorByDistance();
	}
	
	/**
	 * Hands out a shallow copy of the list: callers can change the copy without touching the
	 * adapter's rows, but the ContactDTO objects themselves are shared.
	 */
	public List<ContactDTO> getList() {
		return (List<ContactDTO>) this.contacts.clone();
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
		// Inflation and view lookup happen once per row view; later binds take the holder back
		// from the tag.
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
		
		// The header appears only above row 0, and later rows hide it so a recycled first row does
		// not carry it along.
		if (position == 0) {
			holder.vTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText("联系人");
		} else {
			holder.vTag.setVisibility(View.GONE);
		}
		
		String name = contact.getName();
		String sex = contact.getSex();

		// The name shown is the contact name, then the user account, then "匿名用户" when both are
		// empty.
		if(TextUtils.isEmpty(name)) {
			name = contact.getUserAccount();
		}
		holder.name.setText(TextUtils.isEmpty(name) ? "匿名用户" : name);

		// A recognised gender value shows its icon, and an empty value hides it.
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
		// Group-square contacts get a fixed icon as background with the loaded image cleared.
		// Other contacts clear that background and load their avatar URL at 100x100, with the
		// default header shown as the placeholder.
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
	 * Gives the character code of the first sort letter, for example 'C' gives 67, or 0 if the
	 * item has no letters.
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
	 * Returns the index of the first row whose uppercased first sort letter matches the section
	 * code, or -1 if none does.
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
		// CLEAR_ADD replaces the rows and sorts them by distance. Every other flag appends the new
		// rows after the current ones without sorting, so an appended batch keeps the order it
		// arrived in. A null list adds nothing in either case.
		switch (flag) {
		case CLEAR_ADD:
			contacts.clear();

			if (cons != null) {
				contacts.addAll(cons);
			}

			if (contacts.size() > 0) {
				Collections.sort(contacts, distanceComparator);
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
	 * Same as the CLEAR_ADD path: the list is cleared, filled, sorted by distance, and then the
	 * view is refreshed.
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
