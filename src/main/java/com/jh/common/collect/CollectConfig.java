/*
 * Holds collection settings in a named preferences file through PreferencesWrapper, used only
 * through static helpers over one lazily built instance. The instance id is generated once and
 * then reused as the session id of every record. The last location upload time decides how often
 * CollectUtil asks for a new fix.
 */
package com.jh.common.collect;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.persistence.file.PreferencesWrapper;
import com.jh.util.GUID;

/**
 * 采集的配置：本次安装的实例ID、上次上报的版本、上次上报位置的时间
 */
public class CollectConfig extends PreferencesWrapper {

	private static final String NAME = "collect_config";
	private static final String INSTANCE_ID = "instance_id";
	private static final String PREVIOUS_VERSION = "previous_version";
	private static final String LAST_UPLOAD_LOCATION = "last_upload_location";
	private static final String USER_DATA_COLLECTION = "user_data_collection";

	private static CollectConfig instance;

	private CollectConfig(Context context) {
		super(NAME, context);
	}

	public static synchronized CollectConfig getInstance() {
		if (instance == null) {
			// Built from AppSystem's context, so AppSystem must be initialized before first use.
			instance = new CollectConfig(AppSystem.getInstance().getContext());
		}
		return instance;
	}

	/**
	 * 本次安装的实例ID，第一次取时生成
	 */
	public static synchronized String getInstanceId() {
		// The method is synchronized, so two first callers cannot each generate and save a
		// different GUID.
		String id = getInstance().getString(INSTANCE_ID, "");
		if (TextUtils.isEmpty(id)) {
			id = GUID.getGUID();
			getInstance().saveString(INSTANCE_ID, id);
		}
		return id;
	}

	public static String getPreviousVersion() {
		return getInstance().getString(PREVIOUS_VERSION, "");
	}

	public static void savePreviousVersion(String version) {
		getInstance().saveString(PREVIOUS_VERSION, version);
	}

	/**
	 * 是否采集用户（登录、设备）数据，默认采集
	 */
	public static boolean isUserDataCollectionEnabled() {
		return getInstance().getBoolean(USER_DATA_COLLECTION, true);
	}

	public static long getLastUploadLocation() {
		// The default 0 makes the first check see a huge gap, so a fix is requested on first
		// entry.
		return getInstance().getLong(LAST_UPLOAD_LOCATION, 0);
	}

	/**
	 * 置0后下次进入界面重新上报位置
	 */
	public static void setLastUploadLocation(long time) {
		getInstance().saveLong(LAST_UPLOAD_LOCATION, time);
	}
}
