/*
 * Registers a new account by phone number, SMS code and password. Three text watchers keep trimmed
 * copies of the fields. Validators check those copies before either request is sent. The get-code
 * request starts a 60-second countdown on the code button, and a static timestamp lets a reopened
 * screen resume that countdown. Successful registration opens login and closes this screen. An
 * already-registered number, reported as status "400", resets the countdown and clears the phone
 * field.
 */
package com.jh.common.regisiter;

import android.app.AlertDialog;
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
import com.jh.common.regisiter.bean.ChangeAccountAuthCodeDTO;
import com.jh.common.regisiter.bean.RegisterReqestDTO;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.bean.UserDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.regisiter.task.GetSecurityCodeTask;
import com.jh.common.regisiter.task.RegisterNewTask;
import com.jh.common.regisiter.view.GetSecurityCodeButton;
import com.jh.net.NetStatus;
import com.pelmedor.commonlib.R;

public class RegistActivityNew extends ILoginSuccessActivity {

	// 账号已注册的错误码
	private static final String ACCOUNT_HAS_REGIST = "400";

	/**
	 * Static, so the time of the last code request survives reopening this screen within the
	 * process; 0 means no countdown to resume.
	 */
	public static long lastAuthCodeTimeRegist = 0;
	private CheckBox agreementCheckBox;
	private Button sendButton;
	private int normalColor;
	private int unnormalColor = Color.GRAY;

	/**
	 * Eleven digits: a 1, then a digit from 3 to 8, then nine more. For example, 13812345678
	 * matches, but 12812345678 fails at its second digit.
	 */
	private String elevenDigtalPattern = "^[1][3-8]\\d{9}$";
	private String phoneNum;
	private String securityCode;
	private String passWord;

	private EditText registerSecuritycodeET, registerPhonenumET,
			registerPassword;
	private GetSecurityCodeButton registerSecuritycodeBT;

	/**
	 * Countdown length in seconds that the resume check in init compares against.
	 */
	private int delayTime = 60;
	private boolean isSending = false;
	TextView account_regg;
	SpannableString sp;

	private TextView mailregister_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security_registration_new);
		init();
	}

	@Override
	public void init() {
		Button registerBuck = (Button) findViewById(R.id.register_back);
		registerBuck.setOnClickListener(onClickListener);
		ImageButton imageButton = (ImageButton) findViewById(R.id.register_back_imagebutton);
		imageButton.setOnClickListener(onClickListener);
		// A visible text button stays only if it has text; otherwise the image button replaces it.
		// If the text button starts hidden, neither view is changed.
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
		// The original text color is captured before any toggle, so checking the agreement again
		// restores it exactly.
		normalColor = sendButton.getCurrentTextColor();
		mailregister_tv = (TextView) findViewById(R.id.mailregister_tv);
		mailregister_tv.setOnClickListener(onClickListener);

		agreementCheckBox = (CheckBox) findViewById(R.id.agreement);
		agreementCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking the agreement greys out the send button and stops it taking
						// clicks; checking it reverses both.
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
		sp = new SpannableString(getString(R.string.i_have_read_agree));
		// Colors characters 8 through 19 of the agreement string blue; setSpan throws if that
		// string is shorter than 20 characters.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 8, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		account_regg.setText(sp);
		account_regg.setOnClickListener(onClickListener);

		registerPassword = (EditText) findViewById(R.id.register_password_et);
		registerPassword.isFocusable();
		registerPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Validators read these trimmed copies, not the views, so they stay null until the
				// user edits each field.
				passWord = s.toString().trim();
			}
		});
		registerPhonenumET = (EditText) findViewById(R.id.register_phonenum_et);
		registerPhonenumET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				phoneNum = s.toString().trim();
			}
		});
		registerSecuritycodeET = (EditText) findViewById(R.id.register_securitycode_et);
		registerSecuritycodeET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				securityCode = s.toString().trim();
			}
		});
		registerSecuritycodeBT = (GetSecurityCodeButton) findViewById(R.id.security_code_bt);

		// Seconds since the last code request. For example, a request 25 s ago gives 25 < 60, so
		// the timer resumes with 25 s already elapsed. With the timestamp at 0, the result is far
		// above 60 and no timer starts.
		int tempDelayTime = (int) (((System.currentTimeMillis() - lastAuthCodeTimeRegist) / 1000));
		if (tempDelayTime < delayTime) {
			registerSecuritycodeBT.setTempDelayTime(tempDelayTime);
			registerSecuritycodeBT.startTimer();
		}
		registerSecuritycodeBT.setOnClickListener(onClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getSecurityCodeFormWeb() {
		// A request is made only for a valid phone number while no countdown is running, so
		// repeated taps during the countdown do nothing.
		if (isAccountOK(elevenDigtalPattern, true)
				&& !registerSecuritycodeBT.isTimer()) {
			// Without a network the countdown and timestamp are skipped, but the request below is
			// still built and executed.
			if (NetStatus.hasNet(RegistActivityNew.this)) {
				registerSecuritycodeBT.startTimer();
				lastAuthCodeTimeRegist = System.currentTimeMillis();
			}

			ChangeAccountAuthCodeDTO accountdto = new ChangeAccountAuthCodeDTO();
			accountdto.setGenAuthCodeType(0);
			accountdto.setNewAccount(phoneNum);

			SecurityCodeReqestDTO reqDto = new SecurityCodeReqestDTO();
			reqDto.setChangeAccountDTO(accountdto);

			GetSecurityCodeTask getSecurityCodeTask = new GetSecurityCodeTask(
					null, RegistActivityNew.this, reqDto,
					new resultCallBack<String>() {

						@Override
						public void success(String result) {
							BaseToastV.getInstance(RegistActivityNew.this)
									.showToastShort(result);
						}

						@Override
						public void failed(String errMsg) {
							if (!TextUtils.isEmpty(errMsg)) {
								BaseToastV.getInstance(RegistActivityNew.this)
										.showToastShort(errMsg);
							}
						}

						@Override
						public void failed(String errMsg, String statusCode) {
							// 账号已注册时弹框提示，关闭后重置倒计时并清空手机号
							if (ACCOUNT_HAS_REGIST.equals(statusCode)) {
								AlertDialog alertDialog = new AlertDialog.Builder(
										RegistActivityNew.this)
										.setTitle("提示")
										.setMessage(errMsg)
										.setPositiveButton(
												"确定",
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).create();

								// The reset is placed on dismiss, not on the button, so it also
								// runs when the dialog is closed another way, such as with the
								// back key.
								alertDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(
													DialogInterface dialog) {
												registerSecuritycodeBT
														.stopTimer();
												lastAuthCodeTimeRegist = 0;
												registerPhonenumET.setText("");
											}
										});
								alertDialog.show();
							} else {
								BaseToastV.getInstance(RegistActivityNew.this)
										.showToastShort(errMsg);
							}
						}
					});
			executeExclude(getSecurityCodeTask);
		}
	}

	/**
	 * 跳转至邮箱注册
	 */
	private void goToMailRegister() {
		Intent intent = new Intent();
		intent.setClass(this, MailRegistActivity.class);
		startActivity(intent);
		// Finishing here removes this screen, so going back from mail registration does not return
		// to it.
		finish();
	}

	/**
	 * 发送到手机注册
	 */
	private void sendToPhoneRegister() {
		// The checks short-circuit in this order, so only the first failing one shows its toast.
		if (isAccountOK(elevenDigtalPattern, true)
				&& isSecurityCodeOK(true)
				&& isPasswordOK(true) && isCheckedAgreement()) {

			UserDTO userInfo = new UserDTO();
			userInfo.setName(phoneNum);
			// An existing user id is sent along only when one is present; otherwise the id is left
			// unset.
			if (!TextUtils.isEmpty(ContextDTO.getUserId())) {
				userInfo.setId(ContextDTO.getUserId());
			}
			userInfo.setPassword(passWord);
			userInfo.setAccountType(0);

			RegisterReqestDTO reqDto = new RegisterReqestDTO();
			reqDto.setAuthCode(securityCode);
			reqDto.setUserInfoDTO(userInfo);

			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.register_loading));
			// The dialog cannot be cancelled, so it stays up until a success or failed callback
			// dismisses it.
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
							BaseToastV.getInstance(RegistActivityNew.this)
									.showToastShort(
											getString(R.string.register_success));
							LoginActivity.startLogin(RegistActivityNew.this);
							RegistActivityNew.this.finish();

							isSending = false;
						}

						@Override
						public void failed(String errMsg) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (!TextUtils.isEmpty(errMsg)) {
								BaseToastV.getInstance(RegistActivityNew.this)
										.showToastShort(errMsg);
							}

							isSending = false;
						}

						@Override
						public void failed(String errMsg, String statusCode) {

						}
					});

			executeExclude(registerTask);
		}

	}

	/**
	 * 点击按钮事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Dispatches on the clicked view's id; an id not listed here is ignored.
			int viewId = view.getId();
			if (viewId == R.id.register_back
					|| view.getId() == R.id.register_back_imagebutton) {
				finish();
			} else if (viewId == R.id.security_code_bt) {
				getSecurityCodeFormWeb();
			} else if (viewId == R.id.mailregister_tv) {
				goToMailRegister();
			} else if (viewId == R.id.account_regg) {
				goToAccountRegg();
			} else if (view.getId() == R.id.register_send) {
				sendToPhoneRegister();
			}
		}
	};

	private void goToAccountRegg() {
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 8, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		account_regg.setText(sp);
		Intent intent = new Intent();
		intent.setClass(this, UserLicenseAgreementActivity.class);
		startActivity(intent);

	}

	/**
	 * 判断填写的帐号是否正确
	 * 
	 * @return true，表示账号没有问题；false表示输入账号有问题
	 */
	private boolean isAccountOK(String accoutn, boolean isToast) {
		// Takes the pattern as a parameter, and isToast decides whether a failing check also shows
		// a message; an empty number and a non-matching number get different messages.
		boolean isRight = false;
		if (TextUtils.isEmpty(phoneNum)) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_phone));
			}
		} else if (phoneNum.matches(accoutn)) {
			isRight = true;
		} else {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_phone_err));
			}
		}
		return isRight;
	}

	/**
	 * 判断短信验证码是否填写
	 * 
	 * @return true，表示已填写验证码；false表示未填写验证码
	 */
	private boolean isSecurityCodeOK(boolean isToast) {
		// Checks only that a code was entered; its format and length are left for the server to
		// judge.
		boolean isOK = true;
		if (TextUtils.isEmpty(securityCode)) {
			isOK = false;
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_sms));
			}
		}
		return isOK;
	}

	/**
	 * 判断密码是否输入正确
	 * 
	 * @return true，表示密码没有问题；false表示输入密码有问题
	 */
	private boolean isPasswordOK(boolean isToast) {
		boolean isRight = false;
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
		} else if (passWord.length() > 16) {
			if (isToast) {
				BaseToastV.getInstance(this).showToastShort(
						getString(R.string.input_password_err));
			}
		} else {
			isRight = true;
		}
		return isRight;
	}

	private boolean isCheckedAgreement() {
		boolean isChecked = true;
		// Unlike the other validators, this one takes no flag and always shows its message when
		// the box is unchecked.
		if (!agreementCheckBox.isChecked()) {
			isChecked = false;
			showToast(R.string.read_agree_deal);
		}
		return isChecked;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
