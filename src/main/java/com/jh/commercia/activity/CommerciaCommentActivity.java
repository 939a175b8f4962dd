/*
 * Lets the user write and send a comment or reply, with an emoticon picker, an optional location
 * line and voice input. onCreate reads a PostCommentDTO and an optional draft from the launching
 * intent, builds the views, the emoticon popup and the location row, and registers a network
 * location listener. A TextWatcher caps the text at 400 characters. A keyboard-state listener and
 * the Handler open the emoticon area only after the soft keyboard has closed, and close it when
 * the keyboard opens. Sending fills the DTO and posts it asynchronously; success returns result
 * 100 with the returned comment, while leaving returns result 200 carrying the unsent text.
 */
package com.jh.commercia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.PostCommentDTO;
import com.jh.commercia.bean.ReturnCommentDTO;
import com.jh.commercia.bean.ReturnUserDTO;
import com.jh.commercia.bean.User;
import com.jh.commercia.utils.ExpressionHistory;
import com.jh.commercia.utils.ExpressionStorage;
import com.jh.commercia.utils.SmileyParser;
import com.jh.commercia.view.ExpressionWindow;
import com.jh.commercia.view.KeyboardLayout;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.location.JHLocationListener;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.location.ProviderEnum;
import com.jh.common.login.ILoginService;
import com.jh.common.search.view.SearchEditText;
import com.jh.net.JHIOException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.RejectedExecutionException;

public class CommerciaCommentActivity extends SearchEditTextActivity implements View.OnClickListener {
	private static final int RESOLUTION480 = 480;
	private static final int RESOLUTION320 = 320;
	private static final int RESOLUTION720 = 720;
	private static final int RESOLUTION1080 = 1080;
	private static final int RESOLUTION854 = 854;
	private static final int RESOLUTION1776 = 1776;
	private static final int RESOLUTION1280 = 1280;
	private Button btReturn;
	/**
	 * Caret position captured in afterTextChanged when over-long text has to be trimmed back to
	 * the limit.
	 */
	private int selectionStart;
	private EditText etContent;
	private TextView tvNumber;
	private List<String> address;
	private LinearLayout activity_new_comment_bg;
	private Toast toast;
	private String newId;
	private String commentId;
	private PostCommentDTO post;
	private List<View> dots;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	/**
	 * Character count stored by onTextChanged; afterTextChanged and selectExpression read it to
	 * decide whether the text is over, or close to, TEXT_LENGTH.
	 */
	private int length;
	private int width;
	private int height;
	private RelativeLayout ivExpression;
	private RelativeLayout btSend;
	private RelativeLayout ivLocation;
	private RelativeLayout ivVoice;
	private String toUserId;
	private String parentId;
	private LinearLayout expressionlayout;
	private LinearLayout newslocationlayout;
	/**
	 * Message codes for the handler: SHOWEXPRESSION makes the emoticon layout visible,
	 * HIDEEXPRESSION hides it, and BIAOQING shows the popup itself.
	 */
	private static final int SHOWEXPRESSION = 8;
	private static final int HIDEEXPRESSION = 6;
	private String cityInfo;
	private String provinceInfo;
	private PopupWindow expressionPopupwindow;
	private PopupWindow locationPopupwindow;
	/**
	 * Maximum number of characters in a comment; emoticon codes count by their full bracketed
	 * text.
	 */
	private static final int TEXT_LENGTH = 400;
	private View activity_news_comment_closelayout;
	private ExpressionHistory expressionHistory;
	private SharedPreferences sharedPreferences;
	private InputMethodManager imm;
	/**
	 * Set when the user taps the emoticon button; a later keyboard-hidden event opens the emoticon
	 * area only while it is true, and showing the popup clears it.
	 */
	private boolean expressionboolean = false;
	/**
	 * Becomes true once the window first gains focus and false when voice input starts; taps on
	 * the close area finish the screen only while it is true.
	 */
	private boolean isTop = false;
	private String sharedPreferenceskey = "pinglunyu";
	private int oncecount = 0;
	private static final int BYTE_LENGTH = 1024;// 1KB的byte
	private View parent;
	/**
	 * Timer whose tasks run on a background thread, so each task only posts a message to the
	 * handler instead of touching views.
	 */
	private Timer timer = new Timer();
	/**
	 * Emoticon codes are written as text between these brackets, which the trimming and delete
	 * logic use to remove a whole code at once.
	 */
	private static final String KUOHAO_RIGHT = "]";
	private static final String KUOHAO_LEFT = "[";
	private String oldContent;
	/**
	 * Request codes passed to startActivityForResult by the static launch methods below.
	 */
	private static final int FROMCOMMENT = 0;
	private static final int FROMREPLY = 1;
	public static final int FROMCONTENT = 2;
	/**
	 * Stays -1 unless the launcher passes a position; any other value hides the location button
	 * and is echoed back in the success result.
	 */
	private int groupPosition = -1;
	private int childpostion = -1;
	private boolean iscomment;
	private static final String DTO = "dto";
	private static final int BIAOQING = 16;
	private static final int EXPRESSION_TIME = 3;
	private NewsJHLocationListener mJhLocationListener;
	private ProgressDialog sendDialog;
	private String oldCommentId;
	private static final int LOCATION_HEIGHT1 = -30;
	private static final int LOCATION_HEIGHT2 = -50;
	private static final int LOCATION_HEIGHT3 = -60;
	private static final int LOCATION_HEIGHT4 = -85;
	private static final int LOCATION_HEIGHT5 = 10;
	private static final int LENGTH41 = 4;
	private KeyboardLayout keyboardLayout;

	/**
	 * The handler is created in a field initializer without a Looper, so it runs on the thread
	 * that built the activity, which lets timer tasks change views through it.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// 显示表情窗口
			if (msg.what == SHOWEXPRESSION) {
				expressionlayout.setVisibility(View.VISIBLE);
				// 延时显示表情
				timer.schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(BIAOQING);
					}
				}, 1L);
			}

			// 隐藏表情窗口
			if (msg.what == HIDEEXPRESSION) {
				expressionlayout.setVisibility(View.GONE);
				if (expressionPopupwindow != null) {
					expressionPopupwindow.dismiss();
				}
			}
			if (msg.what == BIAOQING) {
				// The isShowing check keeps the popup from being shown twice; clearing the flag
				// stops a later keyboard-hidden event from reopening it.
				if (expressionPopupwindow != null && !expressionPopupwindow.isShowing()) {
					expressionPopupwindow.showAsDropDown(activity_new_comment_bg);
					expressionboolean = false;
				}
			}
			// Returning false lets the Handler's own handleMessage run as well, per the
			// Handler.Callback contract.
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		hideActionBar();
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout is inflated with it.
		initThem();
		String activitiName = getTheme().toString();
		setContentView(R.layout.activity_news_comment_commercia);
		registerLocationListener();
		expressionHistory = new ExpressionHistory(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Falls back to an empty address list when there is no location yet; the catch covers a
		// null user.
		try {
			if (CommerciaApplication.getUser_2().getLocationInfo() != null) {
				address = CommerciaApplication.getUser_2().getLocationInfo().getAddresses();
			} else {
				address = new ArrayList<String>();
			}
		} catch (NullPointerException e) {
			address = new ArrayList<String>();
		}

		// The DTO extra is required: without it, getNewId below throws a NullPointerException.
		PostCommentDTO dto = (PostCommentDTO) this.getIntent().getSerializableExtra(DTO);
		this.oldContent = this.getIntent().getStringExtra("oldContent");
		this.oldCommentId = this.getIntent().getStringExtra("oldCommentId");
		this.groupPosition = this.getIntent().getIntExtra("groupPosition", -1);
		this.childpostion = this.getIntent().getIntExtra("childpostion", -1);
		this.iscomment = this.getIntent().getBooleanExtra("iscomment", false);
		sharedPreferences = this.getPreferences(MODE_PRIVATE);
		newId = dto.getNewId();
		commentId = dto.getCommentId();
		toUserId = dto.getToUserId();
		parentId = dto.getParentId();
		inflater = LayoutInflater.from(this);

		parent = inflater.inflate(R.layout.activity_news_comment_commercia, null);

		listViews = new ArrayList<View>();
		dots = new ArrayList<View>();
		// findView runs after the intent extras are read because it uses groupPosition and
		// oldContent.
		this.findView();
		this.setOnClickListener();
		this.setEditText(etContent);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
	}

	/**
	 * Forces the keyboard open for the text field; the resulting keyboard-shown event is what
	 * hides the emoticon area.
	 */
	private void showSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) CommerciaCommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Closing the keyboard raises KEYBOARD_STATE_HIDE, which opens the emoticon area if
	 * expressionboolean is set.
	 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) CommerciaCommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
	}

	private void registerLocationListener() {
		// A new listener is built on each call; it unregisters itself after the first location
		// fix, so this can be called again to request another one.
		mJhLocationListener = new NewsJHLocationListener();
		if (mJhLocationListener != null) {
			try {
				LocationService.getInstance().registerListener(this, ProviderEnum.NETWROK, 0, 0, mJhLocationListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查找所有要用的控件
	 */
	private void findView() {

		keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);

		ivExpression = (RelativeLayout) findViewById(R.id.activity_news_comment_expression);
		ivLocation = (RelativeLayout) findViewById(R.id.activity_news_comment_location);
		// Any group position passed by the launcher means the location button is hidden.
		if (groupPosition != -1) {
			ivLocation.setVisibility(View.GONE);
		}
		ivVoice = (RelativeLayout) findViewById(R.id.activity_news_comment_voice);

		btReturn = (Button) findViewById(R.id.include_nav_comment_return);
		btSend = (RelativeLayout) findViewById(R.id.include_nav_comment_send_rl);
		etContent = (EditText) findViewById(R.id.activity_news_comment_edittext);
		tvNumber = (TextView) findViewById(R.id.activity_news_comment_number);
		activity_new_comment_bg = (LinearLayout) findViewById(R.id.activity_new_comment_bg);
		activity_news_comment_closelayout = findViewById(R.id.activity_news_comment_closelayout);

		// A draft passed by the launcher goes through SmileyParser.replace before display, and the
		// caret is moved to its end.
		if (!TextUtils.isEmpty(oldContent)) {
			etContent.setText(SmileyParser.getInstance().replace(oldContent));
			etContent.setSelection(oldContent.length());
		}
		// Both builders rely on inflater and expressionHistory, which onCreate sets before calling
		// findView.
		createExpressionPopupwindow();
		createLocationPopupwindow();
	}

	/**
	 * 为控件设置监听事件
	 */
	private void setOnClickListener() {
		this.activity_news_comment_closelayout.setOnClickListener(this);
		ivExpression.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		ivVoice.setOnClickListener(this);
		btReturn.setOnClickListener(this);
		btSend.setOnClickListener(this);
		setEdittextContentTextChanged();
		keyboardLayout.setOnkbdStateListener(kybdsChangeListener);

	}

	private void setEdittextContentTextChanged() {
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String str = s.toString();
				length = str.length();
				// The counter shows the remaining characters only within the limit; for example
				// 395 characters show 5, while 403 leave the counter as it was until the text is
				// trimmed.
				if (length <= TEXT_LENGTH) {
					tvNumber.setText((TEXT_LENGTH - length) + getString(R.string.word));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Trims over-long input at the caret. Example: with 403 characters and the
					// caret at 403, the excess is 3, temp_leave is characters 0 to 400 and
					// temp_remove is 400 to 403. If a "[" in the kept part and a "]" in the
					// removed part enclose an emoticon code, everything from that "[" to the caret
					// is removed so no half code remains; otherwise just the 3 characters before
					// the caret go. The delete fires the watcher again, which recomputes length.
					if (length > TEXT_LENGTH) {
						selectionStart = etContent.getSelectionStart();
						// One toast instance is created on first use and reused for later
						// over-limit warnings.
						if (toast == null) {
							toast = Toast.makeText(CommerciaCommentActivity.this, getString(R.string.wordoutnumber200),
									Toast.LENGTH_SHORT);// 超过最大字数
						}
						toast.show();
						CharSequence temp_leave = s.subSequence(0, selectionStart - (length - TEXT_LENGTH));
						CharSequence temp_remove = s.subSequence(selectionStart - (length - TEXT_LENGTH), selectionStart);
						int last_KUOHAO_LEFT = temp_leave.toString().lastIndexOf(KUOHAO_LEFT);// "["
						int first_KUOHAO_RIGHT = temp_remove.toString().indexOf(KUOHAO_RIGHT);// "]"
						String ss = null;
						if (last_KUOHAO_LEFT != -1 && first_KUOHAO_RIGHT != -1) {
							// The end index adds temp_leave's length because the "]" position was
							// found in temp_remove, which starts where temp_leave ends.
							ss = s.toString().substring(last_KUOHAO_LEFT, temp_leave.length() + first_KUOHAO_RIGHT + 1);
						}
						// 截断处是表情时整体删除
						if (ss != null && SmileyParser.getInstance().iSExpression(ss)) {
							s.delete(last_KUOHAO_LEFT, selectionStart);
						} else {
							s.delete(selectionStart - (length - TEXT_LENGTH), selectionStart);
						}
					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setEdittextContentOnTouch() {
		etContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				}
				return false;
			}
		});
	}

	/**
	 * Counts the "[" characters in the string; for "[a][b]c" the result is 2.
	 */
	public int getNewStr(String str) {
		int num = 0;
		char[] arr = str.toCharArray();
		for (int x = 0; x < arr.length; x++) {
			if (KUOHAO_LEFT.toCharArray()[0] == arr[x]) {
				num = num + 1;
			}
		}
		return num;
	}

	@Override
	protected void onStart() {
		super.onStart();

		isPaused = false;
	}

	protected void onResume() {
		super.onResume();
		// Reapplies SmileyParser.replace to the current text on each resume and puts the caret at
		// the end.
		oldContent = etContent.getText().toString();
		if (!TextUtils.isEmpty(oldContent)) {
			etContent.setText(SmileyParser.getInstance().replace(oldContent));
			etContent.setSelection(oldContent.length());
		}

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			isTop = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		if (toast != null) {
		}
		// Leaving the screen closes the emoticon area so it is not left open behind other
		// activities.
		dismissPopupwindow();
	}

	@Override
	public void showToastShort(String msg) {
		// Cancelling the previous toast stops messages from queueing; the new one replaces the
		// shared toast field, which the length-limit warning also reuses.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	protected void onStop() {
		// Unregisters the location listener and closes both popups; any exception is printed so
		// that super.onStop still runs.
		try {
			if (mJhLocationListener != null) {
				LocationService.getInstance().unregisterListener(mJhLocationListener);
			}
			if (locationPopupwindow != null && locationPopupwindow.isShowing()) {
				locationPopupwindow.dismiss();
			}
			if (expressionPopupwindow != null && expressionPopupwindow.isShowing()) {
				expressionPopupwindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * 显示位置
	 */
	private void locationMethod() {
		// Toggles the location row. When no row exists yet, it shows a notice, asks for a new fix,
		// and builds the row at once if a location is already stored.
		if (newslocationlayout != null && newslocationlayout.getVisibility() == View.VISIBLE) {

			newslocationlayout.setVisibility(View.GONE);
		} else {
			if (newslocationlayout != null) {
				newslocationlayout.setVisibility(View.VISIBLE);
			} else {
				this.showToastShort(getString(R.string.location));
				this.registerLocationListener();
				if (CommerciaApplication.getUser_2() != null && CommerciaApplication.getUser_2().getLocationInfo() != null) {
					address = CommerciaApplication.getUser_2().getLocationInfo().getAddresses();
					createLocationPopupwindow();
				}
			}
		}
	}

	/**
	 * 创建位置的PopupWindow
	 */
	@SuppressWarnings("deprecation")
	private void createLocationPopupwindow() {
		// Adds a row with the first address to news_location_layout; newslocationlayout is
		// assigned only here, so while it is null no row has been built. Each caught failure shows
		// a notice and asks for a fresh location fix.
		String location;
		try {
			if (address != null && address.size() > 0) {
				location = address.get(0);
				View view = inflater.inflate(R.layout.location, null);
				TextView tv_location = (TextView) view.findViewById(R.id.location_content);
				tv_location.setText(location);
				newslocationlayout = (LinearLayout) findViewById(R.id.news_location_layout);
				newslocationlayout.addView(view);
			}
		} catch (NullPointerException e) {
			this.showToastShort(getString(R.string.location));
			this.registerLocationListener();
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			this.showToastShort(getString(R.string.location));
			this.registerLocationListener();
			e.printStackTrace();
		} catch (RejectedExecutionException e) {
			this.showToastShort(getString(R.string.location));
			this.registerLocationListener();
			e.printStackTrace();
		} catch (JHIOException e) {
			this.showToastShort(getString(R.string.location));
			this.registerLocationListener();
			e.printStackTrace();
		}
	}

	private void expressionMethod() {
		try {
			// A tap while the popup is showing brings up the keyboard, whose shown event then
			// closes the popup.
			if (expressionPopupwindow != null && expressionPopupwindow.isShowing()) {
				showSoftKeyboard();
			} else {
				expressionboolean = true;
				if (expressionlayout.getVisibility() != View.VISIBLE) {
					// With the keyboard up, the area opens only after the keyboard-hidden event;
					// without it, it opens at once.
					if (keyboardLayout.ismHasKeybord()) {// 延时显示
						hideSoftKeyboard();
					} else {
						handler.sendEmptyMessage(SHOWEXPRESSION);
					}
				}
			}
		} catch (NullPointerException e) {
			this.showToastShort(getString(R.string.get_expression_fail));
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			this.showToastShort(getString(R.string.get_expression_fail));
			e.printStackTrace();
		} catch (RejectedExecutionException e) {
			this.showToastShort(getString(R.string.get_expression_fail));
			e.printStackTrace();
		} catch (JHIOException e) {
			this.showToastShort(getString(R.string.get_expression_fail));
			e.printStackTrace();
		}
	}

	/**
	 * 设置表情数据
	 */
	@SuppressWarnings("unchecked")
	private void setData(ArrayList<Object[]> data, Object[] type) {
		// Fills two parallel structures: type holds the tab names and tab icons, and data holds
		// one entry per tab, in the same order of history, spirit map and yellow map, so their
		// orders must stay matched.
		String history = "history";
		String spirit = "spirit";
		String yellowemoji = "yellowemoji";
		ArrayList<String> type_str = new ArrayList<String>();
		ArrayList<Integer> type_imgid = new ArrayList<Integer>();
		type_str.add(history);
		type_str.add(spirit);
		type_str.add(yellowemoji);
		type_imgid.add(R.drawable.expression_history);
		type_imgid.add(R.drawable.expression_danding);
		type_imgid.add(R.drawable.express_1);

		type[0] = type_str;
		type[1] = type_imgid;

		Object[] his = expressionHistory.getExpressionHistory();
		TreeMap<String, Integer> spi_map = ExpressionStorage.getInstance().getSpirit_map();
		TreeMap<String, Integer> yellow_map = ExpressionStorage.getInstance().getYellow_map();
		data.add(his);
		data.add(new Object[] { spi_map });
		data.add(new Object[] { yellow_map });

	}

	private void createExpressionPopupwindow() {
		expressionlayout = (LinearLayout) findViewById(R.id.expressionlayout);

		LayoutInflater inflater = LayoutInflater.from(this);

		View view = inflater.inflate(R.layout.expressionlay_commercia, null);

		ArrayList<Object[]> data = new ArrayList<Object[]>();

		Object[] type = new Object[2];

		setData(data, type);
		// ExpressionWindow binds the tabs to the inflated view; the delete callback removes the
		// emoticon or character before the caret.
		new ExpressionWindow(this, view, data, type, new ExpressionWindow.IDel() {

			@Override
			public void del() {
				deleteExpression();

			}
		}, new ExpressionWindow.IItemSelected() {

			@Override
			public void itemSelected(SpannableString type, int imgid) {
				// A picked emoticon is recorded in the temporary history and its span is inserted
				// at the caret.
				expressionHistory.saveTempExpressionHistory(type.toString(), imgid);
				etContent.getText().insert(etContent.getSelectionStart(), type);
			}
		});

		// The popup spans the full width and only takes the height of its content.
		expressionPopupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		expressionPopupwindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));

	}

	private void createExpressionPopupwindow1() {
	}

	private void setViewPager() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back first closes an open emoticon area; otherwise it hides the keyboard and leaves
			// through goBack with the draft. True is returned for every key.
			if (expressionPopupwindow != null && expressionPopupwindow.isShowing()) {
				this.dismissPopupwindow();
			} else {
				this.hideSoftKeyboard();
				this.goBack();
			}

		}
		return true;
	}

	private void dismissPopupwindow() {
		// Acts only when the emoticon layout is visible, hiding it and dismissing the popup.
		if (expressionlayout != null && expressionlayout.getVisibility() == View.VISIBLE) {
			expressionlayout.setVisibility(View.GONE);
			if (expressionPopupwindow != null) {
				expressionPopupwindow.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_news_comment_expression) {

			expressionMethod();

		} else if (v.getId() == R.id.activity_news_comment_location) {
			// Builds the location row first when a location arrived after the screen opened, so
			// the toggle below has a row to show.
			if (newslocationlayout == null && CommerciaApplication.getUser_2() != null
					&& CommerciaApplication.getUser_2().getLocationInfo() != null) {
				address = CommerciaApplication.getUser_2().getLocationInfo().getAddresses();
				createLocationPopupwindow();
			}
			locationMethod();

		} else if (v.getId() == R.id.activity_news_comment_voice) {

			this.voiceMethod();

		} else if (v.getId() == R.id.include_nav_comment_return) {

			goBack();

		} else if (v.getId() == R.id.include_nav_comment_send_rl) {
			// Send is disabled to block a second post until the send callback or an error path
			// turns it back on.
			btSend.setEnabled(false);
			btSend.setClickable(false);

			// The full text is handed to ExpressionHistory before sending.
			expressionHistory.saveExpressionHistory(etContent.getText().toString());

			sendComment();

		} else if (v.getId() == R.id.activity_news_comment_closelayout && isTop) {
			this.hideSoftKeyboard();
			goBack();
		}

	}

	private void sendComment() {
		try {
			// The text is trimmed first; blank text only shows a notice and turns send back on.
			String content = etContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				this.showToastShort(getString(R.string.comment_content_enpty));
				btSend.setEnabled(true);
				btSend.setClickable(true);
			} else {
				sendDialog = new ProgressDialog(this, getString(R.string.is_sending), true);
				if (sendDialog != null) {
					sendDialog.show();
				}
				post = new PostCommentDTO();
				post.setContent(content);
				post.setNewId(newId);
				post.setToUserId(toUserId);
				post.setParentId(parentId);
				post.setAppId(AppSystem.getInstance().getAppId());
				post.setUserId(ContextDTO.getCurrentUserId());
				// Account type is 1 for a logged-in user and 0 otherwise; origin is always 2.
				post.setAccountType(ILoginService.getIntance().isUserLogin() ? 1 : 0);
				post.setOrigin(2);
				String sendName = "";
				// A logged-in user's name is cut to 5 characters plus "...", so "abcdefg" becomes
				// "abcde..."; an empty name and a logged-out user each get a fixed placeholder,
				// and a logged-in user with no User object sends an empty name.
				if (ILoginService.getIntance().isUserLogin()) {
					User user = CommerciaApplication.getUser_2();
					if (user != null) {
						ReturnUserDTO returnUserDTO = user.getReturnUserDTO();
						if (!TextUtils.isEmpty(returnUserDTO.getUserName())) {
							if (returnUserDTO.getUserName().length() > 5) {
								sendName = returnUserDTO.getUserName().substring(0, 5) + "...";
							} else {
								sendName = returnUserDTO.getUserName();
							}
						} else {
							sendName = "佚名";
						}
					}
				} else {
					sendName = "匿名";
				}
				post.setSendName(sendName);
				// The comment id is set only when non-empty, so a plain comment carries none.
				if (null != commentId && !"".equals(commentId)) {
					post.setCommentId(commentId);
				}
				if (CommerciaApplication.getUser_2().getLocationInfo() != null) {
					cityInfo = CommerciaApplication.getUser_2().getLocationInfo().getCity();
					provinceInfo = CommerciaApplication.getUser_2().getLocationInfo().getProvince();
				}
				// Null city or province become empty strings so the concatenation below never
				// contains "null".
				if (cityInfo == null) {
					cityInfo = "";
				}
				if (provinceInfo == null) {
					provinceInfo = "";
				}
				String locationInfo;
				// For the four cities matched here only the city is sent; any other place sends
				// province then city, so province "P" and city "C" give "PC".
				if (cityInfo != null
						&& (cityInfo.contains(getString(R.string.beijing)) || cityInfo.contains(getString(R.string.tianjin))
								|| cityInfo.contains(getString(R.string.chongqing)) || cityInfo.contains(getString(R.string.shanghai)))) {
					// 如果省份是直辖市，则省份信息不加上,只显示城市
					locationInfo = cityInfo;

				} else {
					locationInfo = provinceInfo + cityInfo;
				}

				post.setLocation(locationInfo);

				// The address is attached only while the location row is visible; apart from that
				// the two branches are the same.
				if (newslocationlayout != null && newslocationlayout.getVisibility() == View.VISIBLE) {

					if (address != null && address.size() > 0) {
						post.setGeographicInfo(address.get(0));
					}
					// The Runnable runs after the request completes; it handles the outcome and
					// turns send back on.
					post.queryPostComment(this, new Runnable() {

						@Override
						public void run() {
							ReturnCommentDTO currentReturnCommentDTO = post.getCurrentReturnCommentDTO();
							sendLocationComment(currentReturnCommentDTO);
							btSend.setEnabled(true);
							btSend.setClickable(true);
						}
					});
				} else {

					post.queryPostComment(this, new Runnable() {

						@Override
						public void run() {
							ReturnCommentDTO currentReturnCommentDTO = post.getCurrentReturnCommentDTO();
							sendNoLocationComment(currentReturnCommentDTO);
							btSend.setEnabled(true);
							btSend.setClickable(true);
						}
					});
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			btSend.setEnabled(true);
			btSend.setClickable(true);
		}
	}

	private void voiceMethod() {
		// isTop is cleared so close-area taps during voice input do not finish the screen.
		isTop = false;
		this.hideSoftKeyboard();
		SearchEditText.getInstance(this).startSoundSearch();

	}

	/**
	 * Dismisses the progress dialog and checks the result. Success clears the text and returns
	 * result 100 with the returned comment and the positions under the keys "groupPositioin" and
	 * "childpostion", which the caller has to read exactly. On a failure where hasDeleted is true,
	 * the server error text is matched against two fixed messages to choose the comment-deleted or
	 * news-deleted notice.
	 */
	private void sendLocationComment(ReturnCommentDTO currentReturnCommentDTO) {
		if (sendDialog != null && sendDialog.isShowing()) {
			sendDialog.dismiss();
		}
		boolean result = post.isResult();
		if (result) {
			this.showToastShort(getString(R.string.send_success));
			etContent.setText("");
			Intent intent = new Intent();
			intent.putExtra("currentReturnCommentDTO", currentReturnCommentDTO);
			intent.putExtra("groupPositioin", groupPosition);
			intent.putExtra("childpostion", childpostion);
			this.setResult(100, intent);
			finish();
		} else {
			if (post.hasDeleted()) {
				if ("该评论已删除".equals(post.getError())) {
					this.showToastShort(getString(R.string.comment_has_deleted));
				} else if ("文章已删除".equals(post.getError())) {
					this.showToastShort(getString(R.string.news_has_deleted));
				} else {
					this.showToastShort(getString(R.string.send_falied));
				}
			} else {
				this.showToastShort(getString(R.string.send_falied));
			}
		}
	}

	/**
	 * Handles the outcome of a post sent without the address, with the same result extras and
	 * failure notices as the location variant.
	 */
	private void sendNoLocationComment(ReturnCommentDTO currentReturnCommentDTO) {
		if (sendDialog != null && sendDialog.isShowing()) {
			sendDialog.dismiss();
		}
		boolean result = post.isResult();
		if (result) {
			this.showToastShort(getString(R.string.send_success));
			etContent.setText("");
			Intent intent = new Intent();
			intent.putExtra("currentReturnCommentDTO", currentReturnCommentDTO);
			intent.putExtra("groupPositioin", groupPosition);
			intent.putExtra("childpostion", childpostion);
			this.setResult(100, intent);
			finish();
		} else {
			if (post.hasDeleted()) {
				if ("该评论已删除".equals(post.getError())) {
					this.showToastShort(getString(R.string.comment_has_deleted));
				} else if ("文章已删除".equals(post.getError())) {
					this.showToastShort(getString(R.string.news_has_deleted));
				} else {
					this.showToastShort(getString(R.string.send_falied));
				}
			} else {
				this.showToastShort(getString(R.string.send_falied));
			}
		}
	}

	/**
	 * 删除输入框中的表情或者一个字符
	 */
	private void deleteExpression() {
		// Deletes before the caret: a whole emoticon code when one ends there, otherwise one
		// character. Example: "hi[smile]" with the caret at 9 ends with "]"; the last "[" is at 2,
		// and if "[smile]" is an emoticon, characters 2 to 9 are removed, leaving "hi".
		try {
			Editable e = etContent.getText();
			int selectionStart = etContent.getSelectionStart();
			if (e != null && e.length() > 0 && selectionStart > 0) {
				String s = e.toString().substring(0, selectionStart);
				if (s.endsWith(KUOHAO_RIGHT)) {
					int i = s.lastIndexOf(KUOHAO_LEFT);
					String ss = s.substring(i, selectionStart);
					if (SmileyParser.getInstance().iSExpression(ss)) {
						e.delete(i, selectionStart);
					} else {
						e.delete(selectionStart - 1, selectionStart);
					}
				} else {
					e.delete(selectionStart - 1, selectionStart);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评论的回退
	 */
	private void goBack() {
		// Returns result 200 with the current text (or "" when empty) and oldCommentId, so the
		// caller can pass the draft back as oldContent on the next launch.
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(etContent.getText())) {
			intent.putExtra("commentContent", etContent.getText().toString());
		} else {
			intent.putExtra("commentContent", "");
		}
		intent.putExtra("oldCommentId", oldCommentId);
		intent.putExtra("NewsCommentActivity", "NewsCommentActivity");
		setResult(200, intent);
		this.finish();
	}

	private List<View> listViews;

	@Override
	protected void onDestroy() {
		// The dialog is dismissed so its window does not outlive the activity.
		if (sendDialog != null) {
			sendDialog.dismiss();
			sendDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 通过点击GridView来选择表情
	 * 
	 * @param x
	 * @param expressionStr
	 */
	private void selectExpression(int x, List<Integer> expressionId, List<String> expressionStr) {
		// An expression is refused when fewer than 4 characters remain.
		if (TEXT_LENGTH - length < LENGTH41) {
			if (toast == null) {
				toast = Toast.makeText(this, getString(R.string.wordoutnumber200), Toast.LENGTH_SHORT);// 超过最大字数
			}
			toast.show();
		} else {
			// The span covers the whole code string and uses the drawable's intrinsic size, so the
			// text keeps the code while the image is shown.
			SpannableString ss = new SpannableString(expressionStr.get(x));
			Drawable drawable = getResources().getDrawable(expressionId.get(x));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			ss.setSpan(span, 0, expressionStr.get(x).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			etContent.getText().insert(etContent.getSelectionStart(), ss);
		}
	}

	/**
	 * ListView中GridView的Adapter
	 * 
	 */
	private class GridViewExpressionAdapter extends BaseAdapter {
		/**
		 * Copies the map's entries into two parallel lists in TreeMap key order, so position x
		 * indexes both the image id and its code.
		 */
		private TreeMap<String, Integer> map;
		private List<Integer> expressionId;
		private List<String> expressionStr;

		public GridViewExpressionAdapter(TreeMap<String, Integer> map) {
			this.map = map;
			expressionId = new ArrayList<Integer>();
			expressionStr = new ArrayList<String>();
			Set<Map.Entry<String, Integer>> set = map.entrySet();

			for (Map.Entry<String, Integer> entry : set) {
				expressionId.add(entry.getValue());
				expressionStr.add(entry.getKey());
			}
		}

		@Override
		public int getCount() {
			// One cell more than the map holds: the last position, map.size(), is the delete
			// button.
			return map.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return expressionId.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int x = position;
			View view = inflater.inflate(R.layout.expression_item_commercia, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.expression_item_imageview);
			// The extra last cell shows the delete icon and removes the emoticon or character
			// before the caret.
			if (position == map.size()) {
				imageView.setBackgroundResource(R.drawable.expression_delete);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteExpression();
					}
				});
			} else {
				imageView.setBackgroundResource(expressionId.get(position));

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectExpression(x, expressionId, expressionStr);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Starts the screen without asking for a result, so neither result 100 nor 200 reaches the
	 * caller.
	 */
	public static void startActivityWithName(Context context, PostCommentDTO dto) {
		Intent intent = new Intent();
		intent.putExtra(DTO, dto);
		intent.setClass(context, CommerciaCommentActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到评论页面
	 */
	public static void startActivityWithNameFromContent(Activity context, PostCommentDTO dto, String oldContent) {
		Intent intent = new Intent();
		intent.putExtra(DTO, dto);
		intent.putExtra("oldContent", oldContent);
		intent.setClass(context, CommerciaCommentActivity.class);
		context.startActivityForResult(intent, FROMCONTENT);
	}

	/**
	 * 以 FROMCONTENT 请求码跳转
	 * @param context
	 * @param dto
	 * @param oldContent
	 * @param isShowLoction
	 */
	public static void startActivityWithNameFromContent(Activity context, PostCommentDTO dto, String oldContent, int isShowLoction) {
		// isShowLoction is stored as groupPosition, so any value other than -1 hides the location
		// button.
		Intent intent = new Intent();
		intent.putExtra(DTO, dto);
		intent.putExtra("oldContent", oldContent);
		intent.putExtra("groupPosition", isShowLoction);
		intent.setClass(context, CommerciaCommentActivity.class);
		context.startActivityForResult(intent, FROMCONTENT);
	}

	/**
	 * Same as the content launch but with request code FROMCOMMENT.
	 */
	public static void startActivityWithNameFromComment(Activity context, PostCommentDTO dto, String oldContent) {
		Intent intent = new Intent();
		intent.putExtra(DTO, dto);
		intent.putExtra("oldContent", oldContent);
		intent.setClass(context, CommerciaCommentActivity.class);
		context.startActivityForResult(intent, FROMCOMMENT);
	}

	/**
	 * 回复评论时跳转
	 * 
	 * @param context
	 * @param dto
	 * @param position
	 *            所属评论在ListView中的位置
	 * @param childpostion
	 * @param oldContent
	 * @param iscomment
	 */
	public static void startActivityWithNameFromReply(Activity context, PostCommentDTO dto, int position, int childpostion, String oldContent, boolean iscomment) {
		// The DTO's comment id is also sent as oldCommentId, which goBack returns to the caller
		// with the draft.
		Intent intent = new Intent();
		intent.putExtra(DTO, dto);
		intent.putExtra("groupPosition", position);
		intent.putExtra("childpostion", childpostion);
		intent.putExtra("oldContent", oldContent);
		intent.putExtra("oldCommentId", dto.getCommentId());
		intent.putExtra("iscomment", true);
		intent.setClass(context, CommerciaCommentActivity.class);
		context.startActivityForResult(intent, FROMREPLY);
	}

	@Override
	protected void hideActionBar() {
	}

	@Override
	protected boolean isSetting() {
		return true;
	}

	/**
	 * 设置主题
	 */
	private void initThem() {
		// Theme indexes 1 to 4 choose red, green, blue or black; any other value falls back to
		// red.
		int themeIndex = CommonUtils.getThemeIndex(this);

		switch (themeIndex) {
		case 1:
			this.setTheme(R.style.ThemeRed_CommentAct);
			break;
		case 2:
			this.setTheme(R.style.ThemeGreen_CommentAct);
			break;
		case 3:
			this.setTheme(R.style.ThemeBlue_CommentAct);
			break;
		case 4:
			this.setTheme(R.style.ThemeBlack_CommentAct);
			break;
		default:
			this.setTheme(R.style.ThemeRed_CommentAct);
			break;
		}
	}

	/**
	 * 定位监听类
	 */
	class NewsJHLocationListener implements JHLocationListener {

		@Override
		public void onLocationChanged(LocationInfo location, boolean uploadImmediately) {
			// The first fix is stored on the user and saved to preferences; the listener then
			// unregisters itself and clears the field, so onStop skips it and locationMethod
			// registers a new one.
			CommerciaApplication.getUser_2().setLocationInfo(location);
			LocationService.getInstance().unregisterListener(mJhLocationListener);
			mJhLocationListener = null;
			CommerciaApplication.getUser_2().setUserPreferences(CommerciaCommentActivity.this);
		}
	}

	/** 键盘监听 **/
	KeyboardLayout.onKybdsChangeListener kybdsChangeListener = new KeyboardLayout.onKybdsChangeListener() {
		@Override
		public void onKeyBoardStateChange(int state) {
			// The emoticon popup is built here if it has not been built yet, so the handler
			// messages have views to act on.
			if (expressionlayout == null) {
				createExpressionPopupwindow();
			}
			switch (state) {
			// Keyboard shown hides the expression area. Keyboard hidden shows it only when the user
			// asked for expressions.
			case KeyboardLayout.KEYBOARD_STATE_SHOW:
				// Hiding goes through the timer and the handler, so the view changes run on the
				// handler's thread.
				timer.schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(HIDEEXPRESSION);
					}
				}, 1L);
				break;
			case KeyboardLayout.KEYBOARD_STATE_HIDE:
				if (expressionboolean) {
					handler.sendEmptyMessage(SHOWEXPRESSION);
				}
				break;
			default:
				break;
			}
		}
	};
}
