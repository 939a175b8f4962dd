/*
 * Lists the three ways playback can be limited: by count, by timer, or not at all.
 */
package com.pelmedor.audioplayinterface.constants;

public enum PlayControlType {

    /**
     * 播放计数
     */
    PLAY_COUNT,

    /**
     * 播放计时
     */
    PLAY_TIMER,

    /**
     * 无特殊播放控制
     */
    PLAY_NULL

}
