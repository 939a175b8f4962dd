/*
 * Eagerly created singleton whose flag is read again on every call from the cached appId.xml
 * values; any value other than exactly "1", including a missing tag, counts as off.
 */
package com.jh.common.app.application;

/**
 * 审批（公司后台）地址的开关：为true时使用公司后台的接口，否则使用市场后台的接口。
 * 开关写在assets/appId.xml的approvalFlag中，"1"为打开
 */
public class ApprovalAddress {

	private static ApprovalAddress instance = new ApprovalAddress();

	private ApprovalAddress() {
	}

	public static ApprovalAddress getInstance() {
		return instance;
	}

	public boolean isApprovalFlag() {
		return "1".equals(AppSystem.getInstance().readXMLFromAssets("appId.xml", "approvalFlag"));
	}
}
