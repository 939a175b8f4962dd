package com.pelmedor.audiorecordinterface.callback;

/**
 * 录音时音量大小改变时调用
 *
 */
public interface VolumeChangeListener {

    /**
     *
     * @param soundVal  音量大小
     */
    void update(float soundVal);

}
