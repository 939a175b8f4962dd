/*
 * Two global mutable flags, shared by every caller, that track whether the webview is on its first
 * load and whether a load is in progress.
 */
package com.jh.utils;

public class PublicParams {
	/** webview是否是第一次载入 */
	public static boolean isFirst=true;
	/** webview是否正在载入 */
	public static boolean isLoading=false;
}
