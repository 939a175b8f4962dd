package com.jh.webviewcomponent.common;

/**
 * 网页Title获取接口
 */
public interface IWebViewTitleChangeListener {
    /**
     * 标题换成时触发
     * @param title
     */
    public void onChange(String title);
}
