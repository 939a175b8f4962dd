/*
 * Registration or password-change step that sends the user's password by SMS from the device.
 * doTask requires a network connection and a usable SIM, then reads the user id with up to three
 * tries. It asks SMCenterService for the SMS center number that fits fromWhere and builds the
 * message body in one of two formats. Each failed check throws JHException with a matching
 * message.
 */
package com.jh.common.login;

import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.pelmedor.commonlib.R;

public class RegsiterTask extends BaseTask {
	private String password = null;
	private String fromWhere;
	/**
	 * Number used when the server returns no SMS center. In that case the default-format body is
	 * sent.
	 */
	private static final String DEFAULT_NUMBER = "10690000000";
	private Context context;

	public RegsiterTask(String password,Context ctx) {
		this.password = password;
		this.context = ctx;
	}
	
	/**
	 * The no-network message and the failure message are protected, so other messages can be
	 * supplied by overriding them.
	 */
	protected String noNetHint() {
		return context.getString(R.string.no_work_no_regist);
	}

	protected String failMessage() {
		return context.getString(R.string.regist_fail);
	}

	@Override
	public void doTask() throws JHException {
		if (NetStatus.hasNet(context)) {
			if (AppSystem.getInstance().isCanUseSim(context)) {
				String annyId = "";
				// Up to three tries. A JHException only leaves annyId empty, and the loop stops at
				// the first non-empty id.
				for (int ii = 0; ii < 3; ii++) {
					try {
						annyId = ContextDTO.getUserId();
					} catch (JHException e) {
					}
					if (!TextUtils.isEmpty(annyId))
						break;
				}
				if (!TextUtils.isEmpty(annyId)) {
					SMCenterService sMCenterService = new SMCenterService();
					String smCenter;
					try {
						// fromWhere must be set before doTask runs, because equals is called on
						// it. Only the exact value "RegistActivity" requests the registration
						// number; every other value requests the password-change number.
						if (this.getFromWhere().equals("RegistActivity")) {
							smCenter = sMCenterService.requestRegSMSCode();
						} else {
							smCenter = sMCenterService.requestChangePwdSMSCode();
						}
					} catch (JHException ex) {
						throw new JHException(failMessage());
					}
					String content;
					// With password "p", id "u" and app id "a", the default number gets "p%u:a@0",
					// while a number from the server gets "p_u$a".
					if (TextUtils.isEmpty(smCenter)) {
						smCenter = DEFAULT_NUMBER;
						content = password + "%" + annyId + ":"
								+ AppSystem.getInstance().getAppId();
						content = content + getDefaultAppend();
					} else {

						content = password + "_" + annyId
								+ "$"
								+ AppSystem.getInstance().getAppId();
					}
					// The message is sent with no sent or delivery intents, so this task never
					// learns whether it arrived.
					SmsManager smsManager = SmsManager.getDefault();
					smsManager.sendTextMessage(smCenter, null, content, null,
							null);
					BaseToastV.getInstance(context).showToastShort(
							context.getString(R.string.sending_message));
				} else {
					throw new JHException(failMessage());
				}
			} else {
				throw new JHException(context.getString(R.string.no_sim));
			}
		} else {
			throw new JHException(noNetHint());
		}

	}

	public String getFromWhere() {
		return fromWhere;
	}

	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}

	/**
	 * Suffix added only to the default-number format. Subclasses may override it.
	 */
	protected String getDefaultAppend() {
		return "@0";
	}

}
