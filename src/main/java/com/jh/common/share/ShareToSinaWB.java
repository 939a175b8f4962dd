/*
 * Shares text to Weibo, plus an image when the installed client's API level allows it, through the
 * Weibo share SDK. When no SDK handle can be used, it falls back to a plain ACTION_SEND chooser
 * aimed at the Weibo package. The instance path keeps one process-wide object whose context and
 * app id come from the first getInstance call; setContext can swap the context later, and each
 * doShareToSinaWB call rebuilds the SDK handle when an app id is set. The static
 * doShareToSinaWBNew runs the same flow from its own arguments and shares no state. onResponse
 * turns the client's result code into a toast on the stored context.
 */
package com.jh.common.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.ImageFactory;
import com.jh.common.cache.FileCache;
import com.jh.net.JHFileNotFoundException;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * Implements the SDK response callback so a share result can be reported through onResponse using
 * this object's context.
 */
public class ShareToSinaWB implements IWeiboHandler.Response{
	
	 // IWeiboShareAPI 是第三方应用和微博客户端交互的接口
	 private IWeiboShareAPI mWeiboShareAPI = null;
	 private Context mcontext;
	 private String sinaWBAppId;
	 /**
	  * Once set, this instance is returned by both getInstance overloads unchanged, so the context
	  * and app id given to the first call stay in effect until setContext replaces the context.
	  */
	 private static ShareToSinaWB sinaWB;
	 /**
	  * An instance made here has no app id, so doShareToSinaWB never creates an SDK handle for it
	  * and always takes the intent fallback.
	  */
	 public static ShareToSinaWB getInstance(Context context){
		 if(sinaWB == null){
			 sinaWB = new ShareToSinaWB(context);
		 }
		 return sinaWB;
	 }
	 /**
	  * The app id only takes effect if this overload is the first to run in the process.
	  */
	 public static ShareToSinaWB getInstance(Context context, String sinaWBAppId){
		 if(sinaWB == null){
			 sinaWB = new ShareToSinaWB(context, sinaWBAppId);
		 }
		 return sinaWB;
	 }

	private ShareToSinaWB(Context context, String sinaWBAppId){
		 mcontext = context;
		 this.sinaWBAppId = sinaWBAppId;
		
	 }
	 
	 private ShareToSinaWB(Context context){
		 mcontext = context;
		
	 }
	 
	 /**
	  * Callers switch the context here because the shared instance otherwise keeps the first
	  * context it was given, which is used for SDK creation, toasts and the fallback intent.
	  */
	 public void setContext(Context context){
		  mcontext = context;
	 }
	 
	 /**
	  * Only shareContent reaches the SDK message; shareTitle is used only as the subject of the
	  * fallback intent.
	  */
	 public void doShareToSinaWB(String shareWebPageUrl, String shareTitle, String shareContent,String shareImageUrl){
		 if(!TextUtils.isEmpty(sinaWBAppId)){
			 
			 //一键分享已安装新浪客户端的 获取IWeiboShareAPi实例
			   mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mcontext, sinaWBAppId);
			   boolean IsInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			   // The download listener is attached only when the client is missing, so a cancelled
			   // download shows a toast.
			   if(!IsInstalledWeibo){
				   mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {

						@Override
						public void onCancel() {
							Toast.makeText(mcontext, "取消下载", Toast.LENGTH_SHORT).show();
						}

					});
			   }
		   }
		  // mWeiboShareAPI stays null when no app id was given, because sinaWBAppId never changes
		  // after construction; that case goes straight to the intent fallback below.
		  if (mWeiboShareAPI!=null && mWeiboShareAPI.checkEnvironment(true)) {
	            // The app must be registered with the client before any request is sent.
	            mWeiboShareAPI.registerApp();
	            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
	                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
	                // clients from this API level on accept text plus image
	                if (supportApi >= 10351) {
	                    // Multi-message path: the text object is always set, while the image
	                    // object is attached only if a bitmap was obtained below.
	                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	                    TextObject textObject = new TextObject();
	                    textObject.text = shareContent;
	                    weiboMessage.textObject = textObject;
	    				ImageObject imageObject = new ImageObject();
	    				Bitmap bitmap = null;
	    				// The image is the cached file for shareImageUrl when hasImageCache finds
	    				// a non-empty file; otherwise, including a URL that is given but not yet
	    				// cached, the app's own launcher icon is used.
	    				if(!TextUtils.isEmpty(shareImageUrl) && ShareUtil.hasImageCache(shareImageUrl)){
	    					FileCache fileCache = new FileCache();
	    					String saveLocation = fileCache.getLocalFileAbsoluteName(shareImageUrl,FileCache.FileEnum.IMAGE);
	    					try {
								// The cached file is decoded within 120 by 160 bounds; a missing
								// file is swallowed, leaving bitmap null so the message goes out
								// as text only.
								bitmap = ImageFactory.getFileBitmapNoException(
										saveLocation,
										120,
										160,
										mcontext);
							}catch (JHFileNotFoundException e) {
								
							}
	    				}else{

	    				PackageManager packageManager;
							try {
								packageManager = mcontext.getPackageManager();
								PackageInfo packageInfo = packageManager.getPackageInfo(mcontext.getPackageName(), 0);
								// Decodes the icon resource declared for this app's own package,
								// so the lookup of our own package name is expected to succeed.
								bitmap = BitmapFactory.decodeResource(mcontext.getResources(), packageInfo.applicationInfo.icon);
							} catch (PackageManager.NameNotFoundException e) {
							    e.printStackTrace();
							}
	    				}
	    				// A null bitmap is not attached, so an ImageObject without data never
	    				// reaches the request.
	    				if(bitmap !=null){
	    					imageObject.setImageObject(bitmap);
	    					weiboMessage.imageObject = imageObject;
	    				}
	                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	                    // The transaction id is the current time in milliseconds, which keeps ids
	                    // distinct between requests.
	                    request.transaction = String.valueOf(System.currentTimeMillis());
	                    request.multiMessage = weiboMessage;
	                    mWeiboShareAPI.sendRequest(request);
	                }else{
	                    // Clients below the threshold get a single-message request carrying only
	                    // the text; no image is sent.
	                    WeiboMessage weiboMessage = new WeiboMessage();
	                    TextObject textObject = new TextObject();
	                    textObject.text = shareContent;
	                    weiboMessage.mediaObject = textObject;
	                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
	                    request.transaction = String.valueOf(System.currentTimeMillis());
	                    request.message = weiboMessage;
						mWeiboShareAPI.sendRequest(request);
					}
	                }else {
	                    // Shown when the client is present but reports no SDK API support, so
	                    // nothing is sent.
	                    Toast.makeText(mcontext, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
	                            Toast.LENGTH_SHORT).show();
	                }
	            }
		   else {
				// Fallback when no handle exists or checkEnvironment fails: title becomes the
				// subject, content the text, and the chooser is limited to the Weibo package.
				ShareUtil.initShareIntent(mcontext, "com.sina.weibo", shareTitle, shareContent);
			}
		   
	 }
	 
	  /**
	   * Same flow as doShareToSinaWB, but it uses a local handle and the passed context, so no
	   * instance is needed. It differs in that getFileBitmapNoException is called without a catch,
	   * and the fallback refuses long text.
	   */
	  public static void doShareToSinaWBNew(final Context context, String sinaAppId, String shareWebPageUrl, String shareTitle, String shareContent,String shareImageUrl){
		 IWeiboShareAPI mWeiboShareAPI = null;
		 if(!TextUtils.isEmpty(sinaAppId)){
			 
			 //一键分享已安装新浪客户端的 获取IWeiboShareAPi实例
			   mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, sinaAppId);
			   boolean IsInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			   if(!IsInstalledWeibo){
				   mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {

						@Override
						public void onCancel() {
							Toast.makeText(context, "取消下载", Toast.LENGTH_SHORT).show();
						}

					});
			   }
		   }
		  
		  if (mWeiboShareAPI!=null && mWeiboShareAPI.checkEnvironment(true)) {
	            mWeiboShareAPI.registerApp();
	            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
	                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
	                // clients from this API level on accept text plus image
	                if (supportApi >= 10351) {
	                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	                    TextObject textObject = new TextObject();
	                    textObject.text = shareContent;
	                    weiboMessage.textObject = textObject;
	    				ImageObject imageObject = new ImageObject();
	    				Bitmap bitmap = null;
	    				if(!TextUtils.isEmpty(shareImageUrl) && ShareUtil.hasImageCache(shareImageUrl)){
	    					FileCache fileCache = new FileCache();
	    					String saveLocation = fileCache.getLocalFileAbsoluteName(shareImageUrl,FileCache.FileEnum.IMAGE);
	    					bitmap = ImageFactory.getFileBitmapNoException(
									saveLocation,
									120,
									160,
									context);
	    				}else{
	    				PackageManager packageManager;
	    				try {
	    					packageManager = context.getPackageManager();
	    					PackageInfo packageInfo;
	    					packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
	    					bitmap = BitmapFactory.decodeResource(context.getResources(), packageInfo.applicationInfo.icon);
	    				} catch (PackageManager.NameNotFoundException e) {
	    				    e.printStackTrace();
	    				}
	    				}
	    				if(bitmap !=null){
	    					imageObject.setImageObject(bitmap);
	    					weiboMessage.imageObject = imageObject;
	    				}
	                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	                    request.transaction = String.valueOf(System.currentTimeMillis());
	                    request.multiMessage = weiboMessage;
	                    mWeiboShareAPI.sendRequest(request);
	                }else{
	                    WeiboMessage weiboMessage = new WeiboMessage();
	                    TextObject textObject = new TextObject();
	                    textObject.text = shareContent;
	                    weiboMessage.mediaObject = textObject;
	                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
	                    request.transaction = String.valueOf(System.currentTimeMillis());
	                    request.message = weiboMessage;
						mWeiboShareAPI.sendRequest(request);
					}
	                }else {
	                    Toast.makeText(context, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
	                            Toast.LENGTH_SHORT).show();
	                }
	            }
		   else {
			   // The fallback rejects content over 140 characters with a failure toast. For
			   // example, 141 characters shows the toast, while exactly 140 opens the chooser.
			   if(shareContent.length() > 140){
				   Toast.makeText(context, "分享失败",Toast.LENGTH_SHORT).show();
			   }else
				ShareUtil.initShareIntent(context,"com.sina.weibo",shareTitle,shareContent);
			
			}
		   
	 }

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code shows
		// nothing. The toast uses the context the instance holds at callback time.
		switch (baseResp.errCode) {
		// 向微博客户端分享微博成功,即微博客户端返回第三方微博应用数据并分享成功时
		case 0:
		    Toast.makeText(mcontext, "分享成功",Toast.LENGTH_SHORT).show();
		    break;
		// 取消从微博客户端分享微博,即微博客户端返回第三方微博应用后第三方应用取消分享	
		case 1:
		    Toast.makeText(mcontext, "取消分享",Toast.LENGTH_SHORT).show();
		    break;
		// 向微博客户端分享微博失败,即微博客户端返回第三方微博应用并且分享失败时
		case 2:
		    Toast.makeText(mcontext, "分享失败"+ " Error Message: " + baseResp.errMsg,Toast.LENGTH_SHORT).show();
		    break;
		}
	}
	 

}
