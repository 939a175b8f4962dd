/*
 * Runs the phone-number password reset screen, where the user enters a phone number, a picture
 * captcha, an SMS code and a new password. Each EditText's watcher copies its trimmed text into a
 * field, and the checks read those fields rather than the views. Tapping the code button checks
 * the phone and captcha, starts a 60-second countdown and sends the SMS-code request with the
 * captcha view's cookies. Tapping send checks the phone, SMS code and password, then runs the
 * reset task. The static lastAuthCodeTime lets a recreated screen resume the countdown, and
 * failure handlers that show a message stop the countdown and zero it.
 */
package com.jh.common.findpassword;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jh.app.util.BaseToastV;
import com.jh.common.findpassword.bean.PhoneFindPasswordReqestDTO;
import com.jh.common.findpassword.task.PhoneFindPasswordTask;
import com.jh.common.login.FindPasswordTask;
import com.jh.common.login.ILoginSuccessActivity;
import com.jh.common.login.LoginActivity;
import com.jh.common.regisiter.bean.ChangeAccountAuthCodeWithPicDTO;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.regisiter.task.GetSecurityCodeTask;
import com.jh.common.regisiter.view.GetSecurityCodeButton;
import com.jh.common.regisiter.view.PasswordCaptchaView;
import com.jh.net.NetStatus;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import org.apache.http.Header;

public class PhoneFindPasswordActivityNew extends ILoginSuccessActivity
		implements View.OnClickListener {

	/**
	 * Status code that makes the SMS-code failure handler show a dialog and clear the phone
	 * number, instead of a toast.
	 */
	private static final String ACCOUNT_NO_REGIST = "400";

	/**
	 * Static, so it outlives this activity instance. init compares it with the current time to
	 * resume the countdown, and the failure handlers reset it to 0 so no countdown is resumed.
	 */
	public static long lastAuthCodeTime = 0l; // 上次获取验证码的时间

	private Button backBt;

	private ImageButton imageBackButton;

	private Button sendButton;

	private int unnormalColor = Color.GRAY;

	private int normalColor;

	/**
	 * matches() needs the whole string to fit: a leading 1, one or more digits from 3 to 8, then
	 * exactly 9 digits. For example, "13812345678" passes, and "12812345678" fails on its second
	 * digit. Because the middle group may repeat, a longer string whose extra leading digits lie
	 * in 3–8 also passes.
	 */
	private String elevenDigtalPattern = "^[1][3-8]+\\d{9}$";

	private String newPassword;

	private EditText findNewPassword;

	private String phoneNum;

	private EditText findPhoneNumET;
	
	/**
	 * Countdown length in seconds, compared against the seconds elapsed since the last code
	 * request.
	 */
	private int delayTime = 60;

	private FindPasswordTask findPasswordTask;

	private EditText securitycodeET;

	private GetSecurityCodeButton securitycodeBT;
	
	private String securityCode;
	
	private EditText findback_captcha_et;

	private PasswordCaptchaView findback_layout;
	
	private String captchaText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findback_password_phone_new);
		init();
	}

	public void init() {
		super.init();
		backBt = (Button) findViewById(R.id.searchpassword_return_button);
		backBt.setOnClickListener(this);
		
		imageBackButton = (ImageButton) findViewById(R.id.searchpassword_return_button_imagebutton);
		imageBackButton.setOnClickListener(this);
		
		// Only when the text back button is visible is the choice made. It stays if it has label
		// text; otherwise the image button replaces it. If the text button is not visible, neither
		// button is changed.
		if (backBt.getVisibility() == View.VISIBLE) {

			if (backBt.getText().length() > 0) { 
				backBt.setVisibility(View.VISIBLE);
				imageBackButton.setVisibility(View.GONE);
			} else {
				imageBackButton.setVisibility(View.VISIBLE);
				backBt.setVisibility(View.GONE);
			}
		}
		sendButton = (Button) findViewById(R.id.findback_password_send);
		sendButton.setOnClickListener(this);

		normalColor = sendButton.getCurrentTextColor();

		findNewPassword = (EditText) findViewById(R.id.search_new_password_et);
		findNewPassword.addTextChangedListener(new TextWatcher() {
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
				// The watchers keep trimmed copies, so validation sees no surrounding spaces. A
				// field stays null until its view is first edited, and TextUtils.isEmpty treats
				// that as empty.
				newPassword = s.toString().trim();
			}
		});

		findPhoneNumET = (EditText) findViewById(R.id.search_phonenum_et);
		findPhoneNumET.addTextChangedListener(new TextWatcher() {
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
		
		securitycodeET = (EditText) findViewById(R.id.search_securitycode_et);
		securitycodeET.addTextChangedListener(new TextWatcher() {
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
		
		securitycodeBT = (GetSecurityCodeButton) findViewById(R.id.searchpassword_security_code_bt);
		
		// Seconds since the last request, e.g. a request 20 s ago gives 20 < 60, so the button
		// gets 20 and its timer restarts. With lastAuthCodeTime at 0 the value is far above 60 and
		// no timer starts.
		int tempDelayTime = (int)((System.currentTimeMillis() - lastAuthCodeTime)/1000);
		if(tempDelayTime < delayTime){
			securitycodeBT.setTempDelayTime(tempDelayTime);
			securitycodeBT.startTimer();
		}
		 
		
		securitycodeBT.setOnClickListener(this);
		
		findback_captcha_et = (EditText) findViewById(R.id.findback_captcha_et);
		findback_captcha_et.addTextChangedListener(new TextWatcher() {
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
				captchaText = s.toString().trim();
			}
		});
		findback_layout = (PasswordCaptchaView) findViewById(R.id.findback_layout);


	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.println("login onSaveInstanceState");
		// The new password is saved under "loginAccount" and the phone under "loginPhoneNum". SMS
		// code and captcha text are not saved.
		outState.putString("loginAccount", findNewPassword.getText().toString()
				.trim());
		outState.putString("loginPhoneNum", findPhoneNumET.getText().toString()
				.trim());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.println("login onRestoreInstanceState");
		// The fields are set directly because setText below triggers the watchers only after this
		// point, and they would re-trim the same values anyway.
		newPassword = savedInstanceState.getString("loginAccount");
		phoneNum = savedInstanceState.getString("loginPhoneNum");
		findNewPassword.setText(newPassword);
		findPhoneNumET.setText(phoneNum);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchpassword_return_button
				|| v.getId() == R.id.searchpassword_return_button_imagebutton) {
			finish();
		} else if (v.getId() == R.id.findback_password_send) {
			sendToFindPassword();
		} else if (v.getId() == R.id.searchpassword_security_code_bt) {
			getSecurityCodeFormWeb();
		}
	}

	private void sendToFindPassword() {
		// The checks run in order, and the first one that fails shows its own toast and stops the
		// rest, so at most one message appears.
		if(isAccountOK(elevenDigtalPattern, true)){
			if(isSecurityCodeOK(true)){
				if(isPasswordOK(true)){
					PhoneFindPasswordReqestDTO reqDto=new PhoneFindPasswordReqestDTO();
					reqDto.setAccount(phoneNum);
					reqDto.setAuthCode(securityCode);
					reqDto.setPwd(newPassword);
					// The loading indicator is hidden in the success and single-argument failure
					// callbacks.
					showLoading(R.string.phone_findpassword_loading);
					PhoneFindPasswordTask phoneFindPasswordTask=new PhoneFindPasswordTask(this,reqDto,new resultCallBack<String>() {
						
						@Override
						public void success(String result) {
							hideLoading();
							BaseToastV.getInstance(PhoneFindPasswordActivityNew.this).showToastShort(getString(R.string.phone_findpassword_success));
							// After a successful reset the login screen opens and this screen
							// closes, so Back does not return here.
							LoginActivity.startLogin(PhoneFindPasswordActivityNew.this);
							finish();
						}
						
						@Override
						public void failed(String errMsg) {
							hideLoading();
							if(!TextUtils.isEmpty(errMsg)){
								BaseToastV.getInstance(PhoneFindPasswordActivityNew.this).showToastShort(errMsg);	
							}
						}

						@Override
						public void failed(String errMsg, String statusCode) {
							
						}
						
						
					});
					executeExclude(phoneFindPasswordTask);
				}
				
			}
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private boolean isCaptchaOK(){
		boolean flag = true;
	
		// Only checks for non-empty input. Whether the captcha is correct is decided by the server
		// when the SMS code is requested.
		if (TextUtils.isEmpty(captchaText)) {
			BaseToastV.getInstance(this).showToastShort("请输入图形验证码");
			flag=false;
		}
		return flag;
	}
	private void getSecurityCodeFormWeb(){

		//开始调用 获取验证码接口
		if( isAccountOK(elevenDigtalPattern, true) && isCaptchaOK()){
			// Ignores repeat taps while the countdown runs.
			if (securitycodeBT.isTimer()) {
				return;
			}
			// Without a network the countdown and timestamp are not started, but the request below
			// is still built and executed.
			if (NetStatus.hasNet(PhoneFindPasswordActivityNew.this)) {
				securitycodeBT.startTimer();
				lastAuthCodeTime = System.currentTimeMillis();
			}
			ChangeAccountAuthCodeWithPicDTO accountdto = new ChangeAccountAuthCodeWithPicDTO();
			accountdto.setGenAuthCodeType(1);
			accountdto.setNewAccount(phoneNum);
			accountdto.setPicAuthCode(captchaText);
			SecurityCodeReqestDTO reqDto = new SecurityCodeReqestDTO();
			reqDto.setChangeAccountDTO(accountdto);
			// Cookies from the captcha view go with the request so the server can tie the typed
			// picture code to the session that served the image.
			Header[] head = findback_layout.getResCookie();
			GetSecurityCodeTask getSecurityCodeTask = new GetSecurityCodeTask(head, PhoneFindPasswordActivityNew.this, reqDto, new resultCallBack<String>() {
				
				@Override
				public void success(String result) {
					BaseToastV.getInstance(PhoneFindPasswordActivityNew.this).showToastShort(result);
					// Loads a fresh captcha after success, so a further code request needs a new
					// picture code.
					findback_layout.getCaptchaPic();
				}
				
				@Override
				public void failed(String errMsg) {
					// With an empty message nothing is reset and the countdown keeps running.
					if(!TextUtils.isEmpty(errMsg)){
						BaseToastV.getInstance(PhoneFindPasswordActivityNew.this).showToastShort(errMsg);
						securitycodeBT.stopTimer();
						lastAuthCodeTime = 0;
						findback_captcha_et.setText("");
					}
				
				}

				@Override
				public void failed(String errMsg, String statusCode) {
					if(ACCOUNT_NO_REGIST.equals(statusCode)){
						// The positive button refreshes the captcha. Pressing it also dismisses
						// the dialog, so the dismiss listener's reset runs too.
						Dialog alertDialog = new AlertDialog.Builder(PhoneFindPasswordActivityNew.this).setTitle("提示").setMessage(errMsg).
								setPositiveButton("确定", new DialogInterface.OnClickListener() {     
									@Override
									public void onClick(DialogInterface dialog, int which) {      
										findback_layout.getCaptchaPic();
									}      
								}).create();
						alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Any dismissal stops the countdown, zeroes the timestamp and
								// clears the phone and captcha inputs, which through the watchers
								// also clears phoneNum and captchaText.
								securitycodeBT.stopTimer();
								lastAuthCodeTime = 0;
								findPhoneNumET.setText("");
								findback_captcha_et.setText("");
							}
						});
						alertDialog.show();

					}else{
						securitycodeBT.stopTimer();
						lastAuthCodeTime = 0;
						findback_captcha_et.setText("");
						BaseToastV.getInstance(PhoneFindPasswordActivityNew.this).showToastShort(errMsg);
					}
				}
			
			});
			executeExclude(getSecurityCodeTask);
		}


	}

	/**
	 * The first parameter is the regular expression to match, not the account itself. isToast
	 * decides whether a failure shows a message.
	 */
	private boolean isAccountOK(String accoutn, boolean isToast){
		boolean flag = true;
		if (TextUtils.isEmpty(phoneNum)) {
				if(isToast)BaseToastV.getInstance(this).showToastShort(getString(R.string.input_phone));
				flag = false;
		} else if(phoneNum.matches(accoutn)){
			flag = true;
		} else {
			if(isToast) BaseToastV.getInstance(this).showToastShort(getString(R.string.input_phone_err));
			flag = false;
		}
		return flag;
	}
	
	private boolean isSecurityCodeOK(boolean isToast){
		boolean flag = true;
		// Only requires some non-empty text. The code's validity is left to the reset request.
		if (!TextUtils.isEmpty(securityCode)) {
			
		} else {
			if(isToast)BaseToastV.getInstance(this).showToastShort(getString(R.string.input_sms));
			flag = false;
		}
		return flag;
	}
	

	private boolean isPasswordOK(boolean isToast) {
		boolean flag = true;
		if (TextUtils.isEmpty(newPassword)) {
			if(isToast)BaseToastV.getInstance(this).showToastShort(getString(R.string.input_pass_please));
			flag = false;
		} else {
			// Length is measured after trimming and must be 6–16 inclusive, e.g. "abc12" (5) and a
			// 17-character value fail, and 16 characters pass.
			if(newPassword.length() < 6){
				if(isToast)BaseToastV.getInstance(this).showToastShort(getString(R.string.input_password_err));
				flag = false;
			}else if(newPassword.length() > 16){
				if(isToast)BaseToastV.getInstance(this).showToastShort(getString(R.string.input_password_err));
				flag = false;
			}
		}
		return flag;
	}

}
