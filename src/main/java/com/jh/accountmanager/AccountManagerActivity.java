/*
 * Shows the account and security screen. A background task fetches the user's bound accounts, and
 * checkLocalSession renders them into the phone, mail and username rows. The phoneAccount,
 * mailAccount and mIUAccount fields are shared between the server fetch, the binding screens'
 * results and the rendering. One shared click listener sends taps to the password dialog, the gold
 * trade-password component, the binding screens, a security-question web page or logout. The
 * Handler field serves two jobs: it ticks the auth-code countdown, and it shows the logout toast
 * posted from the logout task. Views must be bound in onCreate before the fetch starts, because
 * its callbacks write to them.
 */
package com.jh.accountmanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.MaxnumTextWatcher;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.application.PublicApplication;
import com.jh.common.bean.ChangeAccountDTO;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.DoAfterLogout;
import com.jh.common.login.ILoginService;
import com.jh.common.login.ILogoutReAnonymousLogin;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.MailbindingActivity;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.login.task.ChangePasswordTask;
import com.jh.common.login.third.ThirdManagerView;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.component.Components;
import com.jh.component.getImpl.ImplerControl;
import com.jh.brateBex.BrateBex;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.norradex.goldappInterface.interfaces.IActivity;
import com.pelmedor.commonlib.R;
import com.pelmedor.thirdlogininterface.constant.ThirdLoginConstants;
import com.pelmedor.thirdlogininterface.interfaces.IQQLoginManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号管理
 */
public class AccountManagerActivity extends BaseCollectActivity {
	/**
	 * Dialog id passed to showDialog. onCreateDialog builds the password dialog for this id once,
	 * and onPrepareDialog clears its three fields every time it is shown again.
	 */
	private final  static int SHOW_CHANGEDIALOG = 11011;
	/**
	 * Result code the phone and mail binding screens return on success. onActivityResult reads the
	 * new account from the extras only when resultCode equals this value.
	 */
	private static final int SUCESS =  2000;
	/**
	 * Drives the auth-code countdown. A message is handled only when its what equals timerIndex.
	 * It then bumps timerIndex, relabels the button with delayTime - timerIndex + 1 seconds left
	 * and queues the next tick one second later. Example with delayTime 90: message 1 sets
	 * timerIndex 2 and the label shows 90. At message 90 the button is reset and timerIndex
	 * returns to 1. The already-queued message 91 then no longer matches, so the chain stops.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AccountManagerActivity.this.timerIndex) {
				Message message = new Message();
				AccountManagerActivity.this.timerIndex++;
				message.what = AccountManagerActivity.this.timerIndex;
				AccountManagerActivity.this.getActiveCode.setText(getString(R.string.get_auth_code_space)
						+ (AccountManagerActivity.this.delayTime - AccountManagerActivity.this.timerIndex + 1));
				sendMessageDelayed(message, 1000);
				// The next tick was queued just above, so the reset below works by setting
				// timerIndex to 1. The pending message then fails the match.
				if (msg.what == delayTime) {
					AccountManagerActivity.this.getActiveCode.setClickable(true);
					AccountManagerActivity.this.getActiveCode.setTextColor(currentColor);
					AccountManagerActivity.this.getActiveCode.setText(getString(R.string.get_auth_code));
					AccountManagerActivity.this.timerIndex = 1;
					return;
				}
			}
			// 10000 is posted by the logout task's doTask. Routing it through this handler makes
			// the toast appear on the thread the handler was created on.
			if (msg.what == 10000) {
				showToast(getString(R.string.logout_success));
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shared by the back controls, logout and the rows. Back and logout are matched by view id;
	 * the rows are matched by view reference. Each row field must therefore be assigned before it
	 * can be tapped.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.account_safe_back || v.getId() == R.id.account_safe_back_imagebutton) {// 返回
				finish();
			}else if (v.getId() == R.id.logout) {
				logoutAccount();
			} else if (v == change_longinpass_rl) {
				// 修改登录密码
				if (ILoginService.getIntance().isUserLogin()) {
					showUpdatePasswordPop();
				}else{
					LoginActivity.startLoginForResult(mContext, 258);
				}
				
			}  else if (v == iu_binding_rl||v == cellphone_binding_rl){//绑定电话
				// Passes the known mail and username so the binding screen can show them. The
				// result comes back under FOR_PHONEBINDING.
				startActivityForResult(new Intent(mContext, PhoneBindingActivity.class).putExtra("mailAccount", mailAccount)
						.putExtra("IUAccount", mIUAccount),FOR_PHONEBINDING);
				
			} else if (v == mail_binding_rl){//绑定邮箱
				startActivityForResult(new Intent(mContext, MailbindingActivity.class).putExtra("phoneAccount", phoneAccount)
						.putExtra("IUAccount", mIUAccount),FOR_MAILBINDING);
			} else if(v == change_dealpass_rl){//修改交易密码
				if (ILoginService.getIntance().isUserLogin()) {
					changeGoldPass();
				}else{
					LoginActivity.startLoginForResult(mContext, 258);
				}
				
			} else if (v==findback_dealpass_rl) {//设置密保问题
				// The web page is opened by reflection, so the component is checked first. Without
				// it, only a toast is shown.
				if(!Components.hasComponent("normalWeb")){
					showToast("没有集成相关组件");
					return;
				}
				gotoBaseWebContentActivity();
			}
		}

	};
	
	/**
	 * Intent extra keys that startActvity uses for the mail and phone accounts.
	 */
	public static String MAILACCOUNTSTR = "mailAccount";
	public static String PHONEACCOUNTSTR = "phoneAccount";
	
	/** 绑定电话返回标示 */
	private static final int FOR_PHONEBINDING = 264;
	
	/** 绑定邮箱返回标示 */
	private static final int FOR_MAILBINDING = 265;
	
	

	private TextView IUAccountTv, cellphoneAccountTv, mailAccountTv;
	private TextView IUAccountTv_show, cellphoneAccountTv_show, mailAccountTv_show;
	/**
	 * Original background of the logout button. onResume puts it back after logout has grayed the
	 * button.
	 */
	private Drawable normalBack;
	
	/**
	 * Text color of the get-code button, captured before it turns gray. The handler restores it
	 * when the countdown ends.
	 */
	private int currentColor;
	/**
	 * Read from the intent extras. When true, logout starts during onCreate, and a successful
	 * logout also opens a login screen for result 259.
	 */
	private boolean gotologout = false;

	private EditText newPwdEditText;
	private EditText confirmNewPwdEditText;
	// 获取验证码倒计时秒数起始变量
	private int delayTime = 90;
	private int timerIndex = 1;

	private Button getActiveCode;
	private Context mContext;

	private Button account_safe_back, logout;
	private ImageButton imageButton;
	private ImageView IUAccount_rightarrow, mailAccount_rightarrow, cellphoneAccount_rightarrow;
	private RelativeLayout iu_binding_rl, mail_binding_rl, cellphone_binding_rl, change_longinpass_rl, change_dealpass_rl,
			findback_dealpass_rl, top;

	/**
	 * 0 means the layout hides the text back button. 1 means the text button is shown, and 2 means
	 * the image button is shown instead. reShowCancel uses this to restore the right control after
	 * the password dialog closes.
	 */
	private int cancel_button_is_visible;
	/**
	 * Resolved once when the activity is constructed. It is the base address for the
	 * security-question page.
	 */
	private String goldAddress =  AddressConfig.getInstance().getAddress("GoldAddress");

	

	private String mailAccount, phoneAccount;
	private String mIUAccount;   //此处显示成用户名 
	
	private EditText et_password_old;

	/** 绑定信息 */
	private List<ReturnAccount> bindAccount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanager);
		cellphone_binding_rl = (RelativeLayout) findViewById(R.id.cellphone_binding_rl);
		mail_binding_rl = (RelativeLayout) findViewById(R.id.mail_binding_rl);
		iu_binding_rl = (RelativeLayout) findViewById(R.id.iu_binding_rl);

		top = (RelativeLayout) findViewById(R.id.account_safe_top);

		change_longinpass_rl = ((RelativeLayout) findViewById(R.id.change_longinpass_rl));// 修改登陆密码
		change_longinpass_rl.setOnClickListener(onClickListener);

		change_dealpass_rl = ((RelativeLayout) findViewById(R.id.change_dealpass_rl));// 修改交易密码
		change_dealpass_rl.setOnClickListener(onClickListener);

		findback_dealpass_rl = ((RelativeLayout) findViewById(R.id.findback_dealpass_rl));// 找回交易密码
		findback_dealpass_rl.setOnClickListener(onClickListener);

		mContext = this;
		// Must run after the two password rows are bound, because it changes their visibility and
		// background.
		showGold();

		account_safe_back = (Button) findViewById(R.id.account_safe_back);
		account_safe_back.setOnClickListener(onClickListener);

		imageButton = (ImageButton) findViewById(R.id.account_safe_back_imagebutton);
		imageButton.setOnClickListener(onClickListener);

		// Picks one back control. If the text button is visible and has text, it stays and the
		// image button is hidden (state 1). If it has no text, the image button replaces it (state
		// 2).
		if (account_safe_back.getVisibility() != View.VISIBLE) {
			cancel_button_is_visible = 0;
		} else {
			if (account_safe_back.getText().length() > 0) {
				account_safe_back.setVisibility(View.VISIBLE);
				cancel_button_is_visible = 1;
				imageButton.setVisibility(View.GONE);
			} else {
				cancel_button_is_visible = 2;
				imageButton.setVisibility(View.VISIBLE);
				account_safe_back.setVisibility(View.GONE);
			}
		}
		// The QQ login implementation is looked up at runtime and may be null when that component
		// is absent. Both uses check for null first.
		IQQLoginManager loginManager = (IQQLoginManager)ImplerControl.getInstance()
				.getImpl(ThirdLoginConstants.ThirdLogin, "IQQLoginManager", null);
		if (loginManager != null) {
			loginManager.initQQInfo(this);
		}

		// When checkKeyExist is true, the third-party binding view is hidden.
		if(loginManager!=null&&loginManager.checkKeyExist()){
			findViewById(R.id.thirdmanager).setVisibility(View.GONE);
		}

		logout = (Button) findViewById(R.id.logout);
		// Saved before any logout changes the background, so onResume can restore it.
		normalBack = logout.getBackground();
		logout.setOnClickListener(onClickListener);

		cellphoneAccountTv_show = (TextView) findViewById(R.id.cellphone_binding_tv_show);
		cellphoneAccountTv = (TextView) findViewById(R.id.cellphone_binding_tv);
		cellphoneAccount_rightarrow = (ImageView) findViewById(R.id.cellphone_binding_img);

		mailAccountTv_show = (TextView) findViewById(R.id.mail_binding_tv_show);
		mailAccountTv = (TextView) findViewById(R.id.mail_binding_tv);
		mailAccount_rightarrow = (ImageView) findViewById(R.id.mail_binding_img);

		IUAccountTv_show = (TextView) findViewById(R.id.iu_binding_tv_show);
		IUAccountTv = (TextView) findViewById(R.id.iu_binding_tv);
		IUAccount_rightarrow = (ImageView) findViewById(R.id.iu_binding_img);

		Intent intent = getIntent();
		// Runs before the binding fetch. logoutAccount uses the logout button, which is assigned
		// above.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				gotologout = bundle.getBoolean("gotologout");
				if (gotologout) {
					logoutAccount();
				}
			}
		}

		// Its success and fail callbacks both call checkLocalSession, which uses every row view
		// bound above.
		getBindingInfoFromServer();

		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollview);
		scrollView.smoothScrollTo(0,0);

		findViewById(R.id.realname).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					if(ILoginService.getIntance().isUserLogin()){
						// Opens the real-name certification page in an external viewer. The page
						// address is the CSS address plus the path, with the last user id
						// Base64-encoded into the query.
						Uri uri = Uri.parse(AddressConfig.getInstance().getAddress("CssAddress")+"WapPersonalCertification/Wap_Start.htm?userId="
								+Base64Util.encode(ILoginService.getIntance().getLastUserId().getBytes()));
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						AccountManagerActivity.this.startActivity(intent);
					}else{
					LoginActivity.startLogin(AccountManagerActivity.this);
					}
			}
		});
	}
	
	
	/**
	 * Without the gold component, the trade-password row is hidden. The login-password row then
	 * gets the full-frame background so it reads as a standalone block.
	 */
	private void showGold() {
		if (!Components.hasGold()) {
			change_dealpass_rl.setVisibility(View.GONE);
			change_longinpass_rl.setBackgroundResource(R.drawable.setting_frame_all);
		} 
	}
	
	/**
	 * The gold implementation is looked up at runtime. The header height is passed so the
	 * component can place its dialog below the title bar. Any exception, including one from a
	 * missing implementation, is printed and the tap does nothing.
	 */
	private void changeGoldPass() {
		try {
			IActivity activity = (IActivity) ImplerControl.getInstance().getImpl("gold", "IActivity", null);
			activity.showPasswordReviseDialog(AccountManagerActivity.this,top.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取用户绑定信息
	 */
	private void getBindingInfoFromServer() {
		BaseActivityTask task = new BaseActivityTask(AccountManagerActivity.this, null) {

			@Override
			public void doTask() throws JHException {
				// Posts a JSON body {"userId": ...} to the account endpoint. The reply is parsed
				// by Gson into a list of ReturnAccount.
				String serverUrl = AccountUrls.GetUserAccountNew();
				String result = "";
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("userId", ContextDTO.getUserId());
					result = client.request(serverUrl,jsonObject.toString());
					GsonBuilder gb = new GsonBuilder();
					Gson gs = gb.create();
					bindAccount = gs.fromJson(result, new TypeToken<List<ReturnAccount>>() {
					}.getType());
					// A null parse result is treated as failure, so fail runs instead of success.
					if (bindAccount == null) {
						throw new JHException();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Every exception is rethrown as JHException so the task framework takes the
					// fail path.
					throw new JHException();
				}
			}

			@Override
			public void success() {
				// 根具用户绑定信息，显示相应的信息
				if (null != bindAccount && bindAccount.size() > 0) {
					for (ReturnAccount returnAccount : bindAccount) {
						// 手机或邮箱
						if (returnAccount.AccountType == 0) {
							if(!returnAccount.getAccount().contains("@"))
								phoneAccount = returnAccount.getAccount();
							else
								mailAccount = returnAccount.getAccount();
						} else if (returnAccount.AccountType == 2) {// IU帐号
							mIUAccount = returnAccount.getAccount();
						}
					}
				}

				// Called on both success and fail, so the rows are rendered even when the server
				// gives nothing.
				checkLocalSession();
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				checkLocalSession();
			}

		};
		excuteTask(task);
	}

	/**
	 * 根据获取的绑定信息，显示相应的布局信息（手机、邮箱、IU帐号）
	 */
	private void checkLocalSession() {

		// Logged in: a bound phone or mail account is shown with its arrow hidden, and that row
		// gets no click listener here. An unbound one shows the prompt label and becomes clickable
		// to open its binding screen.
		if (ILoginService.getIntance().isUserLogin()) {
			// 手机
			if(!TextUtils.isEmpty(phoneAccount)){//以前绑定过手机了
				cellphoneAccount_rightarrow.setVisibility(View.INVISIBLE);
				cellphoneAccountTv_show.setText(phoneAccount);

			}else {//以前没有绑定过手机
				cellphoneAccountTv.setText(R.string.cellphoneaccount);
				cellphone_binding_rl.setOnClickListener(onClickListener);
			}

			if(!TextUtils.isEmpty(mailAccount)){//已经绑定了邮箱
				mailAccount_rightarrow.setVisibility(View.INVISIBLE);
				mailAccountTv_show.setText(mailAccount);
			}else{
				mailAccountTv.setText(R.string.mailaccount);
				mail_binding_rl.setOnClickListener(onClickListener);
			}

			// With a username, its row shows it. Without one, the username row is hidden and the
			// phone row becomes the top block. mIUAccount then falls back to the phone account, or
			// else the login user name. That fallback is what the binding screens receive as the
			// IUAccount extra.
			if(!TextUtils.isEmpty(mIUAccount)){
				IUAccount_rightarrow.setVisibility(View.INVISIBLE);
				IUAccountTv_show.setText(mIUAccount);
				IUAccountTv.setText(R.string.user_name);
				iu_binding_rl.setVisibility(View.VISIBLE);

			}else{
			
				iu_binding_rl.setVisibility(View.GONE);
				cellphone_binding_rl.setVisibility(View.VISIBLE);
				cellphone_binding_rl.setBackgroundResource(R.drawable.setting_frame_up);
				cellphone_binding_rl.setPadding(0, 0, 0, 0);
				cellphoneAccountTv.setText(R.string.cellphoneaccount);
				cellphone_binding_rl.setOnClickListener(onClickListener);
				
				if(!TextUtils.isEmpty(phoneAccount)){
					mIUAccount = phoneAccount;
				}else{
					//用户名
					mIUAccount = ILoginService.getIntance().getLoginUserName();
				}
			}

		} else {
			// Logged out: both binding rows show prompts and are clickable, and the username row
			// is hidden.
			cellphoneAccountTv.setText(R.string.cellphoneaccount);
			cellphone_binding_rl.setOnClickListener(onClickListener);
			mailAccountTv.setText(R.string.mailaccount);
			mail_binding_rl.setOnClickListener(onClickListener);
			iu_binding_rl.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 2 is the third-party binding result. On RESULT_OK the view is made clickable
		// again and a toast reports the outcome.
		case 2:
			if (resultCode == RESULT_OK) {

				ThirdManagerView thirdManagerView = (ThirdManagerView) findViewById(R.id.ThirdManagerView);
				thirdManagerView.setClickable(true);

				boolean issuccess = data.getBooleanExtra("issuccess", false);//第三方合作伙伴是否成功 
				String thirdPartname = data.getStringExtra("thirdPartname");//第三方伙伴名字

				if (issuccess) {
					String accountNum = data.getStringExtra("accountNum");//帐号 
					String passWd = data.getStringExtra("passWd");//密码
					// Binding info is refreshed, and success is reported, only when both the
					// account and the password extras are non-empty.
					if (!(TextUtils.isEmpty(passWd)||TextUtils.isEmpty(accountNum))) {
						thirdManagerView.getBindInfos();// 这里刷新所有的绑定信息
						BaseToastV.getInstance(getApplicationContext()).showToastShort(getString(R.string.bind_success));
					}
				} else {
					String errmsg = data.getStringExtra("errmsg");

					// A specific server error text gets a toast naming the third-party account as
					// already bound. Any other failure gets the generic message.
					if(errmsg!=null&&errmsg.equals("key已绑定")){
						BaseToastV.getInstance(getApplicationContext()).showToastShort("绑定失败，使用的"+thirdPartname+"帐号已经被绑定过");
					}else {
						BaseToastV.getInstance(getApplicationContext()).showToastShort(getString(R.string.bind_fail));
					}
				}
			}
			break;
		case FOR_PHONEBINDING:
			// The new account is stored and checkLocalSession re-renders the rows with the arrow
			// hidden.
			if (resultCode == SUCESS && data.getExtras()!=null && data.getExtras().getString("phoneAccount") != null) {
				phoneAccount = data.getExtras().getString("phoneAccount");
				
                checkLocalSession();
			}
			break;
		case FOR_MAILBINDING:
			if (resultCode == SUCESS && data.getExtras()!=null && data.getExtras().getString("mailAccount") != null) {
				mailAccount = data.getExtras().getString("mailAccount");
				
				checkLocalSession();
			}
			break;

		default:
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
        // showDialog reuses the dialog built once in onCreateDialog. Without clearing, the
        // previous entries would reappear.
        if(id == SHOW_CHANGEDIALOG){
        	et_password_old.setText("");
            newPwdEditText.setText("");
            confirmNewPwdEditText.setText("");
        }
	}


	@Override
	protected void onResume() {
		// Runs on every resume. If a session exists again, for example after logging in, the
		// logout button gets its normal background and becomes clickable.
		if (ILoginService.getIntance().isUserLogin()) {
			logout.setBackgroundDrawable(normalBack);
			logout.setClickable(true);
		}
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
       Dialog dialog ;
		if(id == SHOW_CHANGEDIALOG){
			// 修改密码
					LayoutInflater li = LayoutInflater.from(mContext);
					View contentView = li.inflate(R.layout.edit_password_view, null);

					dialog = new Dialog(this, R.style.changepassdialog);
					Window win = dialog.getWindow();
					win.setGravity(Gravity.TOP);
					WindowManager.LayoutParams params = win.getAttributes();
					// Pins the dialog to the top, just below the header. For example, a 96 px
					// header gives y = 106.
					params.y = top.getHeight()+10;
					params.verticalMargin = 0.0f;
					dialog.setContentView(contentView);
					win.setAttributes(params);

					dialog.setCanceledOnTouchOutside(true);
					// Cancelling by an outside touch must also bring back the back control hidden
					// by showUpdatePasswordPop.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							reShowCancel();
						}
					});
					
					et_password_old = (EditText) contentView.findViewById(R.id.et_password_old);
					newPwdEditText = (EditText) contentView.findViewById(R.id.et_password_new);
					newPwdEditText.addTextChangedListener(new MaxnumTextWatcher(16, this));
					confirmNewPwdEditText = (EditText) contentView.findViewById(R.id.et_password_sure);
					confirmNewPwdEditText.addTextChangedListener(new MaxnumTextWatcher(16, this));
					Button sure = (Button) contentView.findViewById(R.id.sure);
					Button bt_cancel = (Button) contentView.findViewById(R.id.Account_security_but_return);
					contentView.setFocusable(true);
					contentView.setFocusableInTouchMode(true);

					// Back on key-down dismisses the dialog. reShowCancel runs for every key
					// event, and false lets the event keep propagating.
					contentView.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dismissDialog(SHOW_CHANGEDIALOG);
								}
							}
							reShowCancel();
							return false;
						}

					});
					bt_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog(SHOW_CHANGEDIALOG);
							reShowCancel();
						}

					});

					sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doCheckValidity();
						}

						// The trimmed old, new and confirm entries are handed to
						// ChangePasswordTask. Only on its success is the dialog dismissed and the
						// back control restored, so on failure the entries stay for correction.
						private void doCheckValidity() {
							final ChangePasswordTask changePasswordTask = new ChangePasswordTask(getApplicationContext(), et_password_old
									.getText().toString().trim(), newPwdEditText.getText().toString().trim(),
									confirmNewPwdEditText.getText().toString().trim()) {
								@Override
								public void success() {
									super.success();
									dismissDialog(SHOW_CHANGEDIALOG);
									reShowCancel();
								}
							};
							excuteTask(changePasswordTask);
						}
					});
		}else {
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}
	
	private void showUpdatePasswordPop() {
		// Both back controls are hidden while the dialog is open. reShowCancel shows whichever one
		// cancel_button_is_visible records.
		account_safe_back.setVisibility(View.INVISIBLE);
		imageButton.setVisibility(View.INVISIBLE);
		 showDialog(SHOW_CHANGEDIALOG);
	}

	private void reShowCancel() {
		if (cancel_button_is_visible == 1) {
			account_safe_back.setVisibility(View.VISIBLE);
		} else if (cancel_button_is_visible == 2) {
			imageButton.setVisibility(View.VISIBLE);
		}
	}

	// 修改手机号
	private void showUpdatePhoneNumberPop() {

		// Builds a full-screen focusable popup for changing the phone number. Its get-code button
		// starts the countdown that the handler drives.
		LayoutInflater li = LayoutInflater.from(mContext);
		View contentView = li.inflate(R.layout.edit_number_view, null);
		final PopupWindow popWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popWindow.setContentView(contentView);
		
		final EditText newPhoneNumber = (EditText) contentView.findViewById(R.id.et_number_new);
		final EditText active_code = (EditText) contentView.findViewById(R.id.et_number_active_code);
		
		popWindow.showAsDropDown(contentView, 0, 0);
		// A background drawable is set so the popup can react to outside touches and the back key.
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		Button sure = (Button) contentView.findViewById(R.id.sure);
		getActiveCode = (Button) contentView.findViewById(R.id.getactivecode);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		Button cancel = (Button) contentView.findViewById(R.id.Account_security_but_return);
		// Captured before the button turns gray, so the handler can restore it at the end of the
		// countdown.
		currentColor = getActiveCode.getCurrentTextColor();
		getActiveCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String newPhoneNumStr = newPhoneNumber.getText().toString().trim();
				String activeStr = active_code.getText().toString().trim();

				int newNumLen = newPhoneNumStr.length();
				int activeLen = activeStr.length();

				// Checks run in order: non-digits, then empty, then a length other than 11.
				// isNumeric("") is true, so an empty field reaches the empty check. For example,
				// "1380000" (7 digits) gets the 11-digit prompt.
				if (!isNumeric(newPhoneNumStr) && newNumLen > 0) {
					Toast.makeText(AccountManagerActivity.this, getString(R.string.account_format_incorrect), Toast.LENGTH_SHORT).show();

				} else if (newNumLen == 0) {
					Toast.makeText(AccountManagerActivity.this, getString(R.string.input_new_number_please), Toast.LENGTH_SHORT).show();
				} else if (newNumLen > 11 || (newNumLen > 0 && newNumLen < 11)) {
					Toast.makeText(AccountManagerActivity.this, getString(R.string.input_11_new_number), Toast.LENGTH_SHORT).show();
				} else {
					ChangeAccountDTO changeAccountDTO = new ChangeAccountDTO();
					changeAccountDTO.setUserID(ILoginService.getIntance().getLoginUserId());
					changeAccountDTO.setOldAccount(ILoginService.getIntance().getAccount());
					changeAccountDTO.setNewAccount(newPhoneNumStr);
					// The code request is sent and the button is locked. The countdown starts with
					// timerIndex 1 and message 1 after one second, matching the handler's check.
					getAuthCode(changeAccountDTO);

					getActiveCode.setClickable(false);
					getActiveCode.setTextColor(Color.GRAY);
					Message msg = new Message();
					timerIndex = 1;
					msg.what = 1;
					handler.sendMessageDelayed(msg, 1000);
				}

			}
		});

		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {

						popWindow.dismiss();
					}
				}
				return false;
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPhoneNumStr = newPhoneNumber.getText().toString().trim();
				String activeStr = active_code.getText().toString().trim();

				int newNumLen = newPhoneNumStr.length();
				int active_code_Len = activeStr.length();

				// Uses the same number checks as the get-code button, plus a digits-only check on
				// the auth code. An empty code is reported only after the number has passed every
				// check.
				if (!isNumeric(newPhoneNumStr) && newNumLen > 0) {
					Toast.makeText(AccountManagerActivity.this, getString(R.string.account_format_incorrect), Toast.LENGTH_SHORT).show();

				} else if (!isNumeric(activeStr) && active_code_Len > 0) {
					Toast.makeText(AccountManagerActivity.this, getString(R.string.input_correct_authcode), Toast.LENGTH_SHORT).show();
				} else if (newNumLen == 0) {
					Toast.makeText(AccountManagerActivity.this, getString(R.string.input_new_number_please), Toast.LENGTH_SHORT).show();
				} else if (newNumLen > 11 || (newNumLen > 0 && newNumLen < 11)) {
					Toast.makeText(AccountManagerActivity.this, getString(R.string.input_11_new_number), Toast.LENGTH_SHORT).show();
				}

				else {
					if (active_code_Len == 0) {
						Toast.makeText(AccountManagerActivity.this, getString(R.string.input_authcode_please), Toast.LENGTH_SHORT).show();
					} else {
						
						ChangeAccountDTO changeAccountDTO = new ChangeAccountDTO();
						changeAccountDTO.setUserID(ILoginService.getIntance().getLoginUserId());
						changeAccountDTO.setOldAccount(ILoginService.getIntance().getAccount());
						changeAccountDTO.setNewAccount(newPhoneNumStr);
						changeAccountDTO.setAuthCode(activeStr);
						// Requests a code again, then submits the change with the entered code.
						getAuthCode(changeAccountDTO);
						doCheckValidity(changeAccountDTO);
					}
				}
			}

			private void doCheckValidity(final ChangeAccountDTO changeAccountDTO) {

				// Posts {"changeAccountDTO": ...} to the change-account endpoint. On success it
				// toasts and dismisses the password dialog id.
				BaseActivityTask task = new BaseActivityTask(AccountManagerActivity.this, "正在修改手机号") {

					String serverUrl = AccountUrls.ChangeUserAccount();
					String authCode = null;

					@Override
					public void doTask() throws JHException {
						String userId = ILoginService.getIntance().getLoginUserId();
						try {
							authCode = ContextDTO.getWebClient().request(serverUrl,
									"{\"changeAccountDTO\":" + GsonUtil.format(changeAccountDTO) + "}");
						} catch (ContextDTO.UnInitiateException e) {
							e.printStackTrace();
						}

					}
					
					@Override
					public void fail(String errorMessage) {
		 				super.fail(errorMessage);
		 				
					}


					@Override
					public void success() {
						super.success();
						Toast.makeText(AccountManagerActivity.this.mContext, getString(R.string.change_success), Toast.LENGTH_SHORT)
								.show();
						dismissDialog(SHOW_CHANGEDIALOG);
					}

					private void doClear() {
						SharedPreferencesUtil.getInstance().doClearSession();
						SharedPreferencesUtil.getInstance().doClearAccount();
						doLogin();
					}

				};
				excuteTask(task);
			}
		});

	}

	/**
	 * Matches the whole string against zero or more ASCII digits. So "" gives true, "123" gives
	 * true and "12a" gives false.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	private void doLogin() {
		LoginActivity.startLogin(AccountManagerActivity.this);
	}
	
	/**
	 * Static logout for other screens. It tells the socket layer, clears the login flag and the
	 * stored session and account, then logs in anonymously again with the last user id. It calls
	 * afterLogout only on success.
	 */
	public  static void logout(final BaseActivity context, final DoAfterLogout afterLogout){
		BaseActivityTask  logoutTask = new BaseActivityTask(context,null){

			@Override
			public void doTask() throws JHException {
				SocketApi.getInstance(context).logoutUser();
				SharedPreferencesUtil.getInstance().saveLoginTag(false);
				clearLocalSession();
				ILoginService.getIntance().reAnonymousLogin(context,true,ILoginService.getIntance().getLoginUserId());

			}
			
			@Override
			public void success() {
				super.success();
				afterLogout.doAfterLogout();
			}
			
			/** 清除本地session */
			private void clearLocalSession() {
				SharedPreferencesUtil.getInstance().doClearSession();
				SharedPreferencesUtil.getInstance().doClearAccount();
			}
		};
		context.excuteTask(logoutTask);
	}
	private String tempUserId ;
	/** 退出帐号 */
	private void logoutAccount() {
		//跳转到登录页面
		String session = ContextDTO.getOriginString();
		// Locked right away so repeated taps can't start a second task. The fail callback unlocks
		// it.
		logout.setClickable(false);
		// No stored session means nobody is logged in. A toast is shown and the button is grayed
		// without starting the task.
		if (session == null || session.length() == 0) {
			BaseToast.getInstance(this, R.string.shangwei_login).show();
			logout.setClickable(false);
			logout.setBackgroundResource(R.drawable.system_cancel_click_gray);
			return;
		}
		BaseActivityTask task = new BaseActivityTask(this, getString(R.string.logouting_pleaseholedon)) {
			@Override
			public void doTask() throws JHException {
				//关闭socket
				tempUserId = ILoginService.getIntance().getLoginUserId();
				Message message = new Message();
                message.what=10000;
                AccountManagerActivity.this.handler.sendMessage(message);
				SocketApi.getInstance(AccountManagerActivity.this).logoutUser();
				SharedPreferencesUtil.getInstance().saveLoginTag(false);
				clearLoginInfo();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				logout.setClickable(true);
			}

			@Override
			public void success() {
				super.success();
				AccountManagerActivity.this.hideLoading();
				cellphoneAccountTv.setText(R.string.un_logined);
				cellphoneAccountTv_show.setVisibility(View.INVISIBLE);
				// Sends the logout notice, then logs in anonymously with the saved id. On
				// anonymous success, the application's callback, if set, re-initialises the
				// socket.
				ILoginService.getIntance().sendLogout(AccountManagerActivity.this);
				ILoginService.getIntance().reAnonymousLogin(AccountManagerActivity.this,true,tempUserId,new ILoginService.AnonyLoginCallBack() {
					
					@Override
					public void success() {
						ILogoutReAnonymousLogin reLoginCallBack = ((PublicApplication)getApplication()).getReAnonyousLogin();
						if(reLoginCallBack!=null){
							reLoginCallBack.logoutInitSocket();
						}
					}
					
					@Override
					public void fail() {
					}
				});
				

				logout.setClickable(false);
				setResult(RESULT_OK);
				logout.setBackgroundResource(R.drawable.system_cancel_click_gray);
                // When opened with gotologout, a login screen is started for result 259. This
                // screen then finishes, and another login screen is opened.
                if (gotologout) {
                	LoginActivity.startLoginForResult(AccountManagerActivity.this.mContext, 259);
				}
                finish();
                LoginActivity.startLogin(AccountManagerActivity.this);
			}

			/** 清除本地session */
			private void clearLoginInfo() {
				SharedPreferencesUtil.getInstance().doClearSession();
				SharedPreferencesUtil.getInstance().doClearAccount();
			}
		};
		excuteTask(task);
	}

	/**
	 * Gson fills these fields by their names, Account and AccountType, which must match the
	 * server's JSON keys. The success callback reads AccountType directly.
	 */
	class ReturnAccount {
		private String Account;
		private int AccountType;

		public String getAccount() {
			return Account;
		}

		public void setAccount(String account) {
			Account = account;
		}

		public int getAccountType() {
			return AccountType;
		}

		public void setAccountType(int accountType) {
			AccountType = accountType;
		}

	}

	/**
	 * AlertDialog that uses the same password layout as the dialog built in onCreateDialog.
	 */
	public class ChangePassDialog extends AlertDialog {

		public ChangePassDialog(Context context, int theme) {
			super(context, theme);
		}

		public ChangePassDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.edit_password_view);

		}
	}

	/** 获取验证码 */
	private void getAuthCode(final ChangeAccountDTO changeAccountDTO) {
		// Posts the change request to the auth-code endpoint. Only whether a reply arrived is
		// logged, never its content. Failure shows a toast.
		BaseActivityTask baseActivityTask = new BaseActivityTask(this, getString(R.string.gettinging)) {
			String serverUrl = AccountUrls.ChangeAccountGenAuthCode();
			String authCode = null;

			@Override
			public void doTask() throws JHException {
				try {
					authCode = ContextDTO.getWebClient().request(serverUrl,
							"{\"changeAccountDTO\":" + GsonUtil.format(changeAccountDTO) + "}");
					// 只记录是否拿到结果，不输出验证码内容
					LogUtil.println("zuthode" + (authCode != null));
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success() {
				if (null != authCode) {
				}
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				AccountManagerActivity.this.showToast("获取验证码失败");
				super.fail(errorMessage);
			}
		};

		@SuppressWarnings("rawtypes")
		BaseExcutor excutor = new BaseExcutor(baseActivityTask);
		excutor.execute();
	}

	/**
	 * Starts the given activity with the known mail and phone accounts under the public extra
	 * keys.
	 */
	public void startActvity(Class cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(MAILACCOUNTSTR, mailAccount);
		intent.putExtra(PHONEACCOUNTSTR, phoneAccount);

		startActivity(intent);
	}

	private boolean MatchPhone(String account) {
		// Needs 11 characters: "1", one character from the class [3|4|5|8], then nine digits. For
		// example, "13812345678" matches and "12812345678" does not.
		String check = "^1[3|4|5|8][0-9]\\d{8}$";

		Pattern pattern = Pattern.compile(check);
		Matcher mc = pattern.matcher(account);
		return mc.matches();
	}

	private void gotoBaseWebContentActivity() {
		// Builds the security-question page address from the gold address with the current user id
		// and session id. The name becomes the page title.
		String mHrefUrl = goldAddress + "PasswordProtect/GetPassQuestion?userId=" + ContextDTO.getCurrentUserId()
				+ "&sessionId=" + ContextDTO.getCurrentSessionId() + "&ChangeOrg="
				+ "00000000-0000-0000-0000-000000000000&clientType=android&token=12345678";
		CusTomTable cusTomTable = new CusTomTable();
		cusTomTable.setHrefUrl(mHrefUrl);
		cusTomTable.setName("回答密保问题");
		doReflect(this, cusTomTable);
	}
	private void doReflect(Context context, CusTomTable cusTomTable) {
		 	 // The class is looked up by name through BrateBex. Only if it exists is its
		 	 // startNormalActivityNew(Context, CusTomTable, boolean) run, with true as the flag.
		 	 Class<?> clazz = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
			 if (clazz != null) {
			   Method method = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity",
					  "startNormalActivityNew",Context.class,CusTomTable.class,boolean.class);
			   BrateBex.newInstance().execute(clazz, method, context, cusTomTable,true);
			 }

	}
}
