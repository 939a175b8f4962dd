package com.pelmedor.audiorecordinterface.interfaces;

/**
 * 播放story的视图接口
 *
 */
public interface IPlayAudioView {
	
	/**
	 * Lookup key; it must match the interface name for registration to find it.
	 */
	String InterfaceName="IPlayAudioView";
	
	/**
	 * 放置播放控制的view
	 * @param resid
	 */
	void setPlayStoryView(int resid);
	
	/**
	 * 开始播放音频
	 */
	void startPlayStory();
	
	/**
	 * 暂停播放音频
	 */
	void pauseStory();
	
	/**
	 * 停止播放音频
	 */
	void stopStory();
	
	/**
	 * 初始化音频播放时间
	 */
	void initAudioPlayingTime();
	
	/**
	 * 初始化音频剩余时间
	 */
	void initAudioLastTime();
	
	/**
	 * 设置所需要的数据的来源
	 * @param type
	 */
	void setDataSourseType(DataSourseType type);
	
	/**
	 * 设置所播放的story的数据
	 * @param url
	 */
	void setDataUrl(String url);
	
	/**
	 * 获取音频时长的大小
	 * @return
	 */
	int getAudioTime();
	
	/**
	 * 设置回调，用于处理回调不同的业务
	 * @param playDeal
	 */
	void setPlayDeal(PlayDeal playDeal);
	
	/**
	 * 视图是否正在播放
	 * @return
	 */
	boolean isPlaying();
	
	/**
	 * 用于回调处理不同的业务
	 */
	interface PlayDeal{
		/**
		 * Button callbacks; save gets an int tag whose meaning is set by the view implementation.
		 */
		void reUpload();//点击重新上传的按钮
		void reRecord();//点击重新录制的按钮
		void save(int tag);//点击确定按钮
		void back();//点击后退按钮
	}
	
	/**
	 * 数据的来源类型
	 */
	enum DataSourseType{
		/**
		 * Lower-case constants; name() yields these exact strings.
		 */
		record,upload,all,preplay;
	}

}
