/*
 * Builds the text a news item is shared with on each channel, and passes share-screen calls on to
 * a share component that is looked up at runtime. The content builders are pure functions of their
 * arguments. They either return a map keyed by the integers 2000 to 2004 or return the one string
 * picked by a share id. The remaining helpers get implementations registered under "share" from
 * ImplerControl and pass calls on to IshareView, IShareToOthersView or IShareAppContentController.
 * A caller first gets an IshareView, through getShareView or reflectShareView, and then hands it
 * to the execute and set helpers; the class keeps no state of its own.
 */
package com.jh.webviewcomponent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jh.common.app.application.AddressConfig;
import com.jh.component.getImpl.ImplerControl;
import com.jh.brateBex.BrateBex;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IGetView;
import com.jh.publicshareinterface.interfaces.IShareAppContentController;
import com.jh.publicshareinterface.interfaces.IShareAppIdServiceFromServer;
import com.jh.publicshareinterface.interfaces.IShareToOthersView;
import com.jh.publicshareinterface.interfaces.IshareView;

import java.lang.reflect.Method;
import java.util.HashMap;

public class JHWebviewShareReflectUtil {
	
	
	
	
	/**
	 * Returns five texts. Key 2004 holds shareContent unchanged; 2000, 2001, 2002 and 2003 hold
	 * qq_noAppId, qq_hasAppId, sinawb and defalutShareContent. Every text except 2001 and 2004
	 * starts with btpQCode + " #" + appName + "#", then newsName, then the body, then newsLink.
	 * The body is shareContent, or the caller's message when one is given. For example btpQCode
	 * "Q", appName "A", newsName "N", shareContent "C" and newsLink "L" give "Q #A#NCL" under
	 * 2003.
	 */
	public static HashMap<Integer, String> getShareContentForNews(String btpQCode,String newsLink , String newsName ,String shareContent,String message , String appName ) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		
		
		
		String qq_noAppId  ;
		String qq_hasAppId ;
		String sinawb ;
		String  defalutShareContent;
		
		// The raw content is stored first and is never reformatted, so a channel can still read
		// the plain text.
		map.put(2004, shareContent);
		
		// When appName equals newsName the title is left out, so the name does not appear twice,
		// as in "Q #A#CL" instead of "Q #A#ACL". A null appName always takes the else branch.
		if (appName != null && appName.equals(newsName)) {
			sinawb = btpQCode + " #" +  appName + "#" + shareContent + newsLink;
			defalutShareContent = btpQCode + " #"+ appName + "#" + shareContent + newsLink  ;
		} else {
			sinawb = btpQCode + " #" +  appName + "#" + newsName + shareContent + newsLink;
			defalutShareContent = btpQCode + " #"+ appName + "#" + newsName + shareContent + newsLink  ;
		}
		
		// TextUtils.isEmpty is true for null as well as "", so a null message is handled here
		// before message.length() is reached below. The value "shareApp" is treated like no
		// message, and the default content is used.
		if (TextUtils.isEmpty(message) || message.equals("shareApp")) {
			if (appName != null && appName.equals(newsName)) {
				qq_noAppId = btpQCode + " #" +  appName + "#" + shareContent + newsLink;
			} else {
				qq_noAppId = btpQCode + " #"+ appName + "#" + newsName + shareContent + newsLink  ;
			}
			qq_hasAppId = btpQCode + shareContent ;
		} else {
			// A custom message is capped at 100 characters for both qq texts. A 150-character
			// message keeps its first 100 characters, and one of 100 characters or fewer is used
			// whole.
			if (message.length() <= 100) {
				qq_hasAppId = btpQCode + message;
				if (appName != null && appName.equals(newsName)) {
					qq_noAppId = btpQCode + " #" +  appName + "#" + message + newsLink;
				} else {
					qq_noAppId = btpQCode + " #"+ appName + "#" + newsName + message + newsLink  ;
				}
			} else {

				qq_hasAppId = btpQCode + message.substring(0, 100);
				if (appName != null && appName.equals(newsName)) {
					qq_noAppId = btpQCode + " #" +  appName + "#" + message.substring(0, 100) + newsLink;
				} else {
					qq_noAppId = btpQCode + " #"+ appName + "#" + newsName + message.substring(0, 100) + newsLink  ;
				}
			}
		}
	
		
		// Only sinawb is rebuilt here; qq_noAppId, qq_hasAppId and defalutShareContent keep the
		// values set above.
		if (!TextUtils.isEmpty(message)) {//自定义分享内容
			if (message.equals("shareApp")) {
				// For "shareApp" the title is dropped even when appName differs from newsName,
				// unlike the default sinawb built before.
				sinawb = btpQCode + " #" +  appName + "#" + shareContent + newsLink;
			} else {
				//微博内容限制在140字以内
				if (message.length() > 140 - sinawb.length()) {
					// The space left is measured against the sinawb built above, which still holds
					// shareContent and the link. With a sinawb of 120 characters and a
					// 50-character message, the message is cut to 20 characters. With a sinawb of
					// 150 characters the space is -10, and Math.max turns it into 0, so the
					// message becomes "". This keeps the substring call from throwing.
					message = message.substring(0, Math.max(0, 140 - sinawb.length()));
				}
				if (appName != null && appName.equals(newsName)) {
					sinawb = btpQCode + " #" +  appName + "#" + message + newsLink;
				} else {
					sinawb = btpQCode + " #"+ appName + "#" + newsName + message  + newsLink  ;
				}
			}

		}
		
		// Keys 2000 to 2003 are written last, after every branch has assigned all four locals.
		map.put(2000, qq_noAppId);
		map.put(2001, qq_hasAppId);
		map.put(2002, sinawb);
		map.put(2003, defalutShareContent);
		return map;
	}
	
	
	
	
	/**
	 * Follows the same layout as getShareContentForNews, with name + " #" + appId + "#" as the
	 * prefix and appId compared with title to decide whether the title is left out. Unlike that
	 * method, the 2001 text carries no prefix: it is content, or the message cut to 100
	 * characters.
	 */
	public static HashMap<Integer, String> getShareContentForNews3(String name,String newsLink , String title ,String content,String message ,String appId  ) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		String sinawb;
		String defalutShareContent;
		String qq_hasAppId;
		String qq_noAppId;
		
		map.put(2004, content);
		
		if (appId != null && appId.equals(title)) {
			sinawb = name + " #" +  appId + "#" + content + newsLink;
			defalutShareContent = name + " #" +  appId + "#" + content + newsLink;
		} else {
			sinawb = name + " #" +  appId + "#" + title + content + newsLink;
			defalutShareContent = name + " #" +  appId + "#" + title + content + newsLink;
		}
		
		if (TextUtils.isEmpty(message) || message.equals("shareApp")) {
			if (appId != null && appId.equals(title)) {
				qq_noAppId = name + " #" +  appId + "#" + content + newsLink;
			} else {
				qq_noAppId = name + " #"+ appId + "#" + title + content + newsLink  ;
			}
			// Without a custom message the 2001 text is just the content, with no name or link.
			qq_hasAppId = content;
		} else {
			if (message.length() <= 100) {
				qq_hasAppId = message;
				if (appId != null && appId.equals(title)) {
					qq_noAppId = name + " #" +  appId + "#" + message + newsLink;
				} else {
					qq_noAppId = name + " #"+ appId + "#" + title + message + newsLink  ;
				}
			} else {

				qq_hasAppId = message.substring(0, 100);
				if (appId != null && appId.equals(title)) {
					qq_noAppId = name + " #" +  appId + "#" + message.substring(0, 100) + newsLink;
				} else {
					qq_noAppId = name + " #"+ appId + "#" + title + message.substring(0, 100) + newsLink  ;
				}
			}
		}
		
		
		if (!TextUtils.isEmpty(message)) {
			if (message.equals("shareApp")) {
				sinawb = name + " #" +  appId + "#" + content + newsLink;
			} else {
				//微博内容限制在140字以内
				if (message.length() > 140 - sinawb.length()) {
					// The same 140-character rule as above. Here the space is measured on a sinawb
					// that starts with name and appId.
					message = message.substring(0, Math.max(0, 140 - sinawb.length()));
				}
				if (appId != null && appId.equals(title)) {
					sinawb = name + " #" +  appId + "#" + message + newsLink;
				} else {
					sinawb = name + " #"+ appId + "#" + title + message  + newsLink  ;
				}
			}

		}
		
		
		map.put(2000, qq_noAppId);
		map.put(2001, qq_hasAppId);
		map.put(2002, sinawb);
		map.put(2003, defalutShareContent);
		return map;
	}
	
	/**
	 * Works like getShareContentForNews, but every text starts with "#" + appName + "#" and has no
	 * leading code. The 2001 text is the bare shareContent or message.
	 */
	public static HashMap<Integer, String> getShareContentForNews2(String newsLink , String newsName ,String shareContent,String message , String appName ) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		
		
		
		String qq_noAppId ;
		String qq_hasAppId ;
		// This starting sinawb always contains newsName, even when it equals appName. It is both
		// the fallback result and the base the 140-character space is measured against.
		String sinawb =  "#" +  appName + "#" + newsName + shareContent + newsLink;
		String  defalutShareContent;
		if (appName != null && appName.equals(newsName)) {
			// The default text, unlike sinawb, leaves the title out when appName equals newsName.
			defalutShareContent = "#" +  appName + "#" + shareContent + newsLink;
		} else {
			defalutShareContent = "#"+ appName + "#" + newsName + shareContent + newsLink  ;
		}
		
		map.put(2004, shareContent);
		
		if (TextUtils.isEmpty(message) || message.equals("shareApp")) {
			if (appName != null && appName.equals(newsName)) {
				qq_noAppId = "#" +  appName + "#" + shareContent + newsLink;
			} else {
				qq_noAppId = "#"+ appName + "#" + newsName + shareContent + newsLink  ;
			}
			qq_hasAppId =  shareContent ;
		} else {
			if (message.length() <= 100) {
				qq_hasAppId = message;
				if (appName != null && appName.equals(newsName)) {
					qq_noAppId = "#" +  appName + "#" + message + newsLink;
				} else {
					qq_noAppId = "#"+ appName + "#" + newsName + message + newsLink  ;
				}
			} else {

				qq_hasAppId = message.substring(0, 100);
				if (appName != null && appName.equals(newsName)) {
					qq_noAppId = "#" +  appName + "#" + message.substring(0, 100) + newsLink;
				} else {
					qq_noAppId = "#"+ appName + "#" + newsName + message.substring(0, 100) + newsLink  ;
				}
			}
		}
	
		
		if (!TextUtils.isEmpty(message)) {//自定义分享内容
			if (message.equals("shareApp")) {
				// "shareApp" drops the title here as well, so this sinawb can be shorter than the
				// starting value.
				sinawb = "#" +  appName + "#" + shareContent + newsLink;
			} else {
				//微博内容限制在140字以内
				if (message.length() > 140 - sinawb.length()) {
					message = message.substring(0, Math.max(0, 140 - sinawb.length()));
				}
				if (appName != null && appName.equals(newsName)) {
					sinawb = "#" +  appName + "#" + message + newsLink;
				} else {
					sinawb = "#"+ appName + "#" + newsName + message  + newsLink  ;
				}
			}

		}
		
		map.put(2000, qq_noAppId);
		map.put(2001, qq_hasAppId);
		map.put(2002, sinawb);
		map.put(2003, defalutShareContent);
		return map;
	}
	
	/**
	 * Builds the same texts as getShareContentForNews2 but returns only one of them. The share ids
	 * are 2000 for qq_noAppId, 2002 for sinawb and 2001 for qq_hasAppId; any other id, including
	 * 2004, returns defalutShareContent. Nothing is built for the raw content.
	 */
	public static String getShareContentStrByShareIdForNews2(String newsLink , String newsName ,String shareContent,String message , String appName ,int shareId) {

		
		
		
		String qq_noAppId ;
		String qq_hasAppId ;
		String sinawb =  "#" +  appName + "#" + newsName + shareContent + newsLink;
		// The null is always overwritten by one of the two branches just below.
		String  defalutShareContent = null;
		if (appName != null && appName.equals(newsName)) {
			defalutShareContent = "#" +  appName + "#" + shareContent + newsLink;
		} else {
			defalutShareContent = "#"+ appName + "#" + newsName + shareContent + newsLink  ;
		}
		
		if (TextUtils.isEmpty(message) || message.equals("shareApp")) {
			if (appName != null && appName.equals(newsName)) {
				qq_noAppId = "#" +  appName + "#" + shareContent + newsLink;
			} else {
				qq_noAppId = "#"+ appName + "#" + newsName + shareContent + newsLink  ;
			}
			qq_hasAppId =  shareContent;
		} else {
			if (message.length() <= 100) {
				qq_hasAppId = message;
				if (appName != null && appName.equals(newsName)) {
					qq_noAppId = "#" +  appName + "#" + message + newsLink;
				} else {
					qq_noAppId = "#"+ appName + "#" + newsName + message + newsLink  ;
				}
			} else {

				qq_hasAppId = message.substring(0, 100);
				if (appName != null && appName.equals(newsName)) {
					qq_noAppId = "#" +  appName + "#" + message.substring(0, 100) + newsLink;
				} else {
					qq_noAppId = "#"+ appName + "#" + newsName + message.substring(0, 100) + newsLink  ;
				}
			}
		}
	
		
	
		
		if (!TextUtils.isEmpty(message)) {//自定义分享内容
			if (message.equals("shareApp")) {
				sinawb = "#" +  appName + "#" + shareContent + newsLink;
			} else {
				//微博内容限制在140字以内
				if (message.length() > 140 - sinawb.length()) {
					// The message is cut before sinawb is rebuilt, but qq_noAppId and qq_hasAppId
					// were already fixed above with the 100-character cap.
					message = message.substring(0, Math.max(0, 140 - sinawb.length()));
				}
				if (appName != null && appName.equals(newsName)) {
					sinawb = "#" +  appName + "#" + message + newsLink;
				} else {
					sinawb = "#"+ appName + "#" + newsName + message  + newsLink  ;
				}
			}

		}
		
		
	   // The checks run in the order 2000, 2002, 2001; because the ids differ, the order does not
	   // change the result.
	   if(shareId == 2000) {
       	 return qq_noAppId;
       } else if(shareId == 2002) {
      	 return sinawb;
       } else if(shareId == 2001) {
       	 return  qq_hasAppId;
       }
       return defalutShareContent;
		
	}
	/**
	 * Returns one of the strings getShareContentForNews would put in its map, picked by shareId.
	 * Every text except 2001 starts with btpQCode and " #appName#", and 2001 is btpQCode plus the
	 * content or the message cut to 100 characters. An id outside 2000, 2001 and 2002 gives the
	 * default text.
	 */
	public static String getShareContentStrByShareIdForNews(String btpQCode,String newsLink , String newsName ,String shareContent,String message , String appName ,int shareId) {
		
		
		
		String qq_noAppId ;
		String qq_hasAppId ;
		String sinawb ;
		String  defalutShareContent = null;
		if (appName != null && appName.equals(newsName)) {
			sinawb = btpQCode + " #" +  appName + "#" + shareContent + newsLink;
			defalutShareContent = btpQCode + " #"+ appName + "#" + shareContent + newsLink  ;
		} else {
			sinawb = btpQCode + " #" +  appName + "#" + newsName + shareContent + newsLink;
			defalutShareContent = btpQCode + " #"+ appName + "#" + newsName + shareContent + newsLink  ;
		}
		
		if (TextUtils.isEmpty(message) || message.equals("shareApp")) {
			if (appName != null && appName.equals(newsName)) {
				qq_noAppId = btpQCode + " #" +  appName + "#" + shareContent + newsLink;
			} else {
				qq_noAppId = btpQCode + " #"+ appName + "#" + newsName + shareContent + newsLink  ;
			}
			// Here, unlike the News2 variants, the 2001 text keeps btpQCode in front of the
			// content.
			qq_hasAppId =  btpQCode + shareContent;
		} else {
			if (message.length() <= 100) {
				qq_hasAppId = btpQCode + message;
				if (appName != null && appName.equals(newsName)) {
					qq_noAppId = btpQCode + " #" +  appName + "#" + message + newsLink;
				} else {
					qq_noAppId = btpQCode + " #"+ appName + "#" + newsName + message + newsLink  ;
				}
			} else {
				qq_hasAppId = btpQCode + message.substring(0, 100);
				if (appName != null && appName.equals(newsName)) {
					qq_noAppId = btpQCode + " #" +  appName + "#" + message.substring(0, 100) + newsLink;
				} else {
					qq_noAppId = btpQCode + " #"+ appName + "#" + newsName + message.substring(0, 100) + newsLink  ;
				}
			}
		}
	
		
	
		
		if (!TextUtils.isEmpty(message)) {//自定义分享内容
			if (message.equals("shareApp")) {
				sinawb = btpQCode + " #" +  appName + "#" + shareContent + newsLink;
			} else {
				//微博内容限制在140字以内
				if (message.length() > 140 - sinawb.length()) {
					// With a sinawb of 130 characters, a message of 30 characters is longer than
					// the 10 left, so it becomes its first 10 characters before sinawb is rebuilt.
					message = message.substring(0, Math.max(0, 140 - sinawb.length()));
				}
				if (appName != null && appName.equals(newsName)) {
					sinawb = btpQCode + " #" +  appName + "#" + message + newsLink;
				} else {
					sinawb = btpQCode + " #"+ appName + "#" + newsName + message  + newsLink  ;
				}
			}

		}
		
		
		 if(shareId == 2000) {
          	 return qq_noAppId;
          } else if(shareId == 2002) {
         	 return sinawb;
          } else if(shareId == 2001) {
          	 return qq_hasAppId;
          }
          return defalutShareContent;
		
	
	}
	
	/**
	 * The single-string form of getShareContentForNews3. shareId 2000, 2002 or 2001 picks the
	 * matching text, and any other id returns the default text built from name, appId, title,
	 * content and newsLink.
	 */
	public static String getShareContentStrByShareIdForNews3(String name,String newsLink , String title ,String content,String message ,String appId ,int shareId) {

		String sinawb;
		String defalutShareContent;
		String qq_hasAppId;
		String qq_noAppId;
		
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(2004, content);
		
		if (appId != null && appId.equals(title)) {
			sinawb = name + " #" +  appId + "#" + content + newsLink;
			defalutShareContent = name + " #" +  appId + "#" + content + newsLink;
		} else {
			sinawb = name + " #" +  appId + "#" + title + content + newsLink;
			defalutShareContent = name + " #" +  appId + "#" + title + content + newsLink;
		}
		
		// A null or empty message, or "shareApp", leads to the default content; otherwise the
		// message goes into both qq texts.
		if (TextUtils.isEmpty(message) || message.equals("shareApp")) {
			if (appId != null && appId.equals(title)) {
				qq_noAppId = name + " #" +  appId + "#" + content + newsLink;
			} else {
				qq_noAppId = name + " #"+ appId + "#" + title + content + newsLink  ;
			}
			qq_hasAppId = content;
		} else {
			if (message.length() <= 100) {
				qq_hasAppId = message;
				if (appId != null && appId.equals(title)) {
					qq_noAppId = name + " #" +  appId + "#" + message + newsLink;
				} else {
					qq_noAppId = name + " #"+ appId + "#" + title + message + newsLink  ;
				}
			} else {

				qq_hasAppId = message.substring(0, 100);
				if (appId != null && appId.equals(title)) {
					qq_noAppId = name + " #" +  appId + "#" + message.substring(0, 100) + newsLink;
				} else {
					qq_noAppId = name + " #"+ appId + "#" + title + message.substring(0, 100) + newsLink  ;
				}
			}
		}
		
		
		if (!TextUtils.isEmpty(message)) {
			if (message.equals("shareApp")) {
				sinawb = name + " #" +  appId + "#" + content + newsLink;
			} else {
				//微博内容限制在140字以内
				if (message.length() > 140 - sinawb.length()) {
					message = message.substring(0, Math.max(0, 140 - sinawb.length()));
				}
				if (appId != null && appId.equals(title)) {
					sinawb = name + " #" +  appId + "#" + message + newsLink;
				} else {
					sinawb = name + " #"+ appId + "#" + title + message  + newsLink  ;
				}
			}

		}
		
		
		 // The message cut applied to sinawb above has no effect on the 2000 and 2001 texts
		 // returned here.
		 if(shareId == 2000) {
         	 return qq_noAppId;
         } else if(shareId == 2002) {
        	 return sinawb;
         } else if(shareId == 2001) {
         	return qq_hasAppId;
         }
         return defalutShareContent;
	}
	
	
	
	

	/**
	 * Gets the IGetView implementation registered under "share" and asks it for a share view bound
	 * to the given context. The result is used without a null check.
	 */
	public static IshareView getShareView(Context context) {
		IshareView shareView = null;
		IGetView shareViewInterface = (IGetView) ImplerControl
				.getInstance().getImpl(
						"share", "IGetView", null);
		shareView = shareViewInterface.getShareView(context);
		return shareView;
	}
	
	/**
	 * The request is skipped when no IShareAppIdServiceFromServer implementation is registered.
	 * Nothing is returned, so any result comes from the implementation itself.
	 */
	public static void executeGetShareAppId(final Context context) {
        IShareAppIdServiceFromServer mShareAppIdServiceFromServer = (IShareAppIdServiceFromServer) ImplerControl
                .getInstance().getImpl("share", "IShareAppIdServiceFromServer", null);
        if (null != mShareAppIdServiceFromServer) {
            mShareAppIdServiceFromServer.getShareAppId(context);
        }
    }
	
	
	/**
	 * Does the same lookup and call as getShareView and returns the view the same way.
	 */
	public static  IshareView reflectShareView(Context context) {
		IshareView shareView = null;
		IGetView shareViewInterface = (IGetView) ImplerControl
				.getInstance().getImpl(
						"share", "IGetView", null);
		shareView = shareViewInterface.getShareView(context);
		return shareView;
	}
	
	/**
	 * Reports whether sharing is supported, as the given view decides.
	 */
	public static boolean executeCheckSupportShare(IshareView shareView) {
		 return shareView.checkSupportShare();
	}
	
	/**
	 * Lets the registered IShareAppContentController build the content map, passing an empty
	 * string as its first argument. The keys in the returned map depend on that controller.
	 */
	public static HashMap<Integer, String> executeGetShareContentForNews(String webUrl,String title , String content ,String message,String actionName) {
		IShareAppContentController controller = (IShareAppContentController) ImplerControl
				.getInstance().getImpl(
						"share", "IShareAppContentController", null);
		HashMap<Integer, String> shareContentMap = controller.getShareContentForBTP(
				"", webUrl, title, content, message,
				actionName);
		return shareContentMap;
	}
	
	
	
	/**
	 * Passes every argument on unchanged and in the same order to the view's setShareContentMap.
	 */
	public static void executeSetShareContentMap(IshareView shareView,String newLink,String newTitle,HashMap<Integer, String> shareContentMap,String imagePath,String message,String appId,int SOURCETYPE_BTPMESSAGE,int SHARECALLBACKID_GENERAL) {
		shareView
		.setShareContentMap(
				newLink,
				newTitle,
				shareContentMap,
				imagePath, message, appId,
				SOURCETYPE_BTPMESSAGE,
				SHARECALLBACKID_GENERAL);
	}
	
	
	
	
	public static void executeSetGridViewAndSetCancleButton(IshareView shareView,cancleButton cancleButton) {
		// The grid is always set with the fixed arguments 3 and 10 before the cancel button is
		// attached.
		shareView.setGridView(3, 10);
		shareView.setCancleButton(cancleButton);
		
	}
	
	/**
	 * Uses the same "share"/"IGetView" lookup as getShareView, but asks for the share-to-others
	 * view instead.
	 */
	public static IShareToOthersView newInstanceShareToOthersView(Context context) {
		IGetView shareViewInterface = (IGetView) ImplerControl
				.getInstance().getImpl(
						"share", "IGetView", null);
        return shareViewInterface.getShareToOthersView(context);
    }
	
	/**
	 * Returns the click listener the view itself supplies, so the caller can attach it to its own
	 * control.
	 */
	public static View.OnClickListener getOnClickListenerComeFromSetting(IShareToOthersView sharetoOtherView) {
        View.OnClickListener listener = sharetoOtherView.getOnClickListener();
        return listener;
	}
	
	/**
	 * Sets the title text first, then its size and then its color, all on the same view.
	 */
	public static void executeSetTitlesAndSetTextSizeAndSetTextColor(IShareToOthersView shareToOthersView,String titles,int titlesSize,int titlesColor) {
        shareToOthersView.setTitles(titles);
        shareToOthersView.setTextSize(titlesSize);
        shareToOthersView.setTextColor(titlesColor);
	}
	
	/**
	 * Looks up setSquareShareUrl(String) on the class named "com.jh.common.share.ShareView"
	 * through BrateBex and calls it on shareView only when the lookup finds the method. Unlike
	 * setShareSquareUrl below, it does not skip an empty URL.
	 */
	public static void setSquareShareUrl(IshareView shareView,String Url){
		Method method = BrateBex.newInstance().getMethod("com.jh.common.share.ShareView" , "setSquareShareUrl", String.class);
		if(method != null){
			BrateBex.newInstance().execute(shareView, method, Url);
		}
	}
	
	/**
	 * Asks the registered controller for the short form of the text. All seven arguments,
	 * including the share id, are passed through unchanged.
	 */
	public static String getShareContentStrByShareIdForBtp(String btpQCode,String newsLink , String newsName ,String shareContent,String message , String appName ,int shareId) {
		IShareAppContentController controller = (IShareAppContentController) ImplerControl
				.getInstance().getImpl(
						"share", "IShareAppContentController", null);
		
		return controller.getShortShareContentForBTP(btpQCode, newsLink, newsName, shareContent, message, appName, shareId);
		
	
	}
	
	/**
	 * Builds the rule page address from the configured "BTPAddress" root: a root R gives R +
	 * "/ShareRedEnvelope/ShowRuleDescription". The view then opens that page with a fixed title.
	 */
	public static void setShareDes(Context context,IshareView shareView){
		String rootUrl = AddressConfig.getInstance().getAddress(
                "BTPAddress");
		String shareRule = rootUrl+"/ShareRedEnvelope/ShowRuleDescription";
		shareView.skipToWebContent(context, shareRule,"分享有分成规则说明 ");
	}
	
	public static void setShareSquareUrl(IshareView shareView,String squareUrl){
		// A null or empty URL leaves the view unchanged, so any square-share URL it already has is
		// kept.
		if(!TextUtils.isEmpty(squareUrl)){
			shareView.setSquareShareUrl(squareUrl);
		}
	}
}
