/*
 * Turns payment requests from web pages into native payment flows. JavaScript calls cashPay,
 * goldPay or storeAlipay, and each of these is guarded by its own busy flag, so a repeat call does
 * nothing until the earlier attempt clears it. Network work goes through one ConcurrenceExcutor
 * via excutTask, and the task callbacks either reset the flag or open the next screen. Result
 * paths call setModifyInfo and then start ModifyServiceOrderActivity with paycode, outTradeId and
 * payType extras. The Alipay SDK call runs on its own thread and returns through the Handler,
 * while the guarantee flow waits for onPageFinished to see a return URL.
 */
package com.jh.paymentcomponent.webcomonent.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.PaymentInfoActivity;
import com.jh.paymentcomponent.SetPayPwdActivity;
import com.jh.paymentcomponent.manager.CheckBindPhoneStatusManager;
import com.jh.paymentcomponent.task.HasPwdTask;
import com.jh.paymentcomponent.web.ali.AlipayDTOWithAppId;
import com.jh.paymentcomponent.web.ali.AlipaySDTO;
import com.jh.paymentcomponent.web.ali.GetAlipayInfoTask;
import com.jh.paymentcomponent.web.ali.GetStoreInfoTask;
import com.jh.paymentcomponent.web.ali.NotifyOrderStatusTask;
import com.jh.paymentcomponent.web.ali.Rsa;
import com.jh.paymentcomponent.web.ali.StoreOwnerInfo;
import com.jh.paymentcomponent.web.ali.guarantee.AliPayGuarantee;
import com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity;
import com.jh.paymentcomponentinterface.callback.IHasPwdCallBack;
import com.jh.paymentcomponentinterface.callback.ISetPayendDataCallback;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeData;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeWebDTO;
import com.jh.paymentcomponentinterface.model.PayeeData;
import com.jh.util.GsonUtil;
import com.jh.util.callback.WebJsBaseFactory;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.WebSpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebJsFactory extends WebJsBaseFactory {
	private Context context;
	/**
	 * These two flags are only reset here, by the download-complete receiver.
	 */
	private boolean isUpdate = false;
	private boolean isLoading = false;
	private ConcurrenceExcutor excutor;
	/**
	 * Busy flags: each is set when its flow starts and cleared by a failure branch or a task
	 * callback, and while it is true the matching public entry point is ignored.
	 */
	private boolean cashPay = false;
	private boolean goldPay = false;
	private boolean aliPay = false;
	/**
	 * Set by the aliGuarantee JavaScript bridge; onPageFinished and getOutTradeId read it.
	 */
	private AlipayGuaranteeWebDTO dto;
	public String modifyName;
	public String modifyType;
	/**
	 * Filled from the GetAlipayInfoTask result just before signing; getNewOrderInfo reads parner
	 * and seller.
	 */
	public String parner = "";
	public String seller = "";
	public String rsaPrivate = "";
	public String reaPublic = "";
	private static final int PAY_ALI_SUCCESS = 1001;	
	private static final String aliData = "alipayData";
	private static final String resultType = "alipayResult";
	/**
	 * When this is null or gives no text for the status, the generic failure toast is used
	 * instead.
	 */
	private Map<String, String> sResultStatus;


	/**
	 * Uses the Looper of the thread that built the factory, so the pay thread's result reaches the
	 * UI thread. msg.obj is the map built by that thread, holding the SDK string under resultType
	 * and the order DTO under aliData. aliPay is cleared before parsing so a new store payment can
	 * start. Any exception while parsing is swallowed, and then no result screen opens.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> resultData = (Map<String, Object>) msg.obj;
			String result = "";
			if (result != null) {
				result = (String) resultData.get(resultType);
				switch (msg.what) {
				case PAY_ALI_SUCCESS:
					try {
						aliPay = false;
						aliToLoadStoreApp(resultData, result);
					} catch (Exception e) {
						}
					break;
				default:
					break;
				}

			}
		}
	};
	
	/**
	 * Listens for DownloadManager completion; it only receives anything after
	 * registerDownLoadReceiver has run.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
				isLoading = false;
				isUpdate = false;
			}
		}
	};

	/**
	 * excutor is always null at this point, so each factory creates its own executor.
	 */
	public WebJsFactory(Context context) {
		super(context);
		this.context = context;
		if (excutor == null) {
			excutor = new ConcurrenceExcutor(10);
		}
	}

	private void registerDownLoadReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(receiver, filter);
	}
	
	/**
	 * Skips a task the executor already reports holding, so the same task is not queued twice.
	 */
	private void excutTask(BaseTask task) {
		if (!excutor.hasTask(task)) {
			excutor.addTask(task);
		}
	}

	@Override
	public void cashPay(final String orderId,final String appId) {
		if (!cashPay) {
			cashPay = true;
			cashToLoadStoreApp(orderId, appId);
		}
	}
	
	@Override
	public void goldPay(final String objectJson) {
		if(!goldPay){
			goldPay = true;
			startGoldPay(objectJson);
		}
	}
	
	@Override
	public void storeAlipay(final String objectJson){
		if(!aliPay){
			aliPay = true;
			pay(objectJson);
		}
	}
	
	
	/**
	 * With no network it shows a toast and clears cashPay right away. The appId is stored in
	 * WebSpUtil and read back for the notify task. Callback code 1 maps to paycode 0 and code 2 to
	 * paycode -1. Any other code still opens the result screen, but with no extras.
	 */
	private void cashToLoadStoreApp(final String orderId,final String appId) {
		boolean result = NetworkUtils.isNetworkAvailable(context);
		if(!result){
			BaseToastV.getInstance(context).showToastShort("请检查网络");
			cashPay = false;
		}else{
			if (orderId != null) {
				WebSpUtil.getInstance().setCustom_appId(appId);
				excutTask(new NotifyOrderStatusTask(orderId, WebSpUtil.getInstance().getCustom_appId(),
						"1",
						new NotifyOrderStatusTask.INotifyOrderStatusCallback() {

							@Override
							public void notifyCashPay(int code) {
								cashPay = false;
								setModifyInfo();
								Intent intent = new Intent(context,
										ModifyServiceOrderActivity.class);
								if (code == 1) {
									intent.putExtra("paycode", 0);
									intent.putExtra("outTradeId", orderId);
									intent.putExtra("payType", 1);
								} else if (code == 2) {
									intent.putExtra("paycode", -1);
									intent.putExtra("outTradeId", orderId);
									intent.putExtra("payType", 1);
								}
								context.startActivity(intent);
							}
						}));
			}
		}
	}
	
	/**
	 * The page JSON goes to the host callback before the phone-binding check. gotoIUApp continues
	 * to payment, and goldPay is cleared later in gotoPayment's callback. bindResSuccess and
	 * bindFail only clear goldPay, so a later tap is needed to pay.
	 */
	private void startGoldPay(final String objectJson){
		boolean result = NetworkUtils.isNetworkAvailable(context);
		if(!result){
			BaseToastV.getInstance(context).showToastShort("请检查网络");
			goldPay = false;
		}else{
			saveGoldPayData(objectJson);
			CheckBindPhoneStatusManager checkBindPhoneStatusManager = new CheckBindPhoneStatusManager(context, new CheckBindPhoneStatusManager.ICheckHasBindPhoneCallback(){

				@Override
				public void gotoIUApp() {
					// 校验完了，绑定好了，去付款
					gotoPayment(objectJson);
				}

				@Override
				public void bindResSuccess() {
					goldPay = false;
				}

				@Override
				public void bindFail() {
					goldPay = false;
				}});
			checkBindPhoneStatusManager.checkPhoneOrEmailStatus("您的账户还没有绑定手机号，为了您的账户安全，先去绑定吧");
		}
	}
	
	
	
	/**
	 * Fetches the store owner and clears goldPay whatever the result. On success it fills the
	 * PayeeData from the page JSON with the payee name and id, the result activity to return to,
	 * and a notify URL built from the configured BTPAddress. It then checks the payment password.
	 */
	private void gotoPayment(final String objectJson){
		GetStoreInfoTask task = new GetStoreInfoTask(new GetStoreInfoTask.IGetStoreInfoCallback() {
			@Override
			public void saveStoreInfo(StoreOwnerInfo dto) {
				goldPay = false;
				if(dto == null){
					BaseToastV.getInstance(context).showToastShort("请稍后重试");
				}else{
					setModifyInfo();
					final PayeeData dataVO = GsonUtil.parseMessage(objectJson, PayeeData.class);				
					String name = dto.getName();
					String ownerId = dto.getOwnerId();
					dataVO.setPayeeName(name);
					dataVO.setPayeeId(ownerId);
					dataVO.setPayEndsActivity("com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity");
					dataVO.setNotifyUrl(AddressConfig.getInstance().getAddress("BTPAddress")+"PaymentNotify/Goldpay");
					checkGoldPayPassword(dataVO);
				}
				
			}
		});
		excutTask(task);
	}
						
	/**
	 * Return code 0 opens PaymentInfoActivity with the filled PayeeData. Code 1 opens
	 * SetPayPwdActivity instead. Any other code only shows a retry toast.
	 */
	private void checkGoldPayPassword(final PayeeData dataVO){
		String serviceUrl = AddressConfig.getInstance().getGoldAddress() + "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
		HasPwdTask hasPwdTask = new HasPwdTask(serviceUrl, context);
		hasPwdTask.setCallBack(new IHasPwdCallBack() {
			
			@Override
			public void doTaskBasisPwdCode(int returnCode) {
				if(returnCode == 0){ //已设置金众支付密码
					if (dataVO != null) {
						Intent intent = new Intent(context, PaymentInfoActivity.class);
						intent.putExtra("payInfo", dataVO);
						
						context.startActivity(intent);
					}
				}else if(returnCode == 1){ //未设置金众支付密码
					Intent intent = new Intent(context, SetPayPwdActivity.class);
					context.startActivity(intent);
				}else{
					BaseToastV.getInstance(context).showToastShort("请重试");
				}
			}
		});
		excutTask(hasPwdTask);
	}


	/**
	 * The JSON is parsed into AlipayDTOWithAppId, and the merchant's Alipay partner, seller and
	 * private key are fetched; all three must be non-empty. The order string is signed with RSA,
	 * the signature is URL-encoded, and sign and sign_type are appended, so the string ends in
	 * …it_b_pay="1m"&sign="…"&sign_type="RSA". AliPay.pay blocks, so it runs on a new thread. It
	 * needs context to be an Activity.
	 */
	public void pay(final String objectJson) {
		try {
			boolean result = NetworkUtils.isNetworkAvailable(context);
			if(!result){
				BaseToastV.getInstance(context).showToastShort("请检查网络");
				aliPay = false;
			}else{
				final AlipayDTOWithAppId dto = GsonUtil.parseMessage(objectJson,
						AlipayDTOWithAppId.class);
				if (dto == null) {
					BaseToastV.getInstance(context).showToastShort("商品信息获取失败");
					aliPay = false;
				} else {
					WebSpUtil.getInstance().setCustom_appId(dto.getAppId());
					GetAlipayInfoTask aliPayInfoTask = new GetAlipayInfoTask(context,  new GetAlipayInfoTask.IGetAlipayInfoCallback() {
						
						@Override
						public void initAlipayInfo(AlipaySDTO alipay) {
							if(alipay != null && !TextUtils.isEmpty(alipay.getAliPayPartnerId()) && !TextUtils.isEmpty(alipay.getAliPaySeller())
									&& !TextUtils.isEmpty(alipay.getAliPayPrivateKey())){
								parner = alipay.getAliPayPartnerId();
								seller = alipay.getAliPaySeller();
								rsaPrivate = alipay.getAliPayPrivateKey();
								String info = getNewOrderInfo(dto);
								String sign = Rsa.sign(info, rsaPrivate);
								sign = URLEncoder.encode(sign);
								info += "&sign=\"" + sign + "\"&" + getSignType();
								Log.i("ExternalPartner", "start pay");
								Log.i("alipay", "info = " + info);
								final String orderInfo = info;
								Thread payThread = new Thread() {
									@Override
									public void run() {
										AliPay alipay = new AliPay((Activity) context, handler);
										String result = alipay.pay(orderInfo);
										Map<String, Object> map = new HashMap<String, Object>();
										Log.i("alipay", "result = "+result);
										Message msg = new Message();
										msg.what = PAY_ALI_SUCCESS;
										map.put(resultType, result);
										map.put(aliData, dto);
										msg.obj = map;
										handler.sendMessage(msg);
									}
								};
								payThread.start();
								
							}else{
								BaseToastV.getInstance(context).showToastShort("商家支付宝信息获取失败");
								aliPay = false;
							}
						}
					});
					excutTask(aliPayInfoTask);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Appended after the signature, so it is not part of the signed text.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}


	/**
	 * Builds key="value" pairs joined by &. Each append opens a quote that the next append closes,
	 * and the final append closes the last one. notify_url and return_url are URL-encoded because
	 * they contain ':' and '/'. The signature covers this exact string, so field order and quoting
	 * must stay in step with what the SDK expects.
	 */
	private String getNewOrderInfo(AlipayDTOWithAppId dto) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("partner=\"");
		sb.append(parner);
		sb.append("\"&out_trade_no=\"");
		sb.append(dto.getOrderId());
		sb.append("\"&subject=\"");
		sb.append(dto.getSubject());
		sb.append("\"&body=\"");
		sb.append(dto.getBody());
		sb.append("\"&total_fee=\"");
		sb.append(dto.getPrice());
		sb.append("\"&notify_url=\"");
		sb.append(URLEncoder.encode(AddressConfig.getInstance().getAddress("BTPAddress")+"PaymentNotify/Alipay"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(seller);
		
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}
	
	/**
	 * Returns the text after the first startTag and up to the first endTag, or to the end when
	 * endTag is null; if substring throws, the whole src comes back. For example,
	 * ...&success="true"&sign_type=... with tags success= and &sign_type= gives "true" with its
	 * quotes still on.
	 */
	private String getContent(String src, String startTag, String endTag) {
		String content = src;
		int start = src.indexOf(startTag);
		start += startTag.length();
		try {
			if (endTag != null) {
				int end = src.indexOf(endTag);
				content = src.substring(start, end);
			} else {
				content = src.substring(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * The parsing expects a result such as
	 * resultStatus={9000};memo={};result={...&success="true"&sign_type=...}. Braces are stripped
	 * to find the success value. The first ';' piece, resultStatus={9000}, is split on '=' to give
	 * {9000}, which becomes 9000. Success needs status 9000 and res equal to "true" including its
	 * quotes. If the order DTO is missing, the result is paycode -1 even on success.
	 */
	private void aliToLoadStoreApp(Map<String,Object> resultData,String result) {
			String src = result.replace("{", "").replace("}", "");
			String res = getContent(src, "success=", "&sign_type=");
			String[] string = result.split(";");
    		String code = string[0].split("=")[1];
    		code = code.replace("{", "");
    		code = code.replace("}", "");
    		int resultStatus = Integer.valueOf(code);
			setModifyInfo();
			Intent intent = new Intent(context, ModifyServiceOrderActivity.class);
			if (resultStatus == 9000 && res != null && res.equals("\"true\"")) {
				BaseToastV.getInstance(context).showToastShort("支付成功");
				AlipayDTOWithAppId dto = (AlipayDTOWithAppId) resultData.get(aliData);
				if(dto != null){
					intent.putExtra("paycode", 0);
					intent.putExtra("outTradeId", dto.getOrderId());
					intent.putExtra("payType", 2);
				}else{
					intent.putExtra("paycode", -1);
				}
			} else {
				String resultmsg = sResultStatus != null ? sResultStatus.get(resultStatus) : null;
				if (resultmsg == null || "".equals(resultmsg)) {
					resultmsg = "操作失败";
				}
				intent.putExtra("paycode", -1);
				BaseToastV.getInstance(context).showToastShort(resultmsg);
			}
			context.startActivity(intent);
	}
	
	/**
	 * Forwards the page JSON to the host callback, if one is set.
	 */
	protected void saveGoldPayData(String objectJson){
		if(getCallback() != null){
			getCallback().saveGoldPayData(objectJson);
		}
	}
	
	@Override
	protected void setModifyInfo(){
		modifyName = "com.pelmedor.gold.BaseWebContentActivity";
		modifyType = "baseweb";
		WebSpUtil.getInstance().clearPayFromStatus(); 
		WebSpUtil.getInstance().setPayFromName(modifyName);
		WebSpUtil.getInstance().setPayFromType(modifyType);
		if(getCallback() != null){
			getCallback().setModifyInfo(modifyName, modifyType);
		}
	}
	
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// Matching ignores case. The Alipay success URL and the bank callback prefix give paycode
		// 0 and notify the server with status "3". A base-URL match alone sets outTradeId and
		// payType but no paycode. When no guarantee order is held, the result is paycode -1. super
		// runs in every case.
		if (url.toUpperCase().startsWith(aliPaySuccessUrl.toUpperCase()) 
				|| isMatchPayBaseUrl(url)
				|| url.toUpperCase().startsWith("pay.payhost.example/Ccbpay/B2CCallback".toUpperCase())) {
			Intent intent = new Intent(context, ModifyServiceOrderActivity.class);
			if (dto !=null) {
				BaseToastV.getInstance(context).showToastShort("支付成功");
				if (url.toUpperCase().startsWith(aliPaySuccessUrl.toUpperCase())
						|| url.toUpperCase().startsWith("pay.payhost.example/Ccbpay/B2CCallback".toUpperCase())) {
					intent.putExtra("paycode", 0);
					excutTask(new NotifyOrderStatusTask(dto.getOutTradeId(), WebSpUtil.getInstance().getCustom_appId(),
							"3",null));
				}
				intent.putExtra("outTradeId", dto.getOutTradeId());
				intent.putExtra("payType", 3);
			} else {
				intent.putExtra("paycode", -1);
			}
			context.startActivity(intent);
		}
		super.onPageFinished(view, url);
	}
	
	/**
	 * Returns null until the guarantee bridge has stored an order.
	 */
	public String getOutTradeId() {
		if (dto!=null) {
			return dto.getOutTradeId();
		}else {
			return null;
		}
	}

	@Override
	public void addJavascriptInterfaceExt(final WebView mWebView) {
		mWebView.addJavascriptInterface(new AliPayGuarantee(context,new ISetPayendDataCallback() {
			
			@Override
			public void setPayendData(AlipayGuaranteeWebDTO dtos,AlipayGuaranteeData dto) {
				// 只有应用自己的页面可以发起支付
				if (!((PublicClientWebView) mWebView).getManager().isOwnPage()) {
					// Requests from pages the manager does not report as its own are dropped
					// before any state changes.
					return;
				}
				setModifyInfo();
				WebJsFactory.this.dto = dtos;
				String url = dto.getData();
				if(TextUtils.isEmpty(url)){
					BaseToastV.getInstance(context).showToastShort(TextUtils.isEmpty(dto.getMessage())?"稍后重试":dto.getMessage());;
				}else{
					mWebView.loadUrl(url, WebJsFactory.this.extraHeaders);
				}
			}
		}), "aliGuarantee");
		super.addJavascriptInterfaceExt(mWebView);
	}
}
