/*
 * Supplies fragments through one lazily created shared instance. The address overload builds a
 * NormalWebFragment whose arguments carry the address and an isClose flag of true, while the dto
 * overload creates nothing.
 */
package com.jh.normalwebcomponent.template;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jh.normalwebcomponent.NormalWebFragment;
import com.jh.templateinterface.interfaces.BaseFragment_;
import com.jh.templateinterface.interfaces.IShowFragment;
import com.jh.templateinterface.model.SideiItemDto;

public class ShowFragment implements IShowFragment {

	private static ShowFragment instance = null;

	private ShowFragment() {
	}

	/**
	 * Creates the instance on the first call and hands back that same object on every later call.
	 */
	public static ShowFragment getInstance() {
		if (instance == null) {
			instance = new ShowFragment();
		}
		return instance;
	}

	@Override
	public BaseFragment_ getFragment(SideiItemDto dto, BaseFragment_ base) {
		// Returns null for any dto and base, so callers of this overload never get a fragment.
		return null;
	}

	@Override
	public Fragment getFragment(String address) {
		NormalWebFragment normal = new NormalWebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("normalWebFragment", address);
		bundle.putBoolean("isClose",true);
		normal.setArguments(bundle);
		return normal;
	}

}
