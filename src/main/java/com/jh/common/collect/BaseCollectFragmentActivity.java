package com.jh.common.collect;

import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTime;
import com.jh.fragment.JHFragmentActivity;

/**
 * 带采集的FragmentActivity基类：记录和定位由JHFragmentActivity做，这里告诉应用自己是否暂停
 */
public class BaseCollectFragmentActivity extends JHFragmentActivity implements IActivityPause {

	private boolean isPause = false;

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	/**
	 * 界面停止时记录时间（应用转到后台时），用于长时间未使用的提醒
	 */
	@Override
	protected void onStop() {
		super.onStop();
		UnusedForLongTime.record(this, false);
	}

	@Override
	public boolean isPause() {
		return isPause;
	}
}
