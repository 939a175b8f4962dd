/*
 * Empty Serializable type with a fixed serialVersionUID, so saved instances stay readable as the
 * class changes.
 */
package com.jh.contact.domain;

import java.io.Serializable;

/**
 * 聊天界面的初始化数据（随intent传入）
 */
public class InitializedData implements Serializable {
	private static final long serialVersionUID = 1L;
}
