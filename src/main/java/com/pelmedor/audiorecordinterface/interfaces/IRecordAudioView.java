package com.pelmedor.audiorecordinterface.interfaces;

/**
 * 录制音频视图的接口
 *
 */
public interface IRecordAudioView {
	
	/**
	 * Lookup key matching this interface's simple name.
	 */
	String InterfaceName="IRecordAudioView";
	
	/**
	 * 初始化录音
	 */
	void initRecoder();
	
	/**
	 * 开始录音
	 */
	void startRecoder();
	
	/**
	 * 停止录音
	 */
	void stopRecoder();
	
	/**
	 * 暂停录音
	 */
	void pauseRecoder();
	
	/**
	 * 放置录音控制的view
	 * @param resid
	 */
	void setRecordStoryView(int resid);
	
	/**
	 * 设置录音的回调方法
	 */
	void setRecordDeal(RecordDeal recordDeal);
	
	/**
	 * 用于回调录音的处理
	 */
	interface RecordDeal{
		/**
		 * stop passes the path of the recorded file to the caller.
		 */
		void start();//点击开始录音按钮
		void stop(String filePath);//点击停止按钮
		void pause();//点击暂停按钮
	}

}
