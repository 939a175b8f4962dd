/*
 * Lists UserInfoDTO search results in item_list_contacts rows, optionally with a selection
 * checkbox. updateListView swaps in the list and refreshes. getView reuses rows through a
 * ViewHolder tag and hides the phone button and tag header when a row is inflated. setAdapterData
 * then fills the name, avatar and checkbox, and setListener attaches a click handler that passes
 * the row's user to the activity's OnUserItemClickListener. That listener needs to be set before
 * any row is tapped.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.ccp.activity.SearchUserInfoActivity;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.List;

public class SearchUserInfoAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<UserInfoDTO> mDatas = null;
	/**
	 * Fixed at construction; when false every checkbox stays hidden and no checked state is shown.
	 */
	private boolean isShowCheckBox = false;
	private SearchUserInfoActivity.OnUserItemClickListener mItemClickListener;

	public SearchUserInfoAdapter(Context mContext, List<UserInfoDTO> list, boolean isShowCheckBox) {
		this.mContext = mContext;
		this.mDatas = list;
		this.isShowCheckBox = isShowCheckBox;
	}

	public SearchUserInfoActivity.OnUserItemClickListener getmItemClickListener() {
		return mItemClickListener;
	}

	public void setmItemClickListener(
			SearchUserInfoActivity.OnUserItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public void updateListView(List<UserInfoDTO> list) {
		this.mDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public UserInfoDTO getItem(int position) {

		// Returns null for a null or empty list or an out-of-range position; getView then leaves
		// the row unfilled.
		return mDatas != null && mDatas.size() > 0 && position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_list_contacts, null);
			holder.hvHeader = (HeaderView)view.findViewById(R.id.header_view);
			holder.btnTel = (ImageButton)view.findViewById(R.id.btn_phone);
			// The phone button and tag are hidden once at inflation and never shown again, so
			// every reused row keeps them hidden.
			holder.btnTel.setVisibility(View.GONE);
			holder.tvName = (TextView)view.findViewById(R.id.tv_user_name);
			holder.tvTag = (LinearLayout)view.findViewById(R.id.tag);
			holder.tvTag.setVisibility(View.GONE);
			holder.chbSelect = (CheckBox)view.findViewById(R.id.chb_select);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final UserInfoDTO model = getItem(position);
		if (null != model) {
			setAdapterData(holder, position, model);
			setListener(view, model);
		}
		return view;
	}

	/**
	 * 填充数据
	 *
	 * @param holder
	 * @param position
	 * @param model
	 */
	private void setAdapterData(final ViewHolder holder, final int position, final UserInfoDTO model) {
		// getName must be non-null here, since toString is called on it.
		holder.tvName.setText(model.getName().toString());
		
		// An empty icon together with an empty real name gives the default picture on a
		// transparent background; otherwise HeaderView receives the icon and the name.
		if (TextUtils.isEmpty(model.getHeaderIcon())) {
			if (TextUtils.isEmpty(model.getRealName())) {
				holder.hvHeader
						.setImageResource(R.drawable.ic_contact_picture);
				holder.hvHeader.setBackgroundColor(mContext.getResources()
						.getColor(R.color.transparent));
			} else {
				holder.hvHeader.setImageResource(model.getHeaderIcon(),
						model.getName());
			}
		} else {
			holder.hvHeader.setImageResource(model.getHeaderIcon(),
					model.getName());
		}

		if (isShowCheckBox) {
			holder.chbSelect.setVisibility(View.VISIBLE);
			// Checked state is reapplied from the model on every bind, so a reused row never shows
			// another user's selection.
			holder.chbSelect.setChecked(model.isChecked());
		} else {
			holder.chbSelect.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置监听
	 *
	 * @param view
	 * @param model
	 */
	private void setListener(View view, final UserInfoDTO model) {
		// The whole row is the click target. A new listener per bind captures the current model,
		// so the activity receives the user actually shown.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mItemClickListener.onUserInfoClick(model);
			}
		});
	}

	class ViewHolder {
		HeaderView hvHeader;
		TextView tvName;
		LinearLayout tvTag;
		CheckBox chbSelect;
		ImageButton btnTel;
	}
}
