/*
 * Opens the gold page by delegating to GoldMainActivity.startGoldApp with the given context.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.IStartGoldPage;

/**
 * @ClassName StartGoldPageImpl 
 * @Description 启动金币详情页一接口的实现类
 *
 */
public class StartGoldPageImpl implements IStartGoldPage {

	@Override
	public void startGoldPage(Context context) {
		GoldMainActivity.startGoldApp(context);
	}

}
