/*
 * Each time the fragment resumes, a fresh CollectUtil bound to the host activity may request a
 * location fix.
 */
package com.jh.common.collect;

import com.jh.templateinterface.interfaces.BaseFragment_;

/**
 * 带采集的内容页基类：显示时记录（按需让所在界面上报位置）
 */
public class BaseCollectFragment extends BaseFragment_ {

	@Override
	public void onResume() {
		super.onResume();
		CollectUtil collectUtil = CollectUtil.newInstanceFromActivity(getActivity());
		collectUtil.beginRecord();
	}
}
