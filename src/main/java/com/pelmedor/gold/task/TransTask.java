/*
 * Submits a transfer through GoldService.SubmitRotateTransApply in the background. Afterwards it
 * opens ResultActivity with TRANS_SUCCESS or TRANS_FAILED. It follows the same pattern as
 * ApplyTask, but uses the change_arrays messages and does not store any account data.
 */
package com.pelmedor.gold.task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.ResultActivity;
import com.pelmedor.gold.dto.RotateTransApplyResDto;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.service.GoldService;

public class TransTask extends BaseTask {

	private RotateTransApplyResDto applyResDto;
	private GoldService goldService = new GoldService();

	/**
	 * Loaded from application resources at construction; success indexes it by the server code
	 * plus one.
	 */
	private String[] message = AppSystem.getInstance().getContext().getResources().getStringArray(R.array.change_arrays);

	private RotateTransDto transDto;
	private Activity con;

	public TransTask(RotateTransDto transDto, Activity con) {
		this.transDto = transDto;
		this.con = con;
		String appid = AppSystem.getInstance().getAppId();
		if (!TextUtils.isEmpty(appid)) {
			// Sets the id on the caller's own DTO; an empty app id leaves the DTO's existing
			// value.
			transDto.setAppId(appid);
		}
	}

	@Override
	public void doTask() throws JHException {
		try {
			applyResDto = goldService.SubmitRotateTransApply(transDto);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as JHException without its cause; fail always opens the
			// failed screen, whatever the message.
			throw new JHException();
		}
	}

	@Override
	public void fail(String errorMessage) {
		startNewActivity(ResultActivity.TRANS_FAILED);
	}

	@Override
	public void success() {
		int code = applyResDto.getCode();
		if (code != 0) {
			// For example, code 3 shows message[4] as a toast before the failed screen opens.
			BaseToastV.getInstance(con).showToastShort(message[code + 1]);
		}
		// Only code 0 counts as success; every other code leads to TRANS_FAILED.
		startNewActivity(code == 0 ? ResultActivity.TRANS_SUCCESS : ResultActivity.TRANS_FAILED);
	}

	private void startNewActivity(int resultCode) {
		Intent i = new Intent(con, ResultActivity.class);
		i.putExtra("result", resultCode);
		con.startActivity(i);
	}

}
