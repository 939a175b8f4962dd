/*
 * Lists contacts grouped under sort-letter headers and gives each row a dial button. Each getView
 * call fills or reuses the shared viewHolder field, and setAdapterData and setListener then work
 * on that field, so they must run right after it is set. Section lookup follows SectionIndexer:
 * getSectionForPosition gives a row's first sort character code, and getPositionForSection finds
 * the first row with that code. A row shows its header only when that first row is itself. Every
 * data refresh also notifies the optional OnNotifyDataListener.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.message.CCPMessageLisener;
import com.jh.ccp.utils.StoreUtils;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<UserInfoDTO> list = null;
	private CCPMessageLisener.OnNotifyDataListener onDataListener;

	ViewHolder viewHolder = null;
	private boolean isShowTelIcon = true;
	/**
	 * Read from StoreUtils for the current user; values 3 and 4 hide every dial button.
	 */
	private int mUserCode = 1; // 用户自己的状态

	public ContactsAdapter(Context mContext, List<UserInfoDTO> list,
			boolean isShowIcon) {
		this.mContext = mContext;
		this.list = list;
		this.isShowTelIcon = isShowIcon;
		mUserCode = StoreUtils.getInstance().getUserStatusCode(mContext,
				OrgUserInfoDTO.getInstance().getUserId());
	}

	public ContactsAdapter(Context mContext, boolean isShowIcon) {
		this.list = new ArrayList<UserInfoDTO>();
		this.mContext = mContext;
		this.isShowTelIcon = isShowIcon;
		mUserCode = StoreUtils.getInstance().getUserStatusCode(mContext,
				OrgUserInfoDTO.getInstance().getUserId());
	}

	public ContactsAdapter(Context mContext, List<UserInfoDTO> list) {
		this(mContext, list, true);
	}

	public void setOnDataListener(CCPMessageLisener.OnNotifyDataListener onDataListener) {
		this.onDataListener = onDataListener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The listener runs after the base notification, on every refresh including
		// updateListView.
		if (onDataListener != null)
			onDataListener.onDataNotify();
	}

	/**
	 * 当ListView数据发生变化时，调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<UserInfoDTO> list) {
		// Keeps the given list itself rather than a copy, so later changes to it show up on the
		// next refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		// Out-of-range positions throw from List.get rather than returning null.
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		UserInfoDTO userInfo = list.get(position);
		if (null != userInfo
				&& !TextUtils.isEmpty(userInfo.getSortLetters())) {
			// The char widens to its code, e.g. "B" gives section 66.
			return userInfo.getSortLetters().charAt(0);
		}
		return 0;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top; setAdapterData calls it for every bound row, so the cost grows
		// with the list size.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			// Unlike getSectionForPosition, this upper-cases the letter, so lower-case sort
			// letters never match their own section. An empty or null sort string maps to section 0.
			char firstChar = TextUtils.isEmpty(sortStr) ? 0 : sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// No row with that section yields -1, which matches no position, so the header stays
		// hidden.
		return -1;
	}

	@SuppressWarnings("unused")
	public Object[] getSections() {
		// Supplies no section objects; only the two position mappings above are implemented.
		return null;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final UserInfoDTO mContent = list.get(position);

		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_contacts, null);
			viewHolder.hvHeader = (HeaderView) view
					.findViewById(R.id.header_view);
			viewHolder.btnTel = (ImageButton) view.findViewById(R.id.btn_phone);
			viewHolder.tvName = (TextView) view.findViewById(R.id.tv_user_name);
			viewHolder.vTag = view.findViewById(R.id.tag);
			viewHolder.tvTag = (TextView) view.findViewById(R.id.tv_tag);
			viewHolder.chbSelect = (CheckBox) view.findViewById(R.id.chb_select);
			// The checkbox and the new marker are hidden once at inflation and never shown by this
			// adapter.
			viewHolder.chbSelect.setVisibility(View.GONE);
			viewHolder.lineView = view.findViewById(R.id.view_line);
			viewHolder.tvNew = (ImageView) view.findViewById(R.id.tv_new);
			viewHolder.tvNew.setVisibility(View.GONE);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		setAdapterData(position, mContent);
		setListener(mContent);

		return view;

	}

	private void setAdapterData(int position, final UserInfoDTO mContent) {
		// Example: sort letters A, A, B give sections 65, 65, 66. Row 1 finds the first A at row 0
		// and hides its header, while row 2 finds itself and shows B.
		int section = getSectionForPosition(position);// 当前view的分组

		viewHolder.tvName.setText(mContent.getName().toString());
		if (TextUtils.isEmpty(mContent.getHeaderIcon())) {
			if (TextUtils.isEmpty(mContent.getRealName())) {
				viewHolder.hvHeader
						.setImageResource(R.drawable.ic_contact_picture);
				viewHolder.hvHeader.setBackgroundColor(mContext.getResources()
						.getColor(R.color.transparent));
			} else {
				viewHolder.hvHeader.setImageResource(mContent.getHeaderIcon(),
						mContent.getName());
			}
		} else {
			viewHolder.hvHeader.setImageResource(mContent.getHeaderIcon(),
					mContent.getName());
		}

		// 当前positiont对应view列表的分组不等于该view的分组，就隐藏
		if (position == getPositionForSection(section)) {
			String sortStr = mContent.getSortLetters();
			viewHolder.vTag.setVisibility(View.VISIBLE);
			// A star sort letter is labelled with a string resource instead of the raw character.
			if ("\u2606".equals(sortStr)) {
				viewHolder.tvTag.setText(R.string.str_star_mark);
			} else {
				viewHolder.tvTag.setText(mContent.getSortLetters());
			}
		} else {
			viewHolder.vTag.setVisibility(View.GONE);
		}

		if (mUserCode == 4 || mUserCode == 3) {
			viewHolder.btnTel.setVisibility(View.GONE);
		} else {
				if (isShowTelIcon) {
					// The current user's own row never gets a dial button.
					if (OrgUserInfoDTO.getInstance().getUserId().equals(mContent.getUserId())) {
						viewHolder.btnTel.setVisibility(View.GONE);
					} else {
						viewHolder.btnTel.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.btnTel.setVisibility(View.GONE);
				}
		}
	}

	private void setListener(final UserInfoDTO mContent) {
		viewHolder.btnTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = null;
				// A visibility of 0 opens the dialer with no number; ACTION_DIAL only fills in the
				// dialer and does not place the call.
				if (mContent.getTelPhoneVisibility() != 0) {
					uri = Uri.parse("tel:" + mContent.getTelPhone());
				} else {
					uri = Uri.parse("tel:");
				}
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * The field viewHolder points at the holder of the row being bound.
	 */
	class ViewHolder {
		HeaderView hvHeader;
		ImageButton btnTel;
		TextView tvName;
		View vTag;
		TextView tvTag;
		CheckBox chbSelect;
		View lineView;
		ImageView tvNew;
	}

}
