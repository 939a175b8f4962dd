package com.pelmedor.mvpPublicComponentInterface.interfaces;

/**
 * 下载信息接收，用于注册和取消全局的下载广播接收器
 */

public interface IDownloadInfoReceiver
{

    /**
     * 注册全局的广播接收
     * */
    public void registerGlobalDownLoadListener();

    /**
     * 取消注册全局的广播接收
     * */
    public void unRegisterGlobalDownLoadListener();
}
