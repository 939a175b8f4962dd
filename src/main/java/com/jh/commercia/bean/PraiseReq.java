package com.jh.commercia.bean;

/**
 * 赞/踩的请求参数（与新闻的相同）
 */
public class PraiseReq extends com.jh.news.news.model.PraiseReq {

}
