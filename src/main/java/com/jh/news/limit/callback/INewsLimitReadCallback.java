/*
 * Declares the hooks that a limited-news read flow calls on its caller. Most hooks are no-argument
 * notices of failures and of account or password errors. Others show or dismiss loading or
 * redirect, such as gotoLogin and gotoSetGoldPayPassword. gotoNewsContent hands over what to open.
 */
package com.jh.news.limit.callback;

import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;

public interface INewsLimitReadCallback {
	public void userHasNoLimit();

	public void userLimitGroupFail();

	public void jurisdictionGroupFail();

	public void newsLimitStatusFail();

	public void newsHasDelete();

	public void userAccountBalanceFail();

	public void setGoldPayPasswordFail();

	public void payeeAccountError();

	public void payorAccountError();

	public void showloading();

	public void dissmissLoadingDialog();

	public void goldGroupFail();

	public void goldPayFail();

	public void goldServiceStopted();

	public void payorGoldPasswordError();

	public void gotoSetGoldPayPassword();

	public void toReBalance();

	public void gotoLogin();

	/**
	 * This is the only hook with arguments: the news item, its part info, and an int code passed
	 * through as given.
	 */
	public void gotoNewsContent(ReturnNewsDTO newsDto, PartDTO partInfo,
			int ActivityCode);

	public void queryAppCreatorFail();

	public void userGoldPasswordFail();

	public void goldPayStatusFail();
}
