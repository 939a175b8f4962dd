/*
 * A screen for editing the personal signature. The field is pre-filled from the cached user and
 * limited to seventy characters. A counter shows how many characters remain. Save sends the
 * trimmed text in one querySetPersonalized() call. On success the user is stored in preferences
 * and the comments/favourites screen is flagged to refresh. A toast reports the outcome, and the
 * screen closes in every case.
 */
package com.jh.news.usercenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseToastV;
import com.jh.net.NetStatus;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity_new;
import com.jh.news.usercenter.model.User;
import com.pelmedor.commonlib.R;

import java.util.Timer;
import java.util.TimerTask;

public class SettingSignActivity extends NewsBaseActivity {
    private static final int WAIT_TIME = 100;
    private EditText sign;
    private ProgressDialog dialog;
    private TextView signSize;
    /**
     * The length is measured with String.length(), so the remaining count is, for example, 70 - 12
     * = 58 after twelve characters.
     */
    private static final int LENGTH = 70;//限制长度 中文为单位
    private User user;
    private InputMethodManager imm;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sign);
        user = NewsApplication.getUser_2();
		View view = findViewById(R.id.activity_setting_sign_titlebar);
		if (view != null) {
			initTitleBar(view);
		}
		sign = (EditText) findViewById(R.id.activity_setting_sign_text);
		signSize = (TextView) findViewById(R.id.activity_setting_sign_number);

		String str = user.getReturnUserDTO().getPersonalized();
		sign.setText(str);
		// The counter is filled only when a signature already exists. Otherwise it keeps the
		// layout's text until the first edit.
		if(!TextUtils.isEmpty(str)){
			signSize.setText((LENGTH - str.length())+getString(R.string.gezi));
		}
		setEditTextCursorLocation(sign);
		
        sign.addTextChangedListener(new TextWatcher() {
			private int length;
			private int selectionStart;
			private Toast toast;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				length = s.toString().length();
				// The counter is updated only up to the limit, so it never shows a negative
				// number. afterTextChanged() then trims anything over seventy.
				if(length<= LENGTH){
					signSize.setText((LENGTH - length)+getString(R.string.word));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (length > LENGTH) {
					selectionStart = sign.getSelectionStart();
					if(toast == null){
						toast = Toast.makeText(SettingSignActivity.this, getString(R.string.no_more_than)+LENGTH, Toast.LENGTH_SHORT);
					}
					toast.show();
					// Deletes the excess just before the cursor. For example, pasting to a length
					// of 74 with the cursor at 74 removes characters 70 to 74.
					s.delete(Math.max(0, selectionStart - (length - LENGTH)), selectionStart);
				}
			}
		});
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // The keyboard is toggled from the Timer's own thread after WAIT_TIME milliseconds.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, WAIT_TIME);
		
    }
    
    private void initTitleBar(View view){
		TextView title = (TextView) view.findViewById(R.id.include_nav_textview_title);
		Button saveBtn = (Button)view.findViewById(R.id.include_nav_save_button_save);
		Button leftBtn = (Button)view.findViewById(R.id.include_nav_save_button_return);
				
		title.setText(getString(R.string.sign));
		saveBtn.setText(getString(R.string.save));
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingSignActivity.this.finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetStatus.hasNet(getApplicationContext())){
					// Unlike the nickname screen, an empty or all-space signature is allowed and
					// is sent as an empty string.
					showWaitingDialog();
					String signstr = sign.getText().toString().trim();
					user.querySetPersonalized(SettingSignActivity.this, signstr, new Runnable() {
						
						@Override
						public void run() {
							// The waiting dialog is closed before the result is read, and the
							// activity finishes whatever isResult() returns.
							dialog.dismiss();
							if(user.getReturnUserDTO().isResult()){
								BaseToastV.getInstance(getApplicationContext()).showToastShort(getString(R.string.save_success));
								user.setUserPreferences(SettingSignActivity.this);
								MyCommentAndFavouriteActivity_new.isNeedRef = true;
							}
							else{
								BaseToastV.getInstance(getApplicationContext()).showToastShort(getString(R.string.save_fail));
							}
							SettingSignActivity.this.finish();
						}
					});
				}else{
					// Without a network, nothing is sent. The screen closes and a toast on the
					// application context reports the failed connection.
					SettingSignActivity.this.finish();
					BaseToastV.getInstance(getApplicationContext()).showToastShort("网络连接失败，请检查网络");
				}
			}
		});
	}
   private void showWaitingDialog() {
		dialog = new ProgressDialog(this, getString(R.string.is_loading), true);
		dialog.show();
	}
}
