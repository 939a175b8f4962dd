/*
 * Opens the account manager screen for a result with request code 100.
 */
package com.jh.accountmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.accountManagerInterface.IFetchAccountPage;

public class FetchAccountPage implements IFetchAccountPage {

    @Override
    public void fetchAccountPage(Context context) {
        // The context must be an Activity, because it is cast to one to start for a result.
        Intent logintent = new Intent(context,AccountManagerActivity.class);
        ((Activity)context).startActivityForResult(logintent,100);
    }
}
