/*
 * First step of a gold-coin payment. It reads the payee details passed in under "payInfo", shows
 * the payee and the amount, and collects a payment password and a payer note. The password watcher
 * recolors the pay button as the length changes. Pressing the button validates the password,
 * copies the note back into the PayeeData, builds a PaymentData holding the MD5 of the password,
 * and hands both objects to PaymentInfoConfirmActivity. The "forgot password" link opens a
 * security-question web page through a component that is found by reflection. initData must run
 * before initView, because initView dereferences data.
 */
package com.jh.paymentcomponent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.MaxnumTextWatcher;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.model.PaymentData;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.paymentcomponentinterface.model.PayeeData;
import com.pelmedor.commonlib.R;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class PaymentInfoActivity extends BaseCollectActivity {

	private Context context;

	private EditText payPwd, payorInfo;
	/**
	 * Request filled by arrangePaymentData and passed on to the confirm screen; initData creates
	 * it empty.
	 */
	private PaymentData payData;
	private PayeeData data;
	private Button btn;
	private DecimalFormat df;
	/**
	 * Trimmed password text, kept current by the password watcher and read only by sendOrNot.
	 */
	private String pwdString;
	/**
	 * Pay button text colors: gray while the password length is outside 6-16, otherwise the color
	 * the layout gave the button, captured in initView.
	 */
	private int unnormalColor = Color.GRAY;
	private int normalColor;
	private TextView tv_forgetChargePw;
	
	/**
	 * Base address read once when the activity object is created; the forgot-password path and
	 * query are appended to it.
	 */
	private String goldAddress = AddressConfig.getInstance().getAddress("GoldAddress");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		ActivityManager.getInstance().pushActivity(this);
		context = this;
		initData();
		// Without a payee there is nothing to show, and initView would throw on data, so the
		// activity closes right after the toast from initData.
		if (data == null) {
			finish();
			return;
		}
		initView();
	}

	private void initData() {
		payData = new PaymentData();
		Intent intent = getIntent();
		if (intent != null) {
			// Null when the extra is missing; a value of another type under this key throws
			// ClassCastException here.
			data = (PayeeData) intent.getSerializableExtra("payInfo");
		}
		if(data == null){
			BaseToastV.getInstance(context).showToastShort("收款用户信息不正确");
		}
	}

	private void initView() {
		df = new DecimalFormat("#.##");
		findViewById(R.id.iv_retu).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		((TextView) findViewById(R.id.tv_title)).setText("金币收银台");
		((TextView)findViewById(R.id.payment_payee_name)).setText(data.getPayeeName());
		// The amount is shown in gold and in yuan at 1000 gold per yuan, with at most two
		// decimals: 1500 gold shows as ￥1.5, and 2000 as ￥2.
		String str = df.format((data.getPayNumber()/1000.0));
		((TextView)findViewById(R.id.payment_paynumber)).setText(data.getPayNumber()+" 金币       ￥"+str+" 元");
		payorInfo = (EditText)findViewById(R.id.payment_payor_info);
		payPwd = (EditText)findViewById(R.id.payment_paypwd);
		// Initial value, so sendOrNot has a string before the first edit.
		pwdString = payPwd.getText().toString();
		payPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means spaces at either end do not count toward the 6-16 length shown by
				// the button color, while initPwdInput and arrangePaymentData read the untrimmed
				// field.
				pwdString = s.toString().trim();
				sendOrNot();
			}
		});
		payorInfo.setText(""+data.getPayorInfoDefault());
		// Limits the payer note to 50 characters.
		payorInfo.addTextChangedListener(new MaxnumTextWatcher(50,this));
		btn = (Button)findViewById(R.id.payment_topay);
		// Captured before gray is applied, so sendOrNot can restore the layout's own color.
		normalColor = btn.getCurrentTextColor();
		btn.setTextColor(unnormalColor);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// Shows a toast and returns false for an empty password or one shorter than 6
					// characters; the upper length is reflected only by the button color.
					if(initPwdInput()){
						// Must come before arrangePaymentData, which copies the payor comment from
						// data, so the edited note reaches both the request and the confirm
						// screen.
						data.setPayorInfoDefault(payorInfo.getText().toString());

						arrangePaymentData();
                        Intent intent = new Intent(context, PaymentInfoConfirmActivity.class);
						intent.putExtra("payInfo", data);
						intent.putExtra("payRequest", payData);
						startActivity(intent);
					}
				} catch (Exception e) {
					// Any failure, including from MD5 hashing, is only logged, and the user stays
					// on this screen.
					e.printStackTrace();
				}
			}
		});
		tv_forgetChargePw = (TextView) findViewById(R.id.forgetchargepw);
		SpannableString sp = new SpannableString(context.getString(R.string.forgetchargepw_string));
		UnderlineSpan span = new UnderlineSpan();
		// Colors and underlines the first six characters of the string resource, which must be at
		// least six characters long or setSpan throws.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, 6,
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(span, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_forgetChargePw.setText(sp);
		tv_forgetChargePw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotoBaseWebContentActivity();
			}
		});
		
	}
	
	protected void sendOrNot() {
		// Changes only the text color; the button stays clickable at any length. For example, 5
		// characters gives gray, 6 to 16 the normal color, and 17 gray.
		if (pwdString.length() >= 6 && pwdString.length() <= 16) {
			btn.setTextColor(normalColor);
		} else {
			btn.setTextColor(unnormalColor);
		}
	}

	private boolean initPwdInput(){
		
		boolean inputValid = true;
		
		if(TextUtils.isEmpty(payPwd.getText()) || payPwd.getText().toString().length()<6){
			BaseToastV.getInstance(this).showToastShort("请输入6-16位密码");
			inputValid = false;
		}
		return inputValid;
	}
	
	private void arrangePaymentData() throws Exception{
		payData.setAppId(AppSystem.getInstance().getAppId());
		payData.setGold(data.getPayNumber());
		payData.setOutTradeId(data.getOutTradeId());
		// Only the MD5 of the password goes into the request.
		String password = Md5Util.toMD5(payPwd.getText().toString());
		payData.setPassword(password);
		
		payData.setPayeeComment(data.getPayeeInfo());
		payData.setPayeeId(data.getPayeeId());
		payData.setPayorComment(data.getPayorInfoDefault());
		payData.setNotifyUrl(data.getNotifyUrl());
	}

	private void gotoBaseWebContentActivity() {

		// The query carries the current user and session ids from ContextDTO.
		String url = goldAddress + 
				"PasswordProtect/GetPassQuestion?userId=" + ContextDTO.getCurrentUserId() + "&sessionId=" + ContextDTO.getCurrentSessionId()
				+ "&ChangeOrg=" + "00000000-0000-0000-0000-000000000000" + "&clientType=android" + "&token="
				+ "12345678";
		CusTomTable cusTomTable = new CusTomTable();
		cusTomTable.setHrefUrl(url);
		cusTomTable.setName("回答密保问题");
		doReflect(this, cusTomTable);
	}
	
	
	// The web component is optional, so it is looked up and started by reflection.
	private void doReflect(Context context, CusTomTable cusTomTable) {
		// Null when the class is not available, in which case the link does nothing.
		Class<?> objectClass = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
		
		if (objectClass != null) {
			Method method = BrateBex.newInstance().getMethod(
					"com.jh.normalwebcomponent.NormalWebActivity",
					"startNormalActivityNew",
					Context.class,
					CusTomTable.class,
					boolean.class);
			// Calls startNormalActivityNew(context, cusTomTable, true) on the class found above.
			BrateBex.newInstance().execute(objectClass, method,
					context,
					cusTomTable,
					true
					);
		}
	}
	
}
