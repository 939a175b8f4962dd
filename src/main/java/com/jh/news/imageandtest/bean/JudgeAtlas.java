package com.jh.news.imageandtest.bean;

/**
 * 判断新闻是否为图集的标记对象（列表适配器中只持有，不取用成员）。
 */
public class JudgeAtlas {

}
