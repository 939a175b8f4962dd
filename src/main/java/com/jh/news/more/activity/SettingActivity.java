/*
 * Builds the "more" screen: a header with the logged-in user's name, signature, sex icon and
 * avatar, plus rows for search, message centre, app settings, about, orders, market, gold,
 * sharing, contribution and auto-read. User data is fetched by GetUserInfoTask, whose callback
 * posts USERINFOS to mHandler; the handler then reads the cached user from NewsApplication and
 * fills the header. tempUserid records whose data the header shows, and onResume compares it with
 * the current login to blank the header after a logout or user switch. The activity hands
 * NewsApplication a result callback in onCreate and a red-dot listener in each onResume, and
 * clears the dot listener in onPause.
 */
package com.jh.news.more.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrateBex.GoldReflection;
import com.BrateBex.JHMarketReflection;
import com.BrateBex.MyPersonalPagerReflction;
import com.BrateBex.NormalWebComponentReflection;
import com.BrateBex.ShareReflection;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.common.utils.ElementJudgeUtil.IElementJudgeBack;
import com.jh.net.JHHttpClient;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.Common;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.more.db.NewsMessageDBHelper;
import com.jh.news.usercenter.model.GetUserInfoTask;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.newui.CustomShared;
import com.jh.news.v4.newui.RecommentsDotImpl;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.publicshareinterface.interfaces.IShareToOthersView;
import com.jh.utils.BusinessUtil;
import com.jh.utils.WebSpUtil;
import com.pelmedor.commonlib.R;

public class SettingActivity extends NewsBaseActivity implements OnClickListener {

	private RelativeLayout myComment;
	/**
	 * Handler message codes: USERINFOS refreshes the header, AUTHORITY shows or hides the
	 * contribution row, NOLOGINVIW shows the logged-out header, and GET_OWNER_INFOS is accepted
	 * but does nothing.
	 */
	public static final int USERINFOS = 0x0111;//用户信息
	public static final int GET_OWNER_INFOS = 0x0333;
	public static final int AUTHORITY = 0x0222;//该用户是否是管理员
	public static final int NOLOGINVIW = 0x0444;//该用户未登录
	private SharedPreferences sp;
	private User user;
	private ReturnUserDTO returnUserDTO;
	private ImageView hasMessage;
	private IShareToOthersView sharetoOtherView;
	private static Boolean flag = false;
	/**
	 * Title text size passed to the share view together with selectColor.
	 */
	private static final int TEXTSIZE = 16;
	private ImageView userHead;
	private TextView userSignature, userName;
	private ImageView userSex;
	private LinearLayout setting_manager_info;
	private Handler checkFirstHandler;
	private JHHttpClient client;
	// 当前登录用户的userID
	private String userId = "-1";
	private ConcurrenceExcutor concurrenceExcutor = new ConcurrenceExcutor(1);
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it, here
	 * the activity's main thread, so handleMessage may update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTHORITY:
				String authority = (String) msg.obj;
				// The flag arrives as a string; Boolean.parseBoolean returns true only for a
				// case-insensitive "true", so null or any other text hides the row.
				if(Boolean.parseBoolean(authority))
				{
					setting_manager_info.setVisibility(View.VISIBLE);
					
				}
				else
				{
					setting_manager_info.setVisibility(View.GONE);
				}
				break;
			case USERINFOS:
				// Records the current login before refreshing, so isUserChanged later compares
				// against the user whose data is now on screen.
				tempUserid = ILoginService.getIntance().getLoginUserId();
				setUserInfosData();
				break;
			case GET_OWNER_INFOS:
				break;
				
			case NOLOGINVIW:
				changedToNoLoginView();
				break;
			}
		};
	};
	/**
	 * Color resource id given to the share view for its title text.
	 */
	private int selectColor = R.color.black_slight;
	/**
	 * Id of the user the header shows; null means no user is recorded, which makes isUserChanged
	 * return false.
	 */
	private String tempUserid = null;

	public static void show(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, SettingActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Callback handed to NewsApplication in onCreate. With a login and a non-null user it
	 * refreshes through mHandler; with a login but a null user it fetches again; without a login
	 * it blanks the header and forgets tempUserid.
	 */
	GetUserInfoTask.IGetResult settingactIGetResult = new GetUserInfoTask.IGetResult() {

		public void success(ReturnUserDTO returnUser) {
			if (ILoginService.getIntance().isUserLogin() && returnUser != null) {
				Log.d("jpc", "登录 重新设置用户信息");
				mHandler.sendEmptyMessage(USERINFOS);
			} else if (ILoginService.getIntance().isUserLogin()) {
				getUserInfo();
			}else if(!ILoginService.getIntance().isUserLogin()){
				changedToNoLoginView();
				tempUserid = null;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去除title栏布局
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// initview calls findViewById, so the layout must already be set.
		initview();

		// Only a logged-in user triggers a fetch here; otherwise the header is filled by
		// upDataUserInfo in onResume.
		if (ILoginService.getIntance().isUserLogin()) {// 登录了
			tempUserid = ILoginService.getIntance().getLoginUserId();
			getUserInfo();
		}
		NewsApplication.getInstance().setSettingactIGetResult(settingactIGetResult);
	}

	private void goldsystem() {
			LinearLayout goldsystem = (LinearLayout) findViewById(R.id.goldsystem);
			goldsystem.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					GoldReflection.executeStartGoldApp(SettingActivity.this);
				}
			});
	}

	/**
	 * initUserInfos must run first: it assigns setting_manager_info and sp, which the contribution
	 * listener below uses.
	 */
	private void initview() {
		/**
		 * 初始化和获取用户信息
		 */
		initUserInfos();
		/**
		 * 修改个人信息
		 */
		initPersonalInformation();
		/**
		 * 我的收藏
		 */
		initMycollect();
		/**
		 * 我的评论
		 */
		initMycomment();
		/**
		 * 意见反馈
		 */
		initFeedback();
		/**
		 *分享到其它
		 */
		share();

		// 按键事件
		Button menu = (Button) findViewById(R.id.include_nav_button_return);
		menu.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		//创建新的app业务店铺
		findViewById(R.id.createApp).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Base address comes from AddressConfig under CREATEAddress; ACTION_VIEW hands the
				// page to whatever app handles web links.
				String url = AddressConfig.getInstance().getAddress("CREATEAddress")+"Phone/app-business.html?spreadFlag=1&spreadId=NWQ4YTQ4MzMtN2YyMS00NGI2LTljMjMtZjE5ZGY2ODgzY2I2";
				Intent i2 = new Intent("android.intent.action.VIEW",Uri.parse(url));
				startActivity(i2);
			}
		});
		findViewById(R.id.adswall).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CusTomTable table2 = new CusTomTable();
				table2.setHrefUrl(BusinessUtil.getAdsWallUrl());
				table2.setName("精品促销");
				NormalWebComponentReflection.executeStartHtmlActivity(SettingActivity.this, table2);
			}
		});
		/*
		 * 搜索
		 */
		findViewById(R.id.search_rl).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				show(NewsSearchActivity.class);
			}
		});

		// 消息中心
		TextView textView = (TextView) findViewById(R.id.setting_message_center);
		// The badge is drawn once at startup and again after each tap on the message centre.
		updateMessagebadge();
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A tap stores zero as the unread count, so the redraw falls to the plain frame
				// background.
				NewsMessageDBHelper.setUserPreferences(SettingActivity.this, 0);
				updateMessagebadge();

			}
		});

		
		/*
		 * 关于
		 */
		findViewById(R.id.setting_common_about).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			}
		});
		findViewById(R.id.btnGoAppSetting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				show(AppSettingActivity.class);
			}
		});
		
		findViewById(R.id.btnGoAppAbout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				show(AppAboutActivity.class);
			}
		});
		// Title is read from the "more" key of the MainMenuView preferences; a missing or empty
		// value shows "更多".
		SharedPreferences sharedPreferences = getSharedPreferences( "MainMenuView", Context.MODE_PRIVATE); 
		String titleToName = sharedPreferences.getString("more", "");
		TextView titleNameText = (TextView) findViewById(R.id.include_nav_textview_title);
		titleNameText.setText(TextUtils.isEmpty(titleToName)? "更多" : titleToName);
		//咨询申请
		TextView applyTextView = (TextView) findViewById(R.id.setting_common_news_apply);
		applyTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			}
		});

		//自动读新闻
		final View read = findViewById(R.id.setting_voice_auto);
		final ImageView voiceIcon = (ImageView) findViewById(R.id.iv_setting_voice_auto);
		// The initial selected state mirrors the stored auto-speech setting; after that, the
		// view's selected flag is the toggle state each tap flips and saves.
		if (UserSettingHelper.isAutoSpeech(this)) {
			read.setSelected(true);
			voiceIcon.setImageResource(R.drawable.auto_read_on);
		} else {
			read.setSelected(false);
			voiceIcon.setImageResource(R.drawable.auto_read_off);
		}
		read.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (read.isSelected()) {
					read.setSelected(false);
					voiceIcon.setImageResource(R.drawable.auto_read_off);
					UserSettingHelper.setAutoSpeech(SettingActivity.this, false);
				} else {
					read.setSelected(true);
					voiceIcon.setImageResource(R.drawable.auto_read_on);
					UserSettingHelper.setAutoSpeech(SettingActivity.this, true);
				}
			}
		});
		
	
		// With a login this opens the contribution page in a web activity; without one it opens
		// the login screen.
		setting_manager_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ILoginService.getIntance().isUserLogin()){
					CusTomTable table2 = new CusTomTable();
					String orgId = sp.getString("ownerid","00000000-0000-0000-0000-000000000000");
					String appId = AppSystem.getInstance().getAppId();
					// The URL carries the stored owner id as orgId, the app id as paperId, and the
					// current user and session ids.
					table2.setHrefUrl(AddressConfig.getInstance().getAddress("NewsAddress")+"MApp/FromApp?orgId="+orgId+"&paperId="+appId+"&userId="+ContextDTO.getCurrentUserId()+"&sessionId="+ContextDTO.getCurrentSessionId()+"&fm=1");
					table2.setName("投稿");
					UploadChromeClient.startHtmlActivity(SettingActivity.this, table2); 
				}else{
					show(LoginActivity.class);
				}
			}
		});
		orderform();
		jinhMarketView();
		goldsystem();

	}

	/**
	 * Looks up the header views and opens the publishcontent preferences that hold the owner id.
	 */
	private void initUserInfos() {
		hasMessage = (ImageView) findViewById(R.id.hasMessage);
		userSignature = (TextView) findViewById(R.id.userSignature);
		userName = (TextView) findViewById(R.id.userName);
		userHead = (ImageView) findViewById(R.id.userHead);
		userSex = (ImageView) findViewById(R.id.userSex);
		setting_manager_info = (LinearLayout) findViewById(R.id.setting_manager_info);
		sp = getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
	}

	/**
	 * Fills the header from the user cached in NewsApplication, not from the task's callback
	 * argument; logged out, it shows the "未登录" state.
	 */
	private void setUserInfosData() {
		if (ILoginService.getIntance().isUserLogin()) {
			user = NewsApplication.getUser_2();
			if (user != null) {
				returnUserDTO = user.getReturnUserDTO();
			}
			if (returnUserDTO != null) {
				if (!TextUtils.isEmpty(returnUserDTO.getPersonalized())) {
					SharedPreferencesUtil.getInstance().saveSIGNNAME(returnUserDTO.getPersonalized());
					userSignature.setText(returnUserDTO.getPersonalized());
				} else {
					userSignature.setText("");
				}
				if (!TextUtils.isEmpty(returnUserDTO.getUserName())) {
					userName.setText(returnUserDTO.getUserName());
				} else {
					userName.setText("");
				}
				if (!TextUtils.isEmpty(returnUserDTO.getSex())) {
					userSex.setVisibility(View.VISIBLE);
					// A sex value of 1 picks the female icon and any other number picks male; an
					// empty value leaves the icon as it was.
					int s = Integer.parseInt(returnUserDTO.getSex());
					if (1 == s) {
						userSex.setBackgroundResource(R.drawable.female);
					} else {
						userSex.setBackgroundResource(R.drawable.male);
					}
				}
				if (!TextUtils.isEmpty(returnUserDTO.getPhoto())) {
					 ImageLoader.load(this,userHead,returnUserDTO.getPhoto(),R.drawable.userheaddefault,100,100);
				} else {
					userHead.setImageResource(R.drawable.userheaddefault);
				}
			}

			// The red-dot flag is stored per account, under "recommentsreddot" followed by the
			// current user id.
			boolean b = CustomShared.getIntance(getApplicationContext()).getBoolean("recommentsreddot" + ContextDTO.getCurrentUserId());

			if (b) {
				hasMessage.setVisibility(View.VISIBLE);
			} else {
				hasMessage.setVisibility(View.GONE);
			}
		} else {
			userSignature.setText("");
			userName.setText("未登录");
			userHead.setImageResource(R.drawable.userheaddefault);
			userSex.setVisibility(View.GONE);
			hasMessage.setVisibility(View.GONE);
		}
	}

	private void initFeedback() {

	}

	private void initMycomment() {
		myComment = (RelativeLayout) findViewById(R.id.mycomment_rl);
		myComment.setOnClickListener(this);
	}

	private void initMycollect() {

	}

	private void initPersonalInformation() {

	}

	private void share() {
		// The share row is wired only when the share element reports success; on failure the row
		// is hidden.
		ElementJudgeUtil.shareElement(new IElementJudgeBack() {
			
			@Override
			public void success() {
				sharetoOtherView = ShareReflection.newInstanceShareToOthersView(SettingActivity.this);
				if (sharetoOtherView != null) {
					ShareReflection.executeSetTitlesAndSetTextSizeAndSetTextColor(sharetoOtherView,getString(R.string.share_to_friends),TEXTSIZE,selectColor);
					OnClickListener onClickListener = ShareReflection.getOnClickListenerComeFromSetting(sharetoOtherView);
					findViewById(R.id.ll_common_about_sharetoOther_view).setOnClickListener(onClickListener);
				}
			}
			
			@Override
			public void faild(int elementType, String errMsg) {
				findViewById(R.id.ll_common_about_sharetoOther_view).setVisibility(View.GONE);
			}
		});
		
		

	}

	private void jinhMarketView() {
		// The market row opens the market on success and is hidden on failure.
		ElementJudgeUtil.market(new IElementJudgeBack() {
			
			@Override
			public void success() {
				findViewById(R.id.jinhMarket_rl).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JHMarketReflection.executeStartJHMarket(SettingActivity.this);
					}
				});
			}
			
			@Override
			public void faild(int elementType, String errMsg) {
				findViewById(R.id.jinhMarket_rl).setVisibility(View.GONE);
			}
		});
	}

	//订单
	private void orderform() {
		// Hidden first and shown only when the normal web component is present; the order list URL
		// carries the login user id.
		findViewById(R.id.btnOrderform).setVisibility(View.GONE);
		if(NormalWebComponentReflection.hasNormalWeb()){
				findViewById(R.id.btnOrderform).setVisibility(View.VISIBLE);
				findViewById(R.id.btnOrderform).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (ILoginService.getIntance().isUserLogin()) {
							CusTomTable table2 = new CusTomTable();
							table2.setHrefUrl(AddressConfig.getInstance().getAddress("BTPAddress")+"Mobile/MyOrderList?user="+ILoginService.getIntance().getLoginUserId());
							table2.setName("我的订单");
							NormalWebComponentReflection.executeStartHtmlActivity(SettingActivity.this, table2);
						} else {
							start_Activity(LoginActivity.class);
						}
					}
				});
		}else{
			findViewById(R.id.btnOrderform).setVisibility(View.GONE);
		}
	}

	// 更新关于中消息的显示

	private void updateMessagebadge() {
		TextView textView = (TextView) findViewById(R.id.setting_message_center);
		// A stored unread count above zero picks the "selector_activity_about_havemsg" drawable,
		// which is looked up by name.
		int userPreferences = NewsMessageDBHelper.getUserPreferences(this);
		if (userPreferences > 0) {
			textView.setBackgroundResource(Common.getDrawableResId(this,"selector_activity_about_havemsg" ));
		} else {
			textView.setBackgroundResource(R.drawable.frame_bottom);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Only the comment row uses the activity itself as its listener.
		if (view == myComment) {
			if (ILoginService.getIntance().isUserLogin()) {
				User user = NewsApplication.getUser_2();
				// Without cached user details this starts a fetch and returns, so the user must
				// tap again after the data arrives.
				if (user == null || user.getReturnUserDTO() == null) {
					getUserInfo();
					return;
				}
				MyPersonalPagerReflction.gotoMyPager(
						this,
						ContextDTO.getCurrentUserId(),
						user.getReturnUserDTO().getUserName(),
						user.getReturnUserDTO().getPhoto(),
						user.getReturnUserDTO().getPersonalized(),
						AppSystem.getInstance().getAppId());
			} else {
				start_Activity(LoginActivity.class);
			}
		} 

	}

	private void start_Activity(Class cls) {
		startActivity(new Intent(this, cls));
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the order status kept by WebSpUtil whenever this screen is destroyed.
		WebSpUtil.getInstance().clearOrderStatus();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		upDataUserInfo();
		((NewsApplication) getApplication()).setDotImpl(new RecommentsDotImpl() {

			@Override
			public void receivedRecomments() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hasMessage.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		//数据收集
		DataCollectManager.collectDataEntrancePager("0x0008");
	}

	private void getUserInfo() {
		// Created once and reused for every fetch; its success posts USERINFOS whatever returnUser
		// holds.
		if (getResult == null) {
			getResult = new GetUserInfoTask.IGetResult() {
				public void success(ReturnUserDTO returnUser) {
					mHandler.sendEmptyMessage(USERINFOS);
				}
			};
		}
		new GetUserInfoTask(this, getResult).getInfo();
	}

	private GetUserInfoTask.IGetResult getResult;

	@Override
	protected void onPause() {
		super.onPause();
		((NewsApplication) getApplication()).setDotImpl(null);
		//数据收集
		DataCollectManager.collectDataExitPager("0x0008");
	}
	
	/**
	 * True only when a user was recorded and the login id now differs, e.g. "A" recorded and "B"
	 * logged in; a null tempUserid always gives false.
	 */
	private boolean isUserChanged() {
		return tempUserid != null
				&& !tempUserid.equals(ILoginService.getIntance()
						.getLoginUserId());
	}
	private void changedToNoLoginView(){
		userSignature.setText("");
		userName.setText("未登录");
		userHead.setImageResource(R.drawable.userheaddefault);
		userSex.setVisibility(View.GONE);
		hasMessage.setVisibility(View.GONE);
	}
	
	/**
	 * On a user switch, tempUserid keeps the old id and the header stays blank until a USERINFOS
	 * message records the new one. The same user is refreshed from the cache, and a logout blanks
	 * the header and forgets the id.
	 */
	private void upDataUserInfo(){
		Log.d("jpc", "更多    upDataUserInfo  ");
		if (ILoginService.getIntance().isUserLogin()) {// 登录了
			if (isUserChanged()) {
				changedToNoLoginView();
				Log.d("jpc", "isUserChanged ");
			} else {
				setUserInfosData();
			}
		} else {
			changedToNoLoginView();
			tempUserid = null;
		}
	}
	
}
