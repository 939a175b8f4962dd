/*
 * Builds Intents that open RedpaperActivity with url, name and from extras for wallet pages,
 * group-sale lists and crowdfunding lists. A wallet URL is an AddressConfig base plus a page path
 * and a query from handAddress. handAddress reads the context field, so every builder stores its
 * context before building.
 */
package com.jh.redpaper;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.redpaper.activity.RedpaperActivity;
import com.jh.redpaperinterface.interfaces.IStartRedPaperHtml;

public class StartRedPaperHtmlImpl implements IStartRedPaperHtml{
	/**
	 * Set by each builder before use, because handAddress needs it to reach TelephonyManager.
	 */
	Context context;
	@Override
	public Intent getStartRedPaperHtmlInstent(Context context,String msgId,String fromWhere) {
		// Delegates to the four-argument form with a fixed default display name.
		return getStartRedPaperHtmlInstent(context, msgId, fromWhere, "红包");
	}
	
	@Override
	public Intent getStartRedPaperHtmlInstent(Context context,String msgId,String fromWhere,String webName) {
		this.context = context;
		String url;
		String hrefUrlforNotice = AddressConfig.getInstance().getAddress("Advertisement")+"Wallet/RemindWallet?";
		String hrefUrlforWeb = AddressConfig.getInstance().getAddress("Advertisement")+"Wallet/WalletList?";
		// Only the exact origin "notice" selects the remind page; any other value selects the
		// wallet list.
		if(fromWhere.equals("notice")){
			url = handAddress(hrefUrlforNotice, msgId);
		}else{
			url = handAddress(hrefUrlforWeb, msgId);
		}
		
		Intent intent = new Intent(context,RedpaperActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", webName);
		intent.putExtra("from",fromWhere);
		return intent;
	}

	/**
	 * Appends userId, appId, isAnnon, deviceId, os, msgId, a fixed curChangeOrg value and appName
	 * to hrefUrl, which must already end in '?'. For example, a logged-in user gives isAnnon=false
	 * and anyone else gives isAnnon=true.
	 */
	private String handAddress(String hrefUrl,String msgId){
		
		String appId = AppSystem.getInstance().getAppId();
		String userId = ContextDTO.getUserId();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		 String imei = tm.getDeviceId();  
		String deviceId = imei;
		String os = "android";
		String appName = AppSystem.getInstance().getAPPName();
		String curChangeOrg = "00000000-0000-0000-0000-000000000000";
		String isAnnon = "true";
		ILoginService service = ILoginService.getIntance();
		if(service.isUserLogin()){
			isAnnon = "false";
		}else{
			isAnnon = "true";
		}
		String url = hrefUrl +"userId="+userId
		+"&appId="+appId+"&isAnnon="+isAnnon+"&deviceId="+deviceId+"&os="+os+
		"&msgId="+msgId+"&curChangeOrg="+curChangeOrg+"&appName="+appName;
		return url;
	}

	@Override
	public Intent getStartGroupSaleRedPaperInstent(Context context,String fromWhere) {
		this.context = context;
		Intent intent = new Intent(context,RedpaperActivity.class);
		// Uses the BTPAddress base and sends the current session id rather than device data; the
		// display name is fixed and fromWhere is passed through unchanged.
		String url = AddressConfig.getInstance().getAddress("BTPAddress") + "ShareRedEnvelope/ShareRedEnvelopesList?userId="+ContextDTO.getCurrentUserId()+"&appId="+AppSystem.getInstance().getAppId()+"&sessionId="+
				ContextDTO.getCurrentSessionId()+"&os=android";
		intent.putExtra("url", url);
		intent.putExtra("name", "众销红包");
		intent.putExtra("from", fromWhere);
		return intent;
	}

	@Override
	public Intent getStartRedCrowdfundingInstent(Context context,String fromWhere) {
		this.context = context;
		Intent intent = new Intent(context,RedpaperActivity.class);
		String url = AddressConfig.getInstance().getAddress("BTPAddress") + "ShareRedEnvelope/CrowdRedEnvelopesList?userId="+ContextDTO.getCurrentUserId()+"&appId="+AppSystem.getInstance().getAppId()+"&sessionId="+
				ContextDTO.getCurrentSessionId()+"&os=android";
		intent.putExtra("url", url);
		intent.putExtra("name", "众筹红包");
		intent.putExtra("from", fromWhere);
		return intent;

	}


}
