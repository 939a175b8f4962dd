/*
 * Forwards the dialog request to PasswordReviseDialog.Show with the context and top offset
 * unchanged.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.IActivity;
import com.pelmedor.gold.dialog.PasswordReviseDialog;

public class InitActivity implements IActivity{
    @Override
    public void showPasswordReviseDialog(Context context,int topoffseta) {
        PasswordReviseDialog.Show(context,topoffseta);
    }
}
