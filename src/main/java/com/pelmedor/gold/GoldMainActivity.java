/*
 * Hosts the gold section's three pages in a ViewFlipper whose children are cast by index: 0
 * MyGoldViewNew, 1 GoldAcountViewNew, 2 GoldTransferView. A title dropdown picks a page, and
 * switchChildView sends a logged-out user to login for any page but 0. Intent extras choose the
 * first page. A local login broadcast rebuilds page 0 and reloads user info into public static
 * fields. Back first closes the dropdown, then returns to page 0, then finishes, launching the
 * configured home screen first when this is the only activity in its task.
 */
package com.pelmedor.gold;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jh.common.app.application.AppSystem;
import com.jh.common.application.IUserInfo;
import com.jh.common.application.PublicApplication;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.component.format.Format;
import com.jh.component.format.FormatConfigLoader;
import com.jh.menu.IGotoActivity;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.util.ViewUtil;
import com.pelmedor.gold.view.GoldAcountViewNew;
import com.pelmedor.gold.view.GoldTransferView;
import com.pelmedor.gold.view.MyGoldViewNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoldMainActivity extends BaseCollectActivity implements
		View.OnClickListener, IGotoActivity {
	// 消息中携带的金币数
	public static final String CASHGOLD = "cashgold";
	// 是否由消息进入
	public static final String IMESSAGE = "imessage"; 

	/**
	 * Extra written by getGoldIntent; when false, onCreate hides the return icon.
	 */
	private static final String ISSHOW_BACK = "ISSHOW_BACK";

	/**
	 * Whether the page dropdown is open; the title toggles it and inVisibleSelectView clears it.
	 */
	private boolean isSelect = false;

	private RelativeLayout rl_transfer,rl_gold, rl_acount;
	private LinearLayout ll_title, ll_view_select;
	private ImageView discoverPage;
	private ViewFlipper view_fliper;

	/**
	 * views and strings are indexed in step with the row tags 0..2 and the flipper children, so
	 * index i selects the check mark, title and page together.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<String> strings = new ArrayList<String>();
	private View checkView;
	private ImageView iv_select;
	private TextView tv_title;
	/**
	 * Number of loads registered through registerTask and not yet ended through stopAnimation.
	 */
	private int taskNum = 0;
	private boolean notify = false, show_back = true;
	/**
	 * Overwritten by initChildView each time user info arrives, with empty name and photo when
	 * logged out.
	 */
	public static String userId;
	public static String userName;
	public static String photoUrl;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	public void viewActivity(Context c) {
		startGoldApp(c);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_main);
		Intent i = getIntent();
		if (null != i) {
			notify = i.getBooleanExtra("notify", false);
			show_back = i.getBooleanExtra(ISSHOW_BACK, true);
		}
		if (!show_back) {
			findViewById(R.id.iv_retu).setVisibility(View.INVISIBLE);
		}

		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		discoverPage = (ImageView) findViewById(R.id.iv_discover_page);
		ll_view_select = (LinearLayout) findViewById(R.id.ll_view_selecte);
		rl_gold = (RelativeLayout) findViewById(R.id.rl_gold);
		rl_acount = (RelativeLayout) findViewById(R.id.rl_acount);
		rl_transfer = (RelativeLayout) findViewById(R.id.rl_transfer);
		rl_transfer.setVisibility(View.GONE);
		view_fliper = (ViewFlipper) findViewById(R.id.view_fliper);

		ll_title.setOnClickListener(this);
		rl_gold.setOnClickListener(this);
		rl_acount.setOnClickListener(this);
		rl_transfer.setOnClickListener(this);

		// The order of adding must match the tags 0, 1 and 2 set on the rows below.
		views.add(findViewById(R.id.iv_gold_checked));
		views.add(findViewById(R.id.iv_acount_checked));
		views.add(findViewById(R.id.iv_transfer_checked));

		// Tracks the visible check mark so that showDisplayedChild can hide it before showing the
		// next one.
		checkView = views.get(0);

		strings.add(getString(R.string.my_glod));
		strings.add(getString(R.string.goldacount));
		strings.add(getString(R.string.trans_glod));

		rl_gold.setTag(0);
		rl_acount.setTag(1);
		rl_transfer.setTag(2);
		iv_select.setVisibility(View.VISIBLE);
		// Runs after views and strings are filled, because switchChildView reads both through
		// showDisplayedChild.
		dealWithMessage(getIntent());
		initUserInfo();
		regReceive();
	}

	private void regReceive() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Login_save_userinfo");
		intentFilter.addAction("com.jh.login.broadcast");
		// Registered on the application context's LocalBroadcastManager; onDestroy unregisters
		// from that same instance.
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AppSystem.getInstance().getContext());
		mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("Login_save_userinfo".equalsIgnoreCase(action) || "com.jh.login.broadcast".equalsIgnoreCase(action)) {
				// After a login, page 0 is replaced at index 0 by a fresh MyGoldViewNew, shown
				// again, and user info is reloaded.
				view_fliper.removeViewAt(0);
				view_fliper.addView(new MyGoldViewNew(GoldMainActivity.this),0);
				switchChildView(0);
				initUserInfo();
			}
		}
	};
	private boolean isUserLogin(){
		return ILoginService.getIntance().isUserLogin();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Records that the activity left the foreground and the login state at that moment, for
		// onResume to compare.
		out = true;
		isLogin = isUserLogin();
	}
	boolean isLogin = false;
	boolean out = false;
	@Override
	protected void onResume() {
		super.onResume();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// If the user was logged out at stop, only the current login state is recorded. If
				// logged in, with more than one child, pages 0's header and gold count refresh.
				// showNewItemSpot runs on every resume.
				if (!isLogin && out) {
					out = false;
					isLogin = isUserLogin();
				} else if (view_fliper != null
						&& view_fliper.getChildCount() > 1  && out) {
					out = false;
					((MyGoldViewNew) view_fliper.getChildAt(0)).initLoginOrNotHeadView();
					((MyGoldViewNew) view_fliper.getChildAt(0)).notifyGoldNumber();
				}
				((MyGoldViewNew) view_fliper.getChildAt(0)).showNewItemSpot();

			}
		});
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		// Logged-in users' info comes through the application callback; runOnUiThread makes
		// initChildView run on the UI thread whatever thread delivers it.
		if (ILoginService.getIntance().isUserLogin()) {
			((PublicApplication) getApplication())
					.getUserInfo(new IUserInfo() {
						@Override
						public void userInfo(final String userId, final String userName ,final String photo) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initChildView(userId,userName,photo);
									}
								});
						}
					});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A logged-out user gets the last user id with an empty name and photo.
					initChildView(ILoginService.getIntance().getLastUserId(),"","");
				}
			});
		}
	}

	/**
	 * 通知View 数据 用于更新UI
	 */
	private void initChildView(String userId2,String userName2,String photo) {
		// The statics are set before page 0 starts its web task; the transfer page refreshes only
		// for a logged-in user.
		userId = userId2;
		userName = userName2;
		photoUrl = photo;
		((MyGoldViewNew) view_fliper.getChildAt(0)).excuteWebTask();
		if(isUserLogin()) {
			((GoldTransferView)view_fliper.getChildAt(2)).refreshGold();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.println("onNewIntent>>>>>>>>>>>>>>>>>>>>>>>");
		// A new intent closes the dropdown, picks a page from its extras and reloads pages 0 and 2
		// under a progress view.
		inVisibleSelectView();
		dealWithMessage(intent);
		notifyChildView();
		super.onNewIntent(intent);
	}

	private void dealWithMessage(Intent intent) {
		// IMESSAGE with a non-empty CASHGOLD shows an alert with the amount and page 0; IMESSAGE
		// without gold opens account page 1, which needs login; anything else opens page 0.
		boolean isMessage = intent.getBooleanExtra(IMESSAGE, false);
		String gold = intent.getStringExtra(CASHGOLD);
		if (isMessage) {
			if (!TextUtils.isEmpty(gold)) {
				ViewUtil.showMessageAlert(this, gold);
			switchChildView(0);
			} else {
				switchChildView(1);
			}
		} else {
			switchChildView(0);
		}
	}

	private void notifyChildView() {
		// The progress view stays up until stopAnimation brings taskNum to zero or below.
		ViewUtil.showProgressView(this, R.string.loading);
		((MyGoldViewNew) view_fliper.getChildAt(0)).notifyViewData();
		((GoldTransferView) view_fliper.getChildAt(2)).refreshGold();
	}

	private void showDisplayedChild(int index) {
		tv_title.setText(strings.get(index));
		view_fliper.setDisplayedChild(index);
		checkView.setVisibility(View.INVISIBLE);
		checkView = views.get(index);
		checkView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (ll_title == v) {
			isSelect = !isSelect;
			iv_select
					.setImageResource(isSelect ? R.drawable.view_select_up : R.drawable.view_select_down);
			ll_view_select.setVisibility(isSelect ? View.VISIBLE : View.GONE);
			discoverPage
					.setVisibility(isSelect ? View.VISIBLE : View.GONE);
		} else if (rl_gold == v || rl_transfer == v || rl_acount == v) {
			inVisibleSelectView();
			// The tag set in onCreate is the page index.
			int index = (Integer) v.getTag();
			switchChildView(index);
		}
	}

	private void switchChildView(int index) {
		// Hides the soft keyboard from whatever view holds focus before the page changes.
		View view = getCurrentFocus();
		if (null != view) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// Page 0 is open to everyone, and pages 1 and 2 need login, or the login screen opens and
		// the page stays. Page 1 fetches account data first, page 0 scrolls to its top, and page 2
		// clears its entered values.
		if (isUserLogin() || index == 0) {
			if (index == 1) {
				((GoldAcountViewNew) view_fliper.getChildAt(1)).getNetDataNew(null);
			}
			showDisplayedChild(index);
			if (index == 0) {
				((MyGoldViewNew) view_fliper.getChildAt(0)).fromBack2Top();
			} else if (index == 2) {
				((GoldTransferView) view_fliper.getChildAt(2)).clearValue();
			}
		} else {
			LoginActivity.startLogin(GoldMainActivity.this);

		}
	}

	private void inVisibleSelectView() {
		iv_select.setImageResource(R.drawable.view_select_down);
		ll_view_select.setVisibility(View.GONE);
		discoverPage.setVisibility(View.GONE);
		isSelect = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open dropdown first, then returns to page 0, and only on page 0 leaves
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSelect) {
				inVisibleSelectView();
			} else {
				if (view_fliper.getDisplayedChild() != 0) {
					switchChildView(0);
				} else {
					// 任务栈中只剩本页面时，先打开主界面再退出
					ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
					// Reads the two most recent tasks; when the first has at most one activity
					// (this one), the configured home screen is started before finishing.
					List<RunningTaskInfo> tasksInfo = am.getRunningTasks(2);
					if (null == tasksInfo || tasksInfo.get(0).numActivities <= 1) {
						jumpOtherApp();
					}

					finishGoldMain();

				}
			}
			// The Back key is consumed here in every case, so super never handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the class name of the base activity of the most recent task, or null when the list
	 * is null.
	 */
	private String getTopActivityName(Context context){
		String topActivityClassName=null;
		 ActivityManager activityManager =
	        (ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE)) ;
	    List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
	    if(runningTaskInfos != null){
	        ComponentName f = runningTaskInfos.get(0).baseActivity;
	        topActivityClassName=f.getClassName();
	    }
		return topActivityClassName;
	}

	private void finishGoldMain() 
	{
		// With notify set, that base activity is relaunched with NEW_TASK and CLEAR_TOP before
		// this one finishes.
		if (notify) {
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClassName(this, getTopActivityName(this));
			startActivity(i);
		}
		finish();
	}

    /**
     * 跳转到布局配置中的主界面
     */
	private void jumpOtherApp() {
		Intent intent = new Intent();
		// layoutType is read from the assets file appId.xml and selects a Format whose activity
		// class is loaded by name; if the class is not found, the stack trace is printed and
		// nothing starts.
		HashMap<String, Format> formats = FormatConfigLoader.newInstance().getFormats();
		String layoutType = AppSystem.getInstance().readXMLFromAssets("appId.xml","layoutType");
		String qqUrl = formats.get(layoutType).getActivity();
		Class clas = null;

		try {
			clas = Class.forName(qqUrl);
			intent.setClass(this, clas);
			startActivity(intent);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child activity returning result code 1 triggers a reload of pages 0 and 2.
		if (resultCode==1) 
		{
			notifyChildView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A view-click entry point with the same three-step exit as the Back key in onKeyDown.
	 */
	public void onBack(View v) {
		  if (isSelect) {
			  inVisibleSelectView();
		  } else 
		  {
			  if (view_fliper.getDisplayedChild() != 0) 
			  {
				  switchChildView(0);
			  } 
			  else 
			  {
				  ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
				  List<RunningTaskInfo> tasksInfo = am.getRunningTasks(2);
				  if (null == tasksInfo || tasksInfo.get(0).numActivities <= 1) {
					  jumpOtherApp();
				  }
				  finishGoldMain();
			  }
		  }
	}

	/**
	 * 注册任务
	 */
	public void registerTask() {
		taskNum++;
	}

	/**
	 * With two loads registered, the first call leaves taskNum at 1 and keeps the progress view,
	 * and the second brings it to 0 and dismisses it.
	 */
	public void stopAnimation() {
		taskNum--;
		if (taskNum <= 0) {
			ViewUtil.dimissProgressView(GoldMainActivity.this);
		}
	}

	public static void startGoldApp(Context context) {
		Intent intent = getGoldIntent(context, true);
		context.startActivity(intent);
	}
	
    public static Intent getGoldIntent(Context context, boolean isShowBack) {
		Intent intent = new Intent(context, GoldMainActivity.class);
		// NEW_TASK allows starting from a non-activity context; CLEAR_TOP removes activities above
		// an existing GoldMainActivity in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ISSHOW_BACK, isShowBack);
		return intent;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception during unregistering is printed and does not stop destruction.
		if (null != receiver) {
			try {
				LocalBroadcastManager.getInstance(AppSystem.getInstance().getContext()).unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
