package com.pelmedor.audiorecordinterface.interfaces;

import com.pelmedor.audiorecordinterface.callback.IRecordSecondUpdateListener;
import com.pelmedor.audiorecordinterface.callback.RecordStatusChangedListener;
import com.pelmedor.audiorecordinterface.callback.VolumeChangeListener;

/**
 * 录音控制接口
 *
 */
public interface IAudioRecordController {
	
	/**
	 * 初始化录音
	 */
	void initRecoder();
	
	/**
	 * 开始录音
	 */
	void startRecoder();
	
	/**
	 * 暂停录音
	 */
	void pauseRecoder();
	
	/**
	 * 停止录音
	 */
	void stopRecoder();
	
	/**
	 * 获取录音的秒数
	 * @return
	 */
	long getRecordSeconds();
	

	/**
	 * 是否正在录音
	 * @return
	 */
	boolean isRecording();
	
	/**
	 * 录音停止时，获取录音文件的缓存地址
	 * @return
	 */
	String getAudioFilePath();

	/**
	 * 设置mic输入音量监听器
	 * @param volumeChangeListener
	 */
	void setVolumeChangeListener(VolumeChangeListener volumeChangeListener);

	/**
	 * 录音过程中目前更新一次所用的时间
	 * @param recordSecondUpdateListener
	 */
	void setRecordSecondUpdateListener(IRecordSecondUpdateListener recordSecondUpdateListener);

	/**
	 * 设置录音状态改变监听器
	 * @param recordStatusChangedListener
	 */
	void setRecordStatusChangedListener(RecordStatusChangedListener recordStatusChangedListener);

}
