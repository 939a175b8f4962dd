/*
 * Carries the three mode strings read from a web request's business JSON; the upload controller
 * parses the browse and check modes as integers, using 0 when a string is empty, and passes the
 * switch mode on as text.
 */
package com.jh.webviewcomponent.localfile;

/**
 * 本地文件内容 
 *
 */
public class LocalFileContent {

	/**
	 * 浏览模式
	 */
	private String BrowseModule;
	/**
	 * 选择模式
	 */
	private String CheckModule;
	/**
	 * 切换模式
	 */
	private String SwitchModule;
	
	
	

	
	public String getBrowseModule() {
		return BrowseModule;
	}

	public void setBrowseModule(String browseModule) {
		BrowseModule = browseModule;
	}

	

	public String getCheckModule() {
		return CheckModule;
	}

	public void setCheckModule(String checkModule) {
		CheckModule = checkModule;
	}

	

	public String getSwitchModule() {
		return SwitchModule;
	}

	public void setSwitchModule(String switchModule) {
		SwitchModule = switchModule;
	}

	
}
