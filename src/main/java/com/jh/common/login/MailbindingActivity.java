/*
 * Binds an email address to the current account. A watcher keeps mailAccount current and calls
 * bindOrNot, which tints the send button normal only for an address that passes
 * MailRegistActivity.isMailPattenOK. The previous account name comes from the launching intent's
 * "IUAccount" extra. On send, after empty and format checks, one cached BaseActivityTask posts a
 * MailBindDto with the new address, that old account and ContextDTO.getUserId() to the bind URL,
 * then shows a toast and finishes on success or shows the server's message.
 */
package com.jh.common.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

/**
 * 用户绑定邮箱
 * 
 */
public class MailbindingActivity extends ILoginSuccessActivity implements
	View.OnClickListener {
    private Button sendButton;
    private Button backBt;
    private ImageButton imageBackButton;
    private int normalColor;
    private EditText mailAccountEt;// 邮箱帐号输入框
    /**
     * Trimmed text of the input box; the watcher refreshes it and onSaveInstanceState stores it.
     */
    private String mailAccount;// 邮箱帐号

    private String cellPhoneAccount;// 手机登录号
    /**
     * Taken from the "IUAccount" extra; stays null when the intent carries no extras, and is sent
     * as OldAccount.
     */
    private String IUAccount;// 原帐号

    /**
     * Cached bind task, created on the first valid click; doTask reads mailAccount when it runs,
     * so a reused task sends the current address.
     */
    private BaseActivityTask findPasswordTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mailbinding);

	backBt = (Button) findViewById(R.id.searchpassword_return_button);
	backBt.setOnClickListener(this);

	imageBackButton = (ImageButton) findViewById(R.id.searchpassword_return_button_imagebutton);
	imageBackButton.setOnClickListener(this);
	// Only one back control stays visible: the text button if its layout text is non-empty,
	// otherwise the image button.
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
	// Read before setSendButtonToGray so the layout colour is kept for setSendButtonToNormal.
	normalColor = sendButton.getCurrentTextColor();
	setSendButtonToGray();

	mailAccountEt = (EditText) findViewById(R.id.find_new_password);
	mailAccount = mailAccountEt.getText().toString().trim();

	mailAccountEt.addTextChangedListener(new TextWatcher() {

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
		mailAccount = s.toString().trim();
		bindOrNot();
	    }
	});

	// Extras are read only here; onNewIntent below does not read them, so these fields keep the
	// values from the creating intent.
	Intent intent = getIntent();
	if (intent != null) {
	    Bundle bundle = intent.getExtras();
	    if (bundle != null) {
		IUAccount = bundle.getString("IUAccount");
		cellPhoneAccount = bundle.getString("phoneAccount");
	    }
	}

    }

    public void bindOrNot() {
	// Only the address pattern decides the colour here; e.g. "a@b" stays grey because it lacks a
	// dotted ending of two or more letters.
	if (!MailRegistActivity.isMailPattenOK(mailAccount)) {
	    setSendButtonToGray();
	    return;
	}

	setSendButtonToNormal();
    }

    @Override
    protected void onNewIntent(Intent intent) {
	LogUtil.println("login onNewIntent");
	super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	LogUtil.println("login onSaveInstanceState");
	outState.putString("loginAccount", mailAccount);
	super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	LogUtil.println("login onRestoreInstanceState");
	mailAccount = savedInstanceState.getString("loginAccount");
	// Writing the restored text back fires the watcher, so bindOrNot recomputes the button colour.
	mailAccountEt.setText(mailAccount);
	super.onRestoreInstanceState(savedInstanceState);
    }

    private void setSendButtonToGray() {
	sendButton.setTextColor(Color.GRAY);
    }

    private void setSendButtonToNormal() {
	sendButton.setTextColor(normalColor);
    }

    @Override
    public void onClick(View v) {
	// Compared by reference with the stored back controls; either one closes the screen.
	if (v == backBt) {

	    finish();
	    return;
	} else if (v == imageBackButton) {
	    finish();
	    return;
	}
	if (v == sendButton) {
	    // Empty input is caught before the pattern check so the user gets the specific
	    // empty-account message.
	    if (mailAccount == null || mailAccount.length() == 0) {
		showToast(R.string.mail_account_not_null);
		return;
	    }

	    if (!MailRegistActivity.isMailPattenOK(mailAccount)) {
		showToast(R.string.mail_account_format_incorrect);
		return;
	    }

	    if (findPasswordTask == null) {
		String mLoading = getString(R.string.operating);
		findPasswordTask = new BaseActivityTask(
			MailbindingActivity.this, mLoading) {
		    String serverStr = null;
		    ReturnInfoExt returnInfoExt = null;

		    @Override
		    public void doTask() throws JHException {
			String url = PublicUrls.BindEmailAccount();
			try {
			    JHHttpClient wc = ContextDTO.getWebClient();
			    MailBindDto mailBindDto = new MailBindDto();
			    // The body carries the new address as Account, the IUAccount extra as OldAccount
			    // and the id from ContextDTO as UserId.
			    mailBindDto.setAccount(mailAccount);
			    mailBindDto.setOldAccount(IUAccount);
			    mailBindDto.setUserId(ContextDTO.getUserId());
			    serverStr = wc.request(url,
				    GsonUtil.format(mailBindDto));

			    if (serverStr != null) {
				returnInfoExt = GsonUtil
					.parseMessage(serverStr,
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

			// When the server accepts, the user is told to confirm in the mailbox and the screen
			// closes; otherwise the server's message is shown if present.
			if (returnInfoExt.isIsSuccess()) {
			    showToast(R.string.goto_mailbox_bind_confirm);
			    finish();
			} else {
			    String str = returnInfoExt.getMessage();
			    if (str != null) {
				showToast(str);
			    }
			}
			super.success();
		    }

		    @Override
		    public void fail(String errorMessage) {
			// Falls back to the bind failure text when no message is given, then hides the loading
			// indicator.
			if (errorMessage != null) {
			    showToast(errorMessage);
			} else {
			    showToast(R.string.bind_fail);
			}
			hideLoading();
		    }
		};
	    }
	    excuteTask(findPasswordTask);
	}
    }

    /**
     * Payload of the bind request, turned into the request body by GsonUtil.format in doTask.
     */
    class MailBindDto {
	private String Account;
	private String OldAccount;
	private String UserId;

	public String getUserId() {
	    return UserId;
	}

	public void setUserId(String UserId) {
	    this.UserId = UserId;
	}

	public String getOldAccount() {
	    return OldAccount;
	}

	public void setOldAccount(String OldAccount) {
	    this.OldAccount = OldAccount;
	}

	public String getAccount() {
	    return Account;
	}

	public void setAccount(String Account) {
	    this.Account = Account;
	}
    }
}
