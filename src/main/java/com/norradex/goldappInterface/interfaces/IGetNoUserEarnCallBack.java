/*
 * Callback receiving a list of strings, passed to IGetNoUserEarnTask.getNoUserEarnTask.
 */
package com.norradex.goldappInterface.interfaces;

import java.util.List;

public interface IGetNoUserEarnCallBack {
	
	public void doTaskWithData(List<String> data);
	
}
