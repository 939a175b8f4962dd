package com.jh.commercia.bean;

/**
 * 检查应用是否停用接口的返回（与新闻的相同）
 */
public class CheckAppDto extends com.jh.news.v4.CheckAppDto {

}
