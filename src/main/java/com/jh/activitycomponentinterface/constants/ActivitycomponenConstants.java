package com.jh.activitycomponentinterface.constants;

/**
 * 活动组件常量表
 */
public class ActivitycomponenConstants {
    /*活动组件名称 */
    public static String componentName = "activityComponent";
}
