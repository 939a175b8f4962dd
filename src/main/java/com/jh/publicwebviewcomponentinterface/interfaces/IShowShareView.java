/*
 * Single callback that opens a share view from a share URL, title, messages, picture and image
 * path, type codes, and a short-URL content hook.
 */
package com.jh.publicwebviewcomponentinterface.interfaces;

import com.jh.publicshareinterface.interfaces.IshareView;

import java.util.HashMap;

public interface IShowShareView {

	void showShareView( final String shareURL,final String title,final HashMap<Integer,String> ShareInfo,String Msg,
			String PicURL,final String imagePath ,final int type,final int sharetype,final IshareView.IShareShortUrlContent iSharesShortUrlContent);

	
}
