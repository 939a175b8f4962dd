/*
 * Shows a confirmation screen for a cash withdrawal request that arrives through the intent, then
 * checks on a background task whether the current user has a transaction code. The request and
 * account DTOs come in as serializable extras named applyDto and accountDto and must be present
 * before onCreate fills the views. Pressing next starts the loading animation and runs the check
 * through GoldService. On success it opens either the submit screen or the cash password setup
 * screen, passing the same request along.
 */
package com.pelmedor.gold.cash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.AnimationUtil;

import java.text.DecimalFormat;

public class ApplyCashActivityNew extends BaseCollectActivity{
	private TextView tv_money_amont;
	private TextView tv_gold_amont;
	private TextView tv_contact;
	private TextView tv_telephone;
	private TextView tv_bankname;
	private TextView tv_bank_acnt;
	private TextView tv_uesrname;
	private AnimationUtil animationUtil;
	private GoldService goldService;
	private ApplyWithdrawDTO applyDto;
	private AccountDTO accountDto;
	private TextView tv_alipay_acnt;
	private LinearLayout ll_bank_acnt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cash_new);
		goldService = new GoldService();
		
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.applay_cash);
		
		// Both extras are read without null checks, so the launching screen must supply applyDto
		// and accountDto; every view filled below depends on them.
		applyDto = (ApplyWithdrawDTO) getIntent().getSerializableExtra("applyDto");
		accountDto = (AccountDTO) getIntent().getSerializableExtra("accountDto");
		
		tv_money_amont = (TextView) findViewById(R.id.tv_money_amont);
		tv_gold_amont = (TextView) findViewById(R.id.tv_gold_amont);
		tv_contact = (TextView) findViewById(R.id.tv_contact_name);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		ll_bank_acnt = (LinearLayout) findViewById(R.id.ll_bank_cnt);
		tv_bankname = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_acnt = (TextView) findViewById(R.id.tv_bank_acnt);
		tv_uesrname = (TextView) findViewById(R.id.tv_acnt_username);
		tv_alipay_acnt = (TextView) findViewById(R.id.tv_alipay_acnt);
		animationUtil = new AnimationUtil(this, findViewById(R.id.iv_loading));
		
		//修改兑现用户的输入显示
		if(applyDto.getGold() % 1000 == 0){
			tv_money_amont.setText(applyDto.getGold() / 1000 +"");
		}else{
			DecimalFormat df = new DecimalFormat("#.00");
			String moneyStr = df.format(applyDto.getGold() / 1000.0);
			tv_money_amont.setText(moneyStr);
		}
		
		tv_gold_amont.setText(applyDto.getGold() + "");
		
		tv_contact.setText(applyDto.getDrawer());
		tv_telephone.setText(applyDto.getPhone());
		// M_Item2 is split at the 尾号 marker and needs to contain it. The part before becomes the
		// bank name, and the part after is shown with the marker put back, so "X银行尾号1234" gives
		// "X银行" and "尾号1234".
		tv_bankname.setText(accountDto.getM_Item2().split("尾号")[0]);
		tv_bank_acnt.setText("尾号" + accountDto.getM_Item2().split("尾号")[1]);
		tv_uesrname.setText(applyDto.getDrawer());
	}

	public void nextStep(View view) {
		animationUtil.startAnimation();
		excuteTask(new CodeCheckTask());
	
	}
	
	public void onBack(View v) {
		finish();
	}
	
	private class CodeCheckTask extends BaseTask {
		private boolean isHas;
		@Override
		public void doTask() throws JHException {
			try {
				// The check uses the static user id held by GoldMainActivity, and any exception is
				// rethrown as the JHException that doTask declares.
				isHas = goldService.isHasTransCode(GoldMainActivity.userId);
			} catch (Exception e) {
				e.printStackTrace();
				throw new JHException(e);
			}
			
		}
		@Override
		public void fail(String errorMessage) {
			// On failure only the animation stops, so the user stays here and can press next
			// again.
			animationUtil.stopAnimation();
		}
		
		@Override
		public void success() {
			animationUtil.stopAnimation();
			// A user with a transaction code goes straight to submitting the request; a user
			// without one must set a cash password first.
			startNewActivity(isHas ? submitApplyActivity.class : setCashPwdActivity.class);
		}

		private void startNewActivity(Class<?> cls) {
			Intent i = new Intent(ApplyCashActivityNew.this, cls);
			// Only applyDto is forwarded; accountDto is not passed to the next screen.
			i.putExtra("applyDto", applyDto);
			startActivity(i);
		}
		
	}
}
