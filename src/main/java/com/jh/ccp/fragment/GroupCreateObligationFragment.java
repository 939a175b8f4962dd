/*
 * Shows the agreement page and, once its box is ticked, asks the server to change a group's member
 * limit. The target limit is not kept here. It is read from the static
 * GroupPersonNumberLimitActivity.mWhich, which GroupNumberLimitFragment sets when a radio button
 * is chosen. initView registers the listener on the CCPMessageHandler singleton before any request
 * can be sent, because the outcome comes back through that listener. On success the new limit goes
 * into the group object and the database, is returned as the activity result, and the activity
 * finishes.
 */
package com.jh.ccp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jh.ccp.activity.GroupPersonNumberLimitActivity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.message.CCPMessageHandler;
import com.jh.ccp.message.CCPMessageLisener;
import com.jh.ccp.message.protocol.CCPSocketApi;
import com.jh.common.app.application.AppSystem;
import com.jh.common.dialog.ProgressDialog;
import com.pelmedor.commonlib.R;

/**
 * 调整群人数上限前的同意协议页
 */
@SuppressLint({ "NewApi", "ShowToast" })
public class GroupCreateObligationFragment extends Fragment implements  View.OnClickListener {

	private View frgView ;
	private Button mConfirm ;
	private CheckBox mCheckBox ;
	private CCPMessageLisener.OnAdjustGroupLimitListener adjustGroup = new OnAdjustGroupListener() ;
	private ProgressDialog mProgressDialog ;
	private String mOwnerid ;
	private GroupInfoDTO mGroupInfoDTO ;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		frgView = inflater.inflate(R.layout.fragment_group_agreement, container, false);
		initView();
		return frgView ;
	}

	private void initView() {
		mConfirm = (Button) frgView.findViewById(R.id.btn_confirm_adjustment);
		mCheckBox = (CheckBox) frgView.findViewById(R.id.cb_agree);
		CCPMessageHandler.getInstance().setAdjustGroupLimitlListener(adjustGroup);
		mOwnerid = OrgUserInfoDTO.getInstance().getUserId();
		// Expects the launching intent to carry the group as a Serializable extra under
		// the_group_info.
		mGroupInfoDTO = (GroupInfoDTO) this.getActivity().getIntent().getExtras().getSerializable("the_group_info");
		mConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirm) {
			// The request is sent only when the agreement box is ticked; otherwise a toast says
			// the user has not agreed.
			if (mCheckBox.isChecked()) {
				mProgressDialog.show();
				CCPSocketApi.getInstance(getActivity()).adjustGroupLimit(mOwnerid,mGroupInfoDTO.getGroupId(),GroupPersonNumberLimitActivity.mWhich);
			}else {
				Toast.makeText(getActivity(), "您还没有同意以上内容", 2000).show();
			}
		}
	}

	class OnAdjustGroupListener implements CCPMessageLisener.OnAdjustGroupLimitListener {

		@Override
		public void success() {
			mProgressDialog.dismiss();
			// mWhich holds a digit string such as 300, taken from the chosen radio button, so the
			// parse gives the new maximum saved to the group row.
			mGroupInfoDTO.setMaxMembers(Integer.parseInt(GroupPersonNumberLimitActivity.mWhich));
			GroupDao.getInstance(AppSystem.getInstance().getContext()).updateGroup(mGroupInfoDTO);
			final Activity activity = getActivity();
			// getActivity returns null once the fragment is detached, so the result and the toast
			// are skipped. The group row has already been updated above.
			if (activity == null) {
				return;
			}
			saveReturnValue();
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "您的群已成为高大上的"+GroupPersonNumberLimitActivity.mWhich+"人群", 2000).show();
				}
			});
			
			activity.finish();
		}

		@Override
		public void fail() {
			mProgressDialog.dismiss();
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "调整失败", 2000).show();
				}
			});
		}

	}

	// Hands the chosen limit back to the caller that used startActivityForResult, under the key
	// group_limit with result code RESULT_FIRST_USER.
	private void saveReturnValue() {
		Intent intent = new Intent();
		intent.putExtra("group_limit", GroupPersonNumberLimitActivity.mWhich);
		getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
	}
	
}
