/*
 * Handles back for a PublicClientWebView by stepping it back one page and then refreshing it. Any
 * exception, such as a failed cast, is ignored.
 */
package com.jh.webviewcomponent.goback;

import com.jh.publicwebviewcomponentinterface.interfaces.IDealBack;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class LottinfoBindPhoneGoback implements IDealBack{

	@Override
	public void dealBack(Object object) {
		try{
			((PublicClientWebView)object).justGoback();
			((PublicClientWebView)object).fresh();
		}catch (Exception e){
			
		}
	}

}
