/*
 * Resolves fragments either from a side item plus the currently shown fragment, or from a fragment
 * name string.
 */
package com.jh.templateinterface.interfaces;

import android.support.v4.app.Fragment;

import com.jh.templateinterface.model.SideiItemDto;

public interface IShowFragment {

    public final static String IShowFragment = "IShowFragment";

    public BaseFragment_ getFragment(SideiItemDto item, BaseFragment_ nowFragment);

    public Fragment getFragment(String currFragName);
}
