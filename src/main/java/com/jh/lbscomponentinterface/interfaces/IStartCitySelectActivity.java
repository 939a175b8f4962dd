/*
 * Contract to open the city picker from an activity for a result.
 */
package com.jh.lbscomponentinterface.interfaces;

import android.app.Activity;

public interface IStartCitySelectActivity {
	/**
	 * 打开城市选择框
	 */
	public void startCitiesActivityForResult(Activity mActivity);

}
