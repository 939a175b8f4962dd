package com.jh.commercia.bean;

/**
 * 服务端返回的栏目变动（与新闻的相同）
 */
public class EditPartInfo extends com.jh.news.v4.EditPartInfo {

}
