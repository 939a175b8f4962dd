/*
 * Contract taking a Context and a list of strings; IExecuteGetNoUserEarns declares the matching
 * read.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

import java.util.List;

public interface ISetNoUserEarns {
	
	public final static String ISetNoUserEarns = "ISetNoUserEarns";
	
	public void executeSetNoUserEarns(Context context, List<String> earnsList);
	
}
