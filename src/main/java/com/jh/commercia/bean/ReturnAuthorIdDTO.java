package com.jh.commercia.bean;

/**
 * 新闻作者：作者的用户ID（与新闻的相同）
 */
public class ReturnAuthorIdDTO extends com.jh.news.author.model.GetAuthorReturnInfo.AuthorIdDTO {

}
