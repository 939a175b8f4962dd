/*
 * Lazily creates one shared GetView and acts as a factory for the two share views, building a new
 * view bound to the caller's Context on every call, so no view instance is ever reused between
 * callers.
 */
package com.jh.common;

import android.content.Context;

import com.jh.common.about.view.ShareToOthersView;
import com.jh.common.share.ShareView;
import com.jh.publicshareinterface.interfaces.IGetView;
import com.jh.publicshareinterface.interfaces.IShareToOthersView;
import com.jh.publicshareinterface.interfaces.IshareView;

public class GetView implements IGetView {
	private static GetView instance;
	private GetView() {
	}
	public static GetView getInstance() {
		if (instance == null) {
			instance = new GetView();
		}

		return instance;
	}
	
	@Override
	public IshareView getShareView(Context context){
		return new ShareView(context);
	}
	
	@Override
	public IShareToOthersView getShareToOthersView(Context context){
		return new ShareToOthersView(context);
	}
}
