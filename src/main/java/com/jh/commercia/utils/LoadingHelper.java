package com.jh.commercia.utils;

/**
 * 启动引导的用户记录，与新闻共用同一份记录
 */
public class LoadingHelper extends com.jh.news.start.preferences.LoadingHelper {

}
