/*
 * Shows the account and password login screen, runs the login through LoginTask, and on success
 * starts the message socket and an organisation login. The static helpers validLogin, startLogin
 * and startLoginForResult either hand login to the application's IdealLogin, when one is set, or
 * open this activity. The three-argument startLoginForResult also stores an ILoginSuccess that
 * LoginTask runs once after its next successful login. onCreate must call init before it fills the
 * fields, because the watchers installed there clear the password whenever the account text
 * changes. The forcelogin extra decides whether back and close may leave the screen, and
 * ThirdLoginEvent reaches the same socket setup through EventControler.
 */
package com.jh.common.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.callback.ITaskCallBack;
import com.jh.common.login.task.OrgLoginTask;
import com.jh.common.login.third.ThirdLoginEvent;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.regisiter.RegistWithCaptchaActivity;
import com.jh.common.utils.SettingConfigDao;
import com.jh.eventControler.EventControler;
import com.jh.net.GetWebIP;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.utils.UpdateOrgInfoUtils;
import com.pelmedor.commonlib.R;

import java.util.List;

public class LoginActivity extends ILoginSuccessActivity implements View.OnClickListener {
	/**
	 * Caches the app id that getDefaultNewsId returns; it is filled on the first lookup that finds
	 * a non-empty id.
	 */
	private static String defaultNewsId;
	public static final String LOGIN_BROADCAST = "com.jh.login.broadcast";
	public static final String LOGIN_BROADCAST_CONTENT = "login_content";

	private Button backBt;	
	private int unnormalColor = 0xff888888;
	private EditText account_et;
	private EditText password_et;
	private Context mContext;
	private Button loginBt;
	private Button registBt;
	private int normalColor;
	private CheckBox rememberPassword;
	private ImageButton imageBackButton;
	private SettingConfigDao configDao;
	private TextView forgetPasswordTv;
	private String elevenDigtalPattern = "^[0-9]{11}$";
	private String digtalPattern = "^[0-9]$";

	private ConcurrenceExcutor excutor;

	/**
	 * Credentials loaded from preferences in onCreate or from saved state in
	 * onRestoreInstanceState, then pushed into the two fields.
	 */
	private String loginAccout;
	private String loginPass;
	/**
	 * When true, back and the close buttons cannot simply leave the screen; it comes from the
	 * forcelogin extra and is false when the extra is missing.
	 */
	private boolean forceLogin;
	/**
	 * Trimmed contents of the two fields, kept current by the text watchers and read by sendOrNot.
	 */
	private String account;
	private String pass;

	/**
	 * Time of the previous back press in forced mode, compared against an 800 ms window in
	 * onKeyUp.
	 */
	private long firstTime;
	private boolean inBackPressed;

	static GetWebIP getIPservice;

	public static void setGetIPservice(GetWebIP getIPservice1) {
		getIPservice = getIPservice1;
	}

	/**
	 * @Description: 判断是否需要登录，如果需要，重启动登录界面
	 */
	public static boolean validLogin(final Context context){
		// Returns true with no side effects when a user is logged in; otherwise it starts the
		// login flow and returns false, so callers should drop the action they were guarding.
		boolean isValidLogin = false;
		if(ILoginService.getIntance().isUserLogin()){
			isValidLogin = true;	
		}else{
			startLogin(context);
		}
		return isValidLogin;
	}

	public static void startLogin(Context context) {
		// The cast requires the application to be a PublicApplication, and an IdealLogin set there
		// replaces this screen entirely.
		IdealLogin ideaLogin = ((PublicApplication)context.getApplicationContext()).getIdealLogin();
		if(ideaLogin != null){
			ideaLogin.dealLogin();
		}
		else{
			Intent mIntent = new Intent();
			mIntent.setClass(context, LoginActivity.class);
			// NEW_TASK is needed because context may not be an Activity; CLEAR_TOP reuses a
			// running login instance, which then receives onNewIntent.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mIntent);
		}
	}

	public static void startLoginForResult(Context context, int what) {
		IdealLogin ideaLogin = ((PublicApplication)context.getApplicationContext()).getIdealLogin();
		if(ideaLogin != null){
			ideaLogin.dealLogin();
		}
		else{
			// context must be an Activity, since the result comes back to it under request code
			// what; NEW_TASK is left out because Android does not return results across tasks.
			Intent mIntent = new Intent();
			mIntent.setClass(context, LoginActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity)context).startActivityForResult(mIntent, what);
		}
	}
	
	/**
	 * 登录后获得信息
	 * @param context
	 * @param what
	 * @param cb
	 */
	public static void startLoginForResult(Context context, int what, ILoginSuccess cb) {
		IdealLogin ideaLogin = ((PublicApplication)context.getApplicationContext()).getIdealLogin();
		// Stored statically before either branch runs. LoginTask runs it once after a successful
		// login and then clears it, and the back or close buttons clear it as well.
		LoginTask.setLoginCallBack(cb);
		if(ideaLogin != null){
			ideaLogin.dealLogin();
		}
		else{
			Intent mIntent = new Intent();
			mIntent.setClass(context, LoginActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity)context).startActivityForResult(mIntent, what);
		}
	}

	/**
	 * Passed to setResult after a successful password login, so callers that used
	 * startLoginForResult see this code.
	 */
	public static final Integer RESULT_CODE = 2000;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;
		this.init();
		Intent itent = getIntent();
		Bundle bundle = null;
		if(itent != null){
			bundle = itent.getExtras();
		}
		if(bundle != null){
			// getBoolean returns false when the extra is absent.
			forceLogin =  bundle.getBoolean("forcelogin");
		}
		configDao = new SettingConfigDao(LoginActivity.this);
		// After a third-party login, the stored account and password are not shown.
		if(!SharedPreferencesUtil.getInstance().isLastestLoginISThirdpart()){
			loginAccout = SharedPreferencesUtil.getInstance().getAccount();
			loginPass = SharedPreferencesUtil.getInstance().getPassword();
			// The account is set before the password because the account watcher empties the
			// password field on every change. Reversing the order would wipe the restored
			// password.
			account_et.setText(loginAccout);
			// The saved password is shown, and the box is ticked, only when the remember setting
			// is on.
			if (configDao.getRememberPass()) {
				password_et.setText(loginPass);
				rememberPassword.setChecked(true);
			} else {
				password_et.setText("");
				rememberPassword.setChecked(false);
			}
		}

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
		scrollView.smoothScrollTo(0, 0);
		// Runs the OrgLoginTask that loginSuccessInitSocket queues.
		excutor = new ConcurrenceExcutor(10);
		// Registration lets onEventMainThread receive ThirdLoginEvent; onDestroy removes it.
		EventControler.getDefault().register(this);
	}

	@Override
	public void init() {
		backBt = (Button) findViewById(R.id.menu_config_back);
		backBt.setOnClickListener(this);
		imageBackButton = (ImageButton) findViewById(R.id.menu_config_back_imagebutton);
		imageBackButton.setOnClickListener(this);
		// Keeps only one back control visible: the text button when it has a label, otherwise the
		// image button. Nothing changes if the layout already hides the text button.
		if (backBt.getVisibility() == View.VISIBLE) {
			if (backBt.getText().length() > 0) {
				backBt.setVisibility(View.VISIBLE);
				imageBackButton.setVisibility(View.GONE);

			} else {
				imageBackButton.setVisibility(View.VISIBLE);
				backBt.setVisibility(View.GONE);
			}
		}
		registBt = (Button) findViewById(R.id.menu_config_confirm);
		registBt.setOnClickListener(this);

		loginBt = (Button) findViewById(R.id.load_buttong);
		// Captures the button's original colour so setSendButtonToNormal can restore it.
		normalColor = loginBt.getCurrentTextColor();
		loginBt.setOnClickListener(this);

		rememberPassword = (CheckBox) findViewById(R.id.logincheckbox);
		rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
                     boolean isChecked) {
				// Persists the box state on every change, including changes made by setChecked in
				// onCreate.
				configDao.saveLoginName(isChecked);
			}
		});

		forgetPasswordTv = (TextView) findViewById(R.id.forget_password);
		forgetPasswordTv.setOnClickListener(this);

		account_et = (EditText) findViewById(R.id.load_account);
		account = account_et.getText().toString().trim();
		account_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count,
                     int before) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
                     int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				account = s.toString().trim();
				// Emptying the password here fires the password watcher, which updates pass before
				// sendOrNot runs.
				password_et.setText("");
				sendOrNot();
			}
		});
		password_et = (EditText) findViewById(R.id.load_password);
		pass = password_et.getText().toString().trim();
		password_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count,
                     int before) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
                     int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				pass = s.toString().trim();
				sendOrNot();
			}
		});
		// Moves the initial focus off the two edit texts.
		registBt.requestFocus();
		

	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 添加状态栏返回时关闭键盘
			if (inputMethodManagerisShow()) {
				hideSoftInputMethod(this);
			}
			// In forced mode, unless the application handles back itself, two presses within 800
			// ms are needed to exit. For example, presses at 0 and 500 ms show the toast and then
			// exit, while presses at 0 and 1000 ms both only show the toast. The event is consumed
			// either way.
			if (forceLogin && !((PublicApplication)getApplication()).isDealBack()) {
				// 两次事件小于800
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 800) {
					showToast(R.string.login_first_back_again_logout);
					firstTime = secondTime;
					ret = true;
				} else {
					LogUtil.println("system.exit0");
					((PublicApplication)getApplication()).makeExitException();
					ret = true;
				}

			} else {
				// Outside forced mode, the entry screen is relaunched if this is the only activity
				// in the task, and then the default handling closes the screen.
				dealStartApp();
				LogUtil.println("no force login");
				ret = super.onKeyUp(keyCode, event);
			}
		} else {
			LogUtil.println("no back press");
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	/***
	 * 异步加载登录提示
	 */
	private void loadApp() {
		// Marks the latest login as not third-party, so onCreate shows the stored credentials next
		// time.
		SharedPreferencesUtil.getInstance().setLastestLoginISThirdpart(false);
		account = account_et.getText().toString().trim();// 账号
		pass = password_et.getText().toString().trim();// 密码
		if (account.length() == 0) {
			// 工号提示
			BaseToast.getInstance(getApplicationContext(),R.string.input_account_first_please).show();
			return;
		}
		if (pass.length() == 0) {
			BaseToast.getInstance(getApplicationContext(),R.string.password_notnull).show();
			return;
		} else {
			// After trimming, only passwords of 6 to 16 characters get through, which is the same
			// range sendOrNot uses. A 5-character entry stops here with a toast.
			if (pass.length() > 0 && pass.length() < 6) {
				BaseToast.getInstance(getApplicationContext(),R.string.passlenth_less_6).show();
				return;
			} else if (pass.length() > 16) {
				BaseToast.getInstance(getApplicationContext(),R.string.pass_lenth_morethan_16).show();
				return;
			}
		}

		// The activity is the context, so the success path also resets the collect record.
		// asyncLogin keeps the remember flag, and the loading dialog opened after this call is
		// closed by either callback.
		LoginTask login = new LoginTask(this);
		login.asyncLogin(account, pass, new LoginTask.ILoginResult() {
			
			@Override
			public void success(String account, String password) {
				LoginAPPTypeManager.getInstance().getUserIdentity(null);//获取该公司的用户身份
				LoginActivity.this.hideLoading();
				// The result code is set before finish so it reaches the caller.
				LoginActivity.this.setResult(RESULT_CODE);
				Toast.makeText(getApplicationContext(),
						R.string.login_success, Toast.LENGTH_SHORT).show();
				// Starts the socket and the organisation login, relaunches the entry screen if the
				// task would otherwise be empty, and closes the screen.
				LoginActivity.this.loginSuccessInitSocket();
				dealStartApp();
				finish();	
				
			}
			
			@Override
			public void failed(String error) {
				LoginActivity.this.hideLoading();
				// A null or empty error is replaced with the generic login failure text.
				if(error == null || error.equals("")){
					error = LoginActivity.this.getString(R.string.login_fail);
				}
				BaseToastV.getInstance(LoginActivity.this).showToastLong(error);
				
			}

		});
		// 登录按钮等待
		showLoading(getString(R.string.logining_holdon),false);

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.println("login onNewIntent");
		Bundle bundle = null;
		if(intent != null){
			bundle = intent.getExtras();
		}
		if(bundle != null){
			// Updates forceLogin when a CLEAR_TOP launch reuses this instance; an intent without
			// extras keeps the previous value.
			forceLogin =  bundle.getBoolean("forcelogin");
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.println("login onSaveInstanceState");
		// Saves the raw text of both fields so onRestoreInstanceState can put them back.
		outState.putString("loginAccount", account_et.getText().toString());
		outState.putString("loginPass", password_et.getText().toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.println("login onRestoreInstanceState");
		loginAccout = savedInstanceState.getString("loginAccount");
		loginPass = savedInstanceState.getString("loginPass");
		// The account is restored before the password for the same watcher reason as in onCreate.
		account_et.setText(loginAccout);
		password_et.setText(loginPass);
		super.onRestoreInstanceState(savedInstanceState);
	}

	public static String getDefaultNewsId() {
		String retString ="";
		// Returns null while AppSystem has no app id; otherwise it returns the cached id, caching
		// it on first use.
		if (TextUtils.isEmpty(defaultNewsId)) {
			String Id = AppSystem.getInstance().getAppId();
			if (TextUtils.isEmpty(Id)) {
				return null;
			}
			defaultNewsId = Id;
			retString =defaultNewsId;
		}
		else{
			retString =defaultNewsId;
		}

		return retString;
	}

	/**
	 * True once an app id is available.
	 */
	public static boolean existDefaultNewsId() {
		return getDefaultNewsId() != null;
	}

	@Override
	public void onClick(View v) {
		if (v == backBt || v == imageBackButton) {
			// 添加状态栏返回时关闭键盘
			if (inputMethodManagerisShow()) {
				hideSoftInputMethod(this);
			}
			// Forced mode only shows a hint. Otherwise the stored success callback is dropped, so
			// a caller that passed an ILoginSuccess gets nothing when the user leaves.
			if (forceLogin) {
				showToast(R.string.login_first);
			} else {
				dealStartApp();
				LoginTask.setLoginCallBack(null);
				LoginActivity.this.finish();
			}
		}
		if (v == registBt) {
			startActivity(new Intent(this, RegistWithCaptchaActivity.class));
		}
		if (v == loginBt) {
			if (inputMethodManagerisShow()) {
				hideSoftInputMethod(this);
			}
			loadApp();
		}
		if (v == forgetPasswordTv) {
			startActivity(new Intent(this, FindPasswordActivity.class));
		}

	}

	/**
	 * 当前任务中只有登录界面时，启动应用的入口界面
	 */
	private void dealStartApp() {
		ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
		// Reads the current task as the first entry of getRunningTasks. If that task holds only
		// this activity, or the list is null, the package's launch intent is started so that
		// leaving login does not leave an empty task.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = actManager.getRunningTasks(2); 
		if(runningTaskInfos == null || !(runningTaskInfos.get(0).numActivities>1)){
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

    /**
     * The button shows its normal colour when the account is non-empty and the password has 6 to
     * 16 characters.
     */
    public void sendOrNot() {
        if (isAccountOK(account)) {
            if (pass.length() >= 6 && pass.length() <= 16) {
                setSendButtonToNormal();
            } else {
                setSendButtonToGray();
            }
        } else {
            setSendButtonToGray();
        }
    }

    private void setSendButtonToNormal() {
        loginBt.setTextColor(normalColor);
    }

    private void setSendButtonToGray() {
    }

    /**
     * An account is accepted when it is non-null and non-empty.
     */
    private boolean isAccountOK(String accoutn) {
        return accoutn != null && accoutn.length() > 0;
    }

	@Override
	protected void onDestroy() {
		EventControler.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Treats the no-argument InputMethodManager.isActive as the test for whether the keyboard is
	 * open.
	 */
	private boolean inputMethodManagerisShow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		return isOpen;
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param con
	 */
	public static void hideSoftInputMethod(Context con) {
		// con must be an Activity. The method returns early when nothing has focus, because there
		// is then no window token to hide from.
		if (con == null || ((Activity) con).getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder binder = ((Activity) con).getCurrentFocus().getWindowToken();
		if (binder != null) {
			imm.hideSoftInputFromWindow(binder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Does nothing when ContextDTO holds no origin string. Otherwise it parses that string as
	 * ReturnInfo, re-serialises its ContextDTO as the content, opens the socket for the app and
	 * user, and queues an OrgLoginTask. On success the organisation status code is set to 1 and
	 * the CCP hook is notified; on failure the error is passed to the hook. Both hooks are skipped
	 * when none is set.
	 */
	public void loginSuccessInitSocket() {
		// socket初始化
		String ret = ContextDTO.getOriginString();
		if (ret != null) {
			String userId = ContextDTO.getInstance().getLoginUserID();
			ContextDTO.ReturnInfo returnInfo = GsonUtil.parseMessage(ret, ContextDTO.ReturnInfo.class);
			String content = GsonUtil.format(returnInfo.getContextDTO());
			SocketApi.getInstance(AppSystem.getInstance().getContext()).initSocket(
					AppSystem.getInstance().getAppId(), ContextDTO.getUserId());
			//组织业务登录
			OrgLoginTask task = new OrgLoginTask(AppSystem.getInstance().getContext(), userId, content, new ITaskCallBack() {
				
				@Override
				public void success(Object result) {
					UpdateOrgInfoUtils.getInstance().setUserStatusCode(AppSystem.getInstance().getContext(), 
							ILoginService.getIntance().getLastUserId(),1);//修改组织信息状态码为1
					ILoginSuccessNotifyCCP iLoginSuccessNotifyImpl = ((PublicApplication)getApplicationContext()).getNotifyCCP();
					if (iLoginSuccessNotifyImpl != null) {
						iLoginSuccessNotifyImpl.notifyCCPLoginSuccess();
					}
				}
				
				@Override
				public void fail(Object error) {
					ILoginSuccessNotifyCCP iLoginSuccessNotifyImpl = ((PublicApplication)getApplicationContext()).getNotifyCCP();
					if (iLoginSuccessNotifyImpl != null) {
						iLoginSuccessNotifyImpl.notifyCCPLoginFail(error);
					}
				}
			});
			excutor.appendTask(task);
		}
	}
	
    /**
     * A third-party login reaches the same socket and organisation setup as a password login.
     */
    public void onEventMainThread(ThirdLoginEvent t) {
    	loginSuccessInitSocket();
    }
}
