package com.jh.commercia.bean;

/**
 * 收藏、取消收藏的请求（与新闻的相同）
 */
public class FavorReq extends com.jh.news.favor.model.FavorReq {

}
