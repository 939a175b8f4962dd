/*
 * Runs the launch screen: it may show a splash ad configured by earlier launches, loads a
 * start-page ad through reflection helpers, and counts down from curTime before leaving. onCreate
 * wires services, posts a create event, starts background work (legitimacy check, icon and
 * start-face fetch, ad config fetch), counts the asset guide images and reads the version name. A
 * Handler ticks REFRESH_AD_TIME once a second into switchTurnTime, which shows the count image and
 * may slide in the full-screen ad. It routes to the guide on the first run of a version, otherwise
 * to the main screen. Pausing freezes the count, and an ad click stops it.
 */
package com.jh.startpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.appmanager.BaseRootActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.CheckAndBind;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.component.format.Format;
import com.jh.component.format.FormatConfigLoader;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.ssquareinterfacecomponent.interfaces.ISquareAppInit;
import com.jh.startpage.model.GDTRes;
import com.jh.startpage.model.GDTResponse;
import com.jh.startpage.reflect.TcADRefectManager;
import com.jh.startpage.service.ServiceImpl;
import com.jh.startpage.utils.AdvertisementReflection;
import com.jh.startpageInterface.event.OnCreateEvent;
import com.jh.util.GsonUtil;
import com.jh.utils.AdvertisetiseAnimationFactory;
import com.jh.utils.AfterStartpageUtil;
import com.jh.utils.ViewUtils;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdsFisrtPageCallBackManager;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseShow;
import com.norradex.publicAdvertisementInterface.interfaces.IAdsFisrtPageCallBack;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 启动页/欢迎页
 */
public class InitAcitivity extends BaseRootActivity {
	/**
	 * Shared background executor; initParameters must run before the legitimacy check and
	 * initNetTask use it.
	 */
	private ConcurrenceExcutor concurrenceExcutor;
	private ImageView imgAdCount;
	private String version;
	private ISquareAppInit circleAppInit;
	private SharedPreferences sharedPreferences;
	private boolean isClicked = false;
	private boolean showFullScreenAd = false;
	private boolean hasFinish = false;
	private Animation animation;
	/**
	 * Duration passed to the full-screen ad translate animation.
	 */
	private int duration = 100;
	/**
	 * Set when the ad is clicked so an expired countdown no longer routes away; onResume clears it
	 * and restarts the ticks.
	 */
	private boolean interuptClick = false;
	private RelativeLayout advertiseView;
	private Button btnSkip;
	/**
	 * Countdown value decremented once per tick. Starting at 5, the ticks give 4, 3 (image
	 * hidden), then levels 3 and 2 shown, and routing happens when it reaches 1.
	 */
	private int curTime = 5;
	/**
	 * Number of entries under assets/guide; zero means the guide is skipped and is passed to
	 * GuideActivity otherwise.
	 */
	private int num = 0;
	/**
	 * Makes switchTurnTime a no-op while paused, so queued ticks do not advance the count.
	 */
	private boolean onpause = false;
	private ServiceImpl serviceImpl;
	/**
	 * Message code for the one-second countdown tick.
	 */
	public final static int REFRESH_AD_TIME = 0x111;
	
	@Override
	protected boolean isSetting() {
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_init);
		ViewGroup view = (ViewGroup) findViewById(R.id.init_layout);
		// The "txad" preferences hold ad keys written by initNetTask's success, so the splash ad
		// here uses the configuration fetched on an earlier launch.
		sharedPreferences = getSharedPreferences("txad", Context.MODE_PRIVATE);
		String startAd = sharedPreferences.getString("StartAD", "");
		if (!TextUtils.isEmpty(startAd)) {
			String ad_AppId = sharedPreferences.getString("GDTAppId", "");
			TcADRefectManager.splashAD(this, view, ad_AppId, startAd);
		}
		initParameters();
		initEvents();
		initNetTask();
		// 应用合法性校验，在后台执行；退出应用时打开的启动页（已关闭）不再校验
		if (!isFinishing()) {
			concurrenceExcutor.addTask(new BaseTask() {
				@Override
				public void doTask() throws JHException {
					CheckAndBind.getInstance().checkAppLegitimacy();
				}
			});
		}
		// serviceImpl is created in initParameters, so that call must precede this one.
		serviceImpl.setStartPagerImg();
		initView();
		circleAppInit = (ISquareAppInit) ImplerControl
				.getInstance()
				.getImpl(
						"SquareComponent",
						"ISquareAppInit", null);
		/* 清除第一次进入圈子的list数据标识  */
		if (circleAppInit != null) {
			circleAppInit.clearListFreshStatus(this);
		}
		// 设置应用会话标识
		DataCollectManager.setAppSessionId();
		String path = "file:///android_asset";
		AssetManager am = getAssets();
		String[] list = null;
		try {
			// A failed listing leaves list null and num at 0, which routes straight to the main
			// screen later.
			list = am.list("guide");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		File f = new File(path);
		if(list != null)
		{
			num = list.length;
		}
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
        try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // The version name is compared with the stored "ISFirst" value to decide whether the guide
        // has been shown for this version.
        version = info.versionName;
	}



	@Override
	protected void onResume() {
		super.onResume();
		onpause = false;
		// A countdown already expired while the activity was away routes at once instead of
		// restarting the ticks.
		if(curTime <= -1){
			String isFirst = sharedPreferences.getString("ISFirst", null);
			// Precedence makes this (stored version equals current) OR (no guide images);
			// otherwise the current version is saved before the guide opens so it shows only once
			// per version.
			if(isFirst != null && isFirst.equals(version) || num <= 0){
				startMainActivity();
			}else{
				sharedPreferences.edit().putString("ISFirst", version).commit();
				startGuideActivity();
			}
		}else {
			// Runs one tick immediately, then schedules the next; the first call from onCreate's
			// resume turns 5 into 4.
			switchTurnTime();
			handler.sendEmptyMessageDelayed(REFRESH_AD_TIME,
					1000);
			interuptClick = false;
			isClicked = false;
		}
		// 采集数据入口
		DataCollectManager.collectDataEntrancePager(
				"0x0018");
 
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the first-page ad callback registered in initView.
		AdsFisrtPageCallBackManager.getInstance().setCurrentActivity(null);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		// hasFinish is checked by the tick handler, the ad-show callback and the animation end so
		// none act after leaving.
		hasFinish = true;
		super.finish();
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		OnCreateEvent event = new OnCreateEvent("", 0);
		event.setContext(this);
		EventControler.getDefault().post(event);
	}

	/**
	 * 初始化参数
	 */
	private void initParameters() {
		// Must run before initNetTask, onCreate's setStartPagerImg and initView, which all use
		// serviceImpl or the executor.
		serviceImpl = new ServiceImpl(this);
		concurrenceExcutor = ConcurrenceExcutor.getInstance();
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}

		// 设置默认开启接收反馈信息
		MesReceiveControlPre.getInstance(InitAcitivity.this)
				.setFeedbackMessageEnable(true);
		/**
		 * 设置默认开启接收推送
		 */
		MesReceiveControlPre.getInstance(InitAcitivity.this)
				.setPushMessageEnable(true);
		setDefaultNotifyState();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		imgAdCount = (ImageView) findViewById(R.id.imgAdCount);
		btnSkip = (Button) findViewById(R.id.btnSkip);
		// Skip uses the same guide-or-main routing as the countdown, without waiting for it.
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String isFirst = sharedPreferences.getString("ISFirst", null);
				if(isFirst != null && isFirst.equals(version) || num <= 0){
					startMainActivity();
				}else{
					sharedPreferences.edit().putString("ISFirst", version).commit();
					startGuideActivity();
				}
			}
		});
		if(AdvertisementReflection.hasAdvertisement()){
			//展示广告回调
			AdvertiseShow advertiseShow = new AdvertiseShow() {
				@Override
				public void advertiseShowing(RelativeLayout v,int actCount) {
					// Only flags the full-screen ad; switchTurnTime shows it on the next tick at
					// or below 3.
					if(!hasFinish) {
						showFullScreenAd = true;
					}
				}
			};
			
			
		
			// 广告点击事件
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isClicked makes repeated taps register once until onResume resets it.
					if (!isClicked) {
						// 点击广告
						AdvertisementReflection.executeClickAdvertise(advertiseView);
						// The ad id is null if loadAdsSuccess has not delivered an ad yet.
						DataCollectManager.collectData("0x0018", "0x0008",advertisebean!=null?advertisebean.getADId():null);
						// 立即前往，移除3，2，1
						handler.removeMessages(REFRESH_AD_TIME);
						interuptClick = true;
						isClicked = true;
					}
				}
			};
		
			// 加载广告
			advertiseView = AdvertisementReflection.executeStartLoadAdvertiseAndSetAdvertiseShow(this,advertiseView,advertiseShow,onClickListener);
			//添加广告位
			if(advertiseView != null){
				final LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.advertiseview);
				linearLayout.addView(advertiseView);
			}
		}
		AdsFisrtPageCallBackManager.getInstance().setCurrentActivity(new IAdsFisrtPageCallBack() {
			
			@Override
			public void loadAdsSuccess(AdvertiseResponseDTO advertisebean, String layoutType) {
				// Stores the ad so the click handler can report its id.
				InitAcitivity.this.advertisebean = advertisebean;
				AdvertisementReflection.executeFillDataByFirstPage(advertiseView,advertisebean,layoutType);
			}

			@Override
			public void loadAdsFailed(String message) {
				
			}
		});
	}
	
	private AdvertiseResponseDTO advertisebean;
	
	/**
	 * 启动主界面
	 */
	private void startMainActivity() {
		// When the check reports an after-start page, this activity only finishes and does not
		// start the main screen itself.
		if (!AfterStartpageUtil.checkIsHaveAfterStartpage(InitAcitivity.this)) {
			Intent intent = new Intent();
			HashMap<String, Format> formats = FormatConfigLoader.newInstance().getFormats();
			// The layoutType from assets appId.xml selects a Format whose activity class name is
			// loaded reflectively.
			String layoutType = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
			String activity = formats.get(layoutType).getActivity();
			try {
				Class<?> clas = Class.forName(activity);
				intent.setClass(this, clas);
				startActivity(intent);
				// finish sets hasFinish, which stops further countdown ticks.
				finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}else {
			finish();
		}
	}
	
	private void startGuideActivity(){
		Intent intent = new Intent(this,GuideActivity.class);
		// GuideActivity receives the guide image count.
		intent.putExtra("num", num);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Request payload parts: GsonUtil.format serializes a Req holding this Dto with the app id as
	 * the ad config request body.
	 */
	class Dto{
		String AppId;

		public String getAppId() {
			return AppId;
		}

		public void setAppId(String appId) {
			AppId = appId;
		}
	}
	
	class Req{
		Dto dto;

		public Dto getDto() {
			return dto;
		}

		public void setDto(Dto dto) {
			this.dto = dto;
		}
	}
	
	/**
	 * 设置默认通知状态
	 */
	private void setDefaultNotifyState() {
		// Both switches default to on when "notifiOnOff" has no stored value.
		SharedPreferences mPreferences = getSharedPreferences("notifiOnOff", Context.MODE_PRIVATE);
		FeedBackActivityNew.soundAndLED = mPreferences.getBoolean("feedbackKey",
				true);
		NotifyManager.getManager().setSoundAndLED(
				mPreferences.getBoolean("pushKey", true));
	}

	/**
	 * 计时变化触发
	 */
	private void switchTurnTime() {
		if(!onpause){
			if (curTime <= 3) {
				// The flag is consumed here so the full-screen ad slides in only once per flag
				// set.
				if(showFullScreenAd){
					showFullScreenAd = false;
					showFullScreenAd();
				}else{
					// Routing returns before decrementing, so curTime stays at 1 and the handler's
					// expiry branch is not taken for this path.
					if(curTime == 1){
						String isFirst = sharedPreferences.getString("ISFirst", null);
						if(isFirst != null && isFirst.equals(version) || num <= 0){
							startMainActivity();
						}else{
							sharedPreferences.edit().putString("ISFirst", version).commit();
							startGuideActivity();
						}
						return;
					}
				}
				imgAdCount.setVisibility(View.VISIBLE);
				//切换图片，级别为当前秒数
				imgAdCount.getDrawable().setLevel(curTime);
				curTime--;
			} else {
				// Above 3 the count image stays hidden, giving a short quiet period before the
				// visible 3, 2 sequence.
				imgAdCount.setVisibility(View.GONE);
				curTime--;
			}
			System.out.println("xyt curTime: "+curTime);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_AD_TIME:
				// Ticks stop once finish has run; otherwise each tick either routes or schedules
				// the next one second later.
				if (!hasFinish) {
					switchTurnTime();
					// Reaching -1 needs extra ticks, for example when the full-screen ad was shown
					// at 1 so the count kept decreasing.
					if (curTime <= -1 && !interuptClick) {
						String isFirst = sharedPreferences.getString("ISFirst", null);
						if(isFirst != null && isFirst.equals(version) || num <= 0){
							startMainActivity();
						}else{
							sharedPreferences.edit().putString("ISFirst", version).commit();
							startGuideActivity();
						}
					} else {
						handler.sendEmptyMessageDelayed(REFRESH_AD_TIME, 1000);
					}
				}
				break;
			}
		}
	};

	/**
	 * 初始化启动页网络数据
	 * */
	private void initNetTask() {
		BaseActivityTask netTask = new BaseActivityTask(InitAcitivity.this,
				null) {
			private GDTResponse parseMessage;

			@Override
			public void doTask() throws JHException {
				try {
					JHHttpClient webClient = ContextDTO.getWebClient();
		
					Dto dto = new Dto();
					dto.setAppId(AppSystem.getInstance().getAppId());
					Req req = new Req();
					req.setDto(dto);
					
					String jsonstr = webClient.request(AddressConfig
							.getInstance().getAddress("Advertisement")
							+ "Pelmedor.AMP.ADM.SV.SDKManageSV.svc/GetGDTConfig",
							GsonUtil.format(req));
					
					parseMessage = GsonUtil.parseMessage(jsonstr, GDTResponse.class);
					// An unparseable reply becomes a JHException so the task takes the fail path.
					if (parseMessage == null) {
						throw new JHException();
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new JHException();
				}
			}

			@Override
			public void success() {
				if(parseMessage != null && parseMessage.isIsSuccess()){
					List<GDTRes> config = parseMessage.getAdPosConfig();
					if(config != null && config.size() > 0){
						for(GDTRes gdtConfig: config){
							// Key 0 holds the start-page splash ad value and key 2 the banner
							// value; an empty value clears the stored entry.
							if (gdtConfig.getKey() == 0) {
								String advalue = gdtConfig.getValue();
								if(!TextUtils.isEmpty(advalue)){
									sharedPreferences.edit().putString("StartAD", advalue).commit();
								} else {
									sharedPreferences.edit().putString("StartAD", "").commit();
								}
							} else if(gdtConfig.getKey() == 2){
								String advalue = gdtConfig.getValue();
								if(!TextUtils.isEmpty(advalue)){
									sharedPreferences.edit().putString("BannerAD", advalue).commit();
								} else {
									sharedPreferences.edit().putString("BannerAD", "").commit();
								}
							}
						}
						// The GDT app id is saved only when the reply carries a non-empty config
						// list.
						sharedPreferences.edit().putString("GDTAppId", parseMessage.getGDTAppId())
						.commit();
					}
				} 
			}
			
			@Override
			public void fail(String failMessage) {
				System.out.println("xyt adConfig Fail");
			}
		};
		// Without a network none of these tasks run and the stored ad config stays as it was.
		if (NetStatus.hasNet(InitAcitivity.this)) {
			concurrenceExcutor.addTask(serviceImpl.getGetAppIconTask());
			// The icon task goes to the shared executor, while the start-face and ad config tasks
			// run through the activity's excuteTask.
			excuteTask(serviceImpl.getGetStartFaceTask());
			excuteTask(netTask);
		}
	}

	/**
	 * 全屏广告效果
	 */
	private void showFullScreenAd() {
		int windowWidth = ViewUtils.getScreenWidth(InitAcitivity.this);
		RelativeLayout startpager_ll = (RelativeLayout) findViewById(R.id.startpager_ll);
		if (startpager_ll != null) {
			startpager_ll.setVisibility(View.VISIBLE);
			// Built from the screen width and duration so the start-page layout moves horizontally
			// across the screen.
			animation = AdvertisetiseAnimationFactory
					.createTranslateAnimation(duration, 0, windowWidth, 0.0f, 0.0f, 0.0f);
			startpager_ll.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 广告展示
					if (!hasFinish) {
						// Browse is reported only after the slide completes and only if the
						// activity has not finished.
						AdvertisementReflection.executeBrowseAdvertise(advertiseView, 0);
					}
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		// Set before super.onPause so ticks arriving during pause are ignored.
		onpause = true;
		super.onPause();
		// 采集数据出口
		DataCollectManager.collectDataExitPager(
				"0x0018");
	}
}
