/*
 * Holds the news component's name string as a mutable static field.
 */
package com.jh.newsinterface.constants;

public class NewsConstants {
	public static String NEWS_COMPONENT_NAME = "NewsColumn";
}
