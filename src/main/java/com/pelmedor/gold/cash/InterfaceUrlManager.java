/*
 * Builds the service endpoint URLs used by the cash and gold screens. Each method reads a base
 * address from the AddressConfig singleton at call time and appends a fixed service path, so
 * nothing is cached here and a changed configuration shows up on the next call. Most bases are
 * looked up by key: "GoldAddress", "GameAddress", "Advertisement", "CssAddress" or "PayAddress". A
 * few methods use getGameAddress or getGoldAddress instead. Nothing is inserted between base and
 * path, so each configured base must end with its own separator.
 */
package com.pelmedor.gold.cash;

import com.jh.common.app.application.AddressConfig;

/**
 * 账户接口地址类
 * 类详细描述：绑定账户，绑定账户列表
 */
public class InterfaceUrlManager
{
	/* 绑定账户 */
	public static String ADDWITHDRAWACCOUNT()
	{
		// BundBankAccountTask uses this URL. The list, apply and delete endpoints that
		// CashTaskManager calls are on the same ExchangeSV service.
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.ExchangeSV.svc/BindChargeAccount";
	}
	
	/* 获取绑定账户列表(共用) */
	public static String GETWITHDRAWACCOUNTS()
	{
		// GetBundBankAccountsTask uses this URL. ACOUNTS_URL names an operation of the same name
		// on GoldAccountSV, so the two methods build different URLs.
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.ExchangeSV.svc/GetWithdrawAccounts";
	}
	/* 提现申请 */
	public static String APPLYWITHDRAW()
	{
		// ApplyWithDrawTask uses this URL. SUBMIT_APPLY_URL targets Withdraw on GoldAccountSV
		// instead.
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.ExchangeSV.svc/ApplyWithdraw";
	}
	/* 解绑账户 */
	public static String DELETEACCOUNT()
	{
		// DeleteAccountTask uses this URL. DELETE_ACOUNT_URL names DeleteWithdrawAccount on
		// GoldAccountSV instead.
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.ExchangeSV.svc/DeleteChargeAccount";
	}
	// 红包余额
	public static String GETNOUSEREARN()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldEarnerSV.svc/GetNoUsedEarners";
	}
	// 红包余额
	public static String GETNOUSEREARN_NEW()
	{
		// Unlike GETNOUSEREARN, this reads the "GameAddress" base and calls GetNoPlayedGames on
		// GameBP.
		return AddressConfig.getInstance().getAddress("GameAddress")
				+ "Pelmedor.AMP.Game.BP.GameBP.svc/GetNoPlayedGames";
	}

	// 交易明细
	public static String GETTRADEDETAIL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetTradeDetail";
	}
	
	/* 交易收支 */
	public static String GETMONTHTRADES()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetMonthTrades";
	}
	
	/*获取广告列表*/
	public static String GetCatechismAd(){
		AddressConfig config = AddressConfig.getInstance();
		// The base here comes from the "Advertisement" key, not from the gold or game address.
		String address = config.getAddress("Advertisement");
		return address+"Pelmedor.AMP.ADM.SV.CatechismAdManagementSV.svc/GetCatechismAd";
	}
	/*抽奖列表*/
	public static String GetLotteryPicAndNameByLid(){
		AddressConfig config = AddressConfig.getInstance();
		// This method and the next two read the base through getGameAddress, while
		// UpdateWinPlayerBuyed and GETNOUSEREARN_NEW use getAddress("GameAddress").
		String address = config.getGameAddress();
		return address+"Pelmedor.AMP.Game.BP.LotteryInfoBP.svc/GetLotteryPicAndNameByLid";
	}
	
	/*首次抽奖*/
	public static String GetFirstTimeForLotteryById(){
		AddressConfig config = AddressConfig.getInstance();
		String address = config.getGameAddress();
		return address+"Pelmedor.AMP.Game.BP.LotteryBP.svc/GetFirstTimeForLotteryById";
	}
	
	/*游戏列表*/
	public static String GetGames(){
		AddressConfig config = AddressConfig.getInstance();
		String address = config.getGameAddress();
		return address+"Pelmedor.AMP.Game.BP.GameBP.svc/GetGames";
	}
	public static String UpdateWinPlayerBuyed(){
		AddressConfig config = AddressConfig.getInstance();
		String address = config.getAddress("GameAddress");
		return address+"Pelmedor.AMP.Game.BP.LotteryInfoBP.svc/UpdateWinPlayerBuyed";
	}
	
	public static String GetBalanceAndTodayIncome(){
		AddressConfig config = AddressConfig.getInstance();
		// Reads the gold base through getGoldAddress, while the other gold endpoints use
		// getAddress("GoldAddress").
		String address = config.getGoldAddress();
		return address+"Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetBalanceAndTodayIncome";
	}
	
	public static String IsOrNoPersonalCertification(){
		AddressConfig config = AddressConfig.getInstance();
		// The only method that reads the "CssAddress" base.
		String address =	 config.getAddress("CssAddress");
		return address+"Pelmedor.AMP.CSS.BP.PersonalCertificationBP.svc/IsOrNoPersonalCertification";
	}
	public static String GetAnonymousBalance(){
		AddressConfig config = AddressConfig.getInstance();
		String address = config.getAddress("GoldAddress");
		return address+"Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetAnonymousBalance";
	}

	public static String USER_INCOME_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldCenterSV.svc/GetIncomeRank";
	}
	
	public static String BANLANCE_RATE_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldCenterSV.svc/GetBalanceAndRate";
	}
	
	public static String CHARGE_OPTION_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldCenterSV.svc/GetChargeOptions";
	}
	
	public static String USER_INFO_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetSummary";
	}
	
	public static String HAS_PW_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
	}

	/**
	 * ACOUNTS_URL, DELETE_ACOUNT_URL and ADD_ACOUNT_URL are GoldAccountSV counterparts of the
	 * ExchangeSV account endpoints above, which are the ones CashTaskManager's tasks call.
	 */
	public static String ACOUNTS_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetWithdrawAccounts";
	}

	public static String DELETE_ACOUNT_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/DeleteWithdrawAccount";
	}

	public static String ADD_ACOUNT_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/AddWithdrawAccount";
	}

	public static String CHANGE_PW_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/ChangePassword";
	}

	public static String SUBMIT_APPLY_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/Withdraw";
	}
							  
	public static String TRANSFER_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/Transfer";
	}
	
	public static String TRADES_URL()
	{
		return AddressConfig.getInstance().getAddress("GoldAddress")
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetTrades";
	}
	
	public static String chargenopay()
	{
		// The only method that uses the "PayAddress" base, and the path appended here is a plain
		// route rather than a .svc operation.
		return AddressConfig.getInstance().getAddress("PayAddress")
				+ "alipay/chargenopay";
	}

}
