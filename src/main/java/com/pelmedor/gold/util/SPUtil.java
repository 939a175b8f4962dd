/*
 * Holds a single process-wide instance over the "gold_sp" SharedPreferences file. It stores the
 * joined lottery, the cash rate, the last account, the reminder flag and the time of the trade
 * cache. Every setter writes synchronously with commit.
 */
package com.pelmedor.gold.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.login.ILoginService;

/** 金币模块的本地存储 */
public class SPUtil {
	private static final String SP_NAME = "gold_sp";
	private static final String LOTTERY_ID = "lotteryId";
	private static final String CASH_RATE = "cashRate";
	private static final String ACOUNT_NUMBER = "acountNumber";
	private static final String REMIND = "remind";
	private static final String TRADE_CACHE_TIME = "tradeCacheTime";

	private static SPUtil spUtil;
	private SharedPreferences sp;

	private SPUtil(Context context) {
		// Using the application context means the singleton holds no activity.
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads calling first cannot create two instances. The context
	 * passed on later calls is ignored.
	 */
	public static synchronized SPUtil getInstance(Context context) {
		if (spUtil == null) {
			spUtil = new SPUtil(context);
		}
		return spUtil;
	}

	/** 当前用户已参加的抽奖，存为 "用户id_抽奖id" */
	public String getLotteryId() {
		// Returns "" when nothing has been stored yet.
		return sp.getString(LOTTERY_ID, "");
	}

	public void setLotteryId(String lotteryId) {
		// The login user id is prefixed here, so for user 7 and lottery 12 the stored value is
		// "7_12".
		sp.edit().putString(LOTTERY_ID, ILoginService.getIntance().getLoginUserId() + "_" + lotteryId).commit();
	}

	/** 选择"不再提醒"时的提现税率 */
	public String getCashRate() {
		return sp.getString(CASH_RATE, "");
	}

	public void setCashRate(String rate) {
		sp.edit().putString(CASH_RATE, rate).commit();
	}

	/** 上次提现使用的账号id */
	public String getAcountNumber() {
		return sp.getString(ACOUNT_NUMBER, "");
	}

	public void setAcountNumber(String acountNumber) {
		sp.edit().putString(ACOUNT_NUMBER, acountNumber).commit();
	}

	/** 税费提醒是否已关闭 */
	public void setRemind(boolean remind) {
		sp.edit().putBoolean(REMIND, remind).commit();
	}

	/** 交易缓存是否已超过 minutes 分钟(未缓存过也算超过) */
	public boolean getTradeCacheTime(int minutes) {
		long time = sp.getLong(TRADE_CACHE_TIME, 0);
		// Example: minutes 5 gives a limit of 300000 ms. With no stored time, the default 0 makes
		// the difference the whole current epoch time, so the method reports expired.
		return System.currentTimeMillis() - time > minutes * 60 * 1000L;
	}

	public void setTradeCacheTime(long time) {
		sp.edit().putLong(TRADE_CACHE_TIME, time).commit();
	}
}
