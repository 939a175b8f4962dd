/*
 * Backs a contact list view by inflating one row layout per item, loading each avatar with a
 * default image and tinting a leading bracketed prefix of the name. Rows are recycled through a
 * view holder kept in the row's tag, and updateListView swaps in a new list and refreshes the
 * view.
 */
package com.jh.contact.ccp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.contact.domain.ContactDTO;
import com.jh.contact.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.List;

public class CustomerNPCAdapter extends BaseAdapter {

	private Context mContext;
	private List<ContactDTO> data;
	private LayoutInflater mInflater;

	public CustomerNPCAdapter(Context context, List<ContactDTO> data) {
		this.data = data;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public List<ContactDTO> updateListView(List<ContactDTO> data) {
		this.data = data;
		notifyDataSetChanged();
		return this.data;
	}

	public int getCount() {
		return this.data == null ? 0 : this.data.size();
	}

	/**
	 * Returns null rather than throwing when the list is null or empty or the position is out of
	 * range.
	 */
	public ContactDTO getItem(int position) {
		return (data != null && data.size() > 0 && position >= 0 && position < data.size()) ? data
				.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Views are looked up and the title section hidden only when a row is first inflated;
		// recycled rows reuse the holder stored in their tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.cc_item_list_npc, null);

			viewHolder = new ViewHolder();
			viewHolder.titlelaLayout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			viewHolder.titleText = (TextView) convertView
				.findViewById(R.id.title_text);
			viewHolder.titlelaLayout.setVisibility(View.GONE);
			viewHolder.header = (HeaderView) convertView
					.findViewById(R.id.header_view);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ContactDTO dto = data.get(position);
		if (dto != null) {
			
			String url = dto.getUrl();
			viewHolder.header.setImageResource(url,
					R.drawable.cc_user_header);
			String name = dto.getName();
			if (!TextUtils.isEmpty(name)) {
				viewHolder.name.setText(setNameColor(name));
			} else {
				// Clears the text so that a recycled row does not keep the previous contact's
				// name.
				viewHolder.name.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Colours the name from its start through the first ']' inclusive: for "[VIP]Ann" the bracket
	 * is at index 4, so characters 0 to 4 are tinted. There is no tint when the name has no ']' or
	 * starts with one.
	 */
	private CharSequence setNameColor(String name) {
		int bNum = name.indexOf("]");
		if (bNum <= 0) {
			return name;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(name);

		ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.cc_npc_color));
		builder.setSpan(redSpan, 0, bNum + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	class ViewHolder {
		LinearLayout titlelaLayout;
		TextView titleText;
		HeaderView header;
		TextView name;
	}
	 
}
