/*
 * Opens the visibility settings screen through a lazily created singleton that implements the
 * shared contact interface.
 */
package com.jh.market.util;

import android.content.Context;
import android.content.Intent;

import com.jh.market.friends.activity.VisibleSettingActivity;
import com.jh.publicContactinterface.ISetMyselfInfoVisibleInterface;

public class SetMyselfInfoVisibleImpl implements ISetMyselfInfoVisibleInterface{
	
	private SetMyselfInfoVisibleImpl(){
		
	}
	
	private static SetMyselfInfoVisibleImpl instance;
	
	public static SetMyselfInfoVisibleImpl getInstance(){
		if (instance == null) {
			instance = new SetMyselfInfoVisibleImpl();
		}
		return instance;
	}

	@Override
	public void setMyselfInfoVisible(Context context) {
		// No new-task flag is added, so the context passed in should be an Activity.
		Intent intent=new Intent(context, VisibleSettingActivity.class);
        context.startActivity(intent);
	}

}
