/*
 * Singleton that maps server names to base addresses read from assets/ipfile.xml through
 * AppSystem, which parses the file once and caches it. Each getter is a fixed key passed to
 * getAddress, so a missing tag gives null, and callers that append paths must allow for that.
 */
package com.jh.common.app.application;

/**
 * 服务器地址配置，地址写在assets/ipfile.xml中，每个地址一个标签，值为以"/"结尾的地址
 */
public class AddressConfig {

	private static final String IPFILE = "ipfile.xml";

	/**
	 * Created eagerly at class load, so getInstance needs no locking.
	 */
	private static AddressConfig instance = new AddressConfig();

	private AddressConfig() {
	}

	public static AddressConfig getInstance() {
		return instance;
	}

	/**
	 * 按名称取地址，没有配置时返回null
	 */
	public String getAddress(String key) {
		// AppSystem's context must be set first, since reading assets goes through it.
		return AppSystem.getInstance().readXMLFromAssets(IPFILE, key);
	}

	public String getCBCAddress() {
		return getAddress("CBCAddress");
	}

	public String getBRCAddress() {
		return getAddress("BRCAddress");
	}

	public String getAPPAddress() {
		return getAddress("APPAddress");
	}

	public String getGoldAddress() {
		return getAddress("GoldAddress");
	}

	public String getGameAddress() {
		return getAddress("GameAddress");
	}

	public String getFileServerAddress() {
		return getAddress("FileServerAddress");
	}

	public String getFeedBackAddress() {
		return getAddress("FeedBackAddress");
	}

	public String getINFOAddress() {
		return getAddress("INFOAddress");
	}

	public String getFinanceAddress() {
		return getAddress("FinanceAddress");
	}

	public String getPortalAddress() {
		return getAddress("PortalAddress");
	}

	/**
	 * 消息中心（推送socket）的地址
	 */
	public String getMessageAddress() {
		return getAddress("MessageAddress");
	}
}
