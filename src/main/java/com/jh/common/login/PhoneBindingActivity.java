/*
 * Screen that binds a cellphone account to the current user in two server steps: request a
 * verification code for the number, then submit the number and code. Text watchers keep
 * bindCellphoneAccout and tokenCode in step with the two fields, and the click handler validates
 * them against the 11-digit and 6-digit patterns before either network task runs. After a code
 * request, a Handler counts down for delayTime seconds with chained one-second messages and keeps
 * the code button disabled until the count ends. A successful bind returns the number to the
 * caller with result code 2000 and closes the screen.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jh.app.util.BaseActivityTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfoExt;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.utils.PublicUrls;
import com.pelmedor.commonlib.R;

public class PhoneBindingActivity extends ILoginSuccessActivity implements
		View.OnClickListener {
	private Button getAuthBt;
	private Button backBt;
	private ImageButton imageBackBt;
	private EditText account_et;
	private EditText password_et;
	private Button bindButton;
	private String bindCellphoneAccout;
	private String tokenCode;
	private int normalColor;
	/**
	 * Accepts exactly 11 digits: a 1, then a digit from 3 to 8, then nine more digits.
	 */
	private String elevenDigtalPattern = "^[1][3-8]\\d{9}$";
	private String sixDigtalPattern = "^[0-9]{6}$";
	/**
	 * Old account identifiers read from the launching intent. dobind sends IUAccount when present
	 * and otherwise mailCount.
	 */
	private String IUAccount, mailCount;

	/**
	 * Countdown step that the next expected message's what must equal. getAuth resets it to 1
	 * before starting the chain.
	 */
	private int timerIndex = 1;
	private int delayTime = 120;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages whose what does not match timerIndex are ignored here, so a message left
			// over from an earlier chain does nothing.
			if (msg.what == timerIndex) {
				/**
				 * 收到新消息后，继续发送下一个消息
				 */
				Message message = new Message();
				timerIndex++;
				message.what = timerIndex;
				// Shows the seconds left. For example, when the first message (what 1) arrives,
				// timerIndex becomes 2 and the label shows 120 - 2 + 1 = 119.
				getAuthBt.setText(getString(R.string.get_auth_code_space)
						+ (delayTime - timerIndex + 1));
				sendMessageDelayed(message, 1000);
				// At what 120 the label has just shown 0 and one more message (what 121) is
				// already queued. Resetting timerIndex to 1 means that message matches nothing, so
				// the chain stops.
				if (msg.what == delayTime) {
					getAuthBt.setClickable(true);
					getAuthBt.setTextColor(normalColor);
					getAuthBt.setText(R.string.get_auth_code);
					timerIndex = 1;
					return;
				}
			}
			if (msg.what == 10000) {
				showToast(R.string.logout_success);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * @see com.jh.common.login.ILoginSuccessActivity#init()
	 */
	@Override
	public void init() {
		backBt = (Button) findViewById(R.id.menu_config_back);
		backBt.setOnClickListener(this);
		imageBackBt = (ImageButton) findViewById(R.id.menu_config_back_imagebutton);
		imageBackBt.setOnClickListener(this);

		// Only when the back button is visible does a choice happen: the text button is kept if it
		// has a label, and otherwise the image button replaces it.
		if (backBt.getVisibility() == View.VISIBLE) {
			if (backBt.getText().length() > 0) {
				backBt.setVisibility(View.VISIBLE);
				imageBackBt.setVisibility(View.GONE);
			} else {
				imageBackBt.setVisibility(View.VISIBLE);
				backBt.setVisibility(View.GONE);
			}
		}

		bindButton = (Button) findViewById(R.id.load_buttong);
		bindButton.setOnClickListener(this);
		// The bind button's starting text color is saved so the code button and the bind button
		// can be returned to it later.
		normalColor = bindButton.getCurrentTextColor();
		getAuthBt = (Button) findViewById(R.id.getauth);
		getAuthBt.setOnClickListener(this);

		account_et = (EditText) findViewById(R.id.load_account);

		// Seeds the field from any text already present, so bindOrNot has a non-null value before
		// the first edit.
		bindCellphoneAccout = account_et.getText().toString().trim();
		account_et.addTextChangedListener(new TextWatcher() {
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
				bindCellphoneAccout = s.toString().trim();
				// Clearing the number also clears the code field, which runs that field's watcher
				// and re-checks the button state.
				if (s != null && s.length() == 0) {
					password_et.setText("");
				}
				bindOrNot();
			}
		});

		// The account watcher uses password_et, but it only runs on later edits, after this
		// assignment has happened.
		password_et = (EditText) findViewById(R.id.load_password);
		tokenCode = password_et.getText().toString().trim();
		password_et.addTextChangedListener(new TextWatcher() {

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
				tokenCode = s.toString().trim();
				bindOrNot();
			}
		});
		setSendButtonToGray();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebinding);
		init();
		Intent i = getIntent();
		if (i != null) {
			Bundle bundle = i.getExtras();
			if (bundle != null) {
				IUAccount = bundle.getString("IUAccount");
				mailCount = bundle.getString("mailAccount");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.println("login onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		LogUtil.println("login onSaveInstanceState");
		// The number and code are saved under the keys that onRestoreInstanceState reads back.
		outstate.putString("loginAccount", account_et.getText().toString());
		outstate.putString("loginPass", password_et.getText().toString());
		super.onSaveInstanceState(outstate);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.println("login onRestoreInstanceState");
		bindCellphoneAccout = savedInstanceState.getString("loginAccount");
		tokenCode = savedInstanceState.getString("loginPass");
		// Setting the text runs the watchers, which reassign the fields from the trimmed text and
		// call bindOrNot.
		account_et.setText(bindCellphoneAccout);
		password_et.setText(tokenCode);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void setSendButtonToGray() {
	}

	private void setSendButtonToNormal() {
		bindButton.setTextColor(normalColor);
	}

	@Override
	public void onClick(View v) {
		// There is no return after finish(), so a back click still passes through the checks
		// below; it matches neither button there.
		if (v == backBt || v == imageBackBt) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(account_et.getWindowToken(), 0);
			finish();
		}

		if (v == bindButton) {
			// Checks run in this order so the user sees one message at a time: empty number, bad
			// number format, empty code, bad code format.
			if (bindCellphoneAccout == null || bindCellphoneAccout.equals("")) {
				showToast(R.string.cellphone_not_null);
				return;
			}

			if (!bindCellphoneAccout.matches(elevenDigtalPattern)) {
				showToast(R.string.account_format_incorrect);
				return;
			}
			if (tokenCode == null || tokenCode.length() == 0) {
				showToast(R.string.authcode_not_null);
				return;
			}

			if (!tokenCode.matches(sixDigtalPattern)) {
				showToast(R.string.authcode_format_incorrect);
				return;
			}
			dobind();
		} else if (v == getAuthBt) {
			if (bindCellphoneAccout == null || bindCellphoneAccout.equals("")) {
				showToast(R.string.cellphone_not_null);
				return;
			}

			if (!bindCellphoneAccout.matches(elevenDigtalPattern)) {
				showToast(R.string.account_format_incorrect);
				return;
			}

			getAuth();

		}

	}

	private void dobind() {
		BaseActivityTask phoneBindTask = new BaseActivityTask(
				PhoneBindingActivity.this,
				getString(R.string.operating)) {

			String serverResult = null;
			ReturnInfoExt returnInfoExt = null;

			@Override
			public void doTask() throws JHException {
				// The request body is the JSON of BindPhoneDto: the new number, the code, the old
				// account and the user id.
				String account_url = PublicUrls.BindPhoneAccount();
				try {
					JHHttpClient jhHttp = ContextDTO.getWebClient();
					BindPhoneDto bindPhoneDto = new BindPhoneDto();
					bindPhoneDto
							.setAccount(PhoneBindingActivity.this.bindCellphoneAccout);
					bindPhoneDto.setAuthCode(PhoneBindingActivity.this.tokenCode);
					if (PhoneBindingActivity.this.IUAccount != null) {
						bindPhoneDto
								.setOldAccount(PhoneBindingActivity.this.IUAccount);
					} else {
						bindPhoneDto
								.setOldAccount(PhoneBindingActivity.this.mailCount);
					}
					bindPhoneDto.setUserId(ContextDTO.getUserId());
					serverResult = jhHttp.request(account_url,
							GsonUtil.format(bindPhoneDto));
					// A null response and any exception, including parse errors, are turned into a
					// plain JHException so the task takes its fail path.
					if (serverResult == null)
						throw new JHException();
					returnInfoExt = GsonUtil.parseMessage(serverResult,
							ReturnInfoExt.class);
				} catch (Exception e) {
					e.printStackTrace();
					throw new JHException();
				}
			}

			@Override
			public void success() {
				if (returnInfoExt.isIsSuccess()) {
					PhoneBindingActivity.this.showToast(R.string.bind_success);
					Intent intent = new Intent();
					intent.putExtra("phoneAccount", bindCellphoneAccout);
					// Result code 2000 with the phoneAccount extra tells the calling screen which
					// number was bound.
					PhoneBindingActivity.this.setResult(2000, intent);
					InputMethodManager imm = (InputMethodManager) PhoneBindingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(account_et.getWindowToken(), 0);
					PhoneBindingActivity.this.finish();
				}else{
					String str = returnInfoExt.getMessage();
					if(str!=null)
					    PhoneBindingActivity.this.showToast(str);
				}
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				if (errorMessage != null)
					PhoneBindingActivity.this.showToast(errorMessage);
				else
					PhoneBindingActivity.this.showToast(R.string.bind_fail);
				// The fail path hides the loading indicator itself. The success path instead calls
				// super.success().
				PhoneBindingActivity.this.hideLoading();
			}
		};
		excuteTask(phoneBindTask);
	}

	/**
	 * Request wrapper for the code request: the new account nested under changeAccountDTO, plus a
	 * code type string.
	 */
	private class ReqGetAuthDto {
		private GetAuthDto changeAccountDTO;
		String genAuthCodeType;

		public GetAuthDto getChangeAccountDTO() {
			return this.changeAccountDTO;
		}

		public void setChangeAccountDTO(GetAuthDto changeAccountDTO) {
			this.changeAccountDTO = changeAccountDTO;
		}

		public String getGenAuthCodeType() {
			return this.genAuthCodeType;
		}

		public void setGenAuthCodeType(String genAuthCodeType) {
			this.genAuthCodeType = genAuthCodeType;
		}
	}

	private class GetAuthDto {
		String NewAccount;

		public String getNewAccount() {
			return NewAccount;
		}

		public void setNewAccount(String newAccount) {
			NewAccount = newAccount;
		}
	}

	/**
	 * JSON body for the bind request. Its capitalized field names become the JSON keys.
	 */
	private class BindPhoneDto {
		String Account;

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		String OldAccount;
		String AuthCode;
		String UserId;

		public String getOldAccount() {
			return OldAccount;
		}

		public void setOldAccount(String oldAccount) {
			OldAccount = oldAccount;
		}

		public String getAccount() {
			return Account;
		}

		public void setAccount(String account) {
			Account = account;
		}

		public String getAuthCode() {
			return AuthCode;
		}

		public void setAuthCode(String authCode) {
			AuthCode = authCode;
		}
	}

	private void getAuth() {
		BaseActivityTask activityTask = new BaseActivityTask(
				PhoneBindingActivity.this,
				PhoneBindingActivity.this.getString(R.string.operating)) {

			String serverResult = null;
			ReturnInfoExt returnInfoExt = null;

			@Override
			public void doTask() throws JHException {
				String getAuth_url = PublicUrls.NewAccountGenAuthCode();
				try {
					JHHttpClient jhHttp = ContextDTO.getWebClient();
					GetAuthDto bindPhoneDto = new GetAuthDto();
					bindPhoneDto
							.setNewAccount(PhoneBindingActivity.this.bindCellphoneAccout);
					ReqGetAuthDto reqGetAuthDto = new ReqGetAuthDto();
					reqGetAuthDto.setChangeAccountDTO(bindPhoneDto);
					// The code type sent for this request is "4".
					reqGetAuthDto.setGenAuthCodeType("4");
					serverResult = jhHttp.request(getAuth_url,
							GsonUtil.format(reqGetAuthDto));
					if (serverResult == null)
						throw new JHException();
					returnInfoExt = GsonUtil.parseMessage(serverResult,
							ReturnInfoExt.class);
				} catch (Exception e) {
					e.printStackTrace();
					throw new JHException();
				}
			}

			@Override
			public void success() {
				if (returnInfoExt.isIsSuccess()) {
					PhoneBindingActivity.this.showToast(R.string.get_authcode_success);
				} else {
					String str = returnInfoExt.getMessage();
					PhoneBindingActivity.this.showToast(str);
				}
				// The button is disabled and the countdown starts after both a successful and a
				// rejected code request. Only the fail path leaves the button usable.
				PhoneBindingActivity.this.getAuthBt.setClickable(false);
				PhoneBindingActivity.this.getAuthBt.setTextColor(Color.GRAY);
				Message msg = new Message();
				timerIndex = 1;
				msg.what = 1;
				handler.sendMessageDelayed(msg, 1000);
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				PhoneBindingActivity.this.hideLoading();
				if (errorMessage != null)
					PhoneBindingActivity.this.showToast(errorMessage);
				else
					PhoneBindingActivity.this.showToast(R.string.get_authcode_fail);
			}
		};
		excuteTask(activityTask);
	}

	/**
	 * Restores the bind button's normal color only when both fields match their patterns.
	 * Otherwise it calls setSendButtonToGray.
	 */
	public void bindOrNot() {
		// 绑定按钮的状态逻辑
		if (bindCellphoneAccout.matches(elevenDigtalPattern)
				&& tokenCode.matches(sixDigtalPattern)) {
			setSendButtonToNormal();
		} else {
			setSendButtonToGray();
		}
	}

}
