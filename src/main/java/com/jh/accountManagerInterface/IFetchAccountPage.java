/*
 * Contract for opening the account page from a Context, with its lookup name.
 */
package com.jh.accountManagerInterface;

import android.content.Context;

public interface IFetchAccountPage {
    String IFetchAccountPage = "IFetchAccountPage";
    void fetchAccountPage(Context context);
}
