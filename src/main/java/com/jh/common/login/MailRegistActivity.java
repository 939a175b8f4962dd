/*
 * Email registration screen. Two text watchers and the agreement checkbox keep mail_account and
 * password current and call sendOrNot, which tints the register button normal only when the
 * address passes isMailPattenOK, the password has 6 to 16 characters and the agreement is checked.
 * A click on register repeats those checks, one toast per failed rule, then runs one cached
 * BaseActivityTask that wraps account, password and ContextDTO.getUserId() in ReqMailRegistDto and
 * posts it to the register URL. The parsed ReturnInfoExt decides between a toast followed by
 * finish and the server's message. The static isMailPattenOK is also used by the other email
 * screens.
 */
package com.jh.common.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.Toast;

import com.jh.app.util.BaseActivityTask;
import com.jh.common.about.activity.UserLicenseAgreementActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfoExt;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.utils.PublicUrls;
import com.pelmedor.commonlib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 「邮箱注册」界面
 * 
 */
public class MailRegistActivity extends ILoginSuccessActivity implements
	View.OnClickListener {
	private Button registerBack;// 返回
	/**
	 * Agreement text whose tail is styled like a link; clicking it opens
	 * UserLicenseAgreementActivity.
	 */
	private TextView agree_use;// 协议
	private ImageButton imageButtonBack;
	private EditText registerAccount;
	private EditText registerPassword;
	private Button sendButton;
	/**
	 * Null until the first edit of the account box; isMailPattenOK treats null as invalid, so
	 * sendOrNot works before any typing.
	 */
	private String mail_account;// 用户名
	/**
	 * Initialised in findView from the box's trimmed text, so it is non-null before any watcher
	 * runs; sendOrNot calls length() on it.
	 */
	private String password;// 密码
	/**
	 * Created on the first click that passes every check and reused later; doTask reads
	 * mail_account and password when it runs, so each run sends the current values.
	 */
	private BaseActivityTask registerTask;// 注册线程
	private CheckBox agreementCheckBox;// 同意协议的check
	private int unnormalColor = Color.GRAY;
	private int normalColor;
	private SpannableString sp;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security_mail_registration);
		findView();
		// 返回按钮
		registerBack.setOnClickListener(this);
		imageButtonBack.setOnClickListener(this);
		// Only one back control stays visible: the text button if its layout text is non-empty,
		// otherwise the image button.
		if (registerBack.getVisibility() == View.VISIBLE) {
			if (registerBack.getText().length() > 0) {
				registerBack.setVisibility(View.VISIBLE);
				imageButtonBack.setVisibility(View.GONE);
			} else {
				imageButtonBack.setVisibility(View.VISIBLE);
				registerBack.setVisibility(View.GONE);
			}
		}
		sendButton.setOnClickListener(this);
		// Read before setSendButtonToGray so the layout colour, not grey, is kept for
		// setSendButtonToNormal.
		normalColor = sendButton.getCurrentTextColor();
		setSendButtonToGray();
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking greys the button at once; checking re-runs all the checks, since the
				// agreement alone does not make the button active.
				if(isChecked){
					sendOrNot();
				}else{
					setSendButtonToGray();
				}
			}
		});
		//添加颜色区别效果
		sp = new SpannableString(getString(R.string.i_have_read_agree));
		// Characters from index 8 to the end are coloured blue and underlined; the string needs at
		// least 8 characters, or setSpan throws because start would pass end.
		sp.setSpan(new ForegroundColorSpan(Color.BLUE), 8, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new UnderlineSpan(), 8, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agree_use.setText(sp);
		agree_use.setOnClickListener(this);

		registerAccount.isFocusable();
		registerAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// 输入结束后的操作，改变String数据
			@Override
			public void afterTextChanged(Editable s) {
				mail_account = s.toString().trim();
				// Emptying the account box also clears the password box; that setText fires the
				// password watcher, which re-runs sendOrNot with an empty password.
				if (s != null && s.length() == 0) {
					registerPassword.setText("");
				}
				sendOrNot();
			}

		});
		registerPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// 输入结束后的操作，改变String数据
			@Override
			public void afterTextChanged(Editable s) {

				// Outer spaces are not counted: "  abc123  " gives six characters and passes the 6
				// to 16 rule.
				password = s.toString().trim();
				sendOrNot();
			}
		});
		init();
	}

	private void findView() {
		registerBack = (Button) findViewById(R.id.register_back);
		agree_use = (TextView) findViewById(R.id.account_regg);
		imageButtonBack = (ImageButton) findViewById(R.id.register_back_imagebutton);
		registerAccount = (EditText) findViewById(R.id.load_account);
		registerPassword = (EditText) findViewById(R.id.load_password);
		password = registerPassword.getText().toString().trim();
		sendButton = (Button) findViewById(R.id.register_send);
		agreementCheckBox = (CheckBox) findViewById(R.id.agreement);
	}

	private void setSendButtonToGray() {
		sendButton.setTextColor(unnormalColor);
	}

	private void setSendButtonToNormal() {
		sendButton.setTextColor(normalColor);
	}

	/**
	 * 直接使用Toast.makeText显示提示
	 * 
	 * @param toastString
	 * @param isLong
	 */
	public void mMakeTextToast(String toastString, boolean isLong) {
		// isLong chooses LENGTH_LONG, otherwise LENGTH_SHORT.
		if (isLong) {
			Toast.makeText(this, toastString, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.println("login onSaveInstanceState");
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putString("loginAccount", mail_account);
		outState.putString("loginPass", password);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.println("login onRestoreInstanceState");
		mail_account = savedInstanceState.getString("loginAccount");
		password = savedInstanceState.getString("loginPass");
		// The account is restored before the password because setting an empty account clears the
		// password box; in this order the restored password is written last and stays. Each
		// setText fires its watcher, so the button colour is recomputed.
		registerAccount.setText(mail_account);
		registerPassword.setText(password);
		super.onRestoreInstanceState(savedInstanceState);
	}

	// 管理点击事件
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_back) {

			finish();
			return;
		} else if (v.getId() == R.id.register_back_imagebutton) {

			finish();
			return;
		}
		if (v.getId() == R.id.register_send) {
			// Checks run in order: account present, format, password present, length at least 6
			// and at most 16, agreement checked; the first failure shows its toast and stops.
			// Example: a valid address with a 17-character password gets the over-16 toast.
			if (mail_account == null || mail_account.length() == 0) {
				showToast(R.string.input_input_mail_account);
				return;
			}
			if (mail_account.length() > 0
					&& !isMailPattenOK(mail_account)) {
				showToast(R.string.input_mail_account_format_incorrect);
				return;
			}
			if (password == null || password.length() == 0) {
				showToast(R.string.input_pass_please);
				return;
			}
			if (password.length() < 6) {
				showToast(R.string.pass_lenth_less6);
				return;
			}
			if (password.length() > 16) {
				showToast(R.string.pass_lenth_mortth16);
				return;
			}
			if (!agreementCheckBox.isChecked()) {
				showToast(R.string.read_agree_deal);
				return;
			}
			if (registerTask == null) {
				registerTask = new BaseActivityTask(
						MailRegistActivity.this, null) {
					String serverResult = null;
					ReturnInfoExt returnInfoExt = null;

					@Override
					public void doTask() throws JHException {
						String url = PublicUrls
								.EmailPhoneRegister();
						try {
							JHHttpClient wc = ContextDTO
									.getWebClient();
							// The wrapper nests Account, Password and the id from
							// ContextDTO.getUserId() as AnonyUserId under emailRegDTO before
							// GsonUtil.format turns it into the request body.
							MailRegistDto emailRegDTO = new MailRegistDto();
							emailRegDTO
									.setAccount(mail_account);
							emailRegDTO
									.setAnonyUserId(ContextDTO
											.getUserId());
							emailRegDTO
									.setPassword(password);

							ReqMailRegistDto mailRegistDto = new ReqMailRegistDto();
							mailRegistDto
									.setEmailRegDTO(emailRegDTO);

							serverResult = wc.request(url,
									GsonUtil.format(mailRegistDto));
							if (serverResult != null) {
								returnInfoExt = GsonUtil.parseMessage(serverResult,
								ReturnInfoExt.class);

							} else {
								throw new JHException();
							}
						} catch (Exception e) {
							e.printStackTrace();
							throw new JHException();
						}
					}

					@Override
					public void success() {
						// When the server accepts, the user is told to confirm in the mailbox and
						// the screen closes; otherwise a non-empty server message is shown and the
						// screen stays.
						if (returnInfoExt.isIsSuccess()) {
							showToast(R.string.goto_mailbox_regist_confirm);
							finish();
						} else {
							String str = returnInfoExt.getMessage();
							if (!TextUtils.isEmpty(str)) {
								showToast(str);
							}
						}
						super.success();
					}

					@Override
					public void fail(String errorMessage) {
						// TextUtils.isEmpty treats both null and "" as missing, falling back to
						// the generic failure text.
						if (!TextUtils.isEmpty(errorMessage)) {
							showToast(errorMessage);
						} else {
							showToast(R.string.regist_fail);
						}
						// Re-tints the button from the current input, undoing the grey set just
						// after the task was started.
						sendOrNot();
					}
				};
			}
			excuteTask(registerTask);
			// Greys the button once the task is launched; fail() restores it through sendOrNot.
			setSendButtonToGray();
		} else if (v == agree_use) {
			goToAccountRegg();
		}

	}

	private void goToAccountRegg() {
		Intent mToAccoutregg = new Intent();// 实例化跳转对象
		mToAccoutregg.setClass(this, UserLicenseAgreementActivity.class);// 设置跳转到用户协议界面
		startActivity(mToAccoutregg);// 跳转
	}

	/**
	 * 检查邮箱帐号格式是否正确
	 * 
	 * @param src
	 * @return
	 */
	public static boolean isMailPattenOK(String src) {
		if (null == src)
			return false;
		boolean tag = true;

		final String pattern1 = "[a-z0-9A-Z_\\.-]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mc = pattern.matcher(src);
		tag = mc.matches();

		return tag;
	}

	public void sendOrNot(){
		// Greys when the address or the 6 to 16 length fails; when both pass it turns normal only
		// if the agreement is checked, and otherwise leaves the colour as it was. Example: valid
		// address, 8-character password, box unchecked keeps the earlier grey.
		if (!isMailPattenOK(mail_account)) {
			setSendButtonToGray();
			return;
		}
		if (password.length() < 6 || password.length() > 16) {
			setSendButtonToGray();
			return;
		}
		if (agreementCheckBox.isChecked()) {
			setSendButtonToNormal();
		}
	}
	/**
	 * Registration fields for the request; an instance is placed inside ReqMailRegistDto as
	 * emailRegDTO.
	 */
	class MailRegistDto {
		private String Account;
		private String AnonyUserId;
		private String Password;

		public String getAccount() {
			return Account;
		}

		public void setAccount(String Account) {
			this.Account = Account;
		}

		public String getAnonyUserId() {
			return AnonyUserId;
		}

		public void setAnonyUserId(String AnonyUserId) {
			this.AnonyUserId = AnonyUserId;
		}

		public String getPassword() {
			return Password;
		}

		public void setPassword(String Password) {
			this.Password = Password;
		}
	}

	/**
	 * Outer request object that holds MailRegistDto under the emailRegDTO field.
	 */
	class ReqMailRegistDto {
		private MailRegistDto emailRegDTO;

		public MailRegistDto getEmailRegDTO() {
			return emailRegDTO;
		}

		public void setEmailRegDTO(MailRegistDto emailRegDTO) {
			this.emailRegDTO = emailRegDTO;
		}
	}
}
