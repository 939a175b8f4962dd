/*
 * Opens with no layout and acts only as a switch after a payment. It reads paycode from the intent
 * and the pay-from name and type from WebSpUtil. Only paycode 0 reopens the page that started the
 * payment; any other or missing paycode just finishes.
 */
package com.jh.paymentcomponent.webpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.utils.WebSpUtil;

/**
 * Description:支付结果张贴类
 */


public class ModifyServiceOrderActivity extends BaseCollectActivity {

	/**
	 * 订单号
	 */
	private String OrderId;
	/**
	 * 0表示支付成功
	 *
	 */
	private int paycode = -1;
	private int payType = 0;

	// 货到付款
	private static final int PAY_TYPE_CASH_ON_DELIVERY = 1;
	/**
	 * customWeb跳转的activity名字
	 */
	public static final String customActivityName = "com.jh.advertisement.activity.CustomHtmlUrlActivity";
	/**
	 * baseWebActivity跳转的activity名字
	 */
	public static final String baseWebActivityName = "com.pelmedor.gold.BaseWebContentActivity";

	private String modifyName = "";
	private String modifyType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Defaults to -1, so a missing extra counts as a failed payment.
		paycode = intent.getIntExtra("paycode", -1);
		OrderId = intent.getStringExtra("outTradeId");
		modifyName = WebSpUtil.getInstance().getPayFromName();
		modifyType = WebSpUtil.getInstance().getPayFromType();
		payType = intent.getIntExtra("payType", 0);
		if (isPaySuccess()) {
			finishReloadActivity();
		} else {
			finish();
		}
	}

	private boolean isPaySuccess() {
		return paycode == 0;
	}

	private void finishReloadActivity() {
		/**
		 * 重载前面的Activity，以获取最新的数据
		 */
		if (!TextUtils.isEmpty(modifyType)) {
			// "baseweb" (case-insensitive) relaunches the activity class named by modifyName with
			// the notify URL; CLEAR_TOP brings back an existing instance and drops the screens
			// above it.
			if (modifyType.equalsIgnoreCase("baseweb")) {
				Intent intent = new Intent();
				intent.setClassName(this, modifyName);
				intent.putExtra("url", getNotifyUrl());
				intent.putExtra("name", "活动详情");
				intent.putExtra("code", "LottInfo");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (modifyType.equalsIgnoreCase("customhtml")) {
				// "customhtml" points at the current user's order list, stores it in WebSpUtil,
				// then opens either NormalWebActivity through its helper or the named activity
				// with the table.
				CusTomTable cusTomTable = new CusTomTable();
				String url = AddressConfig.getInstance().getAddress(
						"BTPAddress")
						+ "Mobile/MyOrderList?user="
						+ ILoginService.getIntance().getLoginUserId();
				String name = "我的订单";
				cusTomTable.setHrefUrl(url);
				cusTomTable.setName(name);
				WebSpUtil.getInstance().setCustom_url(url);
				WebSpUtil.getInstance().setCustom_name(name);
				if (modifyName.equals("com.jh.normalwebcomponent.NormalWebActivity")) {
					NormalWebActivity.startNormalActivity(this, cusTomTable);
				} else {
					Intent intent = new Intent();
					intent.setClassName(this, modifyName);
					intent.putExtra("custom", cusTomTable);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
			} else {
				finish();
			}
		} else {
			finish();
		}

	}

	private String getNotifyUrl() {
		// Appends with "&", so the stored URL is expected to already hold a query string. For
		// example, "h/p?x=1" becomes "h/p?x=1&buyStatus=success". This is only reached on the
		// success path, so "success" is always what appears here.
		return WebSpUtil.getInstance().getCustom_url()
				+ "&buyStatus=" + getBuyStatus();
	}

	private String getBuyStatus() {
		return isPaySuccess() ? "success" : "faild";
	}

}
