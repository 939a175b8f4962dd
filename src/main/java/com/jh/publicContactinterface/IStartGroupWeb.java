/*
 * Declares startGroupWebActivity, taking a Context, group id, group name and web url, along with a
 * name constant.
 */
package com.jh.publicContactinterface;

import android.content.Context;

/**Description: 启动群Web 接口
 */
public interface IStartGroupWeb {
    public static final String InterfaceName = "IStartGroupWeb";
    public void startGroupWebActivity(final Context context, String groupId, String groupName,String webUrl);
}
