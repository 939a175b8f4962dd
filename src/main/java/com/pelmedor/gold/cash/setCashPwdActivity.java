/*
 * Handles the withdrawal password step for a CashSettingCodeActivity screen. The entered code is
 * hashed, set on the ApplyWithdrawDTO passed in the intent, and sent through CashTaskManager's
 * ApplyWithDrawTask. When the task reports back, the account id is saved and ResultActivity opens
 * with success for code 0 and failure for any other code.
 */
package com.pelmedor.gold.cash;

import android.content.Intent;
import android.text.TextUtils;

import com.jh.common.app.util.Md5Util;
import com.pelmedor.gold.CashSettingCodeActivity;
import com.pelmedor.gold.ResultActivity;
import com.pelmedor.gold.util.SPUtil;

import java.io.UnsupportedEncodingException;

/**
 * 提款密码页面
 * 类详细描述：提款密码输入的子类
 */
public class setCashPwdActivity  extends CashSettingCodeActivity
{
	private ApplyWithdrawDTO applyDto = new ApplyWithdrawDTO();
	
	@Override
	public void submitApply(String code) {
		try {
			code=Md5Util.toMD5(code);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replaces the field's initial DTO with the one from the intent. Without an "applyDto"
		// extra this is null, and setPassword throws.
		applyDto = (ApplyWithdrawDTO) getIntent().getSerializableExtra("applyDto");
		applyDto.setPassword(code);
		CashTaskManager.getInstance(this).execSubmitApplyTask(CashTaskManager.getInstance(this).
				new ApplyWithDrawTask(applyDto, new CashTaskManager.ISubmitApplyCallBack()
		{
			@Override
			public void doTaskAfterSubmit(int code, String errorMessage)
			{
				// The account id is stored whatever the outcome, before the result screen opens.
				if(!TextUtils.isEmpty(applyDto.getAcntId()))
				{
					SPUtil.getInstance(setCashPwdActivity.this).setAcountNumber(applyDto.getAcntId());
				}
				// Code 1 and any other value, including -1 when no reply was parsed, both lead to
				// CASH_FAILED.
				if(code == 0)
				{
					startNewActivity(ResultActivity.CASH_SUCCESS, errorMessage);	
				}
				else if(code == 1)
				{
					startNewActivity(ResultActivity.CASH_FAILED, errorMessage);
				}
				else
				{
					startNewActivity(ResultActivity.CASH_FAILED, errorMessage);					
				}
			}
		}));
	}
	

	
	private void startNewActivity(int resultCode, String erroString)
	{
		Intent i = new Intent(this, ResultActivity.class);
		i.putExtra("result", resultCode);
		i.putExtra("message", erroString);
		startActivity(i);
	}

}
