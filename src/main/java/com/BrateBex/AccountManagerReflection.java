/*
 * Opens the account page by looking up the IFetchAccountPage implementation that ImplerControl
 * holds under the account-manager component name and passing it the caller's Context.
 */
package com.BrateBex;

import android.content.Context;

import com.jh.accountManager.Constants.AccountManagerConstants;
import com.jh.accountManagerInterface.IFetchAccountPage;
import com.jh.component.getImpl.ImplerControl;

public class AccountManagerReflection {
	public static void gotoAccountManager(Context context){
		IFetchAccountPage fetchAccountPage = (IFetchAccountPage) ImplerControl
				.getInstance().getImpl(
						AccountManagerConstants.COMPONENTNAME, "IFetchAccountPage",
						null);
		// If the account-manager component does not provide
		// IFetchAccountPage the call is skipped.
		if (fetchAccountPage != null) {
			fetchAccountPage.fetchAccountPage(context);
		}
	}
}
