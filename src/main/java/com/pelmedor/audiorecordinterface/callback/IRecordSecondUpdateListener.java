package com.pelmedor.audiorecordinterface.callback;

/**
 * 定义用户外面调用的接口
 *
 */
public interface IRecordSecondUpdateListener {

    /**
     * @param time      时间
     * @param timeDesc  时间描述
     */
    void onUpdate(long time, String timeDesc);


}
