/*
 * Handles back by finishing the Activity that hosts the given PublicClientWebView, so page history
 * is skipped. Any exception, such as a failed cast, is ignored.
 */
package com.jh.webviewcomponent.goback;

import android.app.Activity;

import com.jh.publicwebviewcomponentinterface.interfaces.IDealBack;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class MyOrderListGoback implements IDealBack{

	@Override
	public void dealBack(Object object) {
		try{
			((Activity)((PublicClientWebView)object).getContext()).finish();
		}catch (Exception e){
			
		}
	}

}
