package com.jh.news.company.bean;

/**
 * 取企业信息(GetEnterpriseInfo)的请求
 */
public class ReqCompanyDTO {
	private String appid;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
