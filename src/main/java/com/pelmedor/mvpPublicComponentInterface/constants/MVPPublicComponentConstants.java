package com.pelmedor.mvpPublicComponentInterface.constants;

/**
 * 开放平台各个组件定义那些常量需要各个组件维护
 * */
public class MVPPublicComponentConstants
{

    //mvp组件统一组建名称
    public static String COMPONENT_NAME = "mvpPublicComponent";
}
