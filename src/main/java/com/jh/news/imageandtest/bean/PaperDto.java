package com.jh.news.imageandtest.bean;

/**
 * 获取一级栏目的请求参数：版面(应用)id、用户所在群组、帐号类型(与商讯的相同)。
 */
public class PaperDto extends com.jh.commercia.bean.PaperDto {

}
