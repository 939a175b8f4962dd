/*
 * Callbacks a player uses to report playback: state changes, progress as position, duration and
 * percent, and completion, error or change of the current MediaDTO.
 */
package com.pelmedor.audioplayinterface.listener;

import com.pelmedor.audioplayinterface.constants.PlayState;
import com.pelmedor.mvpPublicComponentInterface.model.MediaDTO;

/**
 * 播放监听类
 */
public interface OnPlayStateListener {

	/**
	 * 音频播放状态
	 * 
	 * @param state
	 */
	public void onPlayStateChanged(PlayState state);

	/**
	 * 播放进度
	 * 
	 * @param position
	 */
	public void onProgressChanged(long position, long duration, int percent);

	/**
	 * Receives the MediaDTO whose playback has finished.
	 */
	public void onPlayCompleted(MediaDTO Story);

	/**
	 * 播放出错
	 */
	public void onPlayError(MediaDTO Story);

	/**
	 * 播放对象
	 */
	public void onPlayStoryChanged(MediaDTO Story);

}
