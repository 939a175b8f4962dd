/*
 * The same captcha widget pointed at the password-recovery address. The override uses only
 * PublicUrls, so it works even though the base constructor calls it.
 */
package com.jh.common.regisiter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jh.utils.PublicUrls;

/**
 * 找回密码用的图形验证码
 */
public class PasswordCaptchaView extends CaptchaView {

	public PasswordCaptchaView(Context context) {
		super(context);
	}

	public PasswordCaptchaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getCaptchaUrl() {
		return PublicUrls.GetValidateCodePwd();
	}
}
