/*
 * Callback pair reporting whether an ad load succeeded or failed.
 */
package com.jh.news.v4.ads;

/**
 * 广告加载结果回调。
 */
public interface ITurnADsLoad {

	public void LoadADsSuccess();

	public void LoadADsFailed();

}
