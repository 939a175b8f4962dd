/*
 * Opens the account page by asking ImplerControl for the account component's IFetchAccountPage
 * implementation and handing it the caller's context.
 */
package com.jh.mypersonalpager.BrateBex;

import android.content.Context;

import com.jh.accountManager.Constants.AccountManagerConstants;
import com.jh.accountManagerInterface.IFetchAccountPage;
import com.jh.component.getImpl.ImplerControl;

/**
 * 跳转到我的账户组件
 */
public class AccountManagerReflection {

	public void gotoAccountManager(Context context) {
		IFetchAccountPage accountPage = (IFetchAccountPage) ImplerControl
				.getInstance().getImpl(
						AccountManagerConstants.COMPONENTNAME,
						"IFetchAccountPage", null);
		// Nothing to open when the account component is not present.
		if (accountPage != null) {
			accountPage.fetchAccountPage(context);
		}
	}
}
