/*
 * Lazily created singleton for the square start interface. startCircleActivity has an empty body,
 * so calling it starts nothing.
 */
package com.jh.ssquare.interfaces;

import android.content.Context;

import com.jh.ssquareinterfacecomponent.interfaces.IStartSquareComponentActivity;

public class StartSquareActivity implements IStartSquareComponentActivity{
	
	private static StartSquareActivity instance;
	
	public static StartSquareActivity getInstance(){
		if(instance == null){
			instance = new StartSquareActivity();
		}
		return instance;
	}

	@Override
	public void startCircleActivity(Context context) {
		
	}

}
