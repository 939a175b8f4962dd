/*
 * Tracks pause state for IActivityPause: cleared in onResume and set in onPause, each time after
 * the superclass call.
 */
package com.jh.common.collect;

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

	@Override
	public boolean isPause() {
		return isPause;
	}
}
