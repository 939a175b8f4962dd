/*
 * Callback a Fragment uses to report a source flag and a chosen value to its host.
 */
package com.jh.ccp.callback;

/**
 * Fragment通知所在界面：来源标记和选择的值
 */
public interface ISendFragmentListener {
	void sendTheFlag(String flag, String value);
}
