/*
 * Lets a FragmentActivity obtain the favorites list as a support-library Fragment, which the
 * caller adds to a layout container of its own.
 */
package com.pelmedor.mystorysinterface.interfaces;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 启动我的收藏列表
 * */
public interface IGetMyFavoriteFragment {

    public static String InterfaceName = "IGetMyFavoriteFragment";
    /**
     * 启动我的收藏
     * @param context
     * @return 我的收藏fragment由插件实现，可以在activity中添加到布局容器中
     */
    public Fragment getMyFavoriteFragment(FragmentActivity context);
}
