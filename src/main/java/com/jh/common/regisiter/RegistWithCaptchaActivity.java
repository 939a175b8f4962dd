/*
 * Phone-number registration screen that combines a picture captcha, an SMS code and a password.
 * The user enters a phone number and the captcha text, and the code button sends both, with the
 * captcha view's cookies, through GetCaptchaTask while a countdown on that button blocks repeat
 * requests. The register button then checks the phone, SMS code, password length and agreement
 * box, and sends a RegisterReqestDTO through RegisterNewTask, opening login on success. Text
 * watchers copy each edit box into a String field, and the checks read those fields instead of the
 * views. The countdown start time is static, so reopening the screen within 120 seconds resumes
 * the countdown.
 */
package com.jh.common.regisiter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.about.activity.UserLicenseAgreementActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginSuccessActivity;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.MailRegistActivity;
import com.jh.common.regisiter.bean.ChangeAccountAuthCodeWithPicDTO;
import com.jh.common.regisiter.bean.RegisterReqestDTO;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.bean.UserDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.regisiter.task.GetCaptchaTask;
import com.jh.common.regisiter.task.RegisterNewTask;
import com.jh.common.regisiter.view.CaptchaView;
import com.jh.common.regisiter.view.GetSecurityCodeButton;
import com.jh.net.NetStatus;
import com.pelmedor.commonlib.R;

import org.apache.http.Header;

public class RegistWithCaptchaActivity extends ILoginSuccessActivity {
	
	private EditText registerPhonenumET; // 手机号
	private EditText register_captcha_et;
	/**
	 * Text colour of the send button while the agreement box is unchecked; normalColor is the
	 * colour read from the button in init and is restored when the box is checked.
	 */
	private int unnormalColor = Color.GRAY;
	private EditText registerSecuritycodeET; // 短信验证码
	private GetSecurityCodeButton registerSecuritycodeBT; // 获取验证码按钮
	private CheckBox agreementCheckBox; // 同意协议
	private Button sendButton;
	private EditText registerPassword;
	private TextView mailregister_tv, account_regg;
	/**
	 * Trimmed copies of the edit boxes, set by the text watchers. They stay null until the user
	 * first types in a box, and TextUtils.isEmpty treats null as empty.
	 */
	private String phoneNum, passWord, securityCode, captchaText;
	/**
	 * Phone pattern: a 1, one or more digits from 3 to 8, then exactly nine digits. For example,
	 * 13812345678 matches with the 3 as the middle part and 812345678 as the nine digits.
	 */
	private String elevenDigtalPattern = "^[1][3-8]+\\d{9}$";
	/**
	 * delayTime is in seconds and is compared with the seconds elapsed since the last code
	 * request.
	 */
	private int normalColor, delayTime = 120;
	/**
	 * Set while a registration request is in flight, so a second tap on send does nothing until a
	 * callback clears it.
	 */
	private boolean isSending;
	private CaptchaView captcha_layout;
	SpannableString sp;
	/**
	 * Time in milliseconds of the last code request that started the countdown. It is 0 when no
	 * countdown should resume, and failure paths reset it to 0.
	 */
	public static long lastAuthCodeTimeRegist = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security_registration_captcha);
		init();
	}

	@Override
	public void init() {

		Button registerBuck = (Button) findViewById(R.id.register_back);
		registerBuck.setOnClickListener(onClickListener);
		ImageButton imageButton = (ImageButton) findViewById(R.id.register_back_imagebutton);
		imageButton.setOnClickListener(onClickListener);
		// If the text back button is visible, it stays only when its text is non-empty; otherwise
		// the image button replaces it. If it starts hidden, neither button is changed.
		if (registerBuck.getVisibility() == View.VISIBLE) {

			if (registerBuck.getText().length() > 0) {
				registerBuck.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.GONE);
			} else {
				imageButton.setVisibility(View.VISIBLE);
				registerBuck.setVisibility(View.GONE);
			}
		}

		sendButton = (Button) findViewById(R.id.register_send);
		sendButton.setOnClickListener(onClickListener);
		normalColor = sendButton.getCurrentTextColor();

		mailregister_tv = (TextView) findViewById(R.id.mailregister_tv);
		mailregister_tv.setOnClickListener(onClickListener);
		agreementCheckBox = (CheckBox) findViewById(R.id.agreement);
		agreementCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Gray and unclickable while unchecked. isCheckedAgreement still checks
						// the box before registering.
						if (isChecked) {
							sendButton.setTextColor(normalColor);
							sendButton.setClickable(true);
						} else {
							sendButton.setTextColor(unnormalColor);
							sendButton.setClickable(false);
						}
					}
				});

		account_regg = (TextView) findViewById(R.id.account_regg);
		sp = new SpannableString(
				getString(R.string.i_have_read_agree));
		// 从第8个字符到末尾显示为蓝色下划线链接
		sp.setSpan(new ForegroundColorSpan(0xff0000ff), 8, sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new UnderlineSpan(), 8, sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		account_regg.setText(sp);
		account_regg.setOnClickListener(onClickListener);

		registerPassword = (EditText) findViewById(R.id.register_password_et);
		registerPassword.isFocusable();
		registerPassword.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				passWord = s.toString().trim();
			}
		});

		register_captcha_et = (EditText) findViewById(R.id.register_captcha_et);
		register_captcha_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				captchaText = s.toString().trim();
			}
		});

		registerPhonenumET = (EditText) findViewById(R.id.register_phonenum_et);
		registerPhonenumET.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				phoneNum = s.toString().trim();
			}
		});

		registerSecuritycodeET = (EditText) findViewById(R.id.register_securitycode_et);
		registerSecuritycodeET.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				securityCode = s.toString().trim();
			}
		});
		registerSecuritycodeBT = (GetSecurityCodeButton) findViewById(R.id.security_code_bt);
		// Seconds since the last code request. When it is under 120, the button gets the elapsed
		// time and restarts its countdown. For example, a request 45 seconds ago gives 45. When
		// lastAuthCodeTimeRegist is 0, the difference is the full current epoch time, so no
		// countdown starts.
		int tempDelayTime = (int) ((System.currentTimeMillis() - lastAuthCodeTimeRegist)/1000);
		if(tempDelayTime < delayTime){
			registerSecuritycodeBT.setTempDelayTime(tempDelayTime);
			registerSecuritycodeBT.startTimer();
		}
		registerSecuritycodeBT.setOnClickListener(onClickListener);
		
		captcha_layout = (CaptchaView)this.findViewById(R.id.captcha_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			// Both back controls close the screen, since init shows only one of them.
			if (id == R.id.register_back
					|| v.getId() == R.id.register_back_imagebutton) {
				finish();
			} else if (id == R.id.security_code_bt) { // 获取验证码
				getSecurityCodeFormWeb();
			} else if (id == R.id.mailregister_tv) { // 邮箱注册
				goToMailRegister();
			} else if (id == R.id.account_regg) // 注册协议
			{
				goToAccountRegg();
			} else if (v.getId() == R.id.register_send) {
				sendToPhoneRegister();
			}
		}
	};

	private void getSecurityCodeFormWeb() {

		// The checks short-circuit left to right, so only the first failing check shows a toast.
		// No request is sent while the countdown is still running.
		if (isAccountOK(elevenDigtalPattern, true)
				&& isCaptchaOK()
				&& !registerSecuritycodeBT.isTimer()) {
			// The countdown and its timestamp start only when a network is present, but the
			// request below is built and handed to executeExclude either way.
			if (NetStatus.hasNet(this)) {
				registerSecuritycodeBT.startTimer();
				lastAuthCodeTimeRegist = System.currentTimeMillis();
			}
			ChangeAccountAuthCodeWithPicDTO accountdto = new ChangeAccountAuthCodeWithPicDTO();
			accountdto.setGenAuthCodeType(0);
			accountdto.setNewAccount(phoneNum);
			accountdto.setPicAuthCode(captchaText);
			SecurityCodeReqestDTO reqDto = new SecurityCodeReqestDTO();
			reqDto.setChangeAccountDTO(accountdto);
			// The cookies captured when the captcha view loaded its image go with the request, so
			// the server can match the typed captcha text to that image.
			Header[] head = captcha_layout.getResCookie();
			GetCaptchaTask getSecurityCodeTask = new GetCaptchaTask(head,
					this, reqDto, new resultCallBack<String>() {

						@Override
						public void success(String result) {
							BaseToastV.getInstance(RegistWithCaptchaActivity.this).showToastShort(
									result);
							// Loads a new captcha picture after a code is sent, so the old captcha
							// text cannot be reused.
							captcha_layout.getCaptchaPic();
						}

						@Override
						public void failed(String errMsg) {
							// An empty error message leaves the countdown running and the captcha
							// field unchanged.
							if (!TextUtils.isEmpty(errMsg)) {
								BaseToastV.getInstance(RegistWithCaptchaActivity.this).showToastShort(
										errMsg);
								registerSecuritycodeBT.stopTimer();
								lastAuthCodeTimeRegist = 0;
								register_captcha_et.setText("");
							}
						}

						@Override
						public void failed(String errMsg, String statusCode) {
							// Status "400" is treated as an account that is already registered.
							// The dialog's OK button refreshes the captcha, and any dismissal
							// stops the countdown and clears both the phone and captcha fields.
							if(ACCOUNT_HAS_REGIST.equals(statusCode)){
								Dialog alertDialog = new AlertDialog.Builder(RegistWithCaptchaActivity.this)
								.setTitle("提示")
								.setMessage(errMsg)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										captcha_layout.getCaptchaPic();
									}
								})
								.create();
								alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									
									@Override
									public void onDismiss(DialogInterface dialog) {
										registerSecuritycodeBT.stopTimer();
										lastAuthCodeTimeRegist = 0;
										registerPhonenumET.setText("");
										register_captcha_et.setText("");
									}
								});
								alertDialog.show();
							}else{
								// Any other status stops the countdown, clears the typed captcha
								// and shows the server message, or a fixed message when errMsg is
								// null.
								register_captcha_et.setText("");
								registerSecuritycodeBT.stopTimer();
								lastAuthCodeTimeRegist = 0;
								String s = (errMsg == null) ? "获取验证码失败" : errMsg;
								BaseToastV.getInstance(RegistWithCaptchaActivity.this)
								.showToastShort(s);
							}
						}
					});
			executeExclude(getSecurityCodeTask);
		}
	}

	/**
	 * 注册时: 邮箱注册
	 */
	private void goToMailRegister() {
		// Finishes this screen after opening mail registration, so back does not return here.
		Intent intent = new Intent();
		intent.setClass(this, MailRegistActivity.class);
		startActivity(intent);
		finish();
	}

	private static final String ACCOUNT_HAS_REGIST = "400";

	/*****
	 * 注册新账号 *
	 */
	private void sendToPhoneRegister() {
		// The checks run in this order and short-circuit, so only the first failure shows a toast.
		// isSending blocks a duplicate submit while a request is in flight.
		if (isAccountOK(elevenDigtalPattern, true)
				&& isSecurityCodeOK(true)
				&& isPasswordOK(true) && isCheckedAgreement() && !isSending) {
			UserDTO userInfo = new UserDTO();
			userInfo.setName(phoneNum);
			// The current user id is sent only when ContextDTO has a non-empty one; otherwise the
			// DTO id is left unset.
			if(!TextUtils.isEmpty(ContextDTO.getUserId())){
				userInfo.setId(ContextDTO.getUserId());
			}
			userInfo.setPassword(passWord);
			userInfo.setAccountType(0);
			RegisterReqestDTO reqDto = new RegisterReqestDTO();
			reqDto.setAuthCode(securityCode);
			reqDto.setUserInfoDTO(userInfo);
			// The dialog cannot be cancelled by the back key or an outside touch, so it stays up
			// until a callback dismisses it.
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.register_loading));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			isSending = true;
			RegisterNewTask registerTask = new RegisterNewTask(this, reqDto,
					new resultCallBack<String>() {
						@Override
						public void success(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							BaseToastV.getInstance(RegistWithCaptchaActivity.this).showToastShort(
									getString(R.string.register_success));
							
							// Opens login and closes this screen. isSending is then reset,
							// although this instance is finishing.
							LoginActivity.startLogin(RegistWithCaptchaActivity.this);
							finish();
							isSending = false;
						}

						@Override
						public void failed(String errMsg) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							
							if (!TextUtils.isEmpty(errMsg)) {
								BaseToastV.getInstance(RegistWithCaptchaActivity.this).showToastShort(
										errMsg);
							}
	
							// Reset on failure so the user can correct the input and submit again.
							isSending = false;
						}
						@Override
						public void failed(String errMsg, String statusCode) {
							
						}
					});
			executeExclude(registerTask);
		}
	}

	/*******
	 * 注册协议 *
	 */
	private void goToAccountRegg() {
		Intent intent = new Intent();
		intent.setClass(this, UserLicenseAgreementActivity.class);
		// Unlike mail registration, this screen is not finished, so back from the agreement
		// returns here with the input kept.
		startActivity(intent);

	}

	/***
	 * 检查账号 * 
	 */
	private boolean isAccountOK(String accoutn, boolean isToast) {
		boolean result = false;

		if (TextUtils.isEmpty(phoneNum)) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_phone));
			}
		} else {
			if (phoneNum.matches(accoutn)) {
				result = true;
			} else {
				if (isToast) {
					BaseToastV.getInstance(this).showToastShort(
							getString(R.string.input_phone_err));
				}
			}
		}

		return result;
	}
	
	private boolean isCaptchaOK(){
		boolean result;
		// Only checks that the captcha text is non-empty and always shows a toast on failure. The
		// server judges whether it is correct.
		if(TextUtils.isEmpty(captchaText)){
			BaseToastV.getInstance(this).showToastShort(
				"请输入图形验证码");
			result = false;
		}else{
			result = true;
		}
		return result;
	}

	/**
	 * 验证短信验证码
	 */
	private boolean isSecurityCodeOK(boolean isToast) {
		boolean result;
		// Only presence is checked here; the code itself is checked by the server in the register
		// request.
		if (TextUtils.isEmpty(securityCode)) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_sms));
			}

			result = false;
		} else {
			result = true;
		}

		return result;
	}

	/*******
	 * 验证密码长短 *
	 */
	private boolean isPasswordOK(boolean isToast) {
		boolean result = false;
		// Accepts a trimmed length from 6 to 16 inclusive. For example, "abc12" (5 characters)
		// fails and a 16-character password passes. Too short and too long show the same message.
		if (TextUtils.isEmpty(passWord)) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_pass_please));
			}
		} else if (passWord.length() < 6) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_password_err));
			}

		} else if (passWord.length() > 16) { // 密码长度长度规范是6 到 16位
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_password_err));
			}
		} else {
			result = true;

		}

		return result;

	}

	/**
	 * 验证是否同意了协议
	 */
	private boolean isCheckedAgreement() {
		boolean result;
		// showToast is used here in place of BaseToastV and shows the read-and-agree message when
		// the box is unchecked.
		if (agreementCheckBox.isChecked()) {
			result = true;
		} else {
			showToast(R.string.read_agree_deal);
			result = false;
		}
		return result;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
