/*
 * Contract returning a raw, untyped List for a Context, while ISetNoUserEarns takes a
 * List<String>.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

import java.util.List;

public interface IExecuteGetNoUserEarns {
	
	public final static String IExecuteGetNoUserEarns = "IExecuteGetNoUserEarns";
	
	public List executeGetNoUserEarns(Context context);
	
}
