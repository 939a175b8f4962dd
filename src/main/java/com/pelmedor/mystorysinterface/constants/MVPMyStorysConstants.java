/*
 * Holds the mystorys component name in a non-final static field.
 */
package com.pelmedor.mystorysinterface.constants;

/**
 * 开放平台各个组件定义那些常量需要各个组件维护
 * */
public class MVPMyStorysConstants {

    public static String MyStorys = "mystorys";
}
