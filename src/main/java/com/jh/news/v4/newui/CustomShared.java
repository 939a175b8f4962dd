/*
 * Subclass of the template CustomShared that adds nothing; its constructor passes the Context
 * through unchanged.
 */
package com.jh.news.v4.newui;

import android.content.Context;

/**
 * 资讯模块使用的共用偏好设置（与 com.jh.template.utils.CustomShared 同一个文件、同一个实例）。
 */
public class CustomShared extends com.jh.template.utils.CustomShared {

	public CustomShared(Context mContext) {
		super(mContext);
	}

}
