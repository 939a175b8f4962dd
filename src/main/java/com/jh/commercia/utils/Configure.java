/*
 * Collects shared constants and a few mutable static fields used across screens. Request codes,
 * sleep intervals, page size and notification-state keys are fixed. hotSpotVisible,
 * isHeaderRefreshBoolean, isQieHuan, timer and testList are plain statics that any code may
 * change, with no synchronization.
 */
package com.jh.commercia.utils;

import android.view.View;

import java.util.List;
import java.util.Timer;

public class Configure {

    //资讯导航条是否显示
    public static boolean hotSpotVisible = true;
    public final static String MENU = "menu";
    public final static String NEWS = "news";
    //频道名称传递(Intent)
    public final static String COLUMN_NAME = "columnName";
    //列表数据返回码
    public final static int HTTP_RESULT_OK = 200;

    //通知栏,已收藏
    public final static String STATE_COLLECT = "collectState";
    //刷新参数
    public final static int SLEEP_TIME = 500;
    public final static int SLEEP_TIME_SHORT = 50;

    //控件位置定时器
    public static final int THREAD_SLEEP = 100;
    public static boolean isHeaderRefreshBoolean = false;
    /**
     * 从用户中心进入相对精品
     */
    public final static int COLUMNVISIBLE = 8;
    public final static int COLUMNGONE = 10;

    public static final int REQUEST_CODE_GO_TO_USER_CENTER = 2000;

    // 界面ID常量
    public static final int REQUEST_CODE_GO_TO_NEWS_LIST = 4000;
    public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;
    public static final int REQUEST_CODE_GO_TO_LOADING = 6000;

    /**
     * 通知栏，已删除
     */
    public final static String STATE_DELETED = "deletedState";
    /**
     * 通知栏，点赞
     */
    public final static String STATE_GOOD = "goodState";
    /**
     * 通知栏发送的ID
     */
    public final static int ANIMATIONMARK = 88;
    /**
     * 分页参数内容数
     */
    public final static int PAGESIZE = 20;
    /**
     * 内容列表，底部，计时器
     */
    public static Timer timer = new Timer();
    /**
     * 用户中心名字，ViewPager通信
     */
    public static List<View> testList;
    /**
     * 悬浮按钮，是否可点击
     * 默认，不可点击
     */
    public static boolean isQieHuan = false;

}
