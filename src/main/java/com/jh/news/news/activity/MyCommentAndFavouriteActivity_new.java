/*
 * Shows the user's comments and favourites as two panels, MyComment and MyFavourite, which are
 * built with this activity and switched through viewChange. Handles the top bar's return and
 * logout buttons. Logout runs on a one-thread executor: it resets stored login state, logs in
 * anonymously, reinitialises the socket when that succeeds, and then opens the login screen. The
 * panels call back here to set counts, show toasts and open the profile editor. The profile is
 * reloaded when the editor returns, or in onResume while the static isNeedRef flag is set.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.DoAfterLogout;
import com.jh.common.login.ILoginService;
import com.jh.common.login.ILogoutReAnonymousLogin;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.component.format.Format;
import com.jh.component.format.FormatConfigLoader;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.mycommentandfavourite.MyComment;
import com.jh.news.news.mycommentandfavourite.MyFavourite;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.newui.CustomShared;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.List;

public class MyCommentAndFavouriteActivity_new extends NewsBaseActivity
		implements View.OnClickListener {

	private static final int REFRESHPERSONMAKE = 168;

	/**
	 * Static, so it is shared by every instance. Setting it to true makes the next onResume reload
	 * both panels; it is cleared after that reload and when the editor returns.
	 */
	public static boolean isNeedRef = false;// 回到页面时是否刷新用户信息

	// ***View
	private TextView title;
	private Button title_rightButton;
	private Button returnButton;

	private MyComment myComment;
	private MyFavourite myFavourite;

	private ConcurrenceExcutor concurrenceExcutor;
	private ProgressDialog loadDialog;

	private User user;

	/**
	 * Decides which panel receives activity results that do not come from the profile editor.
	 */
	private boolean isFavouriteUI = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycommentandfavouriteactivity_new);
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			CustomShared
					.getIntance(getApplicationContext())
					.saveBoolean(
							"recommentsreddot"
									+ ContextDTO.getCurrentUserId(),
							false);
		}
		loadDialog = new ProgressDialog(this);
		if (concurrenceExcutor != null) {
			concurrenceExcutor = null;
		}
		// One worker thread, so logout tasks run one at a time.
		concurrenceExcutor = new ConcurrenceExcutor(1);
		View topBarview = findViewById(R.id.include_nav_save_layout);
		initTopBarView(topBarview);
		initCommAndFav();
		// User is read once here; the later null checks in onActivityResult and ref rely on this
		// snapshot.
		user = NewsApplication.getUser_2();

	}

	private void initTopBarView(View topBarview) {
		title = (TextView) topBarview.findViewById(R.id.include_nav_usercenter_title);

		title_rightButton = (Button) topBarview.findViewById(R.id.include_nav_usercenter_exit);

		returnButton = (Button)topBarview.findViewById(R.id.include_nav_usercenter_return);
		returnButton.setOnClickListener(this);
		title_rightButton.setOnClickListener(this);
	}

	private void initCommAndFav() {
		myComment = new MyComment(MyCommentAndFavouriteActivity_new.this);
		myFavourite = new MyFavourite(MyCommentAndFavouriteActivity_new.this);
	}

	@Override
	public void onClick(View v) {

		// These are two separate checks, but a single view can match at most one of the buttons.
		if (returnButton == v) {
			exit();
		}

		if (title_rightButton == v) {
			// The button stays disabled until the callback, so repeated taps cannot queue extra
			// logout tasks.
			title_rightButton.setEnabled(false);
			loadDialog.setMessage("正在注销..");
			loadDialog.show();
			logout(this, new DoAfterLogout() {

				@Override
				public void doAfterLogout() {
					loadDialog.dismiss();
					title_rightButton.setEnabled(true);
					Intent tent = new Intent();
					tent.setClass(MyCommentAndFavouriteActivity_new.this,
							LoginActivity.class);
					startActivity(tent);
					finish();
				}
			});
		}
	}

	public void toEditAct() {
		// The result comes back to onActivityResult under REFRESHPERSONMAKE.
		startActivityForResult(new Intent(this, PersonalInfomationActivity.class), REFRESHPERSONMAKE);

	}

	public void viewChange(boolean isComUI, boolean isFavUI) {
		// The two flags are applied independently, and only isFavUI is remembered for routing
		// results.
		isFavouriteUI = isFavUI;
		myComment.showHide(isComUI);
		myFavourite.showHide(isFavUI);
	}

	private void exit() {
		// 判断不是从系统启动的本界面
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(2);
		// With at most one activity in the task, the start screen is opened before finishing. Its
		// class name comes from the format config entry for the layoutType read from appId.xml,
		// and it is loaded by reflection. If that class is not found, the activity only finishes.
		if (runningTaskInfos == null
				|| runningTaskInfos.get(0).numActivities <= 1) {
			Intent intent = new Intent();
			HashMap<String, Format> formats = FormatConfigLoader.newInstance()
					.getFormats();
			String layoutType = AppSystem.getInstance().readXMLFromAssets(
					"appId.xml", "layoutType");
			String clsname = formats.get(layoutType).getActivity();

			try {
				Class<?> clz = Class.forName(clsname);

				intent.setClass(this, clz);
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	/**
	 * @编辑说明 退出登录
	 */
	void logout(final Activity context, final DoAfterLogout afterLogout) {
		// Besides clearing the session and account, it resets the org-app flag, org id and user
		// identity. Exceptions from the socket logout and anonymous login are printed and
		// swallowed, and afterLogout runs after both success and fail.
		BaseTask logoutTask = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				SharedPreferencesUtil.getInstance().saveLoginTag(false);
				SharedPreferencesUtil.getInstance().setOrgApp(false);
				SharedPreferencesUtil.getInstance().saveOrgId("00000000-0000-0000-0000-000000000000");
				SharedPreferencesUtil.getInstance().saveUserIdentity(-1);
				SharedPreferencesUtil.getInstance().doClearSession();
				SharedPreferencesUtil.getInstance().doClearAccount();

				try {
					SocketApi.getInstance(context).logoutUser();
					ILoginService.getIntance().reAnonymousLogin(
							context,
							true,
							ILoginService.getIntance().getLoginUserId(),
							new ILoginService.AnonyLoginCallBack() {
								
								@Override
								public void success() {
									// Only a successful anonymous login reinitialises the socket,
									// through the application's handler when one exists; failure
									// is ignored.
									ILogoutReAnonymousLogin loginSocket = ((PublicApplication) MyCommentAndFavouriteActivity_new.this.getApplication())
											.getReAnonyousLogin();
									if (loginSocket != null) {
										loginSocket.logoutInitSocket();
									}
								}
								
								@Override
								public void fail() {
									
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success() {
				super.success();
				afterLogout.doAfterLogout();
			}

			@Override
			public void fail(String errorMessage) {
				afterLogout.doAfterLogout();
				super.fail(errorMessage);
			}

		};
		concurrenceExcutor.addTask(logoutTask);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REFRESHPERSONMAKE == requestCode) {
			// 标记是否需要刷新
			isNeedRef = false;

			if (user != null) {
				myComment.loadUserInfo();
				myFavourite.loadUserInfo();
			} else {
				startMe();
				exit();
			}
		} else {
			// Any other result goes only to the panel currently flagged as visible.
			if (isFavouriteUI) {
				myFavourite.onActivityResult(requestCode, resultCode, data);
			} else {
				myComment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open progress dialog and always exits, consuming the key.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * @编辑说明 若未登录则登录
	 */
	private void startMe() {
		boolean isLogin = ILoginService.getIntance().isUserLogin();
		if (isLogin) {
			Intent inent = new Intent(this, MyCommentAndFavouriteActivity_new.class);
			startActivity(inent);
		} else {
			Intent inent = new Intent(this, LoginActivity.class);
			startActivity(inent);
		}
		return;
	}

	/**
	 * @param count
	 * @编辑说明 设置评论数
	 */
	public void setCommentCount(int count) {
		// Negative counts are clamped, so -1 becomes 0, and the value is handed to the favourites
		// panel's setCommentCount.
		if (count < 0) {
			count = 0;
		}
		myFavourite.setCommentCount(count);
	}

	/**
	 * @param count
	 * @编辑说明 设置我的收藏数
	 */
	public void setFavouriteCount(int count) {
		if (count < 0) {
			count = 0;
		}
		myComment.setFavouriteCount(count);
	}

	/**
	 * A single toast is reused, so a new message replaces the text of one already showing instead
	 * of stacking another.
	 */
	Toast toast = null;

	@Override
	public void showToast(String result) {
		// Empty or null messages are ignored.
		if (!TextUtils.isEmpty(result)) {
			if (toast == null) {
				toast = Toast.makeText(MyCommentAndFavouriteActivity_new.this, result, Toast.LENGTH_SHORT);
			} else {
				toast.setText(result);
			}
			toast.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads once per request and then clears the flag.
		if (isNeedRef) {
			ref();
			isNeedRef = false;
		}
	}

	private void ref() {
		// With no user captured at creation, nothing is reloaded.
		if (user != null) {
			myComment.loadUserInfo();
			myFavourite.loadUserInfo();
		}
	}
}
