/*
 * Builds service endpoint URLs by appending a fixed service path to a base address that
 * AddressConfig supplies on each call; nothing is cached here. Nine methods look the base up by a
 * named key such as GoldAddress, BTPAddress, APPAddress, CBCAddress or GameAddress. The three
 * upper-case methods use getGoldAddress instead. The path is joined without a separator, so each
 * base address must already end with one.
 */
package com.jh.paymentcomponent;

import com.jh.common.app.application.AddressConfig;

public class PayUrls {

	/**
	 * Endpoint that PayEndActivity posts the owner id to when it checks whether password questions
	 * are set.
	 */
	public static String HasPasswordQuestions() {
		return AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.PasswordProtectionSV.svc/HasPasswordQuestions";
	}
	public static String UpdateCommodityOrder() {
		return AddressConfig.getInstance().getAddress("BTPAddress") + "Pelmedor.AMP.BTP.SV.CommodityOrderSV.svc/UpdateCommodityOrder";
	}
	public static String GetAppById() {
		return AddressConfig.getInstance().getAddress("APPAddress") + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppById";
	}
	public static String GetAlipayInfo() {
		return AddressConfig.getInstance().getAddress("BTPAddress") + "Pelmedor.AMP.BTP.SV.PaymentsSV.svc/GetAlipayInfo";
	}
	public static String IsBindPhoneOrEmailNew() {
		return AddressConfig.getInstance().getAddress("CBCAddress") + "Pelmedor.AMP.CBC.SV.UserSV.svc/IsBindPhoneOrEmailNew";
	}
	public static String UpdateWinPlayerBuyed() {
		return AddressConfig.getInstance().getAddress("GameAddress") + "Pelmedor.AMP.Game.BP.LotteryInfoBP.svc/UpdateWinPlayerBuyed";
	}
	public static String HASPASSWORD() {
		return AddressConfig.getInstance().getGoldAddress() + "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
	}
	public static String PAYBYPAYEEID() {
		return AddressConfig.getInstance().getGoldAddress() + "Pelmedor.AMP.FSP.SV.GoldPaySV.svc/PayByPayeeId";
	}
	public static String CHANGEPASSWORD() {
		return AddressConfig.getInstance().getGoldAddress() + "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/ChangePassword";
	}	
	public static String PayViaOnline() {
		return AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.GoldPaySV.svc/PayViaOnline";
	}
	public static String PayViaAlipay() {
		return AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.GoldPaySV.svc/PayViaAlipay";
	}	
	
	/**
	 * Unlike the others, this path has no .svc service segment; it sits directly under the BTP
	 * base address.
	 */
	public static String goldNotifyUrl(){
		return AddressConfig.getInstance().getAddress("BTPAddress")+"PaymentNotify/Goldpay";
	}
}
