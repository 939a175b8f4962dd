/*
 * Scan-result hook: an implementation receives the scanning Activity and the decoded text, and its
 * return value decides whether the default handling still runs.
 */
package com.jh.qrcodecomponentinterface;

import android.app.Activity;

public interface IParseResult {
	/**
	 * 接口名称（外部只需关注接口名）
	 */
	public static final String	InterfaceName =	"IParseResult";

	/**
	 * 实现该接口，回调不为空，则表示扫描完成，否则为空
	 * @param result
	 * @return boolean true:外部接管，二维码扫描不做任何处理 false:扫描后会有默认的跳转操作
	 */
	public boolean parseResult(Activity activity,String result);
}
