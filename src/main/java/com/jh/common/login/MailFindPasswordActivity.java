/*
 * Lets the user ask for a password-reset mail for an email account. A text watcher keeps
 * mailAccount in step with the input box and tints the send button grey or its layout colour,
 * using MailRegistActivity.isMailPattenOK. A click on send repeats the empty and format checks,
 * then runs one cached BaseActivityTask that posts a JSON body with the Account property to the
 * reset URL from PublicUrls. The parsed ReturnInfoExt decides between a toast followed by finish
 * and showing the server's own message.
 */
package com.jh.common.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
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
 * 用户找回密码，重设密码
 * 
 */
public class MailFindPasswordActivity extends ILoginSuccessActivity implements
	View.OnClickListener {

    /**
     * The colour only signals whether the address is valid; clicks are handled whatever the
     * colour, and onClick does its own checks.
     */
    private Button sendButton;
    /**
     * Text colour taken from the layout before the first greying, so setSendButtonToNormal can
     * restore it.
     */
    private int normalColor;
    private EditText mailAccountEt;// 邮箱帐号
    /**
     * Trimmed text of the input box, refreshed on each edit; both onClick and the task read it.
     */
    private String mailAccount;
    /**
     * Built on the first valid click and reused afterwards; doTask reads mailAccount when it runs,
     * so a reused task sends the address current at that click.
     */
    private BaseActivityTask findPasswordTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.findback_password_mail);

	Button menu_config_back = (Button) findViewById(R.id.searchpassword_return_button);
	menu_config_back.setOnClickListener(this);
	ImageButton imageButton = (ImageButton) findViewById(R.id.searchpassword_return_button_imagebutton);
	imageButton.setOnClickListener(this);
	// Only one back control stays visible: the text button if its layout text is non-empty,
	// otherwise the image button; both just finish.
	if (menu_config_back.getVisibility() == View.VISIBLE) {
	    if (menu_config_back.getText().length() > 0) {
		menu_config_back.setVisibility(View.VISIBLE);
		imageButton.setVisibility(View.GONE);
	    } else {
		imageButton.setVisibility(View.VISIBLE);
		menu_config_back.setVisibility(View.GONE);
	    }
	}

	sendButton = (Button) findViewById(R.id.findback_password_send);
	sendButton.setOnClickListener(this);
	// Must be read before setSendButtonToGray, or the saved colour would already be grey.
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

		if (MailRegistActivity.isMailPattenOK(mailAccount)) {
		    setSendButtonToNormal();
		} else {
		    setSendButtonToGray();
		}

	    }

	});
    }

    private void setSendButtonToGray() {
	sendButton.setTextColor(Color.GRAY);
    }

    private void setSendButtonToNormal() {
	sendButton.setTextColor(normalColor);
    }

    @Override
    public void onClick(View v) {
	if ((v.getId() == R.id.searchpassword_return_button)
		|| (v.getId() == R.id.searchpassword_return_button_imagebutton)) {
	    finish();
	} else if (v == sendButton) {
	    if (mailAccount == null || mailAccount.length() == 0) {
		showToast(R.string.input_input_mail_account);
		return;
	    }

	    if (!MailRegistActivity.isMailPattenOK(mailAccount)) {
		showToast(R.string.input_mail_account_format_incorrect);
		return;
	    }

	    if (findPasswordTask == null) {
		String mLoading = getString(R.string.loading);
		findPasswordTask = new BaseActivityTask(
			MailFindPasswordActivity.this, mLoading) {
		    String serverResult = null;
		    ReturnInfoExt returnInfoExt = null;

		    @Override
		    public void doTask() throws JHException {
			JHHttpClient wc;
			try {
			    wc = ContextDTO.getWebClient();
			    LogUtil.println("do task");
			    String url = PublicUrls.EmailResetPwdGenAuth();
			    JsonObject jsonObject = new JsonObject();
			    jsonObject.addProperty("Account", mailAccount);

			    serverResult = wc.request(url, jsonObject.toString());
			    if (serverResult != null) {
				returnInfoExt = GsonUtil
					.parseMessage(serverResult,
						ReturnInfoExt.class);

			    } else {
				// A null response becomes a JHException, as does an uninitialised web client
				// below, so the task takes its failure path.
				throw new JHException();
			    }
			} catch (ContextDTO.UnInitiateException e) {
			    e.printStackTrace();
			    throw new JHException();
			}
		    }

		    @Override
		    public void success() {
			// When the server accepts, the user is told to check the mailbox and the screen
			// closes; otherwise the server's message is shown if present and the screen stays.
			if (returnInfoExt.isIsSuccess()) {
			    showToast(R.string.goto_mailbox_reset);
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
			// Falls back to the generic failure text when no message is given, and hides the
			// loading indicator on this path.
			if (errorMessage != null) {
			    showToast(errorMessage);
			} else {
			    showToast(R.string.find_pass_fail);
			}
			hideLoading();
		    }
		};

	    }

	    excuteTask(findPasswordTask);
	}

    }
}
