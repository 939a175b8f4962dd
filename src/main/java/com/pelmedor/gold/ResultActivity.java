/*
 * Shows the outcome of a cash withdrawal or a gold transfer, chosen by the int extra stored under
 * TASK. For a failed withdrawal, the MESSAGE extra is shown as the failure text. Each outcome
 * picks a title string and an image. Both success outcomes also run ComeBackTask, which opens
 * GoldMainActivity after three seconds.
 */
package com.pelmedor.gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

/**
 * 结果页面
 */
public class ResultActivity extends BaseCollectActivity {
	
	public static final String TASK = "result";
	public static final String MESSAGE = "message";
	
	public static int CASH_SUCCESS = 0;   //提现成功
	public static int CASH_FAILED = 1;    //提现失败
	public static int TRANS_SUCCESS = 2;  //赠送积币成功
	public static int TRANS_FAILED = 3;   //赠送积币失败
	
	private int result;   //结果类别
	private String errorMessage;  //错误通知
	private LinearLayout successRemind;  //提现成功的界面
	private LinearLayout failRemind;  //提现失败的界面
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_result);
		successRemind = (LinearLayout)findViewById(R.id.ll_success_remind);
		failRemind = (LinearLayout)findViewById(R.id.ll_fail_remind);
		
		Intent data = getIntent();
		// A missing extra gives -1, which matches no branch and leaves the failed-withdrawal title
		// and image chosen below.
		result = data.getIntExtra(TASK, -1);
		errorMessage = data.getStringExtra(MESSAGE);
		
		int title = R.string.cash_fails;
		int reid = R.drawable.request_failed;
		
		if(CASH_SUCCESS==result) {
			successRemind.setVisibility(View.VISIBLE);
			failRemind.setVisibility(View.GONE);
			title = R.string.cash_success;
			reid = R.drawable.request_success;
			//3s后进入个人积币界面
			excuteTask(new ComeBackTask());
		}else if(CASH_FAILED==result) {
			successRemind.setVisibility(View.GONE);
			((TextView)findViewById(R.id.ll_fail_text)).setText(errorMessage);
			failRemind.setVisibility(View.VISIBLE);
			title = R.string.cash_fails;
			reid = R.drawable.request_failed;
		}else if(TRANS_SUCCESS==result) {
			title = R.string.trans_success;
			reid = R.drawable.request_success;
			//3s后进入个人积币界面
			excuteTask(new ComeBackTask());
		}else if(TRANS_FAILED==result) {
			title = R.string.trans_fails;
			reid = R.drawable.request_failed;
		}
		
		((TextView)findViewById(R.id.tv_title)).setText(title);
		((TextView)findViewById(R.id.tv_result_text)).setText(title);
		findViewById(R.id.iv_result_image).setBackgroundResource(reid);
	}

	public void onBack(View view) {
		// Only failed outcomes can be left with this button; on success the screen waits for
		// ComeBackTask instead.
		if(TRANS_FAILED==result || CASH_FAILED==result){
			this.finish();
		}
	}
	
	/**
	 * 延时后进入积币主界面
	 */
	private class ComeBackTask extends BaseTask {

		@Override
		public void doTask() throws JHException {
			try {
				// Pauses 3000 ms before opening GoldMainActivity; an interruption skips the
				// navigation.
				Thread.sleep(3000);
				Intent i = new Intent(ResultActivity.this, GoldMainActivity.class);     
				ResultActivity.this.startActivity(i);  
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

}
