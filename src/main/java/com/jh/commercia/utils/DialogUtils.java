package com.jh.commercia.utils;

/**
 * 商情页中的对话框（与新闻正文页的相同）
 */
public class DialogUtils extends com.jh.news.news.utils.DialogUtils {

}
