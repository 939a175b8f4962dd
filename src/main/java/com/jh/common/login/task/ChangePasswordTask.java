/*
 * Validates a password change, submits it, and logs in again with the new password. doTask checks
 * the inputs in a fixed order, recording an error code before each failure, then calls
 * updatePassword. fail and success report either through toasts or, when a resultCallBack was
 * supplied, through that callback with the numeric code. Only the second constructor accepts a
 * callback and a preset result.
 */
package com.jh.common.login.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdatePassword;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.exception.JHException;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

/**
 * 
 * <br>
 * 类描述:修改密码的任务
 */
public class ChangePasswordTask extends BaseTask {

    /**
     * 提示密码输入不合法
     */
    public static final int INVALID_PASSWORD = 1;

    /** 密码不正确 */
    public static final int ERROR_PASSWORD = 2;

    /** 两次输入密码不一致 */
    public static final int PASSWORD_UNSAME = 3;

    /** 更改密码失败 */
    public static final int CHANGE_FAIL = 4;

    /**
     * Set by updatePassword in doTask; success reads it when no callback is present.
     */
    private ContextDTO.ReturnInfo result;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    /** 错误值 */
    private int errorCode = CHANGE_FAIL;

    private Context context;

    private resultCallBack<Object> codeCallBack;

    /**
     * Trims all three passwords, so a null argument throws NullPointerException here; no callback
     * is set, so results appear as toasts.
     */
    public ChangePasswordTask(Context context, String oldPassword, String newPassword,
            String confirmPassword) {
        this.context = context;
        this.oldPassword = oldPassword.trim();
        this.newPassword = newPassword.trim();
        this.confirmPassword = confirmPassword.trim();
    }

    /**
     * Stores the passwords untrimmed, unlike the other constructor, along with the callback that
     * replaces the toasts.
     */
    public ChangePasswordTask(String oldPassword, String newPassword, String confirmPassword,
            Context mContext, ContextDTO.ReturnInfo result, resultCallBack<Object> codeCallBack) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.context = mContext;
        this.result = result;
        this.codeCallBack = codeCallBack;
    }

    @Override
    public void doTask() throws JHException {
        // The order fixes the reported code: an empty old password gives 1 before any comparison,
        // and a wrong old password gives 2 even if the new one is also invalid.
        if (TextUtils.isEmpty(oldPassword)) {
            errorCode = INVALID_PASSWORD;
            throw new JHException(context.getString(R.string.input_6_16_current_pass));
        }
        // The task fails whenever validatePasswordFormat returns true for the value.
        if (ILoginService.getIntance().validatePasswordFormat(oldPassword)) {
            errorCode = INVALID_PASSWORD;
            throw new JHException(context.getString(R.string.input_6_16_current_pass));
        }

        if (!oldPassword.equals(ILoginService.getIntance().getPassword())) {
            errorCode = ERROR_PASSWORD;
            throw new JHException(context.getString(R.string.current_pass_incorrect));
        }

        if (TextUtils.isEmpty(newPassword)) {
            errorCode = INVALID_PASSWORD;
            throw new JHException(context.getString(R.string.input_6_16_new_pass));
        }
        if (ILoginService.getIntance().validatePasswordFormat(newPassword)) {
            errorCode = INVALID_PASSWORD;
            throw new JHException(context.getString(R.string.input_6_16_new_pass));
        }

        // An empty confirmation is reported as a mismatch (code 3), not as an invalid password.
        if (TextUtils.isEmpty(confirmPassword)) {
            errorCode = PASSWORD_UNSAME;
            throw new JHException(context.getString(R.string.input_not_as_befor));
        }
        if (!confirmPassword.equals(newPassword)) {
            errorCode = PASSWORD_UNSAME;
            throw new JHException(context.getString(R.string.input_not_as_befor));
        }

        // The account saved in preferences is used both in the update request and for the relogin
        // below.
        String account = SharedPreferencesUtil.getInstance().getAccount();
        String userID = ILoginService.getIntance().getLoginUserId();
        UpdatePassword update = new UpdatePassword();
        update.setAccount(account);
        update.setUserId(userID);
        update.setNewPassword(newPassword);
        update.setOldPassword(oldPassword);

        result = ILoginService.getIntance().updatePassword(update);

        // A rejected update reports code 4; the relogin only runs once the server accepts.
        if (!result.isIsSuccess()) {
            errorCode = CHANGE_FAIL;
            throw new JHException(context.getString(R.string.change_pass_fail));
        }
        // 用新密码重新登录
        ILoginService.getIntance().login(context, account, newPassword);

    }

    @Override
    public void fail(String error) {
        super.fail(error);

        // Without a callback, an empty message shows the generic failure toast and any other
        // message is shown as given; with one, the code is sent as text, e.g. "3" for a mismatched
        // confirmation, or "4" when no check set it.
        if (codeCallBack == null) {
            if (TextUtils.isEmpty(error)) {
                BaseToast.getInstance(context, R.string.change_pass_fail).show();
                LogUtil.println("失败" + error);
            } else {
                BaseToastV.getInstance(context).showToastLong(error);
            }
        } else {
            codeCallBack.failed(errorCode + "");
        }

    }

    @Override
    public void success() {
        super.success();
        // With a callback, success passes null and skips the toast; without one, the toast appears
        // only if result reports success.
        if (codeCallBack == null) {
            if (result.isIsSuccess()) {
                Toast.makeText(context, context.getString(R.string.change_pass_success),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            codeCallBack.success(null);
        }
    }
}
