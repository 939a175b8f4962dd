/*
 * Submits a withdrawal through GoldService in the background. Afterwards it opens ResultActivity
 * with a success or failure code, and for a non-zero server code it also shows a toast whose text
 * is chosen by that code.
 */
package com.pelmedor.gold.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.ResultActivity;
import com.pelmedor.gold.dto.ReturnInfoDTO;
import com.pelmedor.gold.dto.WithdrawDTO;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.SPUtil;

public class ApplyTask extends BaseTask {

	private ReturnInfoDTO returnInfo;
	private GoldService goldService = new GoldService();

	/**
	 * Loaded from application resources when the task is constructed; success indexes it by the
	 * server code plus one.
	 */
	private String[] message = AppSystem.getInstance().getContext().getResources().getStringArray(R.array.sample_names);

	private WithdrawDTO applyDto;
	private Context con;

	public ApplyTask(WithdrawDTO applyDto, Context con) {
		this.applyDto = applyDto;
		this.con = con;
		String appid = AppSystem.getInstance().getAppId();
		if (!TextUtils.isEmpty(appid)) {
			// Sets the id on the caller's own DTO so the request carries the current app id; an
			// empty id leaves the DTO's existing value.
			applyDto.setAppId(appid);
		}
	}

	@Override
	public void doTask() throws JHException {
		try {
			returnInfo = goldService.submitTransApply(applyDto);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as JHException, the only checked type doTask declares; fail
			// ignores the message and always opens the failed screen.
			throw new JHException();
		}
	}

	@Override
	public void fail(String errorMessage) {
		startNewActivity(ResultActivity.CASH_FAILED);
	}

	@Override
	public void success() {
		int code = returnInfo.getCode();
		if (code != 0) {
			// The array is read at the code plus one: for example, code 2 shows message[3] and
			// code -1 shows message[0].
			BaseToastV.getInstance(con).showToastShort(message[code + 1]);
		}
		// The account number is stored whether or not the server accepted the withdrawal.
		SPUtil.getInstance(con).setAcountNumber(applyDto.getAcntNumber());
		startNewActivity(code == 0 ? ResultActivity.CASH_SUCCESS : ResultActivity.CASH_FAILED);
	}

	private void startNewActivity(int resultCode) {
		Intent i = new Intent(con, ResultActivity.class);
		i.putExtra("result", resultCode);
		con.startActivity(i);
	}
}
