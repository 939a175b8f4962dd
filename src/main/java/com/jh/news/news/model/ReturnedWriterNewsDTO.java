package com.jh.news.news.model;

/** 作者已发布的新闻（作者页只持有列表，不取用成员） */
public class ReturnedWriterNewsDTO {

}
