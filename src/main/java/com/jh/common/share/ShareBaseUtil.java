/*
 * Holds the content of one share and sends it to a chosen target. Callers set the common fields
 * through a `setShareContent` overload. They may also set per-target IDs and content or URL
 * overrides. Each `shareToX` method uses an override when it is non-empty and otherwise falls back
 * to the common value, then calls that target's helper. `setContext` clears every override and
 * both per-class maps, so it belongs before the overrides of a new share are set.
 * `getShortUrlByLongUrl` posts a long URL to the short-URL service on a background task and
 * reports the result through `ShortUrlCallback`.
 */
package com.jh.common.share;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.ShareUrls;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareBaseUtil {
	private Context context;

	/**
	 * This field is only stored and read through its getter and setter. `getShortUrlByLongUrl`
	 * works from its parameter instead.
	 */
	private String longUrl ;
	/**
	 * This value is read once when the class loads and is the endpoint for `getShortUrlByLongUrl`.
	 */
	public final static String URL_NEWS_SHARE = ShareUrls.shortUrl();
	private static ShareBaseUtil shareBaseUtil;

	private String shareWebPageUrl;
	private String shareTitle;
	private String shareContent;
	private String shareImageUrl;
	private String shareAppName;
	private String shareMessage;
	private int sourceType;

	
	/**
	 * This field is set only through `setShortUrl`. The short-URL request delivers its result to
	 * the callback, not here.
	 */
	public String shortUrl;

	private String qqWebPageUrl;
	private String qqShareContent;
	private String weixinShareID;
	private String qqShareID;

	private String wxWebPageUrl;
	private String wxShareContent;

	private String yxWebPageUrl;
	private String yxShareContent;
	private String yixinShareID;

	private String rrWebPageUrl;
	private String rrShareContent;
	private String rrAppId;
	private String rrApiKey;
	private String rrSecretKey;

	private String sinaWBWebPageUrl;
	private String sinaWBShareContent;
	private String sinaWBShareID;
    
	private String tencentWBWebPageUrl;
	private String tencentWBShareContent;
	
	private String lwWebPageUrl;
	private String lwShareContent;
	
	private String defaultShareContent;
	/**
	 * Both maps are keyed by target class name and are consulted only by `shareToOtherApps`.
	 */
	private Map<String, String> shareUrlMap = new HashMap<String, String>();
	private Map<String, String> shareContentMap = new HashMap<String, String>();

	private ShareBaseUtil(Context context){
		this.context = context;
	}

	/**
	 * The first call creates the instance with its context. Later calls ignore the argument and
	 * return that same instance, so `setContext` is the way to change the context.
	 */
	public static ShareBaseUtil getInstance(Context context) {
		if (shareBaseUtil == null) {
			shareBaseUtil = new ShareBaseUtil(context);
		}
		return shareBaseUtil;
	}

	/**
	 * This resets every per-target content and URL override to `""` and empties both maps in
	 * place. The common fields, share IDs, RenRen keys, app name and message are left as they
	 * were.
	 */
	public void setContext(Context context) {
		this.context = context;
		qqShareContent = "";
		wxShareContent="";
		yxShareContent = "";
		rrShareContent = "";
		sinaWBShareContent = "";
		tencentWBShareContent = "";
		defaultShareContent = "";
		lwShareContent = "";
		qqWebPageUrl = "";
		wxWebPageUrl = "";
		sinaWBWebPageUrl = "";
		tencentWBWebPageUrl = "";
		lwWebPageUrl = "";
		yxWebPageUrl = "";
		rrWebPageUrl = "";
		shareUrlMap.clear();
		shareContentMap.clear();
		
	}

	/**
	 * This overload leaves `shareAppName` and `shareMessage` at their previous values.
	 */
	public void setShareContent(final String webPageUrl, String title,
			String conent, String imageUrl, int sourceType) {
		this.shareWebPageUrl = webPageUrl;
		this.shareTitle = title;
		this.shareContent = conent;
		this.shareImageUrl = imageUrl;
		this.sourceType = sourceType;

	}

	/**
	 * This overload leaves `shareMessage` at its previous value.
	 */
	public void setShareContent(final String webPageUrl, String title,
			String conent, String imageUrl, String appName, int sourceType) {
		this.shareWebPageUrl = webPageUrl;
		this.shareTitle = title;
		this.shareContent = conent;
		this.shareImageUrl = imageUrl;
		this.shareAppName = appName;
		this.sourceType = sourceType;

	}
	
	
	public void setShareContent(final String webPageUrl, String title,
			String conent, String imageUrl, String appName,String msg ,int sourceType) {
		this.shareWebPageUrl = webPageUrl;
		this.shareTitle = title;
		this.shareContent = conent;
		this.shareImageUrl = imageUrl;
		this.shareAppName = appName;
		this.shareMessage = msg;
		this.sourceType = sourceType;

	}

	public void setWeiXinShareID(String shareID) {
		this.weixinShareID = shareID;
	}

	public void setQQShareID(String shareID) {
		this.qqShareID = shareID;
	}

	public void setRenRenShareID(String appId, String apiKey, String secretKey) {
		this.rrAppId = appId;
		this.rrApiKey = apiKey;
		this.rrSecretKey = secretKey;
	}

	public void setYiXinShareID(String shareID) {
		this.yixinShareID = shareID;
	}

	public void setSinaWBShareID(String shareID) {
		this.sinaWBShareID = shareID;
	}


	/**
	 * `wxWebPageUrl` wins over the common URL when non-empty, and `wxShareContent` wins over the
	 * common content when non-empty. Title and image always come from the common fields. The
	 * activity name is passed through unchanged.
	 */
	public void shareToWeiXin(String lanunchActivity) {
		ShareToWeixin.getInstance(context, weixinShareID).setContext(context);
		String winurl = TextUtils.isEmpty(wxWebPageUrl)?shareWebPageUrl:wxWebPageUrl;
		if (TextUtils.isEmpty(wxShareContent)) {
			ShareToWeixin.getInstance(context, weixinShareID).doShareToWeiXin(
					lanunchActivity, winurl, shareTitle, shareContent,	shareImageUrl);
		} else {
			ShareToWeixin.getInstance(context, weixinShareID).doShareToWeiXin(
					lanunchActivity, winurl, shareTitle, wxShareContent,	shareImageUrl);
		}
	}
	
	public void shareToWeiXin() {
		shareToWeiXin("com.tencent.mm.ui.tools.ShareImgUI");
	}

	/**
	 * This follows the same override rule as WeChat, using `qqWebPageUrl` and `qqShareContent`,
	 * and also passes `shareAppName`.
	 */
	public void shareToQQ() {
		ShareToQQ.getInstance(context, qqShareID).setContext(context);
		String qqurl = TextUtils.isEmpty(qqWebPageUrl)?shareWebPageUrl:qqWebPageUrl;
		if (TextUtils.isEmpty(qqShareContent)) {
			ShareToQQ.getInstance(context, qqShareID).doShareToQQ(shareTitle,
					shareContent, shareImageUrl, qqurl, shareAppName);
		} else {
			ShareToQQ.getInstance(context, qqShareID).doShareToQQ(shareTitle,
					qqShareContent, shareImageUrl, qqurl, shareAppName);
		}
	}

	/**
	 * Only title and content are passed, and `lwWebPageUrl` is not consulted here.
	 */
	public void shareToLW() {
 		if (TextUtils.isEmpty(lwShareContent)) {
 			ShareToLW.doShareToLW(shareTitle, shareContent,context);
		} else {
			ShareToLW.doShareToLW(shareTitle, lwShareContent,context);
		}

	}

	/**
	 * The RenRen client is initialised with the stored app id, API key and secret key on every
	 * call, before the edit screen is opened. `shareMessage` is passed as the first argument.
	 */
	public void shareToRenRen() {
		ShareToRenRen.getInstance(context).initRennClient(rrAppId, rrApiKey,
				rrSecretKey);
		String rrurl = TextUtils.isEmpty(rrWebPageUrl)?shareWebPageUrl:rrWebPageUrl;
		if (TextUtils.isEmpty(rrShareContent)) {
			ShareToRenRen.getInstance(context).doShareEdit(shareMessage,
					shareTitle, shareContent, shareAppName, shareImageUrl, rrurl);
		} else {
			ShareToRenRen.getInstance(context).doShareEdit(shareMessage,
					shareTitle, rrShareContent, shareAppName, shareImageUrl, rrurl);
		}
	}

	
	
	public void shareToYiXin() {
		shareToYiXin("im.yixin.activity.share.ShareToSnsActivity");
	}
	
	/**
	 * This follows the same override rule as WeChat, using `yxWebPageUrl` and `yxShareContent`,
	 * and takes the target activity class name from the caller.
	 */
	public void shareToYiXin(String className) {
		ShareToYX.getInstance(context, yixinShareID).setContext(context);
		String yxurl = TextUtils.isEmpty(yxWebPageUrl)?shareWebPageUrl:yxWebPageUrl;
		if (TextUtils.isEmpty(yxShareContent)) {
			ShareToYX.getInstance(context, yixinShareID).doShareToYX(className,
					yxurl, shareTitle, shareContent, shareImageUrl);
		} else {
			ShareToYX.getInstance(context, yixinShareID).doShareToYX(className,
					yxurl, shareTitle, yxShareContent, shareImageUrl);
		}

	}
	
	
	/**
	 * This follows the same override rule, using `sinaWBWebPageUrl` and `sinaWBShareContent`.
	 */
	public void shareToSinaWB() {

		ShareToSinaWB.getInstance(context, sinaWBShareID).setContext(context);
		String sinaurl = TextUtils.isEmpty(sinaWBWebPageUrl)?shareWebPageUrl:sinaWBWebPageUrl;
		if (TextUtils.isEmpty(sinaWBShareContent)) {
			ShareToSinaWB.getInstance(context, sinaWBShareID)
					.doShareToSinaWB(sinaurl, shareTitle,shareContent, shareImageUrl);
		} else {
			ShareToSinaWB.getInstance(context, sinaWBShareID)
					.doShareToSinaWB(sinaurl, shareTitle,
							sinaWBShareContent, shareImageUrl);
		}
	}
	
	
	/**
	 * Only title and content are passed, and `tencentWBWebPageUrl` is not consulted here.
	 */
	public void shareToTencentWB() {
		if (TextUtils.isEmpty(tencentWBShareContent)) {
			ShareToTencentWB.doShareToTencentWB(shareTitle, shareContent,context);
		} else {
			ShareToTencentWB.doShareToTencentWB(shareTitle, tencentWBShareContent,context);
		}
	}

	/**定制分享功能*/
	public void shareToOtherApps(String className) {
		// The pattern matches class names of the form `com.jh.APP` plus letters or digits plus
		// `.contact`. For example, `com.jh.APPX1.contact` matches.
		Pattern pattern = Pattern
				.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.contact$");
		Matcher matcher = pattern.matcher(className);

		// The URL comes from the per-class map or else from `shareWebPageUrl`. The content comes
		// from the per-class map or else from `defaultShareContent`.
		String url = TextUtils.isEmpty(shareUrlMap.get(className))?shareWebPageUrl:shareUrlMap.get(className);
		String content = TextUtils.isEmpty(shareContentMap.get(className))?defaultShareContent:shareContentMap.get(className);
		
		
		// A matching class always receives title and URL, whatever the content. A non-matching
		// class receives title and content. For example, `com.example.Foo` with no map entry and
		// an empty default falls to the first branch and is sent `shareContent`.
		if(TextUtils.isEmpty(content)){
			
			if (matcher.find()) {
				ShareUtil.initShareIntent(context, className, shareTitle,
						url);
			} else {
				ShareUtil.initShareIntentRorMms(context, className, shareTitle,
						shareContent);
			}
			
			
		}else{
			
			if (matcher.find()) {
				ShareUtil.initShareIntent(context, className, shareTitle,
						url);
			} else {
				ShareUtil.initShareIntentRorMms(context, className, shareTitle,
						content);
			}
		}
	}

	public void setQQShareContent(String content) {
		this.qqShareContent = content;
	}

	public void setWXShareContent(String content) {
		this.wxShareContent = content;
	}

	public void setYXShareContent(String content) {
		this.yxShareContent = content;
	}

	public void setRRShareContent(String content) {
		this.rrShareContent = content;
	}

	public void setSinaWBShareContent(String content) {
		this.sinaWBShareContent = content;
	}
	public void setTencentWBShareContent(String content) {
		this.tencentWBShareContent = content;
	}
	/**
	 * The value set here is the fallback content for `shareOtherApps` targets that have no map
	 * entry.
	 */
	public void setDefaluShareContent(String content){
		this.defaultShareContent = content;
	}
	public String  getDefaultShareContent(){
		return defaultShareContent;
	}
	public void setLWShareContent(String content) {
		this.lwShareContent = content;
	}

	public String getQqShareContent() {
		return qqShareContent;
	}

	public String getWxShareContent() {
		return wxShareContent;
	}

	public String getYxShareContent() {
		return yxShareContent;
	}

	public String getRrShareContent() {
		return rrShareContent;
	}

	public String getSinaWBShareContent() {
		return sinaWBShareContent;
	}

	public String getTencentWBShareContent() {
		return tencentWBShareContent;
	}

	public String getLwShareContent() {
		return lwShareContent;
	}

	public int getSourceType() {
		return sourceType;
	}


	public String getShareWebPageUrl() {
		return shareWebPageUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}
	
	public void setShareWebPageUrl(String shareWebPageUrl){
		this.shareWebPageUrl = shareWebPageUrl;
	}
	
	
	public void setShareImageUrl(String shareImageUrl){
		this.shareImageUrl = shareImageUrl;
	}


	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String url) {
		this.shortUrl = url;
	}

	public interface  ShortUrlCallback{

		void onSuccess(String result);
		void onFail(Exception e);
	}

	/**
	 * The task posts `{"longUrl": ...}` on the shared web client with 10-second connect and read
	 * timeouts.
	 */
	public void getShortUrlByLongUrl(final String longUrl,final ShortUrlCallback callback){

		BaseTask shortUrlTask = new BaseTask() {
			
			String urlString = "";
			
			@Override
			public void doTask() throws JHException {
				try {

					String tempUrl  = longUrl;
					JHHttpClient httpClient = ContextDTO.getWebClient();
					httpClient.setConnectTimeout(10000);
					httpClient.setReadTimeout(10000);
					JsonObject jo=new JsonObject();
					jo.addProperty("longUrl", tempUrl);
					String responseString = httpClient.request(URL_NEWS_SHARE, jo
							.toString());
					
					// A reply longer than two characters that starts and ends with a double quote
					// is parsed as a JSON string, so `"abc"` becomes `abc`. Any other reply,
					// including exactly `""`, is used raw.
					if (responseString != null) {
						if(responseString.length()>2
								&&responseString.charAt(0)=='"'
								&&responseString.charAt(responseString.length()-1)=='"'){
						
							urlString = GsonUtil.parseMessage(responseString, String.class);
						}
						else{
							
							urlString = responseString;
						}
					}

				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}catch(Exception e){
					// Any other exception reports `onFail` here and is not rethrown out of
					// `doTask`.
					if (callback != null) {
						callback.onFail(e);
					}
					e.printStackTrace();
				}
			}

			@Override
			public void success() {
				// `onSuccess` fires only with a non-empty result. A `null` or empty reply produces
				// no callback at all.
				if (callback != null&&!TextUtils.isEmpty(urlString)) {
					callback.onSuccess(urlString);
				}
				super.success();
			}

			@Override
			public void fail(JHException e) {
				// The callback runs before `super.fail`.
				if (callback != null) {
					callback.onFail(e);
				}
				super.fail(e);
			}
			
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(shortUrlTask);
	}

	public String getLongUrl() {
		return longUrl;
	}

	public void setLongUrl(String longUrl) {
		this.longUrl = longUrl;
	}


	public String getQqWebPageUrl() {
		return qqWebPageUrl;
	}

	public void setQqWebPageUrl(String qqWebPageUrl) {
		this.qqWebPageUrl = qqWebPageUrl;
	}

	public String getWxWebPageUrl() {
		return wxWebPageUrl;
	}

	public void setWxWebPageUrl(String wxWebPageUrl) {
		this.wxWebPageUrl = wxWebPageUrl;
	}

	public String getYxWebPageUrl() {
		return yxWebPageUrl;
	}

	public void setYxWebPageUrl(String yxWebPageUrl) {
		this.yxWebPageUrl = yxWebPageUrl;
	}

	public String getRrWebPageUrl() {
		return rrWebPageUrl;
	}

	public void setRrWebPageUrl(String rrWebPageUrl) {
		this.rrWebPageUrl = rrWebPageUrl;
	}

	public String getSinaWBWebPageUrl() {
		return sinaWBWebPageUrl;
	}

	public void setSinaWBWebPageUrl(String sinaWBWebPageUrl) {
		this.sinaWBWebPageUrl = sinaWBWebPageUrl;
	}

	public String getTencentWBWebPageUrl() {
		return tencentWBWebPageUrl;
	}

	public void setTencentWBWebPageUrl(String tencentWBWebPageUrl) {
		this.tencentWBWebPageUrl = tencentWBWebPageUrl;
	}

	public String getLwWebPageUrl() {
		return lwWebPageUrl;
	}

	public void setLwWebPageUrl(String lwWebPageUrl) {
		this.lwWebPageUrl = lwWebPageUrl;
	}

	/**
	 * The live map is returned, so callers can add per-class URLs to it directly.
	 */
	public Map<String, String> getShareUrlMap() {
		return shareUrlMap;
	}

	public void setShareUrlMap(Map<String, String> shareUrlMap) {
		this.shareUrlMap = shareUrlMap;
	}

	public Map<String, String> getShareContentMap() {
		return shareContentMap;
	}

	/**
	 * The supplied map itself is stored, and a later `setContext` clears that same map.
	 */
	public void setShareContentMap(Map<String, String> shareContentMap) {
		this.shareContentMap = shareContentMap;
	}

}
