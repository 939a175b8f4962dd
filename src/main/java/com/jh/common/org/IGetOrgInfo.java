package com.jh.common.org;

/**
 * 获取发布者（组织）信息的回调
 */
public interface IGetOrgInfo {
	/**
	 * 获取到组织信息
	 */
	public void success(OrgInfoDto orgInfo);

	/**
	 * 没有组织信息
	 */
	public void noContent();

	/**
	 * 获取失败
	 */
	public void fail();
}
