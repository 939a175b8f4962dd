/*
 * Declares the contract for controlling audio playback: starting, pausing, stopping and seeking
 * the current MediaDTO, moving through and editing a playlist, choosing a play mode, and listening
 * for state changes. It also declares limits by play count or elapsed time, which are set with
 * setPlayCount or setPlayTimer, cleared with the matching cancel method, and read back through
 * getPlayControlType and getPlayControlValue. Callers get an implementation from
 * IGetAudioPlayControl.getControl and then work only through these methods.
 */
package com.pelmedor.audioplayinterface.interfaces;

import com.pelmedor.audioplayinterface.constants.PlayControlType;
import com.pelmedor.audioplayinterface.constants.PlayMode;
import com.pelmedor.audioplayinterface.constants.PlayState;
import com.pelmedor.audioplayinterface.listener.OnPlayStateListener;
import com.pelmedor.mvpPublicComponentInterface.model.MediaDTO;

import java.util.List;

/**
 * 播放控制
 */
public interface IAudioPlayControl {
    /**
     * 播放，用于暂停时继续播放
     */
    public void startPlay();
    
    /**
     * 播放
     * @param fromBegin  真：从头开始播放 ;  假：暂停时继续播放
     */
    public void startPlay(boolean fromBegin);
    
    /**
     * 暂停
     */
    public void pausePlay();
    
    /**
     * 停止播放，无损毁资源
     */
    public void stopPlay();
    

    /**
     * 获取当前媒体
     */
    public MediaDTO getCurrentPlayMedia();
    
    /**
     * 获取播放状态
     */
    public PlayState getPlayState();
    
    /**
     * 获取当前播放进度
     */
    public int getCurrentPlayProgress();
    
    /**
     * 获取循环模式
     */
    public PlayMode getPlayMode();
    /**
     * Sets the order mode that getPlayMode reports, one of the three PlayMode values.
     */
    public void setPlayMode(PlayMode playMode);
    
    /**
     * 播放进度跳转
     * @param progress  跳转时间点
     */
    public void setPlayProgress(int progress);
    
    /**
     * 播放下一个
     */
    public MediaDTO nextMedia();

    /**
     * 获取下一个
     */
    public MediaDTO getNextMedia();
    
    /**
     * 是否有下一个
     */
    public boolean hasNextMedia();
    
    /**
     * 播放上一个
     */
    public MediaDTO previousMedia();
    
    /**
     * 获取上一个
     */
    public MediaDTO getPreviousMedia();

    /**
     * 是否有上一个
     */
    public boolean hasPreviousMedia();
    
    /**
     * 获取播放列表资源
     */
    public List<MediaDTO> getPlayMedias();
    
    /**
     * 自动播放下一个
     * @param auto
     */
    public void setAutoPlayNext(boolean auto);
    
    /**
     * 更新播放列表的资源对象
     * @param mediaDTOs
     */
    public void setPlayMedias(List<MediaDTO> mediaDTOs);
    
    /**
     * 添加一个资源到播放列表
     * @param mediaDTO
     */
    public void addMediaToPlayList(MediaDTO mediaDTO);
    
    /**
     * 从播放列表移除一个资源
     * @param mediaId
     */
    public void removeMediaFromPlayList(String mediaId);
    
    /**
     * 清空播放列表，停止播放，无损毁资源
     */
    public void clearPlayMedias();
    
    /**
     * 注册播放状态监听
     */
    public void registPlayStateListener(OnPlayStateListener listener);
    /**
     * 注销播放状态监听
     */
    public void unRegistPlayStateListener(OnPlayStateListener listener);

    /**
     * Reports which limit is active: count, timer or none. Pass the result to getPlayControlValue
     * to read the remaining count or time.
     */
    public PlayControlType getPlayControlType();

    /**
     * 获取播放控制值，播放次数、播放剩余时间
     */
    public int getPlayControlValue(PlayControlType playControlType);

    /**
     * 设置播放次数（播放指定次数后，停止服务）
     * @param playCount
     */
    public void setPlayCount(int playCount);

    /**
     * 设置播放时间（播放指定时间后，停止服务）
     * @param playTimer
     */
    public void setPlayTimer(int playTimer);


    /**
     * 取消播放次数
     */
    public void cancelPlayCount();

    /**
     * 取消播放时间
     */
    public void cancelPlayTimer();

    /**
     * 是否显示通知栏
     */
    public void setShowNotify(boolean isShow);

    /**
     * 当前播放时长
     */
    public int getCurStoryDuration();

    /**
     * 设置当前的播放
     * @param mediaDTO
     */
    public void setCurrentPlayMedia(MediaDTO mediaDTO);
}
