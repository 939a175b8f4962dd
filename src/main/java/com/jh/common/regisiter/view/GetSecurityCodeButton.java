/*
 * Counts down the seconds until another code may be requested, showing the remaining number on the
 * button through its own message queue. startTimer can resume a partly elapsed wait, tick updates
 * once per second, and stopTimer restores the label. The button never disables itself, so callers
 * must check isTimer.
 */
package com.jh.common.regisiter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelmedor.commonlib.R;

/**
 * 获取短信验证码按钮：点击获取后倒计时，倒计时结束前不能再次获取
 */
public class GetSecurityCodeButton extends Button {
	/** 倒计时总秒数 */
	private int delayTime = 60;
	/** 上次获取验证码后已经过去的秒数，倒计时从剩下的秒数开始 */
	private int tempDelayTime = 0;
	private int leftTime;
	private boolean timer = false;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			leftTime--;
			if (leftTime <= 0) {
				stopTimer();
			} else {
				setText(getContext().getString(R.string.get_auth_code_space) + leftTime);
				postDelayed(this, 1000);
			}
		}
	};

	public GetSecurityCodeButton(Context context) {
		super(context);
	}

	public GetSecurityCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTempDelayTime(int tempDelayTime) {
		this.tempDelayTime = tempDelayTime;
	}

	/**
	 * 开始倒计时
	 */
	public void startTimer() {
		// Drops any pending tick so that two starts never count down at double speed.
		removeCallbacks(tick);
		// Example: a tempDelayTime of 15 starts the count at 45, while 60 or more stops at once;
		// it is then cleared so it applies to one start only.
		leftTime = delayTime - tempDelayTime;
		tempDelayTime = 0;
		if (leftTime <= 0) {
			stopTimer();
			return;
		}
		timer = true;
		setText(getContext().getString(R.string.get_auth_code_space) + leftTime);
		postDelayed(tick, 1000);
	}

	/**
	 * 停止倒计时，恢复为可获取
	 */
	public void stopTimer() {
		removeCallbacks(tick);
		timer = false;
		setText(R.string.get_auth_code);
	}

	/**
	 * 是否正在倒计时
	 */
	public boolean isTimer() {
		return timer;
	}
}
