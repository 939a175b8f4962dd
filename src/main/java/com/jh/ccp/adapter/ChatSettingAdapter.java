/*
 * Backs a grid of chat group members whose tail holds placeholder cells for adding members and,
 * when the current user is the manager, for toggling a remove mode. The constructor appends one or
 * two empty UserInfoDTO entries to the passed list. getData and HeadOnClickListener pick each
 * cell's role from its distance to the list end, so both must match that layout. A null manager id
 * marks group creation: only an add cell follows the members, and it opens a contact picker
 * directly. The shared isShowRemoveIcon flag, switched by clicks and long clicks, decides whether
 * member cells show remove badges and whether clicking them removes or opens details.
 */
package com.jh.ccp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.ccp.activity.ContactDetailsActivity;
import com.jh.ccp.activity.ContactsEditActivity;
import com.jh.ccp.activity.DeptListActivity;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingAdapter extends BaseAdapter {

	private Context mContext = null;

	/**
	 * Replaced by the caller's list in the constructor, so the placeholders are added to that same
	 * list object.
	 */
	private List<UserInfoDTO> mData = new ArrayList<UserInfoDTO>();

	private View.OnClickListener addLisener;
	private View.OnClickListener removeLisener;

	/**
	 * Remove mode; read during binding and clicks and changed by the placeholder click, long
	 * clicks, setShowRemoveIcon and member clicks in creation mode.
	 */
	private boolean isShowRemoveIcon = false;
	private String mManagerId;
	private String mOwnerId;

	public ChatSettingAdapter(Context context, List<UserInfoDTO> data,
			String managerId) {
		mContext = context;
		mData = data;

		mManagerId = managerId;
		// Holds the current user's id from OrgUserInfoDTO and is compared with mManagerId to
		// decide whether this user manages the group.
		mOwnerId = OrgUserInfoDTO.getInstance().getUserId();

		// A null manager id never equals the user id, so creation mode gets only the add cell.
		// Example: a managing user with 3 members ends with size 5, with add at index 3 and the
		// remove toggle at 4.
		if (mOwnerId.equals(mManagerId)) {
			mData.add(new UserInfoDTO());
		}
		mData.add(new UserInfoDTO());
	}

	@Override
	public int getCount() {
		return null == mData ? 0 : mData.size();
	}

	@Override
	public UserInfoDTO getItem(int position) {
		if (mData == null || mData.size() <= 0 || position < 0
				|| position >= mData.size()) {
			return null;
		}

		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_group_setting, null);
			holder.headImage = (HeaderView) convertView
					.findViewById(R.id.header_view);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			// removeImage is looked up only when a manager exists; in creation mode it stays null,
			// so every later use checks mManagerId first.
			if (mManagerId != null) {
				holder.removeImage = (ImageView) convertView
						.findViewById(R.id.remove_btn);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The add and remove listeners receive this header view, so its tag carries the row
		// position for them.
		holder.headImage.setTag(position);

		UserInfoDTO userInfo = getItem(position);

		getData(userInfo, position, holder);

		return convertView;
	}

	private void getData(UserInfoDTO userInfo, final int position,
			ViewHolder holder) {
		// getItem returns null for an out-of-range position, and such a cell is left unbound.
		if (userInfo != null) {

			if (mManagerId == null) { // 当创建群时，没有管理角色
				if (position == mData.size() - 1) {
					setAddIconData(holder);
				} else {
					setRealUserData(holder, userInfo);
				}
			} else { // 修改群时，存在管理角色
				if (position == mData.size() - 1) {
					if (mOwnerId.equals(mManagerId)) {
						setRemoveIconData(holder);
					} else {
						setAddIconData(holder);
					}
				} else if (position == mData.size() - 2) {
					if (mOwnerId.equals(mManagerId)) {
						setAddIconData(holder);
					} else {
						setRealUserData(holder, userInfo);
					}
				} else {
					setRealUserData(holder, userInfo);
				}
			}

			setListener(position, holder, userInfo);
		}
	}

	private void setRemoveIconData(ViewHolder holder) {
		holder.headImage.setImageResource(R.drawable.selector_remove_user);
		holder.nameText.setVisibility(View.INVISIBLE);

		if (mManagerId != null) {
			holder.removeImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses the placeholder setup (hidden name, no badge) and then swaps in the add image.
	 */
	private void setAddIconData(ViewHolder holder) {
		setRemoveIconData(holder);
		holder.headImage.setImageResource(R.drawable.selector_add_user);
	}

	private void setRealUserData(ViewHolder holder, UserInfoDTO userInfo) {
		// With neither an icon nor a real name, the default picture on a transparent background is
		// shown; otherwise HeaderView gets the icon and display name.
		if (TextUtils.isEmpty(userInfo.getHeaderIcon())) {
			if (TextUtils.isEmpty(userInfo.getRealName())) {
				holder.headImage.setImageResource(R.drawable.ic_contact_picture);
				holder.headImage.setBackgroundColor(mContext.getResources()
						.getColor(R.color.transparent));
			} else {
				holder.headImage.setImageResource(userInfo.getHeaderIcon(),
						userInfo.getName());
			}
		} else {
			holder.headImage.setImageResource(userInfo.getHeaderIcon(),
					userInfo.getName());
		}
		holder.nameText.setVisibility(View.VISIBLE);
		holder.nameText.setText(userInfo.getName());

		// The current user's own cell never shows a badge, even in remove mode.
		if (mManagerId != null) {
			if (isShowRemoveIcon) {
				if (userInfo.getUserId().equals(mOwnerId)) {
					holder.removeImage.setVisibility(View.GONE);
				} else {
					holder.removeImage.setVisibility(View.VISIBLE);
				}
			} else {
				holder.removeImage.setVisibility(View.GONE);
			}
		}
	}

	private void setListener(final int position, ViewHolder holder,
			UserInfoDTO userInfo) {
		holder.headImage.setOnClickListener(new HeadOnClickListener(position,
				userInfo));
		holder.headImage
				.setOnLongClickListener(new HeadOnLongClickListener(position));
	}

	private void doClickRealUserData(View view, UserInfoDTO userInfo) {
		// In remove mode, clicking the current user's own cell does nothing.
		if (isShowRemoveIcon) {
			if (!userInfo.getUserId().equals(mOwnerId)) {
				removeLisener.onClick(view);
			}
		} else {
			Bundle params = new Bundle();
			// The "contact_details" entry names the key under which the bean itself is stored.
			params.putString("contact_details", "contact_details_bean");
			params.putSerializable("contact_details_bean", userInfo);
			ContactDetailsActivity.startActivity(mContext, params);
		}
	}

	public void setAddLisener(View.OnClickListener addLisener) {
		this.addLisener = addLisener;
	}

	public void setRemoveLisener(View.OnClickListener removeLisener) {
		this.removeLisener = removeLisener;
	}

	public boolean isShowRemoveIcon() {
		return isShowRemoveIcon;
	}

	public void setShowRemoveIcon(boolean isShowRemoveIcon) {
		this.isShowRemoveIcon = isShowRemoveIcon;
	}

	class HeadOnClickListener implements View.OnClickListener {

		private int position;
		private UserInfoDTO userInfo;

		public HeadOnClickListener(int position, UserInfoDTO userInfo) {
			this.position = position;
			this.userInfo = userInfo;
		}

		@Override
		public void onClick(View view) {
			if (mManagerId == null) { // 当创建群时，没有管理角色
				// In creation mode the last cell is the add button and gathers the ids already in
				// the grid; the empty placeholder is skipped because its id is empty.
				if (position == mData.size() - 1) {
					ArrayList<String> userIds = new ArrayList<String>();
					for (int i = 0; i < mData.size(); i++) {
						UserInfoDTO dto = mData.get(i);
						if (dto != null && !TextUtils.isEmpty(dto.getUserId())) {
							userIds.add(dto.getUserId());
						}
					}

					// The current user's id is appended after the members, so both the list and
					// the count sent along include them.
					userIds.add(OrgUserInfoDTO.getInstance().getUserId());
					SharedPreferences sp = mContext.getSharedPreferences(
							"isChecked", Context.MODE_PRIVATE);
					// Reads a per-user flag from the "isChecked" preferences; when none is stored
					// it defaults to true, which opens the department list for result code 300.
					boolean isDept = sp.getBoolean(OrgUserInfoDTO.getInstance()
							.getUserId(), true);
					if (isDept) {
						Intent intent = new Intent(mContext,
								DeptListActivity.class);
						intent.putStringArrayListExtra("contact_list", userIds);
						intent.putExtra("search_check_count", userIds.size());
						intent.putExtra("chatType", 0);
						intent.putExtra("search_show_box", true);
						((Activity) mContext).startActivityForResult(intent,
								300);
					} else {
						ContactsEditActivity.startContactsEditActivity(
								mContext, userIds, 2);
					}
				} else {
					// Clicking a member in creation mode first leaves remove mode, so it always
					// opens details.
					isShowRemoveIcon = false;
					doClickRealUserData(view, userInfo);
				}
			} else { // 修改群时，存在管理角色
				if (position == mData.size() - 1) {
					// Only the manager's last cell is the remove toggle; it flips the flag and
					// rebinds every cell so badges appear or disappear.
					if (mOwnerId.equals(mManagerId)) {
						if (isShowRemoveIcon) {
							isShowRemoveIcon = false;
						} else {
							isShowRemoveIcon = true;
						}

						notifyDataSetChanged();
					} else {
						addLisener.onClick(view);
					}
				} else if (position == mData.size() - 2) {
					if (mOwnerId.equals(mManagerId)) {
						addLisener.onClick(view);
					} else {
						doClickRealUserData(view, userInfo);
					}
				} else {
					doClickRealUserData(view, userInfo);
				}
			}
		}
	}

	class HeadOnLongClickListener implements View.OnLongClickListener {

		private int position;

		public HeadOnLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the event unconsumed; this applies to non-managers and to
			// both placeholder cells.
			if (!mOwnerId.equals(mManagerId) || position == mData.size() - 2
					|| position == mData.size() - 1) {
				return false;
			}

			if (isShowRemoveIcon) {
				isShowRemoveIcon = false;
			} else {
				isShowRemoveIcon = true;
			}

			notifyDataSetChanged();

			// Returns true so the event is consumed, and no normal click follows.
			return true;
		}

	}

	/**
	 * Caches the cell's views; removeImage stays null when no manager exists.
	 */
	private static class ViewHolder {
		public HeaderView headImage;

		public TextView nameText;

		public ImageView removeImage;
	}
}
