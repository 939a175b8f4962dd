/*
 * Declares the entry point for opening the web view from a PassDTO. One call starts the screen and
 * can first wait for the DTO to be processed; the other only builds the Intent, which is the route
 * to use when no context is available.
 */
package com.jh.publicwebviewcomponentinterface.interfaces;

import android.content.Context;
import android.content.Intent;

import com.jh.publicwebviewcomponentinterface.dto.PassDTO;

/**
 * 打开webview入口
 */
public interface IStartJHWebview {


	public static final String IStartJHWebview =	"IStartJHWebview";
	
	/**
	 * passDTO参数处理完后，再跳转页面
      context=null 用getJHWebviewIntent
	 */
	 public  void  startJHWebview( final  Context context,PassDTO passDTO,boolean isNeedWaitPassDTO );
	 
	 
	 public  Intent   getJHWebviewIntent( final  Context context,PassDTO passDTO);
}
