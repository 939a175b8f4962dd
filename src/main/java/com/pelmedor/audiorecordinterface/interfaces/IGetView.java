package com.pelmedor.audiorecordinterface.interfaces;

import android.content.Context;

/**
 * 获取view的接口
 *
 */
public interface IGetView {
	
	/**
	 * Lookup key for this interface; the field shares the interface's name and is used as it
	 * stands.
	 */
	String IGetView="IGetView";
	
	/**
	 * 获取录音视图
	 * @param context
	 * @return
	 */
	IRecordAudioView getRecordAudioView(Context context);
	
	/**
	 * 获取播放视图
	 * @param context
	 * @return
	 */
	IPlayAudioView getPlayAudioView(Context context);

}
