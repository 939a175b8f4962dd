/*
 * Runs a full-screen editor for writing a comment or a reply on a news article, with emoji
 * insertion, an optional location line and a 400-character limit, and posts the result to the
 * server. The launching screen passes a PostCommentDTO plus draft text and list positions in the
 * intent, and gets the outcome back through setResult: 100 with the returned comment on success,
 * 200 with the unsent draft on leaving. The emoji panel and the soft keyboard take turns: button
 * clicks set a pending flag, KeyboardLayout reports keyboard show and hide, and the Handler shows
 * or hides the panel from those events. A location listener is registered at creation and removes
 * itself after its first fix; that fix fills the address shown in the location strip.
 */
package com.jh.news.news.activity;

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

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.common.location.JHLocationListener;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.location.ProviderEnum;
import com.jh.common.login.ILoginService;
import com.jh.common.search.view.SearchEditText;
import com.jh.net.JHIOException;
import com.jh.news.com.model.ExpressionStorage;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.forum.callback.ForumSendCommentListenerManager;
import com.jh.news.forum.callback.ISendCommentCallback;
import com.jh.news.more.activity.SearchEditTextActivity;
import com.jh.news.news.expression.ExpressionHistory;
import com.jh.news.news.expression.ExpressionWindow;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.view.KeyboardLayout;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * 发表评论
 */

public class NewsCommentActivity extends SearchEditTextActivity implements
		View.OnClickListener {

	private SharedPreferences sharedPreferences;
	/**
	 * Request codes passed to startActivityForResult by the static start helpers, so the caller
	 * can tell which entry point produced a result.
	 */
	private static final int FROMCOMMENT = 0;
	private static final int FROMREPLY = 1;
	public static final int FROMCONTENT = 2;
	private static final String DTO = "dto";
	/**
	 * Message codes for the Handler below: show the emoji area, hide it, and show the emoji popup
	 * (BIAOQING).
	 */
	private static final int SHOWEXPRESSION = 8;
	private static final int HIDEEXPRESSION = 6;
	private static final int EXPRESSION_TIME = 3;
	private static final int BIAOQING = 16;
	/**
	 * Maximum comment length in chars; the text watcher trims input back to this, and
	 * selectExpression refuses inserts when fewer than 4 chars remain.
	 */
	private static final int TEXT_LENGTH = 400;
	/**
	 * Brackets that delimit an emoji token in the plain text; trimming and deletion use them to
	 * remove a whole token instead of part of one.
	 */
	private static final String KUOHAO_LEFT = "[";
	private static final String KUOHAO_RIGHT = "]";

	/** 窗体键盘上面的控件 **/
	private RelativeLayout ivExpression;// 表情按钮
	private RelativeLayout ivLocation;// 地理位置按钮
	private RelativeLayout ivVoice;// 语音按钮
	private Button btReturn;// 返回按钮
	private RelativeLayout btSend;// 发表按钮
	private EditText etContent;// 评论内容输入框
	/**
	 * Draft text passed in by the caller; it is shown when the editor opens, and the current text
	 * is returned as "commentContent" when the user leaves without sending.
	 */
	private String oldContent;//存放上一次的评论
	private TextView tvNumber;// 评论剩余字数
	/**
	 * Text length recorded in onTextChanged and read in afterTextChanged and selectExpression, so
	 * it always reflects the latest edit.
	 */
	private int length;// 评论内容字数
	/** 填充表情的所用的变量 */
	private LayoutInflater inflater;

	/** 该变量判断是否是从二级页面跳转进来的,这几个变量是作为回调函数处理的标致 */
	private String partId;// 系统栏目Id
	private String oldCommentId;

	/**
	 * Stays -1 unless the caller passes a position; any other value hides the location button and
	 * is echoed back in the success result.
	 */
	private int groupPosition = -1;// 记录那个项
	private int childpostion = -1;// 记录那个子项

	private int selectionStart;// 光标位置
	private Toast toast;// 显示字数的提示框
	private LinearLayout activity_new_comment_bg;
	private View parent;

	private KeyboardLayout keyboardLayout;
	/** 填充地理位置的所用的变量 */
	private LinearLayout newslocationlayout;

	/**
	 * Set to null by the listener itself after its first fix, which lets registerLocationListener
	 * later create a fresh one.
	 */
	private NewsJHLocationListener mJhLocationListener;
	private String provinceInfo;
	private String cityInfo;
	private PopupWindow locationPopupwindow;

	private String newId; // 文章id
	private String commentId; // 如果是回复则为评论id
	private String toUserId; // 目标用户id(回复的用户)
	private String parentId; // 评论父id

	private List<View> listViews;// 表情面板(viewPager)
	private List<View> dots;// 小点（viewPager）

	private ViewPager viewPager;// 滑动式的表情

	/**
	 * Pending request to show the emoji panel once the keyboard has closed; set by
	 * expressionMethod and cleared when the popup is actually shown.
	 */
	private boolean expressionboolean = false;
	/**
	 * True once the window has gained focus; the close area reacts only when it is set, and
	 * voiceMethod clears it.
	 */
	private boolean isTop = false;

	private String sharedPreferenceskey = "pinglunyu";
	private int oncecount = 0;

	private ExpressionHistory expressionHistory;
	
	/**
	 * Used only to post Handler messages about a millisecond later, so layout changes from the
	 * keyboard event are applied before the panel is shown or hidden.
	 */
	private Timer timer = new Timer();

	private PopupWindow expressionPopupwindow;

	private LinearLayout expressionlayout;

	/**
	 * Holds the request currently being sent; the result callbacks read its success flag and error
	 * text.
	 */
	private PostCommentDTO post;

	private int height, width;

	private InputMethodManager imm;
	
	private List<String> address;
	
	private ProgressDialog sendDialog;//发送评论的进度框
	
	/**
	 * Created on the UI thread, so every message, including those sent from Timer threads, is
	 * handled on the UI thread, where views can be touched.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// SHOWEXPRESSION makes the in-layout expression area visible and then, on a timer
			// thread, posts BIAOQING so the popup is shown in a later message, after the layout
			// change has been processed.
			if (msg.what == SHOWEXPRESSION) {
				expressionlayout.setVisibility(View.VISIBLE);
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(BIAOQING);
					}
				}, 1);
				
			}
			if (msg.what == HIDEEXPRESSION) {
				expressionlayout.setVisibility(View.GONE);
				if(expressionPopupwindow != null) {
					expressionPopupwindow.dismiss();
				}
			}
			// The isShowing check keeps a repeated BIAOQING from reopening a popup that is already
			// up; the popup hangs below activity_new_comment_bg.
			if (msg.what == BIAOQING) {
				if(expressionPopupwindow != null && !expressionPopupwindow.isShowing()) {
					expressionPopupwindow.showAsDropDown(activity_new_comment_bg);
					expressionboolean = false;
				}
			}
			return false;
		}
	});
	
	 /**
	  * Links the keyboard to the emoji panel: opening the keyboard always hides the panel, and
	  * closing it shows the panel only if the emoji button asked for it.
	  */
	 KeyboardLayout.onKybdsChangeListener kybdsChangeListener = new KeyboardLayout.onKybdsChangeListener() {
		
		@Override
		public void onKeyBoardStateChange(int state) {
			// The panel may not exist yet when the first keyboard event arrives, so it is built
			// here on demand.
			if (expressionlayout == null) {
				createExpressionPopupwindow();
			}
			switch (state) {
			case KeyboardLayout.KEYBOARD_STATE_SHOW:
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(HIDEEXPRESSION);
					}
				}, 1);
				break;
			case KeyboardLayout.KEYBOARD_STATE_HIDE:
				if(expressionboolean) {
					handler.sendEmptyMessage(SHOWEXPRESSION);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, and the theme is applied
		// before setContentView so the layout is inflated with it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		hideActionBar();
		super.onCreate(savedInstanceState);
		initThem();
		setContentView(R.layout.activity_news_comment);
		registerLocationListener();
		expressionHistory = new ExpressionHistory(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 取出启动该activity的intent携带数据
		PostCommentDTO dto = (PostCommentDTO) getIntent().getSerializableExtra(
				"dto");
		oldContent = getIntent().getStringExtra("oldContent");
		partId = getIntent().getStringExtra("partid");
		oldCommentId = getIntent().getStringExtra("oldCommentId");
		groupPosition = getIntent().getIntExtra("groupPosition", -1);// 如果是回复就能取出
		childpostion = getIntent().getIntExtra("childpostion", -1);
		iscomment = getIntent().getBooleanExtra("iscomment", false);

		sharedPreferences = getPreferences(Context.MODE_PRIVATE);
		newId = dto.getNewId();
		commentId = dto.getCommentId();
		// 取出启动该activity的intent携带的数据,如果为空则为该评论，否则该评论的回复
		toUserId = dto.getToUserId();
		parentId = dto.getParentId();
		inflater = LayoutInflater.from(this);
		parent = inflater.inflate(R.layout.activity_news_comment, null);

		listViews = new ArrayList<View>();
		dots = new ArrayList<View>();
		// findViews
		findView();
		setOnClickListener();
		// Passes the editor to the base class before the screen size is read.
		setEditText(etContent);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
	}

	private void showSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The forced show plus the toggle makes the keyboard appear even when the editor lacks
		// focus, and that in turn fires the keyboard-shown callback that hides the emoji panel.
		imm.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}
	
	/** 隐藏键盘 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding fires the keyboard-hidden callback, which opens the emoji panel if
		// expressionboolean is set.
		imm.hideSoftInputFromWindow(etContent.getWindowToken(),0);
	}

	/** 注册地理位置的监听管理者,在一开始注册 */
	private void registerLocationListener() {
		// Drops any earlier listener first, so repeated calls from locationMethod or failed
		// location builds never leave two listeners registered.
		if (mJhLocationListener != null) {
			LocationService.getInstance().unregisterListener(
					mJhLocationListener);
		}
		mJhLocationListener = new NewsJHLocationListener();
		if (mJhLocationListener != null) {
			// Registers for network-provider fixes with zero time and distance thresholds; a
			// failure here is only logged, and the location strip then never appears.
			try {
				LocationService.getInstance().registerListener(
						NewsCommentActivity.this, ProviderEnum.NETWROK, 0, 0,
						mJhLocationListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 初始化控件 */
	@SuppressWarnings("deprecation")
	private void findView() {
		keyboardLayout=(KeyboardLayout) findViewById(R.id.keyboardLayout);
		// 初始化上方的三个按钮
		ivExpression = (RelativeLayout) findViewById(R.id.activity_news_comment_expression);
		ivLocation = (RelativeLayout) findViewById(R.id.activity_news_comment_location);
		if (groupPosition != -1) {// 如果是回复，隐藏掉定位按钮
			ivLocation.setVisibility(View.GONE);
		}
		ivVoice = (RelativeLayout) findViewById(R.id.activity_news_comment_voice);
		// 初始化上侧的按钮和控件
		btReturn = (Button) findViewById(R.id.include_nav_comment_return);
		btSend = (RelativeLayout) findViewById(R.id.include_nav_comment_send_rl);
		etContent = (EditText) findViewById(R.id.activity_news_comment_edittext);
		tvNumber = (TextView) findViewById(R.id.activity_news_comment_number);
		activity_new_comment_bg =  (LinearLayout) findViewById(R.id.activity_new_comment_bg);
		activity_news_comment_closelayout = findViewById(R.id.activity_news_comment_closelayout);
		// Runs the draft through SmileyParser so its bracket tokens show as images, and puts the
		// cursor at the end.
		if(!TextUtils.isEmpty(oldContent)){
			etContent.setText(SmileyParser.getInstance().replace(oldContent)); 
			etContent.setSelection(oldContent.length());
		}
		//初始化表情框
		createExpressionPopupwindow();
	}

	private View activity_news_comment_closelayout;

	private boolean iscomment;



	/** 给界面控件设置监听 */
	private void setOnClickListener() {
		activity_news_comment_closelayout.setOnClickListener(this);
		// 设置点击事件
		ivExpression.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		ivVoice.setOnClickListener(this);
		btReturn.setOnClickListener(this);
		btSend.setOnClickListener(this);
		setEdittextContentTextChanged();// 输入内容改变绑定监听事件
		keyboardLayout.setOnkbdStateListener(kybdsChangeListener);
	}

	/** 设置输入内容改变时的监听，超出字数时删除多余内容 */
	private void setEdittextContentTextChanged() {
		// Keeps the remaining-char counter current and, after each edit, trims anything past
		// TEXT_LENGTH chars.
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				length = str.length();
				// Over the limit the counter keeps its last value, because afterTextChanged is
				// about to cut the text back.
				if (length <= TEXT_LENGTH) {
					tvNumber.setText(TEXT_LENGTH - length
							+ getString(R.string.word));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The excess is removed from just before the cursor, so pasted or typed
					// overflow is what goes. Example: length 405 with the cursor at 405 gives
					// excess 5, keep = s[0,400) and cut = s[400,405). If '[' is last found at 398
					// and ']' first at index 2 of the cut, the token s[398,403) is tested, and if
					// it is an emoji the whole range 398..405 is deleted.
					if (length > TEXT_LENGTH) {
						selectionStart = etContent.getSelectionStart();
						if(toast == null) {
							toast = Toast.makeText(
									NewsCommentActivity.this,
									getString(R.string.wordoutnumber200),
									Toast.LENGTH_SHORT);
						}
						toast.show();
						CharSequence temp_leave = s.subSequence(0,
								selectionStart - (length - TEXT_LENGTH));
						CharSequence temp_remove = s.subSequence(selectionStart
								- (length - TEXT_LENGTH), selectionStart);
						int last_KUOHAO_LEFT = temp_leave.toString()
								.lastIndexOf(KUOHAO_LEFT);
						int first_KUOHAO_RIGHT = temp_remove.toString().indexOf(
								KUOHAO_RIGHT);
						String ss = null;
						// A token is tested only when a '[' lies before the cut point and a ']'
						// inside the cut, meaning the cut would split a bracketed token.
						if (last_KUOHAO_LEFT != -1 && first_KUOHAO_RIGHT != -1) {
							ss = s.toString().substring(
									last_KUOHAO_LEFT,
									temp_leave.length()
											+ first_KUOHAO_RIGHT + 1);
						}
						// 被截断的是表情时整个删除
						if (ss != null && SmileyParser.getInstance().iSExpression(ss)) {
							// Deleting re-enters this watcher with the shorter text, which is then
							// at or under the limit, so the trimming runs only once per edit.
							s.delete(last_KUOHAO_LEFT, selectionStart);
						} else {
							s.delete(selectionStart
									- (length - TEXT_LENGTH), selectionStart);
						}

					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 设置输入框的触摸监听 */
	private void setEdittextContentOnTouch() {
		etContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				}
				return false;
			}
		});
	}
	
	//获得输入框出现表情的次数
	public int getNewStr(String str){  
		char[] arr = str.toCharArray();  
		int num =0;  
		for(int x=0;x<arr.length;x++){  
			if('['==arr[x]){  
				num++;  
			}  
		}  
		return num;
	}  

	@Override
	protected void onStart() {
		super.onStart();
		isPaused = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies SmileyParser to the current text on each resume so emoji tokens are shown as
		// images again, with the cursor at the end.
		oldContent = etContent.getText().toString();
		if(!TextUtils.isEmpty(oldContent)){
			etContent.setText(SmileyParser.getInstance().replace(oldContent)); 
			etContent.setSelection(oldContent.length());
		}
	}

	@Override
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
		// Closes the emoji panel whenever the screen leaves the foreground, so it is not left open
		// on return.
		dismissPopupwindow();
		
	}

	/** 显示Toast消息 */
	public void showToastShort(String msg) {
		// Cancels the previous toast so quick successive messages replace one another instead of
		// queuing.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	protected void onStop() {
		// Stops location updates and closes both popups; any failure is logged so super.onStop is
		// still reached.
		try {
			if (mJhLocationListener!= null) {
				LocationService.getInstance().unregisterListener(
						mJhLocationListener);
			}
			if(locationPopupwindow != null && locationPopupwindow.isShowing()) {
				locationPopupwindow.dismiss();
			}
			if(expressionPopupwindow != null && expressionPopupwindow.isShowing()){
				expressionPopupwindow.dismiss();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * 地理位置按钮的相应操作
	 */
	private void locationMethod() {
		// The location strip exists only after a fix has arrived; until then a tap shows a message
		// and asks for a new fix, and afterwards it toggles the strip's visibility.
		if (newslocationlayout != null
				&& newslocationlayout.getVisibility() == View.VISIBLE) {
			newslocationlayout.setVisibility(View.GONE);
		} else if (newslocationlayout != null) {
			newslocationlayout.setVisibility(View.VISIBLE);
		} else {
			showToastShort(getString(R.string.location));
			registerLocationListener();
		}
	}

	/**
	 * 展示地理位置
	 */
	private void createLocationPopupwindow() {
		try {
			// Shows only the first address; with a null or empty list nothing is added and the
			// strip stays null.
			if (address != null && address.size() > 0) {
				String location = address.get(0);
				View view = inflater.inflate(R.layout.location, null);
				TextView tv_location = (TextView)view.findViewById(R.id.location_content);
				tv_location.setText(location);
				newslocationlayout = (LinearLayout) findViewById(R.id.news_location_layout);
				// Each call appends another row to the layout; because the listener removes itself
				// after one fix, this normally runs once per registration.
				newslocationlayout.addView(view);
			}
		} catch (NullPointerException e) {
			showToastShort(getString(R.string.location));
			registerLocationListener();
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			showToastShort(getString(R.string.location));
			registerLocationListener();
			e.printStackTrace();
		} catch (RejectedExecutionException e) {
			showToastShort(getString(R.string.location));
			registerLocationListener();
			e.printStackTrace();
		} catch (JHIOException e) {
			showToastShort(getString(R.string.location));
			registerLocationListener();
			e.printStackTrace();
		}
	}

	/**
	 * 表情按钮的相应操作
	 */
	private void expressionMethod() {
		try {
			// A second tap while the panel is open brings the keyboard back, and the
			// keyboard-shown callback then hides the panel.
			if(expressionPopupwindow != null && expressionPopupwindow.isShowing()) {
				showSoftKeyboard();
              } else {
            	  // Records the request first, because when the keyboard is up the panel is opened
            	  // later, from the keyboard-hidden callback, not here.
            	  expressionboolean = true;
            	  if(expressionlayout.getVisibility() != View.VISIBLE) {
              	  	if(keyboardLayout.ismHasKeybord()) {
              	  		hideSoftKeyboard();
              	  	}
              	  	else {
              	  		// With no keyboard on screen, no keyboard event will follow, so the panel
              	  		// is shown straight away.
              	  		handler.sendEmptyMessage(SHOWEXPRESSION);
              	  	}
              	}
              }
		} catch (NullPointerException e) {
			showToastShort(getString(R.string.get_expression_fail));
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			showToastShort(getString(R.string.get_expression_fail));
			e.printStackTrace();
		} catch (RejectedExecutionException e) {
			showToastShort(getString(R.string.get_expression_fail));
			e.printStackTrace();
		}catch (JHIOException e) {
			showToastShort(getString(R.string.get_expression_fail));
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fills two parallel outputs for ExpressionWindow: type[0] holds the tab names and type[1]
	 * their icons, and data holds one entry per tab in the same order: history, then the spirit
	 * map, then the yellow emoji map.
	 */
	private void setData(ArrayList<Object[]> data, Object[] type) {
		String history = "history";
		String spirit ="spirit";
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
		
		// The history entry is used as returned, while each TreeMap is wrapped in a one-element
		// array so every tab entry is an Object[].
		Object[] his = expressionHistory.getExpressionHistory();
		TreeMap<String, Integer> spi_map = ExpressionStorage.getInstance().getSpirit_map();
		TreeMap<String, Integer> yellow_map = ExpressionStorage.getInstance().getYellow_map();
        
		data.add(his);
		data.add(new Object[]{spi_map});
		data.add(new Object[]{yellow_map});
	}
	
	/**
	 * Builds the emoji popup and its content view; tapping an emoji saves it to history and
	 * inserts it at the cursor, and the delete cell removes the token or char before the cursor.
	 */
	private void createExpressionPopupwindow() {
		expressionlayout = (LinearLayout) findViewById(R.id.expressionlayout);
		 
		 LayoutInflater inflater = LayoutInflater.from(this);
		 View view = inflater.inflate(R.layout.expressionlay, null);
		 ArrayList<Object[]> data = new ArrayList<Object[]>();
		 Object[] type = new Object[2];
		 setData(data, type);
		 
		 ExpressionWindow ewl = new ExpressionWindow(this, view, data, type, new ExpressionWindow.IDel() {
			
			@Override
			public void del() {
				deleteExpression();
			}
		}, new ExpressionWindow.IItemSelected() {
			
			@Override
			public void itemSelected(SpannableString type, int imgid) {
				expressionHistory.saveTempExpressionHistory(type.toString(), imgid);
				// Inserts the spanned token as given, so the image travels with the text; this
				// path does not check the length limit, which the text watcher then enforces.
				etContent.getText().insert(etContent.getSelectionStart(), type);
			}
		});

		// Full width and content height, with a gray background so the popup has a backdrop behind
		// its content.
		expressionPopupwindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	     expressionPopupwindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
	}

	private void createExpressionPopupwindow1() {
	}

	private void setViewPager() {
	}

	/**
	 * 监听回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji panel; only a press with no panel open hides the
		// keyboard and leaves with the draft through goBack.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(expressionPopupwindow != null && expressionPopupwindow.isShowing()) {
				dismissPopupwindow();
			} else {
				hideSoftKeyboard();
				goBack();
			}
		}
		return true;
	}

	/**
	 * 关闭PopupWindow
	 */
	private void dismissPopupwindow() {
		// The popup is dismissed only when the in-layout area is visible; the two are opened and
		// closed together, so this check covers both.
		if (expressionlayout != null && expressionlayout.getVisibility() == View.VISIBLE) {
			expressionlayout.setVisibility(View.GONE);
			if(expressionPopupwindow != null){
				expressionPopupwindow.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_news_comment_expression) {
			expressionMethod();// 调用表情按钮的相应操作
		} else if (v.getId() == R.id.activity_news_comment_location) {
			locationMethod();// 地理位置按钮的相应操作
		} else if (v.getId() == R.id.activity_news_comment_voice) {
			voiceMethod();// 语音按钮的相应操作
		} else if (v.getId() == R.id.include_nav_comment_return) {
			goBack();// 回去上一层界面
		} else if (v.getId() == R.id.include_nav_comment_send_rl) {
			// The send control is disabled at once to block a double post; it is enabled again on
			// empty content, on any exception, or in the request callback.
			btSend.setEnabled(false);
			btSend.setClickable(false);
			// Emoji used in the text are saved to history before sending, whether or not the send
			// then succeeds.
			expressionHistory.saveExpressionHistory(etContent.getText().toString());
			sendComment();// 发送请求
		} else if (v.getId() == R.id.activity_news_comment_closelayout && isTop) {
			hideSoftKeyboard();
			goBack();
		}
	}

	/**
	 * 发送评论的方法
	 */
	private void sendComment() {
		try {
			// Leading and trailing whitespace is stripped before the empty check and before
			// posting, so a comment of only spaces is refused.
			String content = etContent.getText().toString().trim();
			// 判断内容是否为空
			if (TextUtils.isEmpty(content)) {
				showToastShort(getString(R.string.comment_content_enpty));
				btSend.setEnabled(true);
				btSend.setClickable(true);
				return;
			}
			// 显示加载动画
			sendDialog = new ProgressDialog(this,
					getString(R.string.is_sending), true);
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
			// Account type is 1 for a logged-in user and 0 otherwise, and origin is fixed at 2 for
			// this client.
			post.setAccountType(ILoginService.getIntance().isUserLogin() ? 1 : 0);
			post.setOrigin(2);
			String sendName = "";
			if (ILoginService.getIntance().isUserLogin()) {
				User user = NewsApplication.getUser_2();
				if (user != null) {
					ReturnUserDTO returnUserDTO = user.getReturnUserDTO();
					if (!TextUtils.isEmpty( returnUserDTO.getUserName())) {
						// Display names longer than 5 chars are cut to their first 5 plus "...",
						// for example "abcdefg" becomes "abcde..."; a logged-in user with an empty
						// name, or a guest, gets a fixed placeholder name.
						if (returnUserDTO.getUserName().length() > 5) {
							sendName = returnUserDTO.getUserName().substring(0, 5) + "...";
						}else{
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
			// The comment id is set only for replies; a plain article comment leaves it unset.
			if (commentId != null && !"".equals(commentId)) {
				post.setCommentId(commentId);
			}
			// Uses the last stored fix for city and province, turning nulls into "" so the strings
			// below can be joined safely.
			if (NewsApplication.getUser_2().getLocationInfo() != null) {
				cityInfo = NewsApplication.getUser_2().getLocationInfo().getCity();
				provinceInfo = NewsApplication.getUser_2().getLocationInfo().getProvince();
			}
			if (cityInfo == null) {
				cityInfo = "";
			}
			if (provinceInfo == null) {
				provinceInfo = "";
			}
			String locationInfo = cityInfo;
			// For the four city names read from resources, only the city is sent; any other place
			// sends province followed by city, for example province "P" and city "C" give "PC",
			// and with no fix the result is "".
			if(cityInfo != null && (cityInfo.contains(getString(R.string.beijing))
					   || cityInfo.contains(getString(R.string.tianjin))
					   || cityInfo.contains(getString(R.string.chongqing))
					   || cityInfo.contains(getString(R.string.shanghai)))) {
						locationInfo = cityInfo;
			} else {
				locationInfo = provinceInfo + cityInfo;
			}
			post.setLocation(locationInfo);
			// 判断是否获取了当前的地址
			if (newslocationlayout != null
					&& newslocationlayout.getVisibility() == View.VISIBLE) {
				if (address != null && address.size() > 0) {
					post.setGeographicInfo(address.get(0));
				}
				// 请求提交评论
				post.queryPostComment(NewsCommentActivity.this, new Runnable() {
					@Override
					public void run() {
						ReturnCommentDTO currentReturnCommentDTO = post.getCurrentReturnCommentDTO();
						sendLocationComment(currentReturnCommentDTO);
						btSend.setEnabled(true);
						btSend.setClickable(true);
					}
				});

			} else {
				post.queryPostComment(NewsCommentActivity.this, new Runnable() {
					@Override
					public void run() {
						ReturnCommentDTO currentReturnCommentDTO = post.getCurrentReturnCommentDTO();
						sendNoLocationComment(currentReturnCommentDTO);
						btSend.setEnabled(true);
						btSend.setClickable(true);
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
			btSend.setEnabled(true);
			btSend.setClickable(true);
		}
	}

	/**
	 * 语音按钮的相应操作
	 */
	private void voiceMethod() {
		// Clears isTop so the close area ignores taps until the window gains focus again after the
		// voice search.
		isTop = false;
		// 隐藏键盘
		hideSoftKeyboard();
		SearchEditText.getInstance(NewsCommentActivity.this).startSoundSearch();
	}

	/**
	 * 提交的方法 针对有地理位置
	 */
	private void sendLocationComment(ReturnCommentDTO currentReturnCommentDTO) {
		// 关闭动画提示框
		if (sendDialog != null && sendDialog.isShowing()) {
			sendDialog.dismiss();
		}
		boolean result = post.isResult();
		// On success, registered forum listeners are told about the article and column, and the
		// caller gets result code 100 with the returned comment and the list positions; the screen
		// then closes.
		if (result) {
			showToastShort(getString(R.string.send_success));
			// 调用评论提交成功回调
			List<ISendCommentCallback> listeners = ForumSendCommentListenerManager
					.getInstance().getListeners();
			for (ISendCommentCallback iSendCommentCallback : listeners) {
				iSendCommentCallback.sendCommentSuccess(newId, partId);
			}
			etContent.setText("");
			Intent intent = new Intent();
			intent.putExtra("currentReturnCommentDTO", currentReturnCommentDTO);
			// The key is spelled "groupPositioin" here and in sendNoLocationComment, so the code
			// reading the result must use that spelling.
			intent.putExtra("groupPositioin", groupPosition);
			intent.putExtra("childpostion", childpostion);
			setResult(100, intent);
			finish();
		} else {
			// 评论的内容已经被删除了
			if (post.hasDeleted()) {
				if ("该评论已删除".equals(post.getError())) {
					showToastShort(getString(R.string.comment_has_deleted));
				} else if ("文章已删除".equals(post.getError())) {
					showToastShort(getString(R.string.news_has_deleted));
				} else if (post.getError() != null && post.getError().contains("您已被加入黑名单")) {
					showToastShort("您已被加入黑名单，不能评论");
				} else {
					showToastShort(getString(R.string.send_falied));
				}
			} else {
				showToastShort(getString(R.string.send_falied));
			}
		}
	}

	/**
	 * 提交的方法 针对没有地理位置
	 */
	private void sendNoLocationComment(ReturnCommentDTO currentReturnCommentDTO) {
		// 关闭动画提示框
		if (sendDialog != null && sendDialog.isShowing()) {
			sendDialog.dismiss();
		}
		boolean result = post.isResult();
		if (result) {
			showToastShort(getString(R.string.send_success));
			// 调用评论提交成功回调
			List<ISendCommentCallback> listeners = ForumSendCommentListenerManager
					.getInstance().getListeners();
			for (ISendCommentCallback iSendCommentCallback : listeners) {
				iSendCommentCallback.sendCommentSuccess(newId, partId);
			}
			etContent.setText("");
			Intent intent = new Intent();
			intent.putExtra("currentReturnCommentDTO", currentReturnCommentDTO);
			intent.putExtra("groupPositioin", groupPosition);
			intent.putExtra("childpostion", childpostion);
			setResult(100, intent);
			finish();
		} else {
			// 评论的内容已经被删除了
			if (post.hasDeleted()) {
				if ("该评论已删除".equals(post.getError())) {
					showToastShort(getString(R.string.comment_has_deleted));
				} else if ("文章已删除".equals(post.getError())) {
					showToastShort(getString(R.string.news_has_deleted));
				} else if (post.getError()!= null && post.getError().contains("您已被加入黑名单")) {
					showToastShort("您已被加入黑名单");
				} else {
					showToastShort(getString(R.string.send_falied));
				}
			} else {
				showToastShort(getString(R.string.send_falied));
			}
		}
	}

	/** 删除表情 */
	private void deleteExpression() {
		/**
		 * 当没有[情况 删除则删除一次 存在[则删除整个表情
		 */
		try {
			Editable e = etContent.getText();
		    int selectionStart = etContent.getSelectionStart();
			// Removes the whole emoji token when the text before the cursor ends in a recognized
			// token, and otherwise removes one char. Example: "ab[x]" with the cursor at 5 finds
			// '[' at 2, and if "[x]" is an emoji, "ab" remains.
			if(e != null && e.length() > 0 && selectionStart > 0) {
				String s = e.toString().substring(0,selectionStart);
			    if(s.endsWith(KUOHAO_RIGHT)){
			    	// If a ']' has no '[' before it, the index is -1 and substring throws; the
			    	// catch below then leaves the text unchanged.
			    	int i = s.lastIndexOf(KUOHAO_LEFT);
			    	String ss = s.substring(i, selectionStart);
			        if(SmileyParser.getInstance().iSExpression(ss)){
			        	e.delete(i,selectionStart);
			        }
			        else{
			        	e.delete(selectionStart-1, selectionStart);
			        }
			    }else{
			    	e.delete(selectionStart-1, selectionStart);
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回按钮的相应操作
	 */
	private void goBack() {
		Intent intent = new Intent();
		// 当输入框中有内容时才传，不然传的是hint内容
		if (!TextUtils.isEmpty(etContent.getText())) {
			intent.putExtra("commentContent", etContent.getText().toString());
		} else {
			intent.putExtra("commentContent", "");
		}
		intent.putExtra("oldCommentId", oldCommentId);
		intent.putExtra("NewsCommentActivity", "NewsCommentActivity");
		// Result code 200 tells the caller the screen closed without posting; it receives the
		// draft and oldCommentId so it can keep the draft for that comment.
		setResult(200, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (sendDialog != null) {
			sendDialog.dismiss();
			sendDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 向输入框添加 选中的 表情
	 */
	private void selectExpression(int x, List<Integer> expressionId,
			List<String> expressionStr) {
		// At least 4 chars must remain before an emoji is inserted; otherwise only the over-limit
		// toast is shown.
		if (TEXT_LENGTH - length < 4) {
			if(toast == null) {
				toast = Toast.makeText(this,
						getString(R.string.wordoutnumber200),
						Toast.LENGTH_SHORT);
			}
			toast.show();
		} else {
			// 将表情大小设置为默认的大小
			SpannableString ss = new SpannableString(expressionStr.get(x));
			Drawable drawable = getResources().getDrawable(
					expressionId.get(x));
			// Bounds are set to the drawable's own size, because an ImageSpan draws nothing
			// sensible without bounds.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(drawable,
					ImageSpan.ALIGN_BOTTOM);
			ss.setSpan(span, 0, expressionStr.get(x).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			etContent.getText().insert(
					etContent.getSelectionStart(), ss);
		}
	}


	/**
	 * Uses plain startActivity, so no result comes back to the caller; it is the only helper that
	 * passes partId, which success callbacks forward to the forum listeners.
	 */
	public static void startActivityWithName(Context context, PostCommentDTO dto, String partId) {
		Intent intent = new Intent();
		intent.putExtra("dto", dto);
		intent.putExtra("partid", partId);
		intent.setClass(context, NewsCommentActivity.class);
		context.startActivity(intent);
	}

	/** 如果是从新闻详情界面回复给所有人评论，需要调用该方法 */
	public static void startActivityWithNameFromContent(Activity context,
			PostCommentDTO dto, String oldContent) {
		Intent intent = new Intent();
		intent.putExtra("dto", dto);
		intent.putExtra("oldContent", oldContent);
		intent.setClass(context, NewsCommentActivity.class);
		// Request code FROMCONTENT; no positions are passed, so the location button stays visible.
		context.startActivityForResult(intent, FROMCONTENT);
	}
	
	public static void startActivityWithNameFromContent(Activity context,
			PostCommentDTO dto, String oldContent,int isShowLoction) {
		Intent intent = new Intent();
		intent.putExtra("dto", dto);
		intent.putExtra("oldContent", oldContent);
		// The int is stored as "groupPosition", so any value other than -1 hides the location
		// button in findView and is returned as the position on success.
		intent.putExtra("groupPosition", isShowLoction);
		intent.setClass(context, NewsCommentActivity.class);
		context.startActivityForResult(intent, FROMCONTENT);
	}

	/** 如果是从评论框回复给所有人评论，需要调用该方法 */
	public static void startActivityWithNameFromComment(Activity context,
			PostCommentDTO dto, String oldContent) {
		Intent intent = new Intent();
		intent.putExtra("dto", dto);
		intent.putExtra("oldContent", oldContent);
		intent.setClass(context, NewsCommentActivity.class);
		context.startActivityForResult(intent, FROMCOMMENT);
	}

	/** 如果是从评论框回复给某一个人，需要调用该方法 */
	public static void startActivityWithNameFromReply(Activity context,
			PostCommentDTO dto, int groupPosition, int childpostion,
			String oldContent, boolean iscomment) {
		Intent intent = new Intent();
		intent.putExtra("dto", dto);
		intent.putExtra("groupPosition", groupPosition);
		intent.putExtra("childpostion", childpostion);
		intent.putExtra("oldContent", oldContent);
		// The comment being replied to is passed as oldCommentId so goBack can return the draft
		// tagged with it.
		intent.putExtra("oldCommentId", dto.getCommentId());
		intent.putExtra("iscomment", true);
		intent.setClass(context, NewsCommentActivity.class);
		context.startActivityForResult(intent, FROMREPLY);
	}

	@Override
	protected void hideActionBar() {
	}

	@Override
	protected boolean isSetting() {
		return true;
	}

	private void initThem() {
		// Theme indexes 1 to 4 select red, green, blue and black; any other value falls back to
		// red.
		int themeIndex = CommonUtils.getThemeIndex(this);
		switch (themeIndex) {
		case 1:
			setTheme(R.style.ThemeRed_CommentAct);
			break;
		case 2:
			setTheme(R.style.ThemeGreen_CommentAct);
			break;
		case 3:
			setTheme(R.style.ThemeBlue_CommentAct);
			break;
		case 4:
			setTheme(R.style.ThemeBlack_CommentAct);
			break;
		default:
			setTheme(R.style.ThemeRed_CommentAct);
			break;
		}
	}

	/**
	 * One-shot listener: the first fix is stored on the shared user and saved to preferences, the
	 * listener unregisters itself, and the first address is shown in the location strip.
	 */
	class NewsJHLocationListener implements JHLocationListener {
		@Override
		public void onLocationChanged(LocationInfo locationInfo,
				boolean fromCache) {
			NewsApplication.getUser_2().setLocationInfo(locationInfo);
			LocationService.getInstance().unregisterListener(
					mJhLocationListener);
			// Clearing the field lets registerLocationListener later create a fresh listener
			// without trying to unregister this one a second time.
			mJhLocationListener = null;
			// 保存到自定义的User中
			(NewsApplication.getUser_2()).setUserPreferences(NewsCommentActivity.this);
			try {
				if(NewsApplication.getUser_2().getLocationInfo() != null) {
					address = NewsApplication.getUser_2().getLocationInfo()
							.getAddresses();
				} else {
					address = new ArrayList<String>();
				}
			} catch (NullPointerException e) {
				address = new ArrayList<String>();
			}
			createLocationPopupwindow();
		}
	}

	/**
	 * Turns an emoji map into a grid with one cell per entry, in the TreeMap's key order, plus a
	 * final delete cell.
	 */
	private class GridViewExpressionAdapter extends BaseAdapter {

		private List<Integer> expressionId;
		private List<String> expressionStr;
		private TreeMap<String, Integer> map;
		public GridViewExpressionAdapter(TreeMap<String, Integer> map) {
			this.map = map;
			expressionId = new ArrayList<Integer>();
			expressionStr = new ArrayList<String>();
			// The two lists are filled in the same order, so index i of each refers to the same
			// emoji; selectExpression depends on that.
			Set<Map.Entry<String, Integer>> set = map.entrySet();
			for (Map.Entry<String, Integer> m : set) {
				expressionId.add(m.getValue());
				expressionStr.add(m.getKey());
			}
			
		}

		@Override
		public int getCount() {
			// One extra cell for delete, so a map of 20 emoji gives 21 cells with delete at
			// position 20.
			return this.map.size() + 1;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int x= position;
			convertView = inflater.inflate(R.layout.expression_item, null);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.expression_item_imageview);

			// The last position, equal to map.size(), is the delete cell; lower positions show
			// emoji and insert the matching token when tapped.
			if (position == map.size()) {
				// 删除按钮
				iv.setBackgroundResource(R.drawable.expression_delete);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteExpression();
					}
				});
			}
			// 显示表情
			else {
				iv.setBackgroundResource(expressionId.get(position));
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectExpression(x, expressionId, expressionStr);
					}
				});
			}

			return convertView;
		}
	}
	
}
