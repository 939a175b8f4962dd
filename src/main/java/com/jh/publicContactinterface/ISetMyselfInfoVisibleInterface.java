/*
 * Declares setMyselfInfoVisible, which takes a Context and returns nothing, along with a string
 * constant interfaceName.
 */
package com.jh.publicContactinterface;

import android.content.Context;

public interface ISetMyselfInfoVisibleInterface {
    public static final String interfaceName = "ISetMyselfInfoVisibleInterface";

    /**设置当前用户的个人属性信息的可见性
     * @param context
     */
    public void setMyselfInfoVisible(Context context);
}
