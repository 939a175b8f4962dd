/*
 * Client for the gold backend. Each public method builds a JSON body, either from a HashMap or by
 * formatting a request DTO with GsonUtil, and posts it through requestWebService to one of the
 * endpoint URLs held in fields. It then parses the reply with GsonUtil into a response DTO. Error
 * handling differs by method: some catch only UnInitiateException, print it and return null or
 * false; getAcountList turns any exception into a JHException; the rest declare throws so failures
 * reach the caller, as ApplyTask and TransTask expect. Apart from the URL fields, no state is kept
 * between calls.
 */
package com.pelmedor.gold.service;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.db.model.AnonymousBalance;
import com.pelmedor.gold.dto.AcountListDTO;
import com.pelmedor.gold.dto.BalanceAndRate;
import com.pelmedor.gold.dto.BalanceAndRateDataDTO;
import com.pelmedor.gold.dto.BalanceAndRateDto;
import com.pelmedor.gold.dto.ChangePasswordDto;
import com.pelmedor.gold.dto.ChangePasswordRspDto;
import com.pelmedor.gold.dto.GoldAcountDto;
import com.pelmedor.gold.dto.GoldAcountParentDto;
import com.pelmedor.gold.dto.GoldAcountReqDto;
import com.pelmedor.gold.dto.GoldSummaryDTO;
import com.pelmedor.gold.dto.IncomeListDTO;
import com.pelmedor.gold.dto.ReturnInfoDTO;
import com.pelmedor.gold.dto.RotateGoldDto;
import com.pelmedor.gold.dto.RotateGoldParentDto;
import com.pelmedor.gold.dto.RotateTransApplyResDto;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.dto.UserIncomeDTO;
import com.pelmedor.gold.dto.WithdrawAccountDTO;
import com.pelmedor.gold.dto.WithdrawDTO;

import java.util.HashMap;
import java.util.List;

public class GoldService implements IGoldRequestServer {

	/**
	 * Evaluated for each new instance from the address configured under "GoldAddress" plus a fixed
	 * prefix. Field initializers run in textual order, so this line must stay above CENTER_ADD and
	 * ACOUNT_ADD, which append a service path to it.
	 */
	private String SERVICE_IP = AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.";
	private String CENTER_ADD = SERVICE_IP + "GoldCenterSV.svc/";
	private String ACOUNT_ADD = SERVICE_IP + "GoldAccountSV.svc/";

	/**
	 * Endpoint URLs are read from InterfaceUrlManager once per instance, so a GoldService keeps
	 * the values it saw when it was constructed.
	 */
	private String USER_INCOME_URL = InterfaceUrlManager.USER_INCOME_URL();
	private String BANLANCE_RATE_URL = InterfaceUrlManager.BANLANCE_RATE_URL();
	private String CHARGE_OPTION_URL = InterfaceUrlManager.CHARGE_OPTION_URL();
	private String USER_INFO_URL = InterfaceUrlManager.USER_INFO_URL();
	private String HAS_PW_URL = InterfaceUrlManager.HAS_PW_URL();
	private String ACOUNTS_URL = InterfaceUrlManager.ACOUNTS_URL();
	private String DELETE_ACOUNT_URL = InterfaceUrlManager.DELETE_ACOUNT_URL();
	private String ADD_ACOUNT_URL = InterfaceUrlManager.ADD_ACOUNT_URL();
	private String CHANGE_PW_URL = InterfaceUrlManager.CHANGE_PW_URL();
	private String SUBMIT_APPLY_URL = InterfaceUrlManager.SUBMIT_APPLY_URL();
	private String TRANSFER_URL = InterfaceUrlManager.TRANSFER_URL();
	private String TRADES_URL = InterfaceUrlManager.TRADES_URL();
	private String ANONYMOUS_URL = InterfaceUrlManager.GetAnonymousBalance();
	private String CHARGE_URL = InterfaceUrlManager.chargenopay();

	/**
	 * 获取收入排行榜列表
	 */
	@Override
	public List<UserIncomeDTO> getUserRankInfos(int count, int fromIndex) {
		// Stays null when requestWebService throws UnInitiateException, so callers must handle a
		// null list.
		List<UserIncomeDTO> data = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("count", count);
			map.put("fromIndex", fromIndex);
			String result = requestWebService(USER_INCOME_URL, GsonUtil.toJson(map));
			// The list sits in the data member of the IncomeListDTO envelope, not at the top level
			// of the reply.
			data = GsonUtil.parseMessage(result, IncomeListDTO.class).getData();
		} catch (UnInitiateException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取详细信息
	 */
	@Override
	public GoldSummaryDTO getGoldSummary(String userId) {
		GoldSummaryDTO dto = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ownerId", userId);
			String result = requestWebService(USER_INFO_URL, GsonUtil.toJson(map));
			// Parsed straight into GoldSummaryDTO with no envelope to unwrap, unlike the list
			// methods.
			dto = GsonUtil.parseMessage(result, GoldSummaryDTO.class);
		} catch (UnInitiateException e) {
			e.printStackTrace();
		}
		return dto;
	}

	/**
	 * 余额和汇率
	 */
	@Override
	public BalanceAndRate GetBalanceAndRate(BalanceAndRateDto bankName) {
		BalanceAndRate data = null;
		try {
			String json = GsonUtil.format(bankName);
			// The whole request DTO goes out as the body; only the data member of the reply is
			// returned, or null if the client was uninitialised.
			String result = requestWebService(BANLANCE_RATE_URL, json);
			data = GsonUtil.parseMessage(result, BalanceAndRateDataDTO.class).getData();
		} catch (UnInitiateException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取银行账号列表
	 */
	@Override
	public List<WithdrawAccountDTO> getAcountList(String userId) {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ownerId", userId);
			// fromIndex 0 together with count Integer.MAX_VALUE asks for every account in one page
			// instead of paging.
			map.put("fromIndex", 0);
			map.put("count", Integer.MAX_VALUE);
			String result = requestWebService(ACOUNTS_URL, GsonUtil.toJson(map));
			return GsonUtil.parseMessage(result, AcountListDTO.class).getData();
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	/**
	 * 提交新的银行账号，供前台检查是否成功
	 */
	@Override
	public ReturnInfoDTO submitAddAcount(String userId, String bankName, String acountNum, String acountName) throws Exception {
		// Nothing is caught here, so network and parse failures reach the caller; the returned
		// ReturnInfoDTO carries the server code for the front end to check.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ownerId", userId);
		map.put("bank", bankName);
		map.put("acntNumber", acountNum);
		map.put("acntName", acountName);
		String result = requestWebService(ADD_ACOUNT_URL, GsonUtil.toJson(map));
		return GsonUtil.parseMessage(result, ReturnInfoDTO.class);
	}

	/**
	 * 删除账号
	 */
	@Override
	public boolean submitDeleteAcount(String userId, String acountNum) {
		boolean result = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ownerId", userId);
			map.put("acntNumber", acountNum);
			String json = requestWebService(DELETE_ACOUNT_URL, GsonUtil.toJson(map));
			int code = GsonUtil.parseMessage(json, ReturnInfoDTO.class).getCode();
			// Only code 0 counts as deleted; any other code, or an uninitialised client, gives
			// false.
			result = code == 0;
		} catch (UnInitiateException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 是否设置过交易密码(code 为0，则为已设置)
	 */
	@Override
	public boolean isHasTransCode(String userId) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ownerId", userId);
		String result = requestWebService(HAS_PW_URL, GsonUtil.toJson(map));
		ReturnInfoDTO code = GsonUtil.parseMessage(result, ReturnInfoDTO.class);
		// The server message is only logged; the result depends solely on the code.
		LogUtil.println(code.getMessage());
		return code.getCode() == 0;
	}

	/**
	 * 创建交易密码
	 */
	@Override
	public boolean setTransCode(String userId, String newcode) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The body carries only the Md5Util hash of the new code under "newPwd"; the plain code is
		// never put into the map.
		String newpwd = Md5Util.toMD5(newcode);
		map.put("newPwd", newpwd);
		// Uses the same CHANGE_PW_URL as ChangePassword; only the body differs, and code 0 is
		// reported as success.
		String result = requestWebService(CHANGE_PW_URL, GsonUtil.toJson(map));
		ReturnInfoDTO code = GsonUtil.parseMessage(result, ReturnInfoDTO.class);
		return code.getCode() == 0;
	}

	/**
	 * 提交金币提现申请
	 */
	@Override
	public ReturnInfoDTO submitTransApply(WithdrawDTO applyDto) throws Exception {
		// Sends the withdrawal DTO unchanged; ApplyTask sets the app id on it before calling here.
		String result = requestWebService(SUBMIT_APPLY_URL, GsonUtil.format(applyDto));
		return GsonUtil.parseMessage(result, ReturnInfoDTO.class);
	}

	@Override
	public List<GoldAcountDto> GetGoldAcountList(GoldAcountReqDto reqDto) throws Exception {
		List<GoldAcountDto> acountDtos = null;
		String json = GsonUtil.format(reqDto);
		// The URL is trimmed here and in the methods below, so stray whitespace in the configured
		// value never reaches the client.
		String request = requestWebService(TRADES_URL.trim(), json);
		GoldAcountParentDto acountParentDto = GsonUtil.parseMessage(request, GoldAcountParentDto.class);
		// A null parse result yields a null list rather than an exception.
		if (acountParentDto != null) {
			acountDtos = acountParentDto.getData();
		}
		return acountDtos;
	}

	@Override
	public List<RotateGoldDto> GetRotateGoldList(String userid) throws Exception {
		List<RotateGoldDto> goldDtos = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userid);
		String json = GsonUtil.toJson(map);
		String request = requestWebService(CHARGE_OPTION_URL.trim(), json);
		RotateGoldParentDto goldParentDto = GsonUtil.parseMessage(request, RotateGoldParentDto.class);
		if (goldParentDto != null) {
			goldDtos = goldParentDto.getData();
		}
		return goldDtos;
	}

	@Override
	public RotateTransApplyResDto SubmitRotateTransApply(RotateTransDto transDto) throws Exception {
		String json = GsonUtil.format(transDto);
		String request = requestWebService(TRANSFER_URL.trim(), json);
		return GsonUtil.parseMessage(request, RotateTransApplyResDto.class);
	}

	@Override
	public ChangePasswordDto ChangePassword(ChangePasswordRspDto rspDto) throws Exception {
		String json = GsonUtil.format(rspDto);
		String request = requestWebService(CHANGE_PW_URL.trim(), json);
		return GsonUtil.parseMessage(request, ChangePasswordDto.class);
	}

	/**
	 * Shared transport for every call in this class. It sets a 30 second connect timeout and one
	 * retry on the client from ContextDTO, posts data to url and returns the raw response text.
	 * UnInitiateException is passed on to the caller.
	 */
	private String requestWebService(String url, String data) throws UnInitiateException {
		JHHttpClient client = ContextDTO.getWebClient();
		client.setConnectTimeout(30 * 1000);
		client.setRetryTimes(1);
		return client.request(url, data);
	}

	@Override
	public String chargeNoPay(String userId, int money) throws UnInitiateException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("money", money);
		// Returns the raw response string without parsing it, leaving interpretation to the
		// caller.
		return requestWebService(CHARGE_URL, GsonUtil.toJson(map));
	}

	/**
	 * Not an interface override. Returns the reply parsed as AnonymousBalance, or null when the
	 * client is uninitialised.
	 */
	public AnonymousBalance getAnonymousGold(String ownerId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ownerId", ownerId);
		AnonymousBalance dto = null;
		try {
			String result = requestWebService(ANONYMOUS_URL, GsonUtil.toJson(map));
			dto = GsonUtil.parseMessage(result, AnonymousBalance.class);
		} catch (UnInitiateException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
