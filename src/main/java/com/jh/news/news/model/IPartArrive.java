package com.jh.news.news.model;

/**
 * 栏目数据到达的监听者（由应用持有）。
 */
public interface IPartArrive {

}
