/*
 * Lists the four playback states that a player reports through getPlayState in IAudioPlayControl.
 */
package com.pelmedor.audioplayinterface.constants;

public enum PlayState {

    /**
     * 已经停止（初始状态也是停止状态）
     */
    Stopped,

    /**
     * 正在准备播放资源
     */
    Preparing,

    /**
     * 正在播放
     */
    Playing,

    /**
     * 暂停中
     */
    Paused
}
