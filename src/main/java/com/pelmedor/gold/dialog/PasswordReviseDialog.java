/*
 * An activity styled as a dialog, anchored to the top of the screen, that lets the user change
 * their password. Show stores a vertical offset in a static field before starting it, and onCreate
 * applies that offset to both the window and the form. On start the form stays hidden while
 * CodeCheckTask asks the server whether a transaction code exists; if none exists, the user is
 * sent to BaseSettingCodeActivity. Submitting validates the three fields locally, sends MD5 hashes
 * of the old and new passwords through GoldService, and maps the reply code to a toast.
 */
package com.pelmedor.gold.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.app.util.BaseTask;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.BaseSettingCodeActivity;
import com.pelmedor.gold.dto.ChangePasswordDto;
import com.pelmedor.gold.dto.ChangePasswordRspDto;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.util.NewTextWatcher;
import com.pelmedor.gold.util.ViewUtil;

public class PasswordReviseDialog extends BaseCollectActivity implements View.OnClickListener {
    private Button sure;
    private Button Account_security_but_return;
    /**
     * Static so Show can set it before the activity exists; it keeps its value for later openings
     * until Show runs again.
     */
    private static int topoffset = 0;
    private Context context;
    private IGoldRequestServer requestServer;
    private LinearLayout passwordlayout;
    private EditText et_password_old, et_password_new, et_password_sure;
    private ChangePasswordDto dto;
    private NewTextWatcher oldCodeWacther = new NewTextWatcher(new NewTextWatcher.onTextChangedListener() {
        
        @Override
        public void onTextChanged(CharSequence s) {
            // Enforces the 16-character cap by dropping the last character of the text and moving
            // the cursor to the end. Example: 17 characters become the first 16 with the cursor at
            // 16. If the cursor was mid-text, the dropped character may not be the one just typed.
            if (s.length() > 16) {
                showToast(R.string.pw_mustbe_16);
                et_password_old.setText(s.subSequence(0, s.length() - 1));
                et_password_old.setSelection(s.length() - 1);
            }
            
        }
    });
    // 关于key值的输入校验
    private NewTextWatcher codeWacther = new NewTextWatcher(new NewTextWatcher.onTextChangedListener() {
        
        @Override
        public void onTextChanged(CharSequence s) {
            // Applies the same 16-character cap as the old-password watcher, here to the
            // new-password field.
            if (s.length() > 16) {
                showToast(R.string.pw_mustbe_16);
                et_password_new.setText(s.subSequence(0, s.length() - 1));
                et_password_new.setSelection(s.length() - 1);
            }
            
        }
    });
    /**
     * 关于key值 再次输入的输入校验
     */
    private NewTextWatcher reCodeWacther = new NewTextWatcher(new NewTextWatcher.onTextChangedListener() {
        
        @Override
        public void onTextChanged(CharSequence s) {
            // Applies the same 16-character cap to the confirmation field.
            if (s.length() > 16) {
                showToast(R.string.pw_mustbe_16);
                et_password_sure.setText(s.subSequence(0, s.length() - 1));
                et_password_sure.setSelection(s.length() - 1);
            }
            
        }
    });
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.passwordreviselayout);
        Window dialogWindow = PasswordReviseDialog.this.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        // With gravity TOP, y offsets the window down from the top edge by the value Show stored.
        dialogWindow.getAttributes().y = topoffset;
        // Views must be bound first, because setTopoffset and checkpassisempty both use
        // passwordlayout.
        init();
        requestServer = new GoldService();
        context = this;
        // At zero the form keeps its inflated layout params.
        if (topoffset > 0) {
            setTopoffset();
        }
        checkpassisempty();
    }
    
    void checkpassisempty() {
        // The form stays hidden until CodeCheckTask decides whether the user can change a password
        // here.
        passwordlayout.setVisibility(View.GONE);
        ViewUtil.showProgressView(PasswordReviseDialog.this, R.string.loading);
        excuteTask(new CodeCheckTask());
    }
    
    @Override
    public void init() {
        et_password_old = (EditText) findViewById(R.id.et_password_old);
        et_password_new = (EditText) findViewById(R.id.et_password_new);
        et_password_sure = (EditText) findViewById(R.id.et_password_sure);
        sure = (Button) findViewById(R.id.sure);
        passwordlayout = (LinearLayout) findViewById(R.id.passwordlayout);
        Account_security_but_return = (Button) findViewById(R.id.Account_security_but_return);
        sure.setOnClickListener(this);
        Account_security_but_return.setOnClickListener(this);
        et_password_old.addTextChangedListener(oldCodeWacther);
        et_password_new.addTextChangedListener(codeWacther);
        et_password_sure.addTextChangedListener(reCodeWacther);
    }
    
    void getNetData(final String oldpass, final String newpass) {
        passwordlayout.setVisibility(View.GONE);
        ViewUtil.showProgressView(PasswordReviseDialog.this, R.string.loading);
        BaseTask BaseTask = new BaseTask() {
            @Override
            public void doTask() throws JHException {
                ChangePasswordRspDto rspDto = new ChangePasswordRspDto();
                rspDto.setUserId(ContextDTO.getCurrentUserId());
                
                try {
                    // Only MD5 hashes go into the request object; the plain passwords are never
                    // set on it.
                    rspDto.setNewPwd(Md5Util.toMD5(newpass));
                    rspDto.setOldPwd(Md5Util.toMD5(oldpass));
                    
                    dto = requestServer.ChangePassword(rspDto);
                } catch (Exception e) {
                    
                    e.printStackTrace();
                    // Wrapping every failure in JHException sends it down the fail path, which
                    // dismisses progress and shows the form again.
                    throw new JHException();
                }
            }
            
            @Override
            public void fail(String exception) {
                ViewUtil.dimissProgressView(context);
                showToast(context.getString(R.string.change_pass_fail));
                passwordlayout.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void success() {
                ViewUtil.dimissProgressView(context);
                if (dto != null) {
                    // Code 0 closes the screen. Code -2 reports a wrong old password, and any
                    // other code gets the generic failure toast. The form is shown again in both
                    // non-zero cases so the user can retry.
                    if (dto.getCode() == 0) {
                        showToast(context.getString(R.string.change_pass_success));
                        PasswordReviseDialog.this.finish();
                    } else {
                        if (dto.getCode() == -2) {
                            showToast(context.getString(R.string.old_pass_incorrect));
                        } else {
                            showToast(context.getString(R.string.change_pass_fail));
                        }
                        passwordlayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        excuteTask(BaseTask);
    }
    
    @Override
    public void onClick(View v) {
        // Two separate checks rather than else-if, so each button is handled on its own.
        if (Account_security_but_return == v) {
            finish();
        }
        if (sure == v) {
            String oldpass = et_password_old.getText().toString().trim();
            String newpass = et_password_new.getText().toString().trim();
            String newpasssure = et_password_sure.getText().toString().trim();
            // 密码的简单校验
            if (TextUtils.isEmpty(oldpass)) {
                showToast(context.getString(R.string.input_current_pass));
            } else if (oldpass.length() < 6) {
                showToast(context.getString(R.string.input_6_16_current_pass));
            } else if (TextUtils.isEmpty(newpass)) {
                showToast(context.getString(R.string.input_6_16_new_pass));
            } else if (newpass.length() < 6) {
                showToast(context.getString(R.string.passlenth_less_6));
            } else if (TextUtils.isEmpty(newpasssure)) {
                showToast(context.getString(R.string.input_new_pass_again));
            } else if (newpasssure.length() < 6) {
                showToast(context.getString(R.string.passlenth_less_6));
            } else if (!newpass.equals(newpasssure)) {
                showToast(context.getString(R.string.input_not_as_befor));
            } else {
                getNetData(oldpass, newpass);
            }
        }
    }
    
    public void setTopoffset() {
        if (passwordlayout != null) {
            // Replaces the form's layout params with full width, wrapped height and a top margin
            // equal to the stored offset.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = topoffset;
            passwordlayout.setLayoutParams(params);
        }
    }
    
    public static void Show(Context context, int offset) {
        // Set before startActivity so the new instance's onCreate reads this value.
        topoffset = offset;
        Intent intent = new Intent(context, PasswordReviseDialog.class);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到指定activity
     * 
     * @param activityClass
     */
    private void startNewActivity(Class<?> activityClass) {
        Intent i = new Intent(context, activityClass);
        // Launches with the PasswordReviseDialogMAKE extra set to true.
        i.putExtra(BaseSettingCodeActivity.PasswordReviseDialogMAKE, true);
        context.startActivity(i);
    }
    
    // 查询用户是否已经设定过安全码
    private class CodeCheckTask extends BaseTask {
        /**
         * Stays false unless the server call succeeds and returns true.
         */
        private boolean isHas;
        
        @Override
        public void doTask() throws JHException {
            try {
                isHas = requestServer.isHasTransCode(ContextDTO.getCurrentUserId());
            } catch (Exception e) {
                e.printStackTrace();
                throw new JHException(e);
            }
        }
        
        @Override
        public void fail(String exception) {
            ViewUtil.dimissProgressView(context);
            // 弹出请求失败的提示
            showToast(R.string.network_request_error);
            // Without the check result the form cannot be offered, so a failed request closes the
            // screen.
            finish();
        }
        
        @Override
        public void success() {
            ViewUtil.dimissProgressView(context);
            // 进入交易码设定页面
            if (!isHas) {
                startNewActivity(BaseSettingCodeActivity.class);
                finish();
            }
            // 进行重置的执行
            passwordlayout.setVisibility(View.VISIBLE);
            
        }
    }
}
