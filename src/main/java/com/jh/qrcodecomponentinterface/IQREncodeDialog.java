/*
 * Declares one call that shows a QR code for a string, with an optional centre icon, a style code,
 * a scan flag and a display mode. The comments above that call list the allowed style and mode
 * values.
 */
package com.jh.qrcodecomponentinterface;

import android.content.Context;

public interface IQREncodeDialog {
	/**
	 * 接口名称（外部只需关注接口名）
	 */
	public static final String	InterfaceName =	"IQREncodeDialog";
	/**
	 * @param context
	 * @param QRStr 二维码字符串
	 * @param iconStr 中间图标的code或url
	 * @param style 二维码对话框样式（0，1，2，3）
	 * @param bScan 是否支持扫描，true：支持，false不支持
	 * @param dialogShowFlag  0代表二维码转换全屏显示，1代表二维码转换dialog显示，2代表检验登录状态后二维码转换dialog显示，3代表检验登录状态后二维码转换全屏显示
	 */
	public void showQREncodeDialog(Context context, String QRStr, String iconStr, int style, boolean bScan, int dialogShowFlag);
}
