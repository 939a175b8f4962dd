/*
 * Lets the user edit their organization signature and save it to the server. onCreate takes the
 * org info from the intent extras, or else from the local org-info store keyed by app id, current
 * user id and the org id read from appId.xml. It then fills the edit box and toggles the soft
 * keyboard after a short delay. Saving queues an UpDateUserOrgInfoTask on the shared executor; its
 * success callback writes the new text into the store, sets the result and closes the screen,
 * while failure keeps the screen open.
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
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.net.NetStatus;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.usercenter.extensible.db.GetUserOrgInfoDao;
import com.jh.news.usercenter.extensible.dto.GetUserOrgInfoResDTO;
import com.jh.news.usercenter.extensible.dto.UpDateUserOrgInfoReqDTO;
import com.jh.news.usercenter.extensible.task.UpDateUserOrgInfoTask;
import com.pelmedor.commonlib.R;

import java.util.Timer;
import java.util.TimerTask;

public class SettingOrgSignActivity extends NewsBaseActivity {

	private EditText sign;
	private View root;
	private String mValue;
	private static final int LENGTH = 70;
	/**
	 * Delay in milliseconds before onCreate toggles the soft keyboard.
	 */
	private static final int WAIT_TIME = 100;
	private GetUserOrgInfoResDTO getUserOrgInfoResDTO;
	private InputMethodManager imm;
	private ProgressDialog dialog;
	private Bundle mBundle;
	/**
	 * Identifies the employee record in the update request; stays null when no org info was found.
	 */
	private String employeeId;
	protected ConcurrenceExcutor excutor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sign_org);
		mBundle = getIntent().getExtras();
		getUserOrgInfoResDTO = (GetUserOrgInfoResDTO) mBundle
				.getSerializable("GetUserOrgInfoResDTO");
		// The extras take priority; the local store is read only when the intent carried no org
		// info.
		if(getUserOrgInfoResDTO ==null){
			getUserOrgInfoResDTO = GetUserOrgInfoDao.getInstance(this)
                    .getUserExInfoData(AppSystem.getInstance().getAppId(),
                            ContextDTO.getCurrentUserId(), AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId"));
        }
		// Without org info mValue stays null, so the edit box starts empty and every save is sent,
		// even an empty one.
		if (getUserOrgInfoResDTO != null) {
			employeeId = getUserOrgInfoResDTO.getEmployeeId();
			mValue = getUserOrgInfoResDTO.getSignature();
		}
		View view = findViewById(R.id.activity_setting_sign_titlebar);
		if (view != null) {
			initTitleBar(view);
		}
		sign = (EditText) findViewById(R.id.activity_setting_sign_text_org);
		root = findViewById(R.id.activity_setting_nick_ll);
		sign.setText(mValue);
		excutor = ConcurrenceExcutor.getInstance();
		setEditTextCursorLocation(sign);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		// toggleSoftInput runs on the Timer's own thread WAIT_TIME ms after onCreate.
		timer.schedule(new TimerTask() {
			public void run() {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, WAIT_TIME);
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param titlebar
	 *            标题栏View
	 */
	private void initTitleBar(View titlebar) {
		TextView title = (TextView) titlebar
				.findViewById(R.id.include_nav_textview_title);
		Button saveBtn = (Button) titlebar
				.findViewById(R.id.include_nav_save_button_save);
		Button leftBtn = (Button) titlebar
				.findViewById(R.id.include_nav_save_button_return);
		title.setText("员工签名");
		saveBtn.setText(getString(R.string.save));

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSystemKeyBoard(SettingOrgSignActivity.this, root);
				finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the screen closes without saving, and a short toast asks the
				// user to check the connection.
				if (NetStatus.hasNet(getApplicationContext())) {
					// The trimmed text is both compared and sent, so trailing spaces alone count
					// as no change: with mValue "hi" and input "hi " the screen just closes.
					String value = sign.getText().toString().trim();
					UpDateUserOrgInfoReqDTO userInfoDTO = new UpDateUserOrgInfoReqDTO();
					userInfoDTO.setEmployeeId(employeeId);
					// The key names the org field being updated; this screen only changes the
					// signature.
					userInfoDTO.setKey("Signature");
					// 没有修改
					if (mValue != null && mValue.equals(value)) {
						finish();
					} else {
						userInfoDTO.setValue(value);
						showWaitingDialog();
						UpDateUserOrgInfoTask mUpdateTask = new UpDateUserOrgInfoTask(
								new IAddResult() {

									@Override
									public void success(Object object) {
										dialog.dismiss();
										showToast("已保存");
										// The cache is refreshed only after the server accepted
										// the change, so a failed save leaves the stored signature
										// untouched.
										saveReturnValue();
										finish();
									}

									@Override
									public void fail(Object object) {
										dialog.dismiss();
										// On failure the dialog closes, but the activity stays
										// open with the user's text so the save can be retried.
										showToast("保存失败");
									}
								}, userInfoDTO, SettingOrgSignActivity.this);
						excutor.appendTask(mUpdateTask);
					}

				} else {
					finish();
					BaseToastV
							.getInstance(getApplicationContext())
							.showToastShort(
									"网络连接失败，请检查网络");
				}
			}
		});
	}

	/**
	 * Hides the soft keyboard for the window that holds v; the back button calls it before
	 * finishing.
	 */
	public static void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void saveReturnValue() {
		GetUserOrgInfoDao dao = GetUserOrgInfoDao.getInstance(this);
		String content = sign.getText().toString().trim();
		// The cache is updated only if getUserOrgInfoResDTO was found in
		// onCreate.
		setResult(R.id.activity_user_orginfo_sign_tv);
		if (getUserOrgInfoResDTO != null) {
			getUserOrgInfoResDTO.setSignature(content);
			dao.update(getUserOrgInfoResDTO,
					AppSystem.getInstance().getAppId(),
					ContextDTO.getCurrentUserId(), AppSystem.getInstance().readXMLFromAssets("appId.xml","orgId"));
		}

	}

	private void showWaitingDialog() {
		// Each save creates a new dialog; the field keeps the latest one so the task callbacks can
		// dismiss it.
		dialog = new ProgressDialog(this, getString(R.string.is_loading), true);
		dialog.show();
	}
}
