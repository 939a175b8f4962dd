/*
 * Group settings screen: it hides rows according to the caller's role, and fills the
 * join-verification and mute-all toggles from the local group cache or, failing that, from the
 * server. Toggle changes and quit requests are sent as background tasks. onCreate must run
 * initData, initView and setOnClickListener in that order, since each step reads fields the one
 * before it set. Task callbacks share progressDialog and the two in-flight flags with onClick, and
 * GetGroupInfoTask posts its view updates through handler. While resumed, the screen listens on
 * UserNotInGroupInterface and leaves when the user is removed from the shown group; after a quit
 * it hands navigation to QuitGroupInterface when a handler is set there.
 */
package com.jh.contact.group.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.ILoginService;
import com.jh.contact.RemindSettingActivity;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.group.callback.IQueryGroupInfoCallback;
import com.jh.contact.group.callback.IQuitGroupCallback;
import com.jh.contact.group.callback.ISetGroupGagCallback;
import com.jh.contact.group.database.GroupInfoHelper;
import com.jh.contact.group.model.QueryGroupInfoReq;
import com.jh.contact.group.model.QueryGroupInfoRes;
import com.jh.contact.group.model.QueryUserGroupDTO;
import com.jh.contact.group.model.QuitGroupReq;
import com.jh.contact.group.model.SetGroupGagReq;
import com.jh.contact.group.model.SetGroupGagRes;
import com.jh.contact.group.task.QueryGroupInfoTask;
import com.jh.contact.group.task.QuitGroupTask;
import com.jh.contact.group.task.SetGroupApproveTask;
import com.jh.contact.group.task.SetGroupGagTask;
import com.jh.contact.group.web.GroupWebActivity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.DrupGroupUtil;
import com.jh.contact.util.HttpUtils;
import com.jh.contact.view.AlertView;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

/**
 * 群设置页面
 */
public class ContactGroupSettingActivity extends BaseActivity implements View.OnClickListener,
		UserNotInGroupInterface.IUserNotInGroupInterface {

	private RelativeLayout cc_contact_group_setting_message_rl; // 信息提醒
	private RelativeLayout cc_contact_group_setting_info_rl; // 群信息设置
	private RelativeLayout cc_contact_group_setting_admin_rl; // 群管理
	private RelativeLayout cc_contact_group_setting_approve_rl; // 入群验证
	private ToggleButton cc_contact_group_setting_approve_fuc_iv;// 入群验证开启关闭
	private RelativeLayout cc_contact_group_setting_administrator_rl; // 设置管理员
	private RelativeLayout cc_contact_group_setting_gag_rl; // 全体禁言
	private ToggleButton cc_contact_group_setting_gag_fuc_iv; // 全体禁言开启关闭
	private RelativeLayout cc_contact_group_setting_invite_rl; // 群邀请详情
	private Button cc_contact_group_quit_bt; // 退出群
	
	private TextView cc_contact_group_setting_approve_message;//入群验证提示
	private TextView cc_contact_group_setting_gag_message;//全体禁言提示

	private boolean isOwner = false; // 是否群主
	private boolean isAdmin = false; // 是否管理员
	/**
	 * isClickGag and isClickApprove are each set once a request is submitted and cleared in that
	 * request's callback; while one is true, further clicks on its toggle send nothing.
	 */
	private boolean isClickGag = false;// 是否正在设置禁言
	private boolean isClickApprove  = false; //是否正在设置入群验证
	private String groupId;
	/**
	 * Filled only from the local cache by GetGroupInfoTask; a copy fetched from the server is
	 * cached but not stored here, so userNotInGroup may then show an empty group name.
	 */
	private QueryUserGroupDTO groupInfo;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler();
	private ConcurrenceExcutor excutor;
	/**
	 * Read from the appId.xml asset under the key orgId, and sent as both curChangeOrg and
	 * changeOrg in every web page URL.
	 */
	private String orgId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_contact_group_setting);
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setIcon(android.R.color.transparent);
		mActionBar.setTitle("群组设置");
		excutor = new ConcurrenceExcutor(10);
		orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
		initData();
		initView();
		setOnClickListener();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			isOwner = intent.getBooleanExtra("isOwner", true);
			isAdmin = intent.getBooleanExtra("isAdmin", true);
			groupId = intent.getStringExtra("groupId");
		}
	}

	private void setOnClickListener() {
		cc_contact_group_setting_message_rl.setOnClickListener(this); // 信息提醒
		cc_contact_group_setting_info_rl.setOnClickListener(this); // 群信息设置
		cc_contact_group_setting_admin_rl.setOnClickListener(this); // 群管理
		cc_contact_group_setting_approve_fuc_iv.setOnClickListener(this); // 入群验证开启关闭
		cc_contact_group_setting_administrator_rl.setOnClickListener(this); // 设置管理员
		cc_contact_group_setting_gag_fuc_iv.setOnClickListener(this); // 全体禁言开启关闭
		cc_contact_group_setting_invite_rl.setOnClickListener(this); // 群邀请详情
		cc_contact_group_quit_bt.setOnClickListener(this); // 退出群
	}

	private void initView() {
		cc_contact_group_setting_message_rl = (RelativeLayout) findViewById(R.id.cc_contact_group_setting_message_rl);
		cc_contact_group_setting_info_rl = (RelativeLayout) findViewById(R.id.cc_contact_group_setting_info_rl);
		cc_contact_group_setting_admin_rl = (RelativeLayout) findViewById(R.id.cc_contact_group_setting_admin_rl);
		cc_contact_group_setting_approve_rl = (RelativeLayout) findViewById(R.id.cc_contact_group_setting_approve_rl);
		cc_contact_group_setting_approve_fuc_iv = (ToggleButton) findViewById(R.id.cc_contact_group_setting_approve_fuc_iv);
		cc_contact_group_setting_administrator_rl = (RelativeLayout) findViewById(R.id.cc_contact_group_setting_administrator_rl);
		cc_contact_group_setting_gag_rl = (RelativeLayout) findViewById(R.id.cc_contact_group_setting_gag_rl);
		cc_contact_group_setting_gag_fuc_iv = (ToggleButton) findViewById(R.id.cc_contact_group_setting_gag_fuc_iv);
		cc_contact_group_setting_invite_rl = (RelativeLayout) findViewById(R.id.cc_contact_group_setting_invite_rl);
		cc_contact_group_quit_bt = (Button) findViewById(R.id.cc_contact_group_quit_bt);
		cc_contact_group_setting_approve_message = (TextView) findViewById(R.id.cc_contact_group_setting_approve_message);
		cc_contact_group_setting_gag_message = (TextView) findViewById(R.id.cc_contact_group_setting_gag_message);
		

		// A plain member (neither owner nor admin) loses every management row and both toggles;
		// only message reminders and the quit button stay visible.
		if (!isOwner && !isAdmin) {
			// 成员
			cc_contact_group_setting_info_rl.setVisibility(View.GONE);
			cc_contact_group_setting_admin_rl.setVisibility(View.GONE);
			cc_contact_group_setting_administrator_rl.setVisibility(View.GONE);
			cc_contact_group_setting_invite_rl.setVisibility(View.GONE);
			cc_contact_group_setting_approve_message.setVisibility(View.GONE);
			cc_contact_group_setting_gag_message.setVisibility(View.GONE);
			cc_contact_group_setting_approve_rl.setVisibility(View.GONE);
			cc_contact_group_setting_gag_rl.setVisibility(View.GONE);
		}

		// An admin keeps the management rows but not the set-administrator row, which is hidden
		// whenever isAdmin is true, even for an owner.
		if (isAdmin) {
			// 管理员
			cc_contact_group_setting_administrator_rl.setVisibility(View.GONE);
		}
		// The invite row is hidden for every role.
		cc_contact_group_setting_invite_rl.setVisibility(View.GONE);

		// The dialog is created for every role because onClick and the quit dialog reuse it; only
		// owners and admins load group info, since members have no toggles to fill.
		progressDialog = new ProgressDialog(mContext, true);
		if (isOwner || isAdmin) {
			progressDialog.setMessage("获取群信息");
			progressDialog.show();
			GetGroupInfoTask task = new GetGroupInfoTask();
			excuteTask(task);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen, and the event is still passed to the superclass.
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The extra keys here must match those read in initData.
	 */
	public static void startContactGroupSettingActivity(Context context, boolean isOwner, boolean isAdmin,
			String groupId) {
		Intent intent = new Intent(context, ContactGroupSettingActivity.class);
		intent.putExtra("isOwner", isOwner);
		intent.putExtra("isAdmin", isAdmin);
		intent.putExtra("groupId", groupId);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume and removing in onStop keeps the listener only while the screen
		// is visible; addNotify ignores repeats, so a second resume does not register it twice.
		UserNotInGroupInterface.getInstance().addNotify(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog left open by a task that has not called back before the screen is
		// destroyed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		UserNotInGroupInterface.getInstance().removeNotify(this);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cc_contact_group_setting_message_rl) {// 信息提醒
			Intent intent = new Intent(mContext, RemindSettingActivity.class);
			intent.putExtra("squareId", groupId);
			intent.putExtra("groupType", "group_self_build_message");// 自建群提醒
			startActivity(intent);
		} else if (v.getId() == R.id.cc_contact_group_setting_info_rl) {// 群信息设置
			// The query string carries the current user, session, organisation (twice), app and
			// group ids; the last argument is empty here but is the group id for the two other web
			// pages.
			GroupWebActivity.startGroupWebActivity(mContext, "群信息设置", HttpUtils.getCreateGroupURL() + "?userId="
					+ ILoginService.getIntance().getLastUserId() + "&sessionId=" + ContextDTO.getCurrentSessionId() + "&curChangeOrg=" + orgId + "&changeOrg=" + orgId
					+ "&appId=" + AppSystem.getInstance().getAppId() + "&squareId=" + groupId, "");
		} else if (v.getId() == R.id.cc_contact_group_setting_admin_rl) {// 群管理
			GroupWebActivity.startGroupWebActivity(mContext, "管理群成员", HttpUtils.getUseredit() + "?userId="
					+ ILoginService.getIntance().getLastUserId() + "&sessionId=" + ContextDTO.getCurrentSessionId() + "&curChangeOrg=" + orgId + "&changeOrg="
					+ orgId + "&squareId=" + groupId + "&appId="+AppSystem.getInstance().getAppId(), groupId);
		} else if (v.getId() == R.id.cc_contact_group_setting_approve_fuc_iv) {// 入群验证开启关闭
			// ToggleButton flips its own checked state before onClick runs, so isChecked() reads
			// the state the user just chose.
			if(!isClickApprove){
				progressDialog.setMessage("正在设置...");
				progressDialog.show();
				final ToggleButton approve = (ToggleButton) v;
				final boolean checked = approve.isChecked();
				// Example: switching verification on gives checked true, so type 0 and status 0
				// are sent; on success the cache gets autoCheck false, which success() later shows
				// as checked.
				SetGroupGagReq req = new SetGroupGagReq();
				req.setSquareId(groupId);
				req.setType(0);//入群验证
				req.setStatus(checked ? 0 : 1);//状态传与选中相反的值
				SetGroupApproveTask task = new SetGroupApproveTask(req);
				task.setCallback(new ISetGroupGagCallback(){

					@Override
					public void setGroupStatus(SetGroupGagRes res) {
						isClickApprove = false;
						// The cache stores autoCheck as !checked, which matches how success()
						// shows it (toggle checked = !autoCheck). A failed or refused change
						// turns the toggle back and leaves the cache as it was.
						if (res != null && res.isIsSuccess()) {
							GroupInfoHelper.getInstance(mContext).updateGroupInfoAutoCheck(groupId,!checked);
						} else {
							approve.setChecked(!checked);
							BaseToastV.getInstance(mContext).showToastShort("设置失败");
						}
						if(progressDialog != null){
							progressDialog.dismiss();
						}
					}
					
				});
				excuteTask(task);
				isClickApprove = true;
			}
		} else if (v.getId() == R.id.cc_contact_group_setting_administrator_rl) {// 设置管理员
			GroupWebActivity.startGroupWebActivity(mContext, "设置管理员", HttpUtils.getManager() + "?userId="
					+ ILoginService.getIntance().getLastUserId() + "&sessionId=" + ContextDTO.getCurrentSessionId()
					+ "&curChangeOrg=" + orgId + "&changeOrg=" + orgId + "&squareId=" + groupId + "&appId="+AppSystem.getInstance().getAppId(), groupId);
		} else if (v.getId() == R.id.cc_contact_group_setting_gag_fuc_iv) {// 全体禁言开启关闭
			if(!isClickGag){
				progressDialog.setMessage("正在设置...");
				progressDialog.show();
				final ToggleButton gag = (ToggleButton) v;
				final boolean checked = gag.isChecked();
				SetGroupGagReq req = new SetGroupGagReq();
				req.setSquareId(groupId);
				// The status mapping is the opposite of the approve request. Example: muting
				// everyone gives checked true, so status 1 and type 1 are sent, and on success
				// talking is cached as false.
				req.setStatus(checked ? 1 : 0);
				req.setType(1);
				SetGroupGagTask task = new SetGroupGagTask(req);
				task.setCallback(new ISetGroupGagCallback(){
	
					@Override
					public void setGroupStatus(SetGroupGagRes res) {
						isClickGag = false;
						// talking is cached as !checked, matching the display rule toggle =
						// !talking. A failed or refused change turns the toggle back.
						if (res != null && res.isIsSuccess()) {
							GroupInfoHelper.getInstance(mContext).updateGroupInfoTalk(groupId,!checked);
						} else {
							gag.setChecked(!checked);
							BaseToastV.getInstance(mContext).showToastShort("设置失败");
						}
						if(progressDialog != null){
							progressDialog.dismiss();
						}
					}
					
				});
				excuteTask(task);
				isClickGag = true;
			}
		} else if (v.getId() == R.id.cc_contact_group_setting_invite_rl) {// 群邀请详情
			// Shows only a toast; initView hides this row for every role.
			BaseToastV.getInstance(mContext).showToastShort("邀请新成员");
		} else if (v.getId() == R.id.cc_contact_group_quit_bt) {// 退出
			showQuitGroupDialog();
		}
	}

	@Override
	public boolean userNotInGroup(String groupid, int type) {
		boolean result = true;
		if (groupid.equals(groupId)) {
			String groupName = "";
			if (groupInfo != null && groupInfo.getName() != null) {
				groupName = groupInfo.getName();
			}
			if (type == 1) {
				BaseToastV.getInstance(mContext).showToastShort("您被踢出" + groupName + "群");
			} else if (type == 2) {
				BaseToastV.getInstance(mContext).showToastShort(groupName + "群已解散");
			}
			DrupGroupUtil.drupGroupBack(mContext);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * doTask loads the cached info into groupInfo; success() then fills both toggles from it, or
	 * on a cache miss queries the server and caches the answer.
	 */
	private class GetGroupInfoTask extends BaseTask {
		@Override
		public void doTask() throws JHException {
			groupInfo = GroupInfoHelper.getInstance(mContext).getGroupInfo(groupId);
		}

		@Override
		public void fail(String errorMessage) {
			// Only dismisses the progress dialog; the toggles keep their layout state.
			super.fail(errorMessage);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void success() {
			super.success();
			if (groupInfo != null) {
				// handler was created on the thread that built the activity, so posting through it
				// runs the view updates there, whatever thread calls success().
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						boolean autoCheck = groupInfo.isAutoCheck();
						boolean talking = groupInfo.isTalking();
						cc_contact_group_setting_approve_fuc_iv.setVisibility(View.VISIBLE);
						// The toggles show the inverse of the stored flags: checked means
						// autoCheck false or talking false, the same rule the onClick callbacks
						// use when caching.
						cc_contact_group_setting_approve_fuc_iv.setChecked(!autoCheck);
						cc_contact_group_setting_gag_fuc_iv.setVisibility(View.VISIBLE);
						cc_contact_group_setting_gag_fuc_iv.setChecked(!talking);
					}
				});
			} else {
				// 取緩存，缓存没有发请求获得
				QueryGroupInfoReq req = new QueryGroupInfoReq();
				req.setSquareId(groupId);
				QueryGroupInfoTask task = new QueryGroupInfoTask(req, mContext);
				task.setCallback(new IQueryGroupInfoCallback() {

					@Override
					public void getGroupInfo(final QueryGroupInfoRes res) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								if (res != null && res.getInfo() != null) {
									QueryUserGroupDTO info = res.getInfo();
									// The server answer is cached, so the next visit is filled by
									// the cache branch; on failure the toast leaves both toggles
									// at their layout state.
									GroupInfoHelper.getInstance(mContext).insertGroupInfo(info);

									boolean autoCheck = info.isAutoCheck();
									boolean talking = info.isTalking();
									cc_contact_group_setting_approve_fuc_iv.setVisibility(View.VISIBLE);
									cc_contact_group_setting_approve_fuc_iv.setChecked(!autoCheck);
									cc_contact_group_setting_gag_fuc_iv.setVisibility(View.VISIBLE);
									cc_contact_group_setting_gag_fuc_iv.setChecked(!talking);
								} else {
									BaseToastV.getInstance(mContext).showToastShort("获取群信息失败");
								}
							}
						});
					}
				});
				excuteTask(task);
			}
		}
	}
	
	private void showQuitGroupDialog(){
		AlertView alertView = new AlertView(mContext);
		alertView.setTitle("提示");
		// Owners are warned that quitting also dissolves the group; the same QuitGroupTask is sent
		// either way, carrying the current user id.
		if(!isOwner){
			alertView.setContent("确定退出该群？");
		}else{
			alertView.setContent("你将退出并解散该群，此操作不可撤销，确定解散吗？");
		}
		alertView.setCanceledOnTouchOutside(true);
		alertView.setOkText("确认");
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.setMessage("请稍后...");
				// Shows the dialog only if no earlier request left it open.
				if(!progressDialog.isShowing()){
					progressDialog.show();	
				}
				QuitGroupReq req = new QuitGroupReq();
				req.setSquareId(groupId);
				req.setUserId(ILoginService.getIntance().getLastUserId());
				QuitGroupTask task = new QuitGroupTask(req);
				task.setCallback(new IQuitGroupCallback(){

					@Override
					public void quitGroupSuccess(String squareId, String userId) {
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						if(isOwner){
							BaseToastV.getInstance(mContext).showToastShort("解散群组成功");
						}else{
							BaseToastV.getInstance(mContext).showToastShort("退出群组成功");
						}
						//删除数据库
						NewlyContactsHelper.getInstance().deleteSquareData(ILoginService.getIntance().getLastUserId(),squareId);
						ContactDetailHelper.getInstance().deleteSquareData(ILoginService.getIntance().getLastUserId(),squareId);
						GroupInfoHelper.getInstance(AppSystem.getInstance().getContext()).deleteGroupInfo(squareId);
						
						//成功回调
						if(QuitGroupInterface.getInstance().getQuitGroup() != null){
							QuitGroupInterface.getInstance().getQuitGroup().quitGroupSuccess(mContext);
						}else{
							Intent in = new Intent(); 
							in.setClassName(mContext, "com.jh.market.contact.activity.HomePagerActivity");
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							mContext.startActivity(in);
						}
					}

					@Override
					public void quitGroupFail(String errorMessage) {
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						if(isOwner){
							BaseToastV.getInstance(mContext).showToastShort("解散群组失败");
						}else{
							BaseToastV.getInstance(mContext).showToastShort("退出群组失败");
						}
					}
					
				});
				// Submitted straight to this screen's executor, unlike the other tasks, which go
				// through excuteTask.
				excutor.addTask(task);
			}
		});
		alertView.show();
	}
}
