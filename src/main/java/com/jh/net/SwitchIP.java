/*
 * Records, off the main thread, that the current user has made the first address request, using
 * SwitchIpDBHelper.
 */
package com.jh.net;

import android.content.Context;

import com.jh.common.bean.ContextDTO;
import com.jh.net.db.SwitchIpDBHelper;

/**
 * 用户首次登录后的地址请求，每个用户只做一次
 */
public class SwitchIP {

	private Context context;

	public SwitchIP(Context context) {
		this.context = context;
	}

	/**
	 * 在后台线程记下当前用户已做过首次请求
	 */
	public void firstReqRunnable() {
		// Read on the calling thread, so the record names the user who is current at call time.
		final String userId = ContextDTO.getCurrentUserId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SwitchIpDBHelper.getInstance(context).insertRecoder(userId,
						System.currentTimeMillis());
			}
		}).start();
	}
}
