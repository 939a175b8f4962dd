/*
 * Screen for setting a payment password, which the user types twice. After a network check and
 * local validation, the MD5 of the new password goes in a SetPwdDTO, sent by a SetPwdTask to
 * PayUrls.CHANGEPASSWORD(). The paying flag blocks repeated taps: the click sets it, and every
 * path that leaves no task running flips it back, including those inside initEditTextInput. A
 * result of 0 shows success and closes the screen; any other result shows a failure and lets the
 * user try again.
 */
package com.jh.paymentcomponent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.util.Md5Util;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.task.SetPwdTask;
import com.jh.paymentcomponentinterface.callback.ISetPwdCallBack;
import com.jh.paymentcomponentinterface.model.SetPwdDTO;
import com.pelmedor.commonlib.R;

public class SetPayPwdActivity extends BaseCollectActivity {

	private EditText setPwd, confirm;
	private Button payBtn;
	private boolean paying = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword);
		ActivityManager.getInstance().pushActivity(this);
		initView();
	}

	/**
	 * Checks in order that the password is filled, the confirmation is filled, the password has at
	 * least 6 characters, and both entries match; the first failure shows its toast. Each failure
	 * also flips paying back, so call this only after the click handler has set it true. For
	 * example, "abc" twice fails on length, and "abcdef" with "abcdeg" fails on the mismatch.
	 */
	private boolean initEditTextInput(){

		boolean goOn = true;

		if(TextUtils.isEmpty(setPwd.getText())){
			BaseToastV.getInstance(this).showToastShort("请输入交易密码");
			paying = !paying;
			goOn = false;
		}else if(TextUtils.isEmpty(confirm.getText())){
			BaseToastV.getInstance(this).showToastShort("请输入确认密码");
			paying = !paying;
			goOn = false;
		}else{
			String password = setPwd.getText().toString();
			String confirmpw = confirm.getText().toString();
			if(password.length()<6){
				BaseToastV.getInstance(this).showToastShort("请输入6-16位密码");
				paying = !paying;
				goOn = false;
			}else if(!password.equals(confirmpw)){
				BaseToastV.getInstance(this).showToastShort("两次输入不一样");
				paying = !paying;
				goOn = false;
			}
		}
		return goOn;
	}

	private void initView() {
		findViewById(R.id.iv_retu).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.tv_title)).setText("设置密码");
		setPwd = (EditText)findViewById(R.id.setpassword_password);
		confirm = (EditText)findViewById(R.id.setpassword_confirm);
		payBtn = (Button) findViewById(R.id.setpassword_pay);
		payBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!paying){
				paying = !paying;
				boolean status = NetworkUtils.isNetworkAvailable(SetPayPwdActivity.this);
				if(!status){
					paying = !paying;
					BaseToastV.getInstance(SetPayPwdActivity.this).showToastShort("请检查网络");
				}else{
					if(initEditTextInput()){
						SetPwdDTO regdata = new SetPwdDTO();
						regdata.setOldPwd("");
						showLoading("正在设置");
						try {
							// The new password is sent only as its MD5.
							regdata.setNewPwd(Md5Util.toMD5(setPwd.getText().toString()));
							regdata.setUserId("");
							SetPwdTask setPwdTask = new SetPwdTask(regdata, PayUrls.CHANGEPASSWORD());
							setPwdTask.setCallBack(new ISetPwdCallBack() {

								@Override
								public void doTaskEndSetPwd(int msg) {
									hideLoading();
									// A result of 0 means success and closes the screen; any other
									// code keeps the screen open for another try.
									if(msg == 0){
										BaseToastV.getInstance(SetPayPwdActivity.this).showToastShort("密码设置成功");
										finish();
									}else{
										BaseToastV.getInstance(SetPayPwdActivity.this).showToastShort("密码设置失败");
									}
									// Reset in both cases, so a failed attempt can be retried.
									paying = !paying;
								}
							});
							excuteTask(setPwdTask);
						} catch (Exception e) {
							// If hashing or building the task throws, the flag is reset so the
							// button works again.
							paying = !paying;
							e.printStackTrace();
						}
					}
				}
					
			}
			}
		});

	}
}
