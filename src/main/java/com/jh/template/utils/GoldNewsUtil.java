package com.jh.template.utils;

/**
 * 金币新闻 记录缓存类
 *
 */
public class GoldNewsUtil {
	// 金币新闻标示
	public static int getstate = 0;
	// 用户ID
	public static String userId = null;

	//未领取
	public static final int NOGET = 0;
	//已领取
	public static final int HASGET = 1;
	/**
	 * 记录指定用户的 标示读取状态
	 *
	 * @param userid
	 * @param state
	 */
	public static void setUserGoldNewsState(String userid, int state) {
		// Only one user's state is held at a time; setting a new user replaces the previous one.
		if(GoldReflection.hasGold()){
			userId = userid;
			getstate = state;
		}

	}
	/**
	 * 获取读取信息
	 * @param userid
	 * @return
	 */
	public static int getUserGoldNewsState(String userid) {
		// Any other user, or a null userid, reads as NOGET.
		if (GoldReflection.hasGold()&&(userid != null && userid
				.equals(userId))) {
			return getstate;
		}
		return NOGET;
	}



}
