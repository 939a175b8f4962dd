/*
 * Groups string constants that name bottom-menu entries; each value is a lowercase word, and no
 * two constants share a value.
 */
package com.jh.commercia.utils;

public class BottomMenuId {
    /**
     * APP_ID(服务于导航页面)
     */
    public final static String FREE = "free";
    //通讯录
    public final static String CONTACTMENU = "contactmenu";
    //资讯
    public final static String SEARCH = "search";
    //互动
    public final static String QUALITY = "quality";
    //服务
    public final static String LUCK = "luck";
    //我
    public final static String MINE = "mine";
    //主页
    public final static String HOME = "home";
    //自定义
    public final static String CUSTOM = "custom";
    //便民服务
    public final static String LOCALSERVICE = "localservice";
    //发现
    public final static String CONTRIBUTE = "contribute";
}
