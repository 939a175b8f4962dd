/*
 * Edits one organization-profile field of an employee and saves it. The field is chosen by the int
 * extra "where", and its starting value is taken from a serialized GetUserOrgInfoResDTO. On save,
 * non-empty input is checked against a per-field regex. Unchanged input closes the screen without
 * a request. Otherwise a key/value update runs on the shared ConcurrenceExcutor. On success, the
 * DTO is updated, the result code is set to the view id of the edited field, the whole DTO is
 * written to GetUserOrgInfoDao, and the screen closes. The field isMatched carries the validation
 * outcome from the regex helper to the save logic.
 */
package com.jh.news.usercenter.extensible.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.usercenter.extensible.db.GetUserOrgInfoDao;
import com.jh.news.usercenter.extensible.dto.GetUserOrgInfoResDTO;
import com.jh.news.usercenter.extensible.dto.UpDateUserOrgInfoReqDTO;
import com.jh.news.usercenter.extensible.task.UpDateUserOrgInfoTask;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户资料设置界面
 */
public class SettingUserOrgInfoActivity extends NewsBaseActivity{
	
	/**
	 * Of these codes, only SET_SIGNATURE, SET_PHONE, SET_EMAIL and SET_BUSINESS_PHONE are handled
	 * by the switches below. SET_NAME is also checked in the empty-input rule.
	 */
	public static final int CAMERA = 1;
	public static final int ALBUM = 2;
	public static final int SET_NAME = 3;
	public static final int SET_SIGNATURE = 4;
	public static final int SET_PHONE = 5;
	public static final int SET_EMAIL = 6;
	public static final int SET_BUSINESS_PHONE = 7;
	public static final int SET_HEADVIEW = 8;
	public static final int SET_GROUP_NAME = 9;
	public static final String IMGZOOM = "imgzoom";
	private EditText nick;
	private String mValue;
	private int mWicth;
	private ProgressDialog dialog;
	private View root;
	private Bundle mBundle; 
	private GetUserOrgInfoResDTO getUserOrgInfoResDTO;
	private String title;
	private String employeeId;
	/**
	 * This holds the result of the latest save click's validation. It is set directly for empty
	 * input and signatures, or by isConform for the other fields, and it is read right after.
	 */
	private boolean isMatched;
	private boolean isOK;
	protected ConcurrenceExcutor excutor;
	/**
	 * Only SIGNATURE, TELPHONE, EMAIL and COMPANYPHONE are sent as update keys by this screen.
	 */
	public final static String HEADERICON = "HeaderIcon";
	public final static String SCREENCAPBITMAP = "ScreenCapBitmap";
	public final static String NAME = "Name";
	public final static String GENDER = "Gender";
	public final static String SIGNATURE = "Signature";
	public final static String TELPHONE = "TelPhone";
	public final static String EMAIL = "Email";
	public final static String COMPANYPHONE = "CompanyPhone";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_nick);
		mBundle = getIntent().getExtras();
		// getInt returns 0 when "where" is absent, and 0 matches none of the cases.
		mWicth = mBundle.getInt("where");// 接收传值，为修改哪个属性而显示标题
		// The DTO must be in the extras, because employeeId is read from it immediately.
		getUserOrgInfoResDTO = (GetUserOrgInfoResDTO) mBundle.getSerializable("GetUserOrgInfoResDTO");
		employeeId = getUserOrgInfoResDTO.getEmployeeId();
		initViews();
		showSystemKeyBoard(this);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		excutor = ConcurrenceExcutor.getInstance();
		View view = findViewById(R.id.activity_setting_nick_titlebar);
		nick = (EditText) findViewById(R.id.activity_setting_nick_text);
		root = findViewById(R.id.activity_setting_nick_ll);

		// setViews must run before the title bar, hint and text are set, because those read title
		// and mValue.
		setViews();
		if (view != null) {
			initTitleBar(view);
		}
		if (title != null) {
			nick.setHint("请输入您的" + title);
		}
		nick.setText(mValue);
		setEditTextCursorLocation(nick);

	}
	
	private void setViews() {
		// Any other code leaves title and mValue null. The result is no custom title, no hint and
		// empty text.
		switch (mWicth) {
		case SET_SIGNATURE:
			title = "员工签名";
			mValue = getUserOrgInfoResDTO.getSignature();
			break;
		case SET_PHONE:
			title = "手机";
			mValue = getUserOrgInfoResDTO.getTelPhone();
			break;
		case SET_EMAIL:
			title = "邮箱";
			mValue = getUserOrgInfoResDTO.getEmail();
			break;
		case SET_BUSINESS_PHONE:
			title = "电话";
			mValue = getUserOrgInfoResDTO.getCompanyPhone();
			break;
		}
	}

	/**
	 * 初始化TitleBar
	 * 
	 * @param view
	 */
	private void initTitleBar(View view) {
		TextView titletv = (TextView) view
				.findViewById(R.id.include_nav_textview_title);
		Button saveBtn = (Button) view
				.findViewById(R.id.include_nav_save_button_save);
		Button leftBtn = (Button) view
				.findViewById(R.id.include_nav_save_button_return);
		saveBtn.setText(getString(R.string.save));

		if (title != null) {
			titletv.setText(title);
		}
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String value = nick.getText().toString().trim();
				// Empty input is accepted, which clears the field, for every code except SET_NAME.
				if("".equals(value)){//如果输入的内容是空 判断当前编辑框是否为名字，是则提示不能为空 不是则可以保存
					if(mWicth == SET_NAME){
						isMatched = false;
					}else{
						isMatched = true;
					}
				}else {
					// A code outside these cases leaves isMatched at its value from the previous
					// click, which is false on the first click.
					switch (mWicth) {
					case SET_SIGNATURE:
						isMatched = true;
						break;
					case SET_PHONE:
						// Eleven digits starting with 13, 14, 15, 17 or 18. For example,
						// "13812345678" matches and "12812345678" does not.
						String phoneRegex = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
						isConform(value, phoneRegex);
						break;
					case SET_EMAIL:
						String emailRegex = "^[a-z0-9A-Z]([_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
						isConform(value, emailRegex);
						break;
					case SET_BUSINESS_PHONE:
						// From 1 to 20 characters, each a digit or a hyphen, for example
						// "010-12345678".
						String bPhoneRegex = "^[0-9-]{1,20}$";
						isConform(value, bPhoneRegex);
						break;
					}
				}
				
				if (isMatched) {
					if (!NetUtils.isNetworkConnected(SettingUserOrgInfoActivity.this)) {
						showToast("网络连接失败，请稍候再试");
					} else {
						UpDateUserOrgInfoReqDTO userInfoDTO = new UpDateUserOrgInfoReqDTO();
						userInfoDTO.setEmployeeId(employeeId);
						switch (mWicth) {
						case SET_SIGNATURE:
							userInfoDTO.setKey(SIGNATURE);
							break;
						case SET_PHONE:
							userInfoDTO.setKey(TELPHONE);
							break;
						case SET_EMAIL:
							userInfoDTO.setKey(EMAIL);
							break;
						case SET_BUSINESS_PHONE:
							userInfoDTO.setKey(COMPANYPHONE);
							break;
						}
						// Saving an unchanged value only closes the screen. When mValue is null,
						// even empty input goes on to a request.
						if(mValue!=null&&mValue.equals(value)){
							finish();
							return;
						}
						userInfoDTO.setValue(value);
						// The dialog is created before the task is queued, because both callbacks
						// dismiss it.
						showWaitingDialog();
						UpDateUserOrgInfoTask mUpdateTask = new UpDateUserOrgInfoTask(
								new IAddResult() {
									@Override
									public void success(Object object) {
										dialog.dismiss();
										showToast("已保存");
										isOK = true;
										// This runs before finish() so that the result code is set
										// before the activity closes.
										saveReturnValue();
										finish();
									}

									@Override
									public void fail(Object object) {
										dialog.dismiss();
										// On failure, the screen stays open with the entered text
										// so the user can retry.
										showToast("保存失败");
									}

								}, userInfoDTO, SettingUserOrgInfoActivity.this);
						excutor.appendTask(mUpdateTask);
					}
				}else {
					showToast("您输入内容格式不正确");
				}
			}

		});
	}

	private void showWaitingDialog() {
		dialog = new ProgressDialog(this, getString(R.string.is_loading), true);
		dialog.setMessage("正在更新");
		dialog.show();
	}

	@Override
	public void finish() {
		// The keyboard is hidden before super.finish(), while root still has a window token.
		hideSystemKeyBoard(this, root);
		super.finish();
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param mcontext
	 * @param v
	 */
	public static void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 该方法主要是防止第一次拉起键盘不成功
	 * 
	 * @param mcontext
	 */
	public static void showSystemKeyBoard(final Context mcontext) {
		final InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 在计时器线程中显示软键盘
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, WAIT_TIME);
	}

	private static final int WAIT_TIME = 100;

	/**
	 * The match result is stored in isMatched as a side effect. The save handler ignores the
	 * return value and reads that field instead.
	 */
	private boolean isConform(String str, String rexp) {
		Pattern pt = Pattern.compile(rexp);
		Matcher mc = pt.matcher(str);

		isMatched = mc.matches();

		return isMatched;
	}

	private void saveReturnValue() {

		GetUserOrgInfoDao oDao = GetUserOrgInfoDao.getInstance(this);
		// This re-reads the same trimmed text that was sent as the update value.
		String content = nick.getText().toString().trim();
		switch (mWicth) {
		case SET_SIGNATURE:
			getUserOrgInfoResDTO.setSignature(content);
			// The result code is the view id of the edited field, not a standard result constant.
			setResult(R.id.activity_user_orginfo_sign_tv);
			break;
		case SET_PHONE:
			getUserOrgInfoResDTO.setTelPhone(content);
			setResult(R.id.activity_user_orginfo_phone_tv);
			break;
		case SET_EMAIL:
			getUserOrgInfoResDTO.setEmail(content);
			setResult(R.id.activity_user_orginfo_email_tv);
			break;
		case SET_BUSINESS_PHONE:
			getUserOrgInfoResDTO.setCompanyPhone(content);
			setResult(R.id.activity_user_orginfo_tel_tv);
			break;
		}
		
		// The whole DTO is stored, keyed by the app id, the current user and the orgId read from
		// the appId.xml asset.
		oDao.update(getUserOrgInfoResDTO, AppSystem.getInstance().getAppId(),
				ContextDTO.getCurrentUserId(), AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId"));
	}
}
