/*
 * Collects an account holder name, bank name and account number, plus a personal or corporate type
 * chosen with two tabs, and submits them through CashTaskManager's bind task while a progress view
 * shows. How a successful bind ends depends on the fromselect intent extra. When that extra is
 * true, the new AccountDTO is returned to the caller with result code 403; otherwise a one-item
 * account list is opened in AcountSelectActivityNew. After a success this screen finishes either
 * way, while a failure keeps it open and shows a toast.
 */
package com.pelmedor.gold.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.util.ViewUtil;

import java.util.ArrayList;

/**
 * 绑定银行卡页面(提交银行卡信息，返回选择页或跳关联账号列表)
 * 
 */
public class BundBankAccountActivity extends BaseCollectActivity implements View.OnClickListener {
	private Context context;
	// 输入银行卡相关信息
	private EditText bankName;
	private EditText userName;
	private EditText bankNumber;
	// 选择银行类型（个人或企业）
	private TextView personBank;
	private TextView comBank;
	private ImageView personLine;
	private ImageView comLine;

	/**
	 * Holds 0 for personal and 3 for corporate, and is set in onClick and sent as the account
	 * type. It stays 0 until the corporate tab is tapped.
	 */
	private int type = 0;// 银行类型
	// 是否是从选择页面进入，此页面的关闭和跳出方式不同
	private boolean isFromSelect = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bund_bank);
		context = this;
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加账号");
		
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra defaults to false, so a successful bind then opens the account list
			// instead of returning a result.
			isFromSelect = intent.getBooleanExtra("fromselect", false);
		}

	}

	private void initView() {
		bankName = (EditText) findViewById(R.id.bund_et_enter_gold_bankname);
		userName = (EditText) findViewById(R.id.bund_et_enter_gold_username);
		bankNumber = (EditText) findViewById(R.id.bund_et_enter_gold_number);
		personBank = (TextView) findViewById(R.id.bund_tv_person_bank);
		comBank = (TextView) findViewById(R.id.bund_tv_com_bank);
		personLine = (ImageView) findViewById(R.id.bund_iv_person_bank_line);
		comLine = (ImageView) findViewById(R.id.bund_iv_com_bank_line);

		personBank.setOnClickListener(this);
		comBank.setOnClickListener(this);

		// The number field is set up with a space separator every 4 characters; nextStep strips
		// those spaces before validating.
		BankAccountManager.getInstance().setNumberAddSpaceL2R(bankNumber, ' ', 4, null);
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * 提交银行卡信息，成功后返回选择页或跳关联账号列表
	 */
	public void nextStep(View view) {
		final String uName = userName.getText().toString().trim();
		final String bName = bankName.getText().toString().trim();
		// Spaces are removed so only the entered characters count toward the length check; "6222
		// 0000 1111 2" becomes 13 characters and passes the 11 to 22 range.
		final String bNumber = bankNumber.getText().toString().replace(" ", "").trim();
		// Empty fields are checked first, so an empty number reports incomplete info rather than a
		// length error.
		if (TextUtils.isEmpty(uName) || TextUtils.isEmpty(bName) || TextUtils.isEmpty(bNumber)) {
			BaseToastV.getInstance(context).showToastShort("请您先完善账户信息");
		} else if (bNumber.length() < 11 || bNumber.length() > 22) {
			BaseToastV.getInstance(context).showToastShort("请输入11位到22位数字账号");
		} else {
			AddAccountDTO dto = new AddAccountDTO();
			dto.setAcntName(uName);
			dto.setBank(bName);
			dto.setAcntNumber(bNumber);
			dto.setType(type);
			// The progress view is shown before the task runs and is dismissed first in the
			// callback, whatever the result code.
			ViewUtil.showProgressView(context, R.string.loading);
			CashTaskManager.getInstance(context).execBundAccountTask(
					CashTaskManager.getInstance(context).new BundBankAccountTask(dto,
					new CashTaskManager.IBundAccountCallBack() {

						@Override
						public void doTaskAddAccount(int code, AccountDTO dto) {
							ViewUtil.dimissProgressView(BundBankAccountActivity.this);
							// Code 0 means success. Any other code only shows a failure toast and
							// leaves the entered data in place for a retry.
							if (code == 0) {
								BaseToastV.getInstance(context).showToastShort("添加账户成功");
								if (isFromSelect) {
									Intent intent = new Intent();
									intent.putExtra("addaccount", dto);
									// The selecting screen receives result code 403 with the new
									// account under addaccount, and finish below then closes this
									// screen.
									setResult(403, intent);
								} else {
									// The single new account is wrapped in a list DTO so
									// AcountSelectActivityNew receives it under the bankinfo
									// extra.
									AccountsListInfoDTO listinfo = new AccountsListInfoDTO();
									ArrayList<AccountDTO> info = new ArrayList<AccountDTO>();
									info.add(dto);
									listinfo.setData(info);
									Intent intent = new Intent(BundBankAccountActivity.this,
											AcountSelectActivityNew.class);
									intent.putExtra("bankinfo", listinfo);
									startActivity(intent);
								}
								finish();
							} else {
								BaseToastV.getInstance(context).showToastShort("添加账户失败");

							}
						}
					}));

		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view is compared by reference with the two tabs, so clicks from any other
		// view change nothing.
		if (personBank == v) {
			type = 0;
			personLine.setVisibility(View.VISIBLE);
			comLine.setVisibility(View.INVISIBLE);
		} else if (comBank == v) {
			type = 3;
			personLine.setVisibility(View.INVISIBLE);
			comLine.setVisibility(View.VISIBLE);
		}
	}

}
