package com.jh.commercia.bean;

/**
 * 用户设置（阅读时加载图片的方式等），与新闻共用同一份设置
 */
public class UserSettingHelper extends com.jh.news.usercenter.model.UserSettingHelper {

}
