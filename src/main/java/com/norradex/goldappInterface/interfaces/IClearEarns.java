/*
 * Contract with one Context method; its string constant repeats the interface's own name.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

public interface IClearEarns {
	public final static String IClearEarns = "IClearEarns";

	public void executeClearEarns(Context context);
}
