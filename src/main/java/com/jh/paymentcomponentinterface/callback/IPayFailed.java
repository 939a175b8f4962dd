/*
 * Callers return an Intent built from the code, id and content of the order message.
 */
package com.jh.paymentcomponentinterface.callback;

import android.content.Intent;

import com.jh.paymentcomponentinterface.model.PayMessageDTO;

/**
 * 收到订单消息时由调用方生成点击通知打开的Intent
 */
public interface IPayFailed {
	Intent handlePayFailed(PayMessageDTO payMessageDTO);
}
