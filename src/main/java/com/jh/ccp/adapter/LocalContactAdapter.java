/*
 * Feeds ContactInfo rows into item_card_layout rows grouped under letter headers taken from each
 * contact's sort letters. notifyDatas swaps in a new list and refreshes. getView reuses rows
 * through a ViewHolder stored in the view tag, then uses getSectionForPosition and
 * getPositionForSection twice: once to show a tag on the first row of each letter, and once to
 * hide a row's divider when the next row starts a new letter.
 */
package com.jh.ccp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jh.ccp.bean.ContactInfo;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

public class LocalContactAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ContactInfo> infos;
	/**
	 * Fixed at construction; decides whether each row's add checkbox is visible.
	 */
	private boolean isAdd;

	public LocalContactAdapter(Context context, boolean isAdd) {
		this.context = context;
		this.isAdd = isAdd;
		this.infos = new ArrayList<ContactInfo>();
	}

	/**
	 * 数据变更通知adapter
	 * @param infos
	 */
	public void notifyDatas(ArrayList<ContactInfo> infos) {
		// Keeps the caller's list by reference; a null list makes getCount return 0.
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	@Override
	public ContactInfo getItem(int position) {
		return infos != null && infos.size() > 0 && position >= 0
				&& position < infos.size() ? infos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first sort character as an int, so 'B' gives 66.
		return infos.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int sectionIndex) {
		// Linear scan that returns the first matching row, so only that row carries the header, or
		// -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = infos.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parenter) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_card_layout, null);
			holder.hvHeader = (HeaderView) convertView
					.findViewById(R.id.header_view);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tag);
			holder.cbAdd = (CheckBox) convertView
					.findViewById(R.id.item_add_cb);
			// Set only when a row is first inflated, which is enough because isAdd never changes.
			holder.cbAdd.setVisibility(isAdd == true ? View.VISIBLE
					: View.GONE);
			holder.lineView = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactInfo info = infos.get(position);
		showOrHideLineView(holder, position);
		holder.cbAdd.setChecked(info.isCheck());
		int section = getSectionForPosition(position);
		// Example: sort letters A, A, B give sections 65, 65, 66; only rows 0 and 2 are the first
		// position of their section, so only they show a tag.
		if (position == getPositionForSection(section)) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(info.getSortLetters());
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}
		String name = info.getName();
		holder.tvName.setText(name);
		holder.hvHeader.setImageResId(name,R.drawable.ic_contact_picture);
		return convertView;
	}
	
	private void showOrHideLineView(ViewHolder holder, int position){
		// The divider is hidden when the next row opens a new letter group, since that row shows
		// its own tag; the last row always keeps its divider.
		if(position+1>=0 && position+1<infos.size()){
			int nextSection = getSectionForPosition(position+1);
			if(position+1 == getPositionForSection(nextSection)){
				holder.lineView.setVisibility(View.GONE);
			}else{
				holder.lineView.setVisibility(View.VISIBLE);
			}
		}else{
			holder.lineView.setVisibility(View.VISIBLE);
		}
	}

	public final class ViewHolder {
        public CheckBox cbAdd;
		HeaderView hvHeader;
        TextView tvName, tvTag;
        View lineView;
	}
}
