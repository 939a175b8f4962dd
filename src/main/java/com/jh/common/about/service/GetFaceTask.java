/*
 * Background task that fetches the start-page info in doTask and, once the base class reports
 * success, hands the stored result to the subclass; a null reply is raised as JHException instead.
 */
package com.jh.common.about.service;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

/**
 * 获取应用方案的启动页信息，成功后回调 success(AppPackFaceStartImgDTO)
 */
public abstract class GetFaceTask extends BaseTask {
	private AppPackFaceStartImgDTO reponse;

	@Override
	public void doTask() throws JHException {
		reponse = new AboutService().getAppPackFaceStartImg();
		if (reponse == null) {
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		success(reponse);
	}

	/**
	 * 获取到启动页信息
	 */
	public abstract void success(AppPackFaceStartImgDTO reponse);
}
