/*
 * Hands out fragments through a lazily created singleton: the string overload maps a tag to a new
 * contact fragment, while the side-item overload always returns null.
 */
package com.jh.market.template;

import android.support.v4.app.Fragment;

import com.jh.market.contact.fragment.CustomerServiceSceneFragment;
import com.jh.market.contact.fragment.MessageListFragment;
import com.jh.templateinterface.interfaces.BaseFragment_;
import com.jh.templateinterface.interfaces.IShowFragment;
import com.jh.templateinterface.model.SideiItemDto;

public class ShowFragment implements IShowFragment {
	private static ShowFragment instance = null;

	public static ShowFragment getInstance() {
		if (instance == null) {
			instance = new ShowFragment();
		}
		return instance;
	}

	private ShowFragment() {
	}

	@Override
	public Fragment getFragment(String fragmentTag) {
		Fragment fg = null;
		// Tags match exactly and are case-sensitive: "chatMessage" gives a fresh message list,
		// "customer" gives a fresh customer service scene, and any other tag gives null.
		if (fragmentTag.equals("chatMessage")) {
			fg = new MessageListFragment();
		} else if (fragmentTag.equals("customer")) {
			fg = new CustomerServiceSceneFragment();
		}
		return fg;
	}

	@Override
	public BaseFragment_ getFragment(SideiItemDto sideiItemDto,
			BaseFragment_ mainFragment) {
		return null;
	}

}
