/*
 * Does the same withdrawal submission as setCashPwdActivity, but for a CashCodeActivity screen,
 * and hashes with Md5Util.getMD5Str, which needs no exception handling here. The task's callback
 * stores the account id when one is present and opens ResultActivity with CASH_SUCCESS for code 0
 * and CASH_FAILED for any other code.
 */
package com.pelmedor.gold.cash;

import android.content.Intent;
import android.text.TextUtils;

import com.jh.common.app.util.Md5Util;
import com.pelmedor.gold.CashCodeActivity;
import com.pelmedor.gold.ResultActivity;
import com.pelmedor.gold.util.SPUtil;

/**
 * 提款密码页面
 * 类详细描述：提款密码输入的子类
 */
public class submitApplyActivity extends CashCodeActivity
{
	private ApplyWithdrawDTO applyDto = new ApplyWithdrawDTO();
	@Override
	public void submitApply(String code) {
		// The password goes out as its MD5, as in setCashPwdActivity. The intent must carry
		// "applyDto".
		applyDto = (ApplyWithdrawDTO) getIntent().getSerializableExtra("applyDto");
		applyDto.setPassword(Md5Util.getMD5Str(code));
		CashTaskManager.getInstance(this).execSubmitApplyTask(CashTaskManager.getInstance(this).
				new ApplyWithDrawTask(applyDto, new CashTaskManager.ISubmitApplyCallBack()
		{
			@Override
			public void doTaskAfterSubmit(int code, String errorMessage)
			{
				if(!TextUtils.isEmpty(applyDto.getAcntId()))
				{
					SPUtil.getInstance(submitApplyActivity.this).setAcountNumber(applyDto.getAcntId());
				}
				if(code == 0)
				{
					// On success the message is always empty, since ApplyWithDrawTask.success
					// passes "".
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
		// The outcome travels to the new screen as the "result" and "message" extras.
		Intent i = new Intent(this, ResultActivity.class);
		i.putExtra("result", resultCode);
		i.putExtra("message", erroString);
		startActivity(i);
	}

}
