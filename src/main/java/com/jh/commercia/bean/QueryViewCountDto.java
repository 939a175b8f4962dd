package com.jh.commercia.bean;

/**
 * 阅读量接口的返回（与新闻的相同）
 */
public class QueryViewCountDto extends com.jh.news.v4.QueryViewCountDto {

}
