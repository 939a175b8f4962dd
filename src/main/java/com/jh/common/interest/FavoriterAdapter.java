/*
 * Shows each UserInterestInfoDTO as a CheckBox and writes each tick straight back into that DTO.
 * The list passed in therefore holds the selection the caller reads later. A row reuses
 * convertView when it is a CheckBox and creates a new one otherwise.
 */
package com.jh.common.interest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jh.common.bean.UserInterestInfoDTO;

import java.util.List;

/**
 * 兴趣设置的列表：每项一个可勾选的兴趣，勾选状态记在 UserInterestInfoDTO 中
 */
public class FavoriterAdapter extends BaseAdapter {
	private Context context;
	private List<UserInterestInfoDTO> interests;

	public FavoriterAdapter(Context context, List<UserInterestInfoDTO> interests) {
		this.context = context;
		this.interests = interests;
	}

	@Override
	public int getCount() {
		return interests == null ? 0 : interests.size();
	}

	@Override
	public Object getItem(int position) {
		return interests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox item;
		if (convertView instanceof CheckBox) {
			item = (CheckBox) convertView;
		} else {
			item = new CheckBox(context);
		}
		final UserInterestInfoDTO interest = interests.get(position);
		// The old listener must be detached before setChecked. On a reused row it would otherwise
		// write this item's checked state into the previous item's DTO.
		item.setOnCheckedChangeListener(null);
		item.setText(interest.getInterestName());
		item.setChecked(interest.isIsCheck());
		item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The final local ties each listener to the DTO of its own row.
				interest.setIsCheck(isChecked);
			}
		});
		return item;
	}
}
