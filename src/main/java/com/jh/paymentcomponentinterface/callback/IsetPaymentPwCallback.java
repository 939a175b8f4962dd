package com.jh.paymentcomponentinterface.callback;

import com.jh.paymentcomponentinterface.model.SetPwdDTO;

/**
 * 支付组件对外接口：创建设置支付密码的任务
 */
public interface IsetPaymentPwCallback {
	/**
	 * @return 设置任务（BaseTask）
	 */
	Object executeSetCallBack(SetPwdDTO data, ISetPwdCallBack callBack);
}
