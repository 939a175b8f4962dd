/*
 * Edits one extended user-profile field and saves it to the server and a local database. The
 * launching intent's extras must carry "where" (used as the title and hint), "value" (the starting
 * text) and "code" (the field's code). On save, the trimmed text is wrapped in a one-item request
 * and run through UpDateUserExInfoTask. The task's success callback writes that same request into
 * GetUserExpandInfoDao when the server reports success, then closes the screen. finish() is
 * overridden so the soft keyboard is hidden on every exit path.
 */
package com.jh.news.usercenter.extensible.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.net.NetStatus;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.usercenter.extensible.db.GetUserExpandInfoDao;
import com.jh.news.usercenter.extensible.dto.AddUserExInfoDTO;
import com.jh.news.usercenter.extensible.dto.UpDateUserExInfoReqDTO;
import com.jh.news.usercenter.extensible.dto.UpDateUserExInfoResDTO;
import com.jh.news.usercenter.extensible.task.UpDateUserExInfoTask;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户资料设置界面
 */
public class SettingUserExInfoActivity extends NewsBaseActivity {
	
	
	private EditText nick;
	private String mValue;
	private String mWicth;
	private String mCode;
	private ProgressDialog dialog;
	private View root;
	private Bundle mBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_exinfo);
		// The intent must carry extras, because mBundle is read on the next lines without a null
		// check.
		mBundle = getIntent().getExtras();
		mWicth = mBundle.getString("where");// 接收传值，为设置 而显示标题
		mValue = mBundle.getString("value");// 接收传值 为编辑框设置初始值
		// mCode is copied into each save request, so the server and the local update know which
		// extended field the content belongs to.
		mCode = mBundle.getString("code");
		initViews();
		showSystemKeyBoard(this);
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		 View view = findViewById(R.id.activity_setting_exinfo_titlebar);
		 nick = (EditText) findViewById(R.id.activity_setting_exinfo_text);
		 root = findViewById(R.id.activity_setting_nick_ll);
		 
		 if(view!=null){
			 initTitleBar(view);
		 }
		 // If "where" is X, the hint becomes "请输入您的X". With no "where", the hint and title stay as
		 // the layout defines them.
		 if(mWicth != null){
			 nick.setHint("请输入您的"+mWicth);
		 }
		 nick.setText(mValue);
		 setEditTextCursorLocation(nick);
	}
	
	/**
	 * 初始化TitleBar
	 * @param view
	 */
	private void initTitleBar(View view) {
		TextView title = (TextView)view.findViewById(R.id.include_nav_textview_title);
		Button saveBtn = (Button)view.findViewById(R.id.include_nav_save_button_save);
		Button leftBtn = (Button)view.findViewById(R.id.include_nav_save_button_return);
		saveBtn.setText(getString(R.string.save));
		if(mWicth != null){
			title.setText(mWicth);
		}
		leftBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		saveBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					// No validation is done here, so an empty string after trimming is still sent
					// as the new content.
					final String nickName = nick.getText().toString().trim();
					// Without a network, only a toast is shown. No dialog is created and no
					// request is built.
					if (NetStatus.hasNet(getApplicationContext())) {
						// The dialog must exist before the task starts, because both callbacks
						// dismiss this field.
						showWaitingDialog();
						// The request is final because the success callback reuses it to update
						// the local copy, which keeps the local data identical to what was sent.
						final UpDateUserExInfoReqDTO getUserExInfoReqDTO = new UpDateUserExInfoReqDTO();
						List<AddUserExInfoDTO> addUserExInfoDTOs = new ArrayList<AddUserExInfoDTO>();
						AddUserExInfoDTO addUserExInfoDTO = new AddUserExInfoDTO();
						addUserExInfoDTO.setAppId(AppSystem.getInstance().getAppId());
						addUserExInfoDTO.setCode(mCode);
						addUserExInfoDTO.setUserId(ContextDTO.getCurrentUserId());
						addUserExInfoDTO.setContent(nickName);
						addUserExInfoDTOs.add(addUserExInfoDTO);
						getUserExInfoReqDTO.setUserExInfos(addUserExInfoDTOs);
						excuteTask(new UpDateUserExInfoTask(new IAddResult() {  
							@Override
							public void success(Object object) {
								dialog.dismiss();
								UpDateUserExInfoResDTO upDateUserExInfoResDTO = (UpDateUserExInfoResDTO) object;
								// Local data is written only when the server reports success. A
								// reply that is not a success still shows the failure toast and
								// closes the screen.
								if (upDateUserExInfoResDTO.isIsSuccess()) {
									BaseToastV.getInstance(getApplicationContext()).showToastShort(getString(R.string.save_success));
									/** 保存数据到本地数据库 **/
									GetUserExpandInfoDao userExpandInfoDao = GetUserExpandInfoDao.getInstance(SettingUserExInfoActivity.this);
									userExpandInfoDao.update(getUserExInfoReqDTO);
								}else{
									BaseToastV.getInstance(getApplicationContext()).showToastShort(getString(R.string.save_fail));
								}
								finish();
							}

							@Override
							public void fail(Object object) {
								dialog.dismiss();
								// The task must pass a String to fail(). The screen stays open so
								// the user can retry.
								BaseToastV.getInstance(getApplicationContext()).showToastShort((String) object);
							} }, getUserExInfoReqDTO, SettingUserExInfoActivity.this));
					}else {
						BaseToastV.getInstance(getApplicationContext()).showToastShort("网络连接失败，请检查网络");
					}
			}});
	}
	
	private void showWaitingDialog() {
		dialog = new ProgressDialog(this,
				getString(R.string.is_loading), true);
		dialog.show();
	}
	
	@Override
	public void finish() {
		// The keyboard is hidden before super.finish(), while root still has a window token.
		hideSystemKeyBoard(this, root);
		super.finish();
	}
	
	/**
	 * 隐藏软键盘
	 * @param mcontext
	 * @param v
	 */
		public static void hideSystemKeyBoard(Context mcontext, View v) {
			InputMethodManager imm = (InputMethodManager) mcontext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		
		/**
		 *该方法主要是防止第一次拉起键盘不成功
		 * @param mcontext
		 */
		public static void showSystemKeyBoard(final Context mcontext) {
			// toggleSoftInput flips the keyboard state, so it opens the keyboard only if the
			// keyboard is hidden when the timer fires.
			final InputMethodManager imm = (InputMethodManager) mcontext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 在计时器线程中显示软键盘
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, WAIT_TIME);
		}
		/**
		 * Delay in milliseconds between onCreate and the keyboard toggle.
		 */
		private static final int WAIT_TIME = 100;
}
