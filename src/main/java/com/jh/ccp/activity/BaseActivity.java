/*
 * Base screen for the app's activities. In onCreate it locks portrait, registers the activity with
 * ActivityManager, reloads the stored org user info, applies theme and action bar, sets the locale
 * from a stored per-user choice, and arms a shake-to-screenshot listener. onResume starts that
 * listener and onPause stops it. onStop posts a delayed check that marks a device lock once the
 * app is hidden. Subclasses also get helpers for toasts, a single reusable loading dialog, the
 * shared task queue and turning user-id lists into names.
 */
package com.jh.ccp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.ccp.ActivityManager;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.MessageUtils;
import com.jh.ccp.utils.NetUtils;
import com.jh.ccp.utils.ShakeListener;
import com.jh.ccp.utils.StoreUtils;
import com.jh.ccp.utils.StringUtils;
import com.jh.ccp.utils.ThemeUtils;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends SherlockActivity {
	public Context mContext;
	public ActionBar mActionBar;
	protected boolean isSetting() {
        return true;
    }
	/**
	 * Stays null for the screens that initListener skips, which is why onResume and onPause test
	 * it before use.
	 */
	private ShakeListener mShakeListener;
	private String mOwnerid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing true requests no window feature. Any title choice has to come before
		// super.onCreate, since requestWindowFeature only works before content is added.
		setShowTitle(true);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    ActivityManager.addActivity(this);
	    // Runs before initLanguage and initListener, which both read the user id from
	    // OrgUserInfoDTO.
	    StoreUtils.getInstance().getOrgUserInfo(this);
	    mContext = this;
	    ThemeUtils.getTheme(mContext);
	    // setTheme is applied here, before a subclass sets its content view, so the search screens
	    // inflate with the search theme.
	    if (this instanceof SearchActivity || this instanceof SearchChatActivity || this instanceof SearchUserInfoActivity) {
			setTheme(ThemeUtils.getSearchTheme(mContext));
		}
	    // ChatActivity skips this setup, so its mActionBar stays null.
	    if(!(this instanceof ChatActivity)){
	    	initActionBar();
	    }
	    initLanguage();
	    initListener();
	    forceShowOverflowMenu();
	}

	/**
	 * 初始化actionico
	 */
	private void initActionBar() {
		mActionBar = getSupportActionBar();
		Log.e("initActionBar", "initActionBar");
		if (mActionBar != null) {
			Log.e("initActionBar", "not null");
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayUseLogoEnabled(true);
			// A transparent logo and icon hide the home image while keeping the up arrow and
			// title.
			mActionBar.setLogo(android.R.color.transparent);
			mActionBar.setIcon(android.R.color.transparent);
			mActionBar.setTitle(getString(R.string.app_name));
		
		}
	}
	
	@Override
	protected void onStop() 
	{
	    super.onStop();

	    // The 800 ms delay lets a newly started activity of this app come to the foreground first.
	    // So the lock is marked only when the screen is locked or the app has really gone to the
	    // background.
	    new Handler().postDelayed(new Runnable()
	    {
	        @Override
	        public void run()
	        {
	            if (NetUtils.isKeyguard(mContext) || !MessageUtils.isForeground(mContext)) 
	            {
	            	String ownerid = OrgUserInfoDTO.getInstance().getUserId();
	    			String oldpassward = StoreUtils.getInstance().getDeviceLock(mContext,ownerid );
	    			// An empty stored password means no device lock is set for this user, so the
	    			// lock state is left as it is.
	    			if(!oldpassward.equals(""))
	    			{
	    				StoreUtils.getInstance().setLockState(mContext,ownerid,true);
	    			}
	            }
	        }
	    }, 800);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		if (mShakeListener != null) {
			mShakeListener.start();
		}
		// 重新加载用户数据
		StoreUtils.getInstance().getOrgUserInfo(this);
		OrgUserInfoDTO.getInstance().getUserId();
	}

	@Override
	protected void onDestroy() {
		// ChatHistoryActivity instances are not removed from ActivityManager when destroyed.
		if (!(this instanceof ChatHistoryActivity)) {
			ActivityManager.delActivity(this);
		}
		super.onDestroy();
	}

	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
	 * action bar shows an overflow button even on devices with a hardware menu key. If the field
	 * is absent, the exception is only printed.
	 */
	private void forceShowOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the action bar menu opens and is a MenuBuilder, its private
	 * setOptionalIconsVisible(true) is called so overflow items show their icons. Reflection
	 * failures are ignored and the menu opens as usual.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {

				}
			}

		}
		return super.onMenuOpened(featureId, menu);
	}


	/**
	 * 初始化语言
	 */
	private void initLanguage() {
		String ownerId = OrgUserInfoDTO.getInstance().getUserId();
		// Stored value 0 or any unknown value gives the system locale, 1 gives simplified Chinese
		// and 2 gives English.
		int getwhich = StoreUtils.getInstance().getButtonState(mContext, ownerId);
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		switch (getwhich) {
		case 0:
			config.locale = Locale.getDefault(); // 系统默认
			break;
		case 1:
			config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
			break;
		case 2:
			config.locale = Locale.ENGLISH; // 英文
			break;
		default:
			config.locale = Locale.getDefault(); // 系统默认
			break;
		}
		// Updates this activity's resources, so layouts and strings loaded after onCreate use the
		// chosen language.
		resources.updateConfiguration(config, dm);
	}

	/**
	 * 把userids转化成多个name
	 * 
	 * @param users
	 * @return
	 */
	public String createUserName(String users) {
		// Example: users ["a","me","b"] with own id "me" leaves ["a","b"], and two found names
		// give "NameA,NameB" in the order the DAO returns them. No matches give "". remove drops
		// only the first copy of the own id.
		ArrayList<String> userList = StringUtils.json2List(users);
		String id = OrgUserInfoDTO.getInstance().getUserId();
		if (!TextUtils.isEmpty(id))
			userList.remove(id);
		List<UserInfoDTO> uInfos = UserInfoDao.getInstance(this).getUserInfosByIds(userList);
		String mUserName = "";
		if (uInfos.size() > 0) {
			mUserName += uInfos.get(0).getName();
			for (int i = 1; i < uInfos.size(); i++) {
				mUserName += "," + uInfos.get(i).getName();
			}
		}
		return mUserName;
	}

	
	//截屏用
	private void initListener() {
		// These screens get no shake listener, so shaking does nothing there.
		if(this instanceof ClipPictureActivity || this instanceof SweepScanCodeActivity || this instanceof PublishImgShowActivity){
			return;
		}
		mShakeListener = new ShakeListener(this);
		mOwnerid = OrgUserInfoDTO.getInstance().getUserId();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// Acts only when crop mode is stored as on for the user. The listener is stopped
				// so repeated shakes don't start more captures. It restarts on the next onResume,
				// or at once if the file can't be written.
				if (StoreUtils.getInstance().getCropMode(mContext, mOwnerid)) {
					mShakeListener.stop();
					Bitmap bitmap = getAllBitmap();
					// The JPEG goes to the crop screen as a file in the cache folder: a full-screen
					// picture held in the intent can exceed the Binder transaction limit.
					File shot = new File(getCacheDir(), "screencap.jpg");
					try {
						FileOutputStream out = new FileOutputStream(shot);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					} catch (IOException e) {
						// Nothing to crop without the file; shaking works again.
						mShakeListener.start();
						return;
					}
					// The crop screen reads the file path from the "ScreenCapPath" extra.
					// overridePendingTransition(0, 0) removes the animation so the capture appears
					// in place.
					Intent intent = new Intent(mContext, ScreencapActivity.class);
					intent.putExtra("ScreenCapPath", shot.getAbsolutePath());
					startActivity(intent);
					overridePendingTransition(0, 0);
					showToast(R.string.str_drag_dot_screenshots);
				}
			}
		});
	}

	public Bitmap getAllBitmap() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight();

		Rect frame = new Rect();
		frame.set(0, 0, 0, screenHeight * 1 / 24);
		// This call overwrites the preset rect. Its top is then the status bar height.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// 获取整个窗口的截图
		View screenView = getWindow().getDecorView();
		screenView.setDrawingCacheEnabled(true);
		screenView.buildDrawingCache();
		Bitmap bit = screenView.getDrawingCache();
		// 去掉状态栏
		Bitmap bitmap = Bitmap.createBitmap(bit, 0, statusBarHeight, bit.getWidth(), bit.getHeight() - statusBarHeight);
		screenView.destroyDrawingCache();
		return bitmap;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}
	
	/**
	 * 是否显示标题栏，需在super.onCreate之前调用
	 */
	public void setShowTitle(boolean isShow) {
		if (!isShow) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	/**
	 * 在全局任务队列执行任务
	 */
	public void excuteTask(BaseTask task) {
		// Tasks go to the process-wide ConcurrenceExcutor singleton, so the queue is shared by
		// every activity.
		ConcurrenceExcutor.getInstance().appendTask(task);
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Created once on first showLoading and reused. Later calls only replace the message.
	 */
	private ProgressDialog mLoading;

	public void showLoading(String text) {
		if (mLoading == null) {
			mLoading = new ProgressDialog(this);
		}
		mLoading.setMessage(text);
		mLoading.show();
	}

	public void hideLoading() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees the shared ImageLoader cache when the system reports low memory.
		ImageLoader.getInstance(mContext).clearCache();
	}
}
