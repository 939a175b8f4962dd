/*
 * Shows the signed-in user's comments and favourites in a two-page pager, with the comment list on
 * page 0 and the favourites list on page 1, under a header holding the avatar, nickname, gender
 * icon, signature and tab buttons. The pager adapter creates each fragment lazily and records the
 * last one it returned in fg. notifyDataSetChanged uses fg to redraw that fragment's list after
 * the header's counts or profile data change. Fragments obtain the header through getHead, which
 * inflates it once, wires its buttons to this activity's onClick and loads the profile on first
 * use. Logout runs on a one-thread executor and then opens the login screen; exit either opens the
 * app's start page or just finishes.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrateBex.MyPersonalPagerReflction;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.DoAfterLogout;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.imageandtest.view.CircleImageView;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.StopSmoothViewPager;
import com.jh.news.v4.newui.CustomShared;
import com.pelmedor.commonlib.R;
import com.norvinor.StartpagePlug_in;

import java.util.List;

/**
 * @编辑说明 我的的评论和收藏
 */
public class MyCommentAndFavouriteActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Request code for the profile editor; onActivityResult matches it to reload the header's user
	 * data.
	 */
	private static final int REFRESHPERSONMAKE = 168;
	/**
	 * Holds the fragment most recently returned by getItem, which is not necessarily the visible
	 * page, because the pager may build the neighbouring page ahead of time.
	 */
	private Fragment fg = null;// 记录当前fragment

	private StopSmoothViewPager viewPager;


	private TextView title;

	private Button title_rightButton;
	private Button returnButton;

	// 列表头部View
	private View headView;

	private CircleImageView user_Avatar;

	private TextView user_nickname;

	private ImageView user_gender;

	private TextView user_signature;

	private ImageLoader imageLoader;

	// 用户信息
	private User user;

	private ConcurrenceExcutor concurrenceExcutor;

	private ProgressDialog logoutDialog;

	private String ImageUrl = "";

	private CommentNewFragment commentNewFragment;
	private FavouriteFragment favouriteFragment;
	private MyFrament myFrament;

	private Button my_comment_btn;
	private Button my_collect_btn;
	private Button my_comment_edit_btn;

	/**
	 * Set by the tab buttons: 0 for comments, 1 for favourites.
	 */
	private int creenIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be applied before setContentView so that the inflated views pick up its
		// attributes.
		initThem();
		setContentView(R.layout.commentandfavourite);
		// The boolean stored under "recommentsreddot" plus the current user id is reset to false
		// only when a network is available.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			CustomShared
					.getIntance(getApplicationContext())
					.saveBoolean(
							"recommentsreddot"
									+ ContextDTO.getCurrentUserId(),
							false);
		}
		if (concurrenceExcutor != null) {
			concurrenceExcutor = null;
		}
		if (viewPager != null) {
			viewPager = null;
		}
		// One worker thread, so queued logout tasks run one after another.
		concurrenceExcutor = new ConcurrenceExcutor(1);
		viewPager = (StopSmoothViewPager) findViewById(R.id.vp);
		// The adapter is attached before the header exists; the tab and edit buttons stay null
		// until a fragment calls getHead.
		myFrament = new MyFrament(getSupportFragmentManager());
		viewPager.setAdapter(myFrament);
		viewPager.setCurrentItem(0);
		findViewById();
	}

	private void findViewById() {
		title = (TextView) findViewById(R.id.include_nav_usercenter_title);

		title_rightButton = (Button) findViewById(R.id.include_nav_usercenter_exit);
		
		returnButton = (Button)findViewById(R.id.include_nav_usercenter_return);
		returnButton.setOnClickListener(this);
		title_rightButton.setOnClickListener(this);

		// One dialog is reused for every logout attempt.
		logoutDialog = new ProgressDialog(this);
		logoutDialog.setMessage("正在注销..");
	}

	/**
	 * Theme index 1 to 4 selects red, green, blue or black; any other value, 0 included, falls
	 * back to red.
	 */
	private void initThem() {
		int intThemeIndex = CommonUtils.getThemeIndex(this);
		switch (intThemeIndex) {
		case 1:
			setTheme(R.style.ThemeRed);
			break;
		case 2:
			setTheme(R.style.ThemeGreen);
			break;
		case 3:
			setTheme(R.style.ThemeBlue);
			break;
		case 4:
			setTheme(R.style.ThemeBlack);
			break;
		default:
			setTheme(R.style.ThemeRed);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The selected tab's text turns black and the other turns white; setCurrentItem with false
		// switches pages without the scroll animation.
		if (v == my_comment_btn) {
			my_comment_btn.setTextColor(Color.BLACK);
			my_collect_btn.setTextColor(Color.WHITE);
			creenIndex = 0;
			viewPager.setCurrentItem(0,false);
		} else if (my_collect_btn == v) {
			my_comment_btn.setTextColor(Color.WHITE);
			my_collect_btn.setTextColor(Color.BLACK);
			creenIndex = 1;
			viewPager.setCurrentItem(1,false);
		} else if (returnButton == v) {
			exit();
		} else if (my_comment_edit_btn == v) {
			startActivityForResult(new Intent(this,
					PersonalInfomationActivity.class), REFRESHPERSONMAKE);
		} else if (title_rightButton == v) {
			// The button stays disabled until the logout callback, so repeated taps cannot queue
			// extra logout tasks.
			title_rightButton.setEnabled(false);
			logoutDialog.show();
			logout(this, new DoAfterLogout() {

				@Override
				public void doAfterLogout() {
					// This runs after both success and failure, so the user always ends up on the
					// login screen and this activity closes.
					logoutDialog.dismiss();
					title_rightButton.setEnabled(true);
					Intent tent = new Intent();
					tent.setClass(MyCommentAndFavouriteActivity.this,
							LoginActivity.class);
					startActivity(tent);
					finish();
				}
			});
		}
	}

	/**
	 * @编辑说明 退出登录
	 */
	void logout(final Activity context, final DoAfterLogout afterLogout) {
		// Clears the stored login flag, session and account first, then logs out of the message
		// socket and starts an anonymous login. Exceptions from those two calls are printed and
		// swallowed, so they do not leave doTask. The task is queued on the single-thread
		// executor, and afterLogout runs from both success and fail.
		BaseTask logoutTask = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				SharedPreferencesUtil.getInstance().saveLoginTag(false);
				SharedPreferencesUtil.getInstance().doClearSession();
				SharedPreferencesUtil.getInstance().doClearAccount();// 清除保存的账户信息

				try {
					SocketApi.getInstance(context).logoutUser();
					ILoginService.getIntance().reAnonymousLogin(context, true,
							ILoginService.getIntance().getLoginUserId());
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
		// Back from the profile editor: if the header already loaded a user, it is reloaded.
		// Otherwise startMe relaunches this screen or opens login, and this instance exits.
		if (REFRESHPERSONMAKE == requestCode) {
			if (user != null) {
				loadUserInfo();
			} else {
				startMe();
				exit();
			}

		}
		// Every result, including the editor's, is also forwarded to each fragment that exists.
		if (favouriteFragment != null) {
			favouriteFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (commentNewFragment != null) {
			commentNewFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @编辑说明 若未登录则登录
	 */
	private void startMe() {
		// Opens a fresh copy of this screen when a user is logged in, and the login screen
		// otherwise.
		boolean isLogin = ILoginService.getIntance().isUserLogin();
		if (isLogin) {
			Intent inent = new Intent(this,
					MyCommentAndFavouriteActivity.class);
			startActivity(inent);
		} else {
			Intent inent = new Intent(this, LoginActivity.class);
			startActivity(inent);
		}
		return;
	}

	/**
	 * Drops the avatar bitmap and the fragment references before leaving.
	 */
	private  void exit() {
		if (user_Avatar != null) {
			user_Avatar.setImageBitmap(null);
			user_Avatar = null;
		}
		if (commentNewFragment != null) {
			commentNewFragment = null;
		}
		if (favouriteFragment != null) {
			favouriteFragment = null;
		}
		if (fg != null) {
			fg = null;
		}
		// 判断不是从系统启动的本界面
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// With at most one activity in the current task, closing this screen would leave the app.
		// For example, if the screen was opened straight from outside and numActivities is 1, the
		// start page is launched with CLEAR_TOP first.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(2);
		if (runningTaskInfos == null
				|| runningTaskInfos.get(0).numActivities <= 1) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.setClass(this,
					StartpagePlug_in.getInstance().getStartActivity());
			startActivity(intent);

		}
		finish();
	}

	/**
	 * Inflates the header once and reuses it on later calls. Each widget lookup is guarded by a
	 * null check, so repeated calls from both fragments reuse the same views. The avatar click
	 * listener is reattached on every call. The profile is loaded only while user is still null.
	 */
	public View getHead() {
		if (headView == null) {
			headView = LayoutInflater.from(this).inflate(
					R.layout.my_comment_list, null);
		}

		View userAvata = headView.findViewById(R.id.User_Avatar);
		if(userAvata != null)
		{
			userAvata.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the latest user at click time; with no user, the click does nothing.
					User user = NewsApplication.getUser_2();
					if (user == null) {
						return;
					}
					
					MyPersonalPagerReflction.gotoMyPager(MyCommentAndFavouriteActivity.this,
							ContextDTO.getCurrentUserId(),
							user.getReturnUserDTO().getUserName(),
							user.getReturnUserDTO().getPhoto(),
							user.getReturnUserDTO().getPersonalized(),
							AppSystem.getInstance().getAppId());
				}
			});
		}
		if (my_comment_btn == null) {
			my_comment_btn = (Button) headView.findViewById(R.id.my_comment_btn);
			my_comment_btn.setOnClickListener(this);
		}
		if (my_collect_btn == null) {
			my_collect_btn = (Button) headView.findViewById(R.id.my_collect_btn);
			my_collect_btn.setOnClickListener(this);
		}
		if (my_comment_edit_btn == null) {
			my_comment_edit_btn = (Button) headView
					.findViewById(R.id.my_comment_edit_btn);
			my_comment_edit_btn.setOnClickListener(this);
		}
		if (user_Avatar == null) {
			user_Avatar = (CircleImageView) headView
					.findViewById(R.id.User_Avatar);
		}
		if (user_nickname == null) {
			user_nickname = (TextView) headView
					.findViewById(R.id.user_nickname);
		}
		if (user_gender == null) {
			user_gender = (ImageView) headView.findViewById(R.id.user_gender);
		}
		if (user_signature == null) {
			user_signature = (TextView) headView
					.findViewById(R.id.user_signature);
		}
		if (user == null) {
			user = NewsApplication.getUser_2();
			loadUserInfo();
		}
		return headView;
	}

	/**
	 * @编辑说明 加载用户信息
	 */
	private void loadUserInfo() {

		// Does nothing until getHead has found the header views, because it needs all three text
		// and image widgets.
		user = NewsApplication.getUser_2();
		if (user != null && user_nickname != null && user_gender != null
				&& user_signature != null) {
			ReturnUserDTO userdto = user.getReturnUserDTO();
			String name = userdto.getUserName();
			String sex = userdto.getSex();
			String signature = userdto.getPersonalized();

			if (TextUtils.isEmpty(name)) {
				user_nickname.setText("");
			} else {
				user_nickname.setText(name);
			}
			// A sex value of "1" shows the female icon; an empty value or any other number, such
			// as "0", shows the male icon.
			if (TextUtils.isEmpty(sex)) {
				user_gender.setBackgroundResource(R.drawable.male);
			} else if (Integer.parseInt(sex) == 1) {
				user_gender.setBackgroundResource(R.drawable.female);
			} else {
				user_gender.setBackgroundResource(R.drawable.male);
			}
			if (TextUtils.isEmpty(signature)) {
				user_signature.setText("");
			} else {
				user_signature.setText(signature);
			}
			ImageUrl = NewsApplication.getUser_2().getReturnUserDTO()
					.getPhoto();
			// Loads the photo into the avatar at 100×100, with the default head image as the
			// placeholder.
			ImageLoader.load(MyCommentAndFavouriteActivity.this,user_Avatar,
					NewsApplication.getUser_2().getReturnUserDTO()
							.getPhoto(),R.drawable.userheaddefault,100,100);
			notifyDataSetChanged();
		}

	}

	/**
	 * @param count
	 * @编辑说明 设置评论数
	 */
	public void setCommentCount(int count) {
		// Ignored until the header exists. The list is refreshed afterwards so the new label
		// shows.
		if (my_comment_btn != null) {
			my_comment_btn.setText("评论   " + count);
			notifyDataSetChanged();
		}

	}

	/**
	 * @param count
	 * @编辑说明 设置我的收藏数
	 */
	public void setFavourite(int count) {
		// Negative counts are clamped, so -3 is shown as "收藏  0".
		if (count < 0) {
			count = 0;
		}
		my_collect_btn.setText("收藏  " + count);
		notifyDataSetChanged();
	}

	/**
	 * Only the fragment held in fg is refreshed; the other page is left as it is.
	 */
	private void notifyDataSetChanged() {
		if (fg != null) {
			if (fg instanceof CommentNewFragment) {

				((CommentNewFragment) fg).notifyDataSetChanged();

			} else if (fg instanceof FavouriteFragment) {
				((FavouriteFragment) fg).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Serves the pages for the pager, caching each fragment in the activity's fields so that later
	 * calls reuse it.
	 */
	class MyFrament extends FragmentPagerAdapter {

		public MyFrament(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the comment fragment; any other position gives the favourites
			// fragment.
			if (position == 0) {
				if (commentNewFragment == null) {
					commentNewFragment = new CommentNewFragment(
							MyCommentAndFavouriteActivity.this);
				}
				fg = commentNewFragment;
			} else {
				if (favouriteFragment == null) {
					favouriteFragment = new FavouriteFragment(
							MyCommentAndFavouriteActivity.this);
				}
				fg = favouriteFragment;
			}
			return fg;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back falls through to default handling while the comment fragment is missing or its
		// dialog is showing; otherwise it exits through exit().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (commentNewFragment == null || commentNewFragment.getDialogIsShowing()) {
				return super.onKeyDown(keyCode, event);
			}
        	exit();
            return true;
        }else{
        	return super.onKeyDown(keyCode, event);
        }
	}

	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Finishes this instance, then startMe opens a new one or the login screen, depending on
		// login state.
		exit();
		startMe();
	}

	@Override
	protected void onDestroy() {
		// Clears the fragment references before the activity is destroyed.
		if (commentNewFragment != null) {
			commentNewFragment = null;
		}
		if (favouriteFragment != null) {
			favouriteFragment = null;
		}
		super.onDestroy();
	}
}
