/*
 * Builds a SetPwdTask for the given SetPwdDTO, aimed at the ChangePassword method of the gold
 * account service under the configured gold address. It attaches the callback and returns the task
 * unstarted as an Object for the caller to run.
 */
package com.jh.paymentcomponent;

import com.jh.common.app.application.AddressConfig;
import com.jh.paymentcomponent.task.SetPwdTask;
import com.jh.paymentcomponentinterface.callback.ISetPwdCallBack;
import com.jh.paymentcomponentinterface.callback.IsetPaymentPwCallback;
import com.jh.paymentcomponentinterface.model.SetPwdDTO;

public class SetPaymentPwCallbackImpl implements IsetPaymentPwCallback {

	@Override
	public Object executeSetCallBack(SetPwdDTO regdata, ISetPwdCallBack callback) {
		String url = AddressConfig.getInstance().getGoldAddress()+"Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/ChangePassword";
		SetPwdTask setPwdTask = new SetPwdTask(regdata, url);
		setPwdTask.setCallBack(callback);
		return setPwdTask;
	}

}
