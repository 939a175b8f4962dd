/*
 * Holds one integer, Num, read and written through a plain getter and setter.
 */
package com.jh.news.usercenter.model;

/**
 * 合并推送的消息内容：Num 为合并的条数（新评论、新赞）
 */
public class MessageMerge {
	private int Num;

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}
}
