/*
 * Contract with one dialog method; its string constant repeats the interface's own name.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

public interface IActivity {
	public final static String IActivity = "IActivity";

	public void showPasswordReviseDialog(Context context, int i);
}
