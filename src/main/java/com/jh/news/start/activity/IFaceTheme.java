/*
 * Callback that is told the new theme type when the skin changes.
 */
package com.jh.news.start.activity;

/**
 * 换肤通知：type 为新的主题
 */
public interface IFaceTheme {
	void faceChange(int type);
}
