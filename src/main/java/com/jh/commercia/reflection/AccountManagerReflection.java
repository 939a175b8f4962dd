package com.jh.commercia.reflection;

import android.content.Context;

import com.jh.accountManager.Constants.AccountManagerConstants;
import com.jh.accountManagerInterface.IFetchAccountPage;
import com.jh.component.getImpl.ImplerControl;

public class AccountManagerReflection {

    public static void gotoAccountManager(Context context){

        // The lookup passes null as the default, so if the account component is absent accountPage
        // is null and the call is skipped.
        IFetchAccountPage accountPage = (IFetchAccountPage) ImplerControl.getInstance().getImpl(AccountManagerConstants.COMPONENTNAME,
                "IFetchAccountPage", null);
        if (accountPage != null) {
            accountPage.fetchAccountPage(context);
        }

    }

}
