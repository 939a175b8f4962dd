package com.norradex.publicAdvertisementInterface.interfaces;

import android.widget.RelativeLayout;

public interface AdvertiseShow {
	/** 广告展示时调用
	 *@param position 表示正在展示：
	 *        1：代表大布局
	 *        2：代表小布局
	 *        3：代表图文混排
	 */
	public void advertiseShowing(RelativeLayout advertiserelayout, int position);
}
