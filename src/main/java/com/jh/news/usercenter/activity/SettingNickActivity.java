/*
 * A screen for editing the user's nickname. The field is pre-filled from the cached user and
 * capped at twenty characters while typing. On save, the trimmed name goes through two chained
 * server calls: a "Name" employee-data commit, then a user-name update. The second call runs only
 * when the first reports success through getReturnUserDTO().isResult(). After a successful update,
 * the user is saved to preferences, the comments/favourites screen is flagged to refresh, and a
 * user-status update is triggered. The screen closes in every outcome.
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

import com.BrateBex.ContactReflection;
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

public class SettingNickActivity extends NewsBaseActivity {
    /**
     * Delay in milliseconds before the soft keyboard is toggled. This gives the window time to
     * appear.
     */
    private static final int WAIT_TIME = 100;
    private EditText nick;
    private ProgressDialog dialog;
    /**
     * Counted with String.length(), so each Chinese character counts as one.
     */
    private static final int LENGTH = 20;//限制长度 中文为单位
    private User user;
    
    private InputMethodManager imm;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_nick);
        user = NewsApplication.getUser_2();
		View view = findViewById(R.id.activity_setting_nick_titlebar);
		if (view != null) {
			initTitleBar(view);
		}
		
		nick = (EditText) findViewById(R.id.activity_setting_nick_text);

		nick.setText(user.getReturnUserDTO().getUserName());
		setEditTextCursorLocation(nick);
        nick.addTextChangedListener(new TextWatcher() {
			// onTextChanged() records the new length so that afterTextChanged() can decide whether
			// to trim the edit.
			private int length = 0;
			private int selectionStart;
			private Toast toast;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				length = s.toString().length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (length > LENGTH) {
					selectionStart = nick.getSelectionStart();
					if(toast == null){
						toast = Toast.makeText(SettingNickActivity.this, getString(R.string.no_more_than)+LENGTH, Toast.LENGTH_SHORT);
					}
					toast.show();
					// Removes the overflow just before the cursor, which is the text that was just
					// typed or pasted. For example, with 23 characters and the cursor at 23,
					// characters 20 to 23 are deleted. Math.max keeps the start at 0 or above when
					// the cursor is near the front.
					s.delete(Math.max(0, selectionStart - (length - LENGTH)), selectionStart);
				}
			}
		});
        
	    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    // The task runs on the Timer's background thread about 100 ms after onCreate().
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
				
		title.setText(getString(R.string.name_title));
		saveBtn.setText(getString(R.string.save));
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingNickActivity.this.finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetStatus.hasNet(getApplicationContext())){
					final String nickName = nick.getText().toString().trim();
					// A name made only of spaces trims to empty and is rejected before any network
					// call or dialog.
					if (TextUtils.isEmpty(nickName)) {
						BaseToastV.getInstance(getApplicationContext()).showToastShort("昵称不能为空");
						return;
					}
					showWaitingDialog();
					// The dialog shown just before is dismissed in both branches of the callback,
					// and the activity is then finished.
					user.commitEmployeeData(SettingNickActivity.this, "Name", nickName, new Runnable() {
						
						@Override
						public void run() {
							// This is the commit step's result. If it fails, the user-name update
							// is skipped.
							if(user.getReturnUserDTO().isResult()){
								//提交数据到服务器
						        user.querySetUserName(SettingNickActivity.this, nickName, new Runnable() {
									
									@Override
									public void run() {
										dialog.dismiss();
										// The same result field is read again, now holding the
										// outcome of querySetUserName().
										if(user.getReturnUserDTO().isResult()){
											BaseToastV.getInstance(getApplicationContext()).showToastShort(getString(R.string.save_success));
											user.setUserPreferences(SettingNickActivity.this);
											MyCommentAndFavouriteActivity_new.isNeedRef = true;
											// 更新userName
											ContactReflection.executeUpdateUserStatus();
										}
										else{
											BaseToastV.getInstance(getApplicationContext()).showToastShort(getString(R.string.save_fail));
										}
										SettingNickActivity.this.finish();
									}
								});
							}else{
								dialog.dismiss();
								SettingNickActivity.this.finish();
							}
						}						
					});
				}else{
					// The toast uses the application context, so it still shows after this
					// activity finishes.
					SettingNickActivity.this.finish();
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
