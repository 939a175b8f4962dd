/*
 * Wraps an action and message in a TestEntity and writes its text through WriteLogUtils.
 */
package com.jh.collect.test;

public class WriteLogManager {

	public static void writeLogs(String action, String msg) {
		WriteLogUtils.writeLogSDCard(new TestEntity(action, msg).toString());
	}
	
}
