/*
 * Handles back for a PublicClientWebView based on a stored flag. When WebviewSharepreferencesUtil
 * reports the page invalid, the web view's context is cast to Activity and finished; otherwise the
 * web view steps back one page.
 */
package com.jh.webviewcomponent.goback;

import android.app.Activity;

import com.jh.publicwebviewcomponentinterface.interfaces.IDealBack;
import com.jh.webviewcomponent.utils.WebviewSharepreferencesUtil;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class LottinfoListGoback implements IDealBack{

	@Override
	public void dealBack(Object object) {
		try{
			if(WebviewSharepreferencesUtil.getInstace().getPageInvalid()){
				((Activity)((PublicClientWebView)object).getContext()).finish();
			}else{
				((PublicClientWebView)object).justGoback();
			}
		}catch (Exception e) {
			// Cast or lookup failures are printed, and the back press then does nothing.
			e.printStackTrace();
		}
		
	}

}
