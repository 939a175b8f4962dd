/*
 * Holds the publish component name as a compile-time constant.
 */
package com.pelmedor.publishinterface.constants;

/**
 * 定义发布模块常量
 */
public class PublishConstants
{
    public static final String PUBLISHCOMPONENT = "publish"; //发布组件名称

}
