/*
 * Declares one call that starts a list screen for a given MyStoryListType, along with an extra
 * list parameter value and a title.
 */
package com.pelmedor.mystorysinterface.interfaces;

import android.app.Activity;

import com.pelmedor.mystorysinterface.configs.MediaConfigs;

public interface IMyStorysActivity
{
    public final static String  InterfaceName = "IMyStorysActivity";
    public void implStartActivity(Activity context,MediaConfigs.MyStoryListType type,String listParamValue,String title);
}
