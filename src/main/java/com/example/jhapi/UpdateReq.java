package com.example.jhapi;

/**
 * 系统升级 接口定义
 */
public class UpdateReq 
{
	/**
	 * 用户id
	 */
	private String UserId;
	
	/**
	 * APPID
	 */
	private String AppId;
	
	/**
	 * 版本号
	 */
	private String VersionNum;
}
