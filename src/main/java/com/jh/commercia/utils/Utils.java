package com.jh.commercia.utils;

/**
 * 列表工具（与新闻的相同）
 */
public class Utils extends com.jh.news.com.utils.Utils {

}
