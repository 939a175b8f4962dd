package com.pelmedor.audiorecordinterface.callback;

/**
 * 录音状态改变时调用的接口
 *
 */
public interface RecordStatusChangedListener {

    /**
     * Callbacks for recorder state; onRecording covers both a fresh start and leaving pause, so
     * onResume may also fire on resume.
     */
    void onInit();  //初始化
    void onRecording(); //开始录音或者从暂停恢复
    void onPause(); //暂停
    void onStop();  //停止
    void onResume();  //恢复

}
