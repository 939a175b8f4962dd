/*
 * Serializable record of a recent chat: its id, type, name, header and last date. compareTo orders
 * entries newest first, so sorting a list puts the latest chat on top.
 */
package com.jh.ccp.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 最近联系人(取自消息概要)
 */
public class RecentContactModel implements Comparable<RecentContactModel>, Serializable {
	private static final long serialVersionUID = 1L;
	private String chatid;
	private int chattype;// 0群聊，1单聊
	private String name;
	private String header;
	private Date date;

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public int getChattype() {
		return chattype;
	}

	public void setChattype(int chattype) {
		this.chattype = chattype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * 最近的在前
	 */
	@Override
	public int compareTo(RecentContactModel another) {
		// A null date counts as 0, so it sorts after any real date.
		long mine = date == null ? 0 : date.getTime();
		long other = another.getDate() == null ? 0 : another.getDate().getTime();
		// The natural order reversed: mine 100 and other 200 returns 1, so this entry sorts after
		// the newer one.
		return mine < other ? 1 : (mine == other ? 0 : -1);
	}
}
