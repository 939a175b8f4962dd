/*
 * Offers two ways into the works list: starting it as its own screen from an Activity, with a
 * flag, or getting it as a support-library Fragment that a FragmentActivity embeds in a custom
 * view.
 */
package com.pelmedor.mystorysinterface.interfaces;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public interface IStartMyStorysActivity
{
    public final static String  InterfaceName = "IStartMyStorysActivity";
    /**启动我的作品**/
    public void startMyPublishMediasActivity(Activity context, boolean isMyStory);
    /**
     * 启动我的作品列表，只是获取fragment对象，可用于需要自定交互的视图中
     * @param context
     * @return
     */
    public Fragment getMyStorysFragment(FragmentActivity context);
}
