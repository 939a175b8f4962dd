/*
 * Process-wide singleton holding the application Context and serving values from small XML files
 * in assets. setContext must run before anything that reads assets or package info, because those
 * methods use the stored context directly. readXMLFromAssets parses each file once, under a lock,
 * into a map of tag to text, and later reads are served from that cache. The app id, package id,
 * tokens and flags are all lookups into appId.xml, and AddressConfig and ApprovalAddress read
 * through the same cache.
 */
package com.jh.common.app.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用系统信息：保存应用的Context，读取assets下的配置文件（appId.xml、ipfile.xml等）
 */
public class AppSystem {

	private static AppSystem instance = new AppSystem();

	private Context context;

	/**
	 * 已读取的assets配置文件，文件名 -> (标签 -> 值)
	 */
	private Map<String, Map<String, String>> xmlValues = new HashMap<String, Map<String, String>>();

	private AppSystem() {
	}

	public static AppSystem getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 应用的ID，assets/appId.xml中的appId
	 */
	public String getAppId() {
		return readXMLFromAssets("appId.xml", "appId");
	}

	/**
	 * 应用包的ID，assets/appId.xml中的appPackageId
	 */
	public String getAppPackageId() {
		return readXMLFromAssets("appId.xml", "appPackageId");
	}

	/**
	 * 应用包校验用的token，assets/appId.xml中的accessToken
	 */
	public String getAccessToken() {
		return readXMLFromAssets("appId.xml", "accessToken");
	}

	/**
	 * 应用包校验用的刷新token，assets/appId.xml中的refreshToken
	 */
	public String getRefreshToken() {
		return readXMLFromAssets("appId.xml", "refreshToken");
	}

	/**
	 * 一级栏目是否需要校验权限，"1"为需要，assets/appId.xml中的Auth4PartOne
	 */
	public String getAuth4PartOne() {
		return readXMLFromAssets("appId.xml", "Auth4PartOne");
	}

	/**
	 * 应用名称
	 */
	public String getAPPName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	/**
	 * 应用的版本号
	 */
	public String getVersionCode() {
		// Returns an empty string rather than null when the package lookup fails.
		String versionCode = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 应用在sd卡上的文件目录，以"/"结尾
	 */
	public String getAppDirPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/";
	}

	/**
	 * sim卡是否可用
	 */
	public boolean isCanUseSim(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
		return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 读取assets下文本文件的内容
	 */
	public String getContentFromAssects(Context context, String fileName) {
		// Returns null when the file cannot be opened or read; the bytes are decoded as UTF-8 only
		// after the whole file is collected, so a multi-byte character split across two 1024-byte
		// reads stays intact.
		String content = null;
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			content = out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return content;
	}

	/**
	 * 读取assets下xml文件中标签的值，没有该标签时返回null
	 * 
	 * @param fileName
	 *            文件名，比如appId.xml
	 * @param tag
	 *            标签名，比如appId
	 */
	public String readXMLFromAssets(String fileName, String tag) {
		// loadXML never returns a null map, so a missing or unreadable file behaves like a missing
		// tag.
		return loadXML(fileName).get(tag);
	}

	/**
	 * 读取一次xml文件，保存根节点下各标签的文本
	 */
	private synchronized Map<String, String> loadXML(String fileName) {
		// The method is synchronized, so two threads can neither parse the same file at once nor
		// write the HashMap at the same time.
		Map<String, String> values = xmlValues.get(fileName);
		if (values != null) {
			return values;
		}
		values = new HashMap<String, String>();
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String tag = null;
			StringBuilder text = new StringBuilder();
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					// Only elements below the root (depth above 1) are recorded, and the text
					// buffer restarts at every start tag, e.g. root containing appId with text abc
					// yields appId -> "abc".
					tag = parser.getDepth() > 1 ? parser.getName() : null;
					text.setLength(0);
				} else if (type == XmlPullParser.TEXT && tag != null) {
					text.append(parser.getText());
				} else if (type == XmlPullParser.END_TAG) {
					// 同名标签只取第一个
					if (tag != null && !values.containsKey(tag)) {
						values.put(tag, text.toString().trim());
					}
					// Cleared so that text between elements is not added to the next tag, and so
					// that an outer element closing after a nested one is not recorded.
					tag = null;
				}
				type = parser.next();
			}
			// Cached only after a full parse; after an I/O or parse error the partial map is
			// returned but not cached, so the next call tries again.
			xmlValues.put(fileName, values);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return values;
	}

	private void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
