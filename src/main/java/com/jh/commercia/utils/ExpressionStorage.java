/*
 * Singleton that hands out the news module's expression maps, so both modules use the same
 * text-to-resource-id tables.
 */
package com.jh.commercia.utils;

import java.util.TreeMap;

/**
 * 表情：与新闻评论用同一套表情（文字 -> 图片资源id）
 */
public class ExpressionStorage {

	private static ExpressionStorage expressionStorage;

	public static ExpressionStorage getInstance() {
		if (expressionStorage == null) {
			expressionStorage = new ExpressionStorage();
		}
		return expressionStorage;
	}

	public TreeMap<String, Integer> getSpirit_map() {
		// Returns the news store's map object itself, so changes made through either module are
		// visible in both.
		return com.jh.news.com.model.ExpressionStorage.getInstance().getSpirit_map();
	}

	public TreeMap<String, Integer> getYellow_map() {
		return com.jh.news.com.model.ExpressionStorage.getInstance().getYellow_map();
	}
}
