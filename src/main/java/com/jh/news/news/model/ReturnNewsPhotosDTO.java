/*
 * Adds nothing to the commercia photo class except its own serialVersionUID.
 */
package com.jh.news.news.model;

/** 新闻的图片信息(与商讯的相同) */
public class ReturnNewsPhotosDTO extends com.jh.commercia.bean.ReturnNewsPhotosDTO {

	private static final long serialVersionUID = 1L;

}
