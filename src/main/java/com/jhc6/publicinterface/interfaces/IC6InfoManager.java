/*
 * Account contract of the C6 component: a network fetch reports through AuthListener, after which
 * getAccountId can return the id; the constant holds the interface's name as a string.
 */
package com.jhc6.publicinterface.interfaces;

import android.content.Context;

import com.jhc6.publicinterface.constants.AuthListener;

/**
 * C6公共组件：OA帐号信息
 */
public interface IC6InfoManager {
	public static final String IC6InfoManager = "IC6InfoManager";

	/**
	 * 当前OA帐号id，未获取时为空
	 */
	public String getAccountId();

	/**
	 * 从网络获取OA帐号信息
	 */
	public void getC6AccountInfoFromNet(Context context, AuthListener listener);

	public void C6LoginOn(Context context);

	public void C6LoginOut(Context context);
}
