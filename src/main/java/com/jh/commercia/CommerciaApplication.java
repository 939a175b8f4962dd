/*
 * Holds process-wide state for the commercia module. That state is a static context, a shared
 * thread pool that is created again when needed, a cached user, a default news id and name read on
 * first use, and callback holders that other code registers and fetches later. Callers get the
 * object through getInstance(Context), which stores the given context in the static mInstance.
 * hasWifi and getUser_2 read that context, so getInstance must run before them. The static getters
 * work without any instance and share their values across the process.
 */
package com.jh.commercia;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.jh.commercia.Interface.ILoadFinish;
import com.jh.commercia.bean.AppMessage;
import com.jh.commercia.bean.PartDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.User;
import com.jh.commercia.db.OneLevelColumnHelper;
import com.jh.commercia.task.interfac.IFaceTheme;
import com.jh.commercia.task.interfac.IPartArrive;
import com.jh.commercia.task.interfac.RecommentsDotImpl;
import com.jh.commercia.task.interfac.ToastNewsDialogImpl;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommerciaApplication extends PublicApplication {

	/**
	 * Static and shared, so whichever constructor ran last decides the context that every caller
	 * sees.
	 */
	public static Context mInstance;
	private static ExecutorService mThreadPool = null;
	/**
	 * Filled from preferences on the first getUser_2 call, or replaced directly by setUser.
	 */
	private static User mUser;
	private boolean showHomePaper = false;
	public static String notificationPartID;
	private IPartArrive partArrive;
	
	public IPartArrive getPartArrive() {
		return partArrive;
	}

	public void setPartArrive(IPartArrive partArrive) {
		this.partArrive = partArrive;
	}
	
	private ToastNewsDialogImpl newsDialogImpl;
	private IAddFavorite addFavorite;
	private ILoadFinish loadFinish;
	private int OrderType;
	private double latitude;
    private double longitude;
	private RecommentsDotImpl dotImpl;
 
	public ToastNewsDialogImpl getNewsDialogImpl() {
		return newsDialogImpl;
	}

	public void setNewsDialogImpl(ToastNewsDialogImpl newsDialogImpl) {
		this.newsDialogImpl = newsDialogImpl;
	}

	/**
	 * Reached only through getInstance; the caller's context becomes the shared mInstance.
	 */
	private CommerciaApplication(Context context) {
		mInstance = context;
	}
	private static CommerciaApplication instance;
	/**
	 * Lazy singleton: the first call's context is kept, and the context passed on any later call
	 * is ignored.
	 */
	public static CommerciaApplication getInstance(Context context) {
		if (instance == null) {
			instance = new CommerciaApplication(context);
		}
		return instance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * This no-arg form stores the object itself as the shared context instead of a passed one.
	 */
	private CommerciaApplication(){
		mInstance = this;
	}

	/**
	 * Returns one shared cached pool and builds a new one when none exists or the old one was shut
	 * down or terminated. A caller that shuts the pool down therefore does not stop later callers
	 * from getting a working pool.
	 */
	public static ExecutorService getmThreadPool() {
		if (mThreadPool == null) {
			mThreadPool = Executors.newCachedThreadPool();
		} else if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
			mThreadPool =  Executors.newCachedThreadPool();
		}
		return mThreadPool;
	}

	/**
	 * Returns true only for WIFI_STATE_ENABLED. Disabled, enabling, disabling and unknown states
	 * all give false. This reflects whether the radio is on, not whether a network is connected.
	 */
	public boolean hasWifi() {
		WifiManager mWifiMng = (WifiManager) mInstance.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		boolean avilable = false;
		switch (mWifiMng.getWifiState()) {
		case WifiManager.WIFI_STATE_ENABLED:
			avilable = true;
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			avilable = false;
			break;
		default:
			avilable = false;
			break;
		}
		return avilable;
	}

	/**
	 * Loads the user from preferences only while the cached value is null, so a null load is
	 * retried on the next call.
	 */
	public static User getUser_2() {
		if (mUser == null) {
			mUser = User.getUserPreferences(mInstance);
		}
		return mUser;
	}

	public static void setUser(User user) {
		mUser = user;
	}

	private static String defaultNewsId;
	private static String defaultNewsName;
	private IFaceTheme faceTheme;

	/**
	 * True when getDefaultNewsId finds a non-empty appId.
	 */
	public static boolean existDefaultNewsId() {
		return getDefaultNewsId() != null;
	}

	/**
	 * Reads "appId" from assets appId.xml and caches it. An empty read returns null without
	 * caching, so each later call reads the file again until a value appears.
	 */
	public static String getDefaultNewsId() {
		if (TextUtils.isEmpty(defaultNewsId)) {
			String readValue = AppSystem.getInstance().readXMLFromAssets(
					"appId.xml", "appId");
			if (TextUtils.isEmpty(readValue)) {
				return null;
			} else {
				defaultNewsId = readValue;
				return defaultNewsId;
			}
		} else {
			return defaultNewsId;
		}
	}
	
	
	/**
	 * Same caching rule as getDefaultNewsId, but the source is the app name from AppSystem.
	 */
	public static String getDefaultNewspaperName() {
		if (TextUtils.isEmpty(defaultNewsName)) {
			String readValue = AppSystem.getInstance().getAPPName();
			if (TextUtils.isEmpty(readValue)) {
				return null;
			} else {
				defaultNewsName = readValue;
				return defaultNewsName;
			}
		} else {
			return defaultNewsName;
		}
	}
	
	public void setDotImpl(RecommentsDotImpl impl){
		this.dotImpl = impl;
	}
	
	public RecommentsDotImpl getDotImpl(){
		return this.dotImpl;
	}


	public void showHome(){
		showHomePaper = true;
	}

	public void setfaceTheme(IFaceTheme faceTheme) {
		this.faceTheme = faceTheme;
	}

	/**
	 * Passes the theme index to the registered IFaceTheme, and does nothing when none has been
	 * set.
	 */
	public void notifyThemeChanged(int theme) {
		if (faceTheme != null) {
			faceTheme.faceChange(theme);
		}
	}
	
	public void setILoadFinish(ILoadFinish loadFinish){
		this.loadFinish = loadFinish;
	}
	
	public ILoadFinish getLoadFinish(){
		return this.loadFinish;
	}
	
	
	/**
	 * Copies id, authority group, gold and title from the message into a ReturnNewsDTO. The part
	 * name comes from the message, or, when that is empty, from the parent of its first part id
	 * via OneLevelColumnHelper.
	 */
	public void immediatelyView(Context ctx, AppMessage newNews){
		ReturnNewsDTO rnDTO = new ReturnNewsDTO();
		rnDTO.setNewsId(newNews.getBizId());
		rnDTO.setAuthorityGroup(newNews.getAuthorityGroup());
		rnDTO.setGold(newNews.getGold());
		rnDTO.setTitle(newNews.getTitle());
		PartDTO part = new PartDTO();
		if(TextUtils.isEmpty(newNews.getPartName()))
			part.setPartName(OneLevelColumnHelper.getInstance().getParentName(newNews.getFirstPartId()));
		else
			part.setPartName(newNews.getPartName());
	}
	
	public void setIAddFavorite(IAddFavorite addFavorite){
		this.addFavorite = addFavorite;
	}
	
	public IAddFavorite getAddFavorite(){
		return this.addFavorite;
	}
	
	/**
	 * Both coordinates are set together; until the first call each one reads 0.0.
	 */
	public void setLocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int orderType) {
		OrderType = orderType;
	}

	/**
	 * Callback that takes a news item's favorite state; it is registered with setIAddFavorite and
	 * read back with getAddFavorite.
	 */
	public interface IAddFavorite{
		public void setGoodState(int bizType, String newsId, String url, String title,
				String authorityGroup, String authorizationMark, String partID, String partName, String tileUrl, int bigTileHeight);
	}
}
