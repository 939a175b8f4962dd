/*
 * Sets the inherited isExit0 flag before calling super.onCreate, so it is already true when the
 * parent's creation code runs.
 */
package com.jh.news.news.activity;

import android.os.Bundle;

public class NewsContentActivity_forVideo extends NewsContentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    isExit0 = true;
		super.onCreate(savedInstanceState);
		
	}
	
}
