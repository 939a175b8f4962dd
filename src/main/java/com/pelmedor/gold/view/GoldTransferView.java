/*
 * A LinearLayout that inflates the transfer form, loads the user's balance with refreshGold, and
 * on submit checks the inputs against that balance before running TransTask. Both network steps go
 * through the hosting GoldMainActivity's excuteTask, so the view must sit in that activity.
 * balance is the state the two share: refreshGold writes it and onClick uses it as the upper
 * limit. Until the first successful refresh it is 0, so every transfer fails the balance check.
 */
package com.pelmedor.gold.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.util.Md5Util;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.dto.AccountSummaryDTO;
import com.pelmedor.gold.dto.GoldSummaryDTO;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.task.TransTask;
import com.pelmedor.gold.util.EditUtil;

/**
 * 金币转账页：显示余额，输入对方账号、金币数和交易密码后转账
 */
public class GoldTransferView extends LinearLayout implements View.OnClickListener {
	/**
	 * The constructor context, cast to GoldMainActivity or Activity when tasks are started.
	 */
	private Context context;
	private TextView tv_balance;
	private EditText et_account;
	private EditText et_gold;
	private EditText et_password;
	private Button bt_submit;
	/**
	 * The last balance loaded by refreshGold, and 0 before that.
	 */
	private long balance;

	public GoldTransferView(Context context) {
		this(context, null);
	}

	public GoldTransferView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated with no parent, then added with match-parent parameters so it fills this
		// layout.
		View view = View.inflate(context, R.layout.gold_transfer_view_gold, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv_balance = (TextView) view.findViewById(R.id.transfer_tv_balance);
		et_account = (EditText) view.findViewById(R.id.transfer_et_account);
		et_gold = (EditText) view.findViewById(R.id.transfer_et_gold);
		et_password = (EditText) view.findViewById(R.id.transfer_et_password);
		bt_submit = (Button) view.findViewById(R.id.transfer_bt_submit);
		bt_submit.setOnClickListener(this);
	}

	/** 刷新余额 */
	public void refreshGold() {
		BaseTask task = new BaseTask() {
			private AccountSummaryDTO account;

			@Override
			public void doTask() throws JHException {
				// A missing summary or missing data throws, so account is never left null for
				// success to read.
				GoldSummaryDTO summary = new GoldService().getGoldSummary(GoldMainActivity.userId);
				if (summary == null || summary.getData() == null) {
					throw new JHException("no summary");
				}
				account = summary.getData();
			}

			@Override
			public void success() {
				// The field and the label are updated together, so 12345 is shown as "12,345".
				balance = account.getBalance();
				tv_balance.setText(EditUtil.goldFormat(balance + ""));
			}
		};
		((GoldMainActivity) context).excuteTask(task);
	}

	/** 清空输入 */
	public void clearValue() {
		et_account.setText("");
		et_gold.setText("");
		et_password.setText("");
	}

	@Override
	public void onClick(View v) {
		if (bt_submit == v) {
			String account = et_account.getText().toString().trim();
			String goldStr = et_gold.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// All three fields are checked after trimming, and any empty one stops the submit with
			// a prompt.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(goldStr) || TextUtils.isEmpty(password)) {
				BaseToastV.getInstance(context).showToastShort("请填写完整的转账信息");
				return;
			}
			long gold;
			try {
				// Input with non-digits, or a value beyond the long range, is rejected here.
				gold = Long.parseLong(goldStr);
			} catch (NumberFormatException e) {
				BaseToastV.getInstance(context).showToastShort("请输入合法数字");
				return;
			}
			// Zero, a negative amount, or more than the loaded balance all show the
			// insufficient-balance message. With a balance of 100, entering 150 stops here.
			if (gold <= 0 || gold > balance) {
				BaseToastV.getInstance(context).showToastShort(context.getString(R.string.your_balance_unenough));
				return;
			}
			RotateTransDto dto = new RotateTransDto();
			dto.setOwnerId(GoldMainActivity.userId);
			dto.setToAccount(account);
			dto.setGold(gold);
			try {
				// Only the MD5 of the password goes into the request. If hashing throws, the
				// transfer is dropped without a message.
				dto.setPassword(Md5Util.toMD5(password));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			((GoldMainActivity) context).excuteTask(new TransTask(dto, (Activity) context));
		}
	}
}
