/*
 * Lets a group's manager pick a new member limit of 100, 200, 300, 500 or 1000 and passes the
 * choice to the hosting activity. initView must run before initData, because initData fills in and
 * checks those views. initData reads the group from the intent and shows the manager and the
 * current limit. When the current user is the manager, it also loads the manager's VIP level in
 * the background to decide which larger limits may be chosen. Each selection is written to the
 * static GroupPersonNumberLimitActivity.mWhich, which GroupCreateObligationFragment later sends to
 * the server.
 */
package com.jh.ccp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.ccp.activity.GroupPersonNumberLimitActivity;
import com.jh.ccp.activity.ShareLinkActivity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.bean.VIPPrivilegeDTO;
import com.jh.ccp.bean.VIPUserLevelReq;
import com.jh.ccp.callback.ISendFragmentListener;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.dao.task.ITaskCallBack;
import com.jh.ccp.dao.task.UserVIPLevelTask;
import com.jh.ccp.view.HeaderView;
import com.jh.common.dialog.ProgressDialog;
import com.pelmedor.commonlib.R;

/**
 * 修改限制群人数Fragment
 */
@SuppressLint({ "NewApi", "ShowToast" })
public class GroupNumberLimitFragment extends Fragment implements View.OnClickListener , RadioGroup.OnCheckedChangeListener{
	
	private View frgView;
	private RadioGroup mRadioGroup ;
	private RadioButton mBtn_100 ;
	private RadioButton mBtn_200 ;
	private RadioButton mBtn_300 ;
	private RadioButton mBtn_500 ;
	private RadioButton mBtn_1000 ;
	private HeaderView mGroupmanagerHead ;
	private TextView mGroupmanagerName ;
	private TextView mHowUpgreate ;
	private Button mConfirm ;
	private TextView mGroupPersonLimit ;
	private int mAxnum ;
	// The hosting activity, cast in onAttach; the confirm button hands the selected limit to it.
	private ISendFragmentListener sendFragmentListener;
	private ProgressDialog mProgressDialog ;
	private String mOwnerid ;
	// Static, so it is shared by every instance of this fragment; cancelAllTask cancels whatever
	// task it holds.
	public static UserVIPLevelTask mUserIULevelTask ;
	private GroupInfoDTO mGroupInfoDTO ;
	private int mVIPLv ;
	private ConcurrenceExcutor excutor;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// A host that does not implement ISendFragmentListener fails here with a
		// ClassCastException that names the activity, not later on the first confirm click.
		try {
			sendFragmentListener = (ISendFragmentListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + " must implements ISendFragmentListener ");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		frgView = inflater.inflate(R.layout.fragment_group_limit, container, false);
		initView();
		initData();
		return frgView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
		// Cancelling the progress dialog also cancels the pending VIP-level task.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelAllTask();
			}
		});
	}
	
	private void initView() {
		mGroupmanagerHead = (HeaderView) frgView.findViewById(R.id.iv_head_groupmanager);
		mGroupmanagerName = (TextView) frgView.findViewById(R.id.tv_groupmanager_name);
		mGroupPersonLimit = (TextView) frgView.findViewById(R.id.tv_group_person_number);
		mRadioGroup = (RadioGroup) frgView.findViewById(R.id.num_radioGroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		mBtn_100 = (RadioButton) frgView.findViewById(R.id.rb_num_100);
		mBtn_200 = (RadioButton) frgView.findViewById(R.id.rb_num_200);
		mBtn_300 = (RadioButton) frgView.findViewById(R.id.rb_num_300);
		mBtn_500 = (RadioButton) frgView.findViewById(R.id.rb_num_500);
		mBtn_1000 = (RadioButton) frgView.findViewById(R.id.rb_num_1000);
		mConfirm = (Button) frgView.findViewById(R.id.btn_confirm_adjust);
		mHowUpgreate = (TextView) frgView.findViewById(R.id.tv_upgreate);
		
		mConfirm.setOnClickListener(this);
		mHowUpgreate.setOnClickListener(this);
	}

	private void initData() {
		excutor = ConcurrenceExcutor.getInstance();
		mOwnerid = OrgUserInfoDTO.getInstance().getUserId();
		Bundle bundle = this.getActivity().getIntent().getExtras();
		if (bundle != null) {
			mGroupInfoDTO = (GroupInfoDTO) bundle.getSerializable("the_group_info");
			mAxnum = mGroupInfoDTO.getMaxMembers();
			
			String managerid = mGroupInfoDTO.getManagerid();
			// Looks up the manager's name and head icon in the local user table by the group's
			// manager id.
			UserInfoDTO info = UserInfoDao.getInstance(getActivity()).getUserInfo(managerid);
			String url = info.getHeaderIcon();
			String managerName = info.getName();
			mGroupmanagerHead.setImageResource(url, managerName);
			mGroupmanagerName.setText(managerName);
			
			mGroupPersonLimit.setText("当前群上限人数为"+mAxnum+"人");
			// mAxnum must be set before this call, because checking a button fires
			// onCheckedChanged, which compares the choice with mAxnum.
			initRadioButton(mAxnum);
			
			// Only the manager gets the VIP lookup, and only its success makes the radio group and
			// confirm button visible.
			if (isGroupManager()) {
				mProgressDialog.show();
				
				VIPUserLevelReq req = new VIPUserLevelReq();
				req.setUserId(managerid);
				req.setPrivilegeCode("weixin_creategroup");
				mUserIULevelTask = new UserVIPLevelTask(req,new ITaskCallBack() {
					
					@Override
					public void success(Object obj) {
						super.success(obj);
						mProgressDialog.dismiss();
						
						mRadioGroup.setVisibility(View.VISIBLE);
						mConfirm.setVisibility(View.VISIBLE);
						
						VIPPrivilegeDTO vipLv = (VIPPrivilegeDTO) obj;
						mVIPLv = vipLv.getVipLevel();
						// Each level disables the limits above its allowance: level 1 allows 100,
						// level 2 up to 200, level 3 up to 300 and levels 4 to 6 up to 500. Level
						// 0 hides the picker, and any other level disables nothing. For example,
						// with a group at 200 and a level 3 manager, initRadioButton disables 100
						// and 200 and this switch disables 500 and 1000, leaving 300 as the only
						// new choice.
						switch (mVIPLv) {
						case 0:
							mRadioGroup.setVisibility(View.GONE);
							mConfirm.setVisibility(View.GONE);
							break;
						case 1:
							mBtn_200.setEnabled(false);
							mBtn_300.setEnabled(false);
							mBtn_500.setEnabled(false);
							mBtn_1000.setEnabled(false);
							break;
						case 2:
							mBtn_300.setEnabled(false);
							mBtn_500.setEnabled(false);
							mBtn_1000.setEnabled(false);
							break;
						case 3:
							mBtn_500.setEnabled(false);
							mBtn_1000.setEnabled(false);
							break;
						case 4:
						case 5:
						case 6:
							mBtn_1000.setEnabled(false);
							break;
						default:
							break;
						}
					}
					
					@Override
					public void fail(Object obj) {
						super.fail(obj);
						
						mProgressDialog.dismiss();
						Toast.makeText(getActivity(), "vip等级获取失败", 2000).show();
					}
				});
				excutor.appendTask(mUserIULevelTask);
			}
			
		}
	}
	
	// Checks the button that matches the current limit and disables every smaller button, plus
	// that button itself unless it is 1000. A limit outside the five values checks and disables
	// nothing. Confirm is disabled first so that it starts off until a different limit is chosen.
	private void initRadioButton(int maxnum) {
		mConfirm.setEnabled(false);
		switch (maxnum) {
		case 100:
			mBtn_100.setEnabled(false);
			mBtn_100.setChecked(true);
			break;
		case 200:
			mBtn_100.setEnabled(false);
			mBtn_200.setEnabled(false); 
			mBtn_200.setChecked(true);
			break;
		case 300:
			mBtn_100.setEnabled(false);
			mBtn_200.setEnabled(false);
			mBtn_300.setEnabled(false);
			mBtn_300.setChecked(true);
			break;
		case 500:
			mBtn_100.setEnabled(false);
			mBtn_200.setEnabled(false);
			mBtn_300.setEnabled(false);
			mBtn_500.setEnabled(false);
			mBtn_500.setChecked(true);
			break;
		case 1000:
			mBtn_100.setEnabled(false);
			mBtn_200.setEnabled(false);
			mBtn_300.setEnabled(false);
			mBtn_500.setEnabled(false);
			mBtn_1000.setChecked(true);
			break;
		default:
			break;
		}
	}

	// Maps the checked button to its limit string in the shared mWhich, and an unknown id gives
	// 50. For example, when initRadioButton checks rb_num_300 for a group at 300, mWhich becomes
	// 300 and equals mAxnum. Confirm therefore stays disabled and reads 调整为300人.
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_num_100) {
			GroupPersonNumberLimitActivity.mWhich = "100";
		}else if (checkedId == R.id.rb_num_200) {
			GroupPersonNumberLimitActivity.mWhich = "200";
		}else if (checkedId == R.id.rb_num_300) {
			GroupPersonNumberLimitActivity.mWhich = "300";
		}else if (checkedId == R.id.rb_num_500) {
			GroupPersonNumberLimitActivity.mWhich = "500";
		}else if (checkedId == R.id.rb_num_1000) {
			GroupPersonNumberLimitActivity.mWhich = "1000";
		}else {
			GroupPersonNumberLimitActivity.mWhich = "50";
		}
		
		// Confirm is enabled only when the choice differs from the group's current limit.
		if (!GroupPersonNumberLimitActivity.mWhich.equals(String.valueOf(mAxnum))) {
			mConfirm.setEnabled(true);
		}
		
		mConfirm.setText("调整为"+GroupPersonNumberLimitActivity.mWhich+"人");
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirm) {
			// Passes only the flag and the limit string; the hosting activity decides what happens
			// next.
			sendFragmentListener.sendTheFlag("from_grouplimit",GroupPersonNumberLimitActivity.mWhich);
		}else if (v == mHowUpgreate){
			Intent intent = new Intent(getActivity(), ShareLinkActivity.class);
			intent.putExtra("type", 3);
			getActivity().startActivity(intent);
		}
	}
	
	/**
	  * 检查选择是否为群管理员
	  * @return 是则true
	  */
	 private boolean isGroupManager() {
		 // Compares the logged-in user's id with the group's manager id; initData sets mOwnerid
		 // before it calls this.
		 return mOwnerid.equals(mGroupInfoDTO.getManagerid());
	 }
	 
	 /**
	  * 关闭所有后台任务
	  */
	 private void cancelAllTask(){
		// Null until some instance of this fragment has started a VIP-level lookup.
		if (mUserIULevelTask != null) {
			mUserIULevelTask.cancelTask();
		}
	 }
	
}
