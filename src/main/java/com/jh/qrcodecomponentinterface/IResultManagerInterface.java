/*
 * Lets callers register and unregister IParseResult callbacks for scan results, and names the
 * interface and its qrcode component through constants.
 */
package com.jh.qrcodecomponentinterface;

public interface IResultManagerInterface {
	
	public static final String InterfaceName = "IResultManagerInterface";
	
	public 	static final String ComponentName ="qrcode";
	
	/**
	 * 设置扫描完成后的回调接口
	 * 针对锁屏的Intent 方式，使用AddParseResult<br/>
	 * 外部无需关注OKManager内的算法实现
	 * @param parseImpl
	 */
	public void addParseResult(IParseResult parseImpl);
	
	public void removeParseResult(IParseResult parseImpl);
}
