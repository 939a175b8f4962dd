package com.jh.commercia.utils;

/**
 * 商情的服务地址：与新闻同一套接口，常量沿用新闻的HttpUtil
 */
public class HttpUtil extends com.jh.news.com.utils.HttpUtil {

}
