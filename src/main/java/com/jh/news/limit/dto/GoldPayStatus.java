/*
 * Integer status codes for gold payment results, held in public static fields. -1 marks invalid
 * arguments and 0 means Ok. Codes 1 to 18 each name a payor, payee, applicant, token, account or
 * service condition, as the comments on them say. A separate range from 100 to 105 follows.
 */
package com.jh.news.limit.dto;

public class GoldPayStatus {
	/**
	 * Callers compare a returned int against these fields, so each value must stay distinct within
	 * this class.
	 */
	public static int ArgumentsInvalid = -1;
	public static int Ok = 0;
	/** 付款方余额不足 */
	public static int PayorBalanceInsufficient = 1;
	/** 付款方没有账户 */
	public static int PayorHasNoAccount = 2;
	/** 收款方没有账户 */
	public static int PayeeHasNoAccount = 3;
	/** 付款方账户已冻结 */
	public static int PayorAccountFreezed = 4;
	/** 付款方账户存在多个 */
	public static int PayorHasMultiAccounts = 5;
	/** 收款方账户已冻结 */
	public static int PayeeAccountFreezed = 6;
	/** 收款方账户存在多个 */
	public static int PayeeHasMultiAccounts = 7;
	/** 付款方密码错误 */
	public static int PayorHasInvalidPassword = 8;
	/** 付款方Token存在多个 */
	public static int PayorHasMultiTokens = 9;
	/** 付款方Token不存在 */
	public static int PayorHasNoToken = 10;
	/** 付款方Token无效 */
	public static int PayorHasInvalidToken = 11;
	/** 申请者余额不足 */
	public static int ApplicantBalanceInsufficient = 12;
	/** 申请者退款不足 */
	public static int ApplicantRefundInsufficient = 13;
	/** 申请者冻结余额不足 */
	public static int ApplicantFreazeInsufficient = 14;
	/** JH系统账号没有账户 */
	public static int JHHasNoAccount = 15;
	/** 游客账户不允许交易 */
	public static int AnonymousUserDisableTrade = 16;
	/** 金币服务停止 */
	public static int GOLDSERVICESTOPED = 17;
	/** 商户系统未授权 */
	public static int BizSystemUnauthorized = 18;

	/**
	 * This second range starts at 100, so none of its values can equal a payment code from -1 to
	 * 18.
	 */
	public static int NewsNotExist = 100;
	public static int PwdFail = 101;
	public static int GoldLess = 102;
	public static int NewsRead = 103;
	public static int GoldError = 104;
	public static int Invalid = 105;
}
