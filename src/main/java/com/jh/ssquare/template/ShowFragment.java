/*
 * Answers the template's request for the square tab with a SquareFragment, whatever fragmentTag is
 * passed.
 */
package com.jh.ssquare.template;

import android.support.v4.app.Fragment;

import com.jh.ssquare.fragment.SquareFragment;
import com.jh.templateinterface.interfaces.BaseFragment_;
import com.jh.templateinterface.interfaces.IShowFragment;
import com.jh.templateinterface.model.SideiItemDto;

/**
 * 广场作为主界面的一个tab：菜单项的business为SquareComponent时显示广场动态列表
 */
public class ShowFragment implements IShowFragment {

	@Override
	public Fragment getFragment(String fragmentTag) {
		// A new instance is built on every call, so a caller that needs one shared fragment must
		// keep it itself.
		return new SquareFragment();
	}

	@Override
	public BaseFragment_ getFragment(SideiItemDto sideiItemDto,
			BaseFragment_ mainFragment) {
		return null;
	}

}
