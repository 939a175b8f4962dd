package com.jh.commercia.bean;

/**
 * 同步栏目新闻的请求参数（与新闻的相同）
 */
public class GetModifyDto extends com.jh.news.news.model.GetModifyDto {

}
