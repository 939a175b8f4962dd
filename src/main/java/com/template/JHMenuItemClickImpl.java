/*
 * Routes a clicked menu item to its destination by testing its business name, moreentry, package,
 * type and URL in a fixed order, and the first matching branch wins. News items are re-parsed from
 * their extended JSON and handed to SideiItemDtoClickImpl. The other branches open the chat home
 * page, an in-app web page, the login screen, the system viewer or an installed app, building
 * query strings from app, login and session state. Almost every handled branch records the click
 * under the same collection code and returns true. Unmatched items return false so the caller can
 * handle them.
 */
package com.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.BrateBex.GoldReflection;
import com.BrateBex.NormalWebComponentReflection;
import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppView;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.news.more.activity.UploadChromeClient;
import com.jh.newsinterface.constants.NewsConstants;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.util.GsonUtil;
import com.norvinor.ChatPlatformPlug_in;

public class JHMenuItemClickImpl {
	/**
	 * Created in the constructor and checked for null before use; it receives the news event only
	 * after the event's object has been swapped.
	 */
	SideiItemDtoClickImpl sideiItemDtoClickImpl = null;
	
	/**
	 * Overwritten from each event at the start of executeClickEvent, so it always holds the latest
	 * click's activity; the event's context must be an Activity or the cast throws.
	 */
	private Activity context;

	public JHMenuItemClickImpl(){
		sideiItemDtoClickImpl = new SideiItemDtoClickImpl();
	}
	
	/**
	 * Branch order matters: the inner-browser test runs before contribute, free, quality and luck,
	 * so an item whose id starts with custom opens in the web view even when its business is one
	 * of those.
	 */
	public boolean executeClickEvent(ClickEvent event) {
		boolean isclickOk = false;
		context = (Activity) event.getContext();
		JHMenuItem item = (JHMenuItem) event.getObject();
		if (item.getBusiness().equals(NewsConstants.NEWS_COMPONENT_NAME)) {// 如果是新闻组件点击事件;
			if(sideiItemDtoClickImpl != null){
				//转换一下object;
				SideiItemDto sideiItemDto = GsonUtil.parseMessage(item.getExtended(), SideiItemDto.class);
				sideiItemDto.setComponentName(item.getBusiness());
				
			    // The delegate reads a SideiItemDto from the event, not the original JHMenuItem.
			    event.setObject(sideiItemDto);
				sideiItemDtoClickImpl.executeClickEvent(event);
			}
			isclickOk = true;
		} else if (item.getBusiness().equals("weichatmenu")
				&& ChatPlatformPlug_in.getInstance().getCCPClickable(context)) {// 微聊按钮可点时才处理
			// Reached only when the chat plugin says its button is clickable; otherwise a
			// weichatmenu item falls through to the later tests.
			ChatPlatformPlug_in.getInstance().startHomePageActivityFilter(context, 0,false);
			DataCollectManager.collectDataByCurrentServiceType(
					"0x0007",
					item == null ? null : item.getId());
			isclickOk = true;
		} else if(useInnerBrowse(item) && !"zpo2o".equals(item.getBusiness())) {// 应用APP类型的web页面，用内部browse显示	和普通功能都用内部浏览器打开
			// A zpo2o item skips this branch even when useInnerBrowse matches and is tested by the
			// branches below.
			gotoInnerWebview(item, context);
			DataCollectManager.collectDataByCurrentServiceType(
					"0x0007",
					item == null ? null : item.getId());
			isclickOk = true;
		} else if (item.getBusiness().equals("contribute")
				&& item.getMoreentry().equals("0")) {// 投稿
			if (ILoginService.getIntance().isUserLogin()) {// 做投稿的入口;
				CusTomTable customtable = new CusTomTable();
				// The org id comes from the publishcontent preferences, with a fixed default
				// string when none was saved.
				SharedPreferences sp1 = context
						.getSharedPreferences(
								"publishcontent",
								Context.MODE_PRIVATE);
				String ownerId = sp1.getString("ownerid",
						"00000000-0000-0000-0000-000000000000");
				String appAddSrc = AppSystem.getInstance().getAppId();
				// The contribution page URL is the NewsAddress base plus MApp/FromApp with orgId,
				// paperId (the app id), userId, sessionId and fm=1.
				customtable.setHrefUrl(AddressConfig.getInstance().getAddress(
						"NewsAddress")
						+ "MApp/FromApp?orgId="
						+ ownerId
						+ "&paperId="
						+ appAddSrc
						+ "&userId="
						+ ContextDTO.getCurrentUserId()
						+ "&"
						+ "sessionId="
						+ ContextDTO.getCurrentSessionId()
						+ "&fm=1");
				customtable.setName("投稿");
				UploadChromeClient.startHtmlActivity(context, customtable);
			} else {
				// For a logged-out user only the login screen opens, but the click is still
				// recorded and reported as handled.
				context.startActivity(new Intent(context, LoginActivity.class));
			}

			DataCollectManager.collectDataByCurrentServiceType(
					"0x0007",
					item == null ? null : item.getId());
			isclickOk = true;
		} else if (item.getBusiness().equals("free")
				&& item.getMoreentry().equals("0")) {// 进去免费页面;
			String url = item.getURL();
			// Opens the item's URL with ACTION_VIEW and leaves the choice of app to the system.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
			DataCollectManager.collectDataByCurrentServiceType(
					"0x0007",
					item == null ? null : item.getId());
			isclickOk = true;
		} else if (item.getBusiness().equals("quality")
				&& item.getMoreentry().equals("0")) {
			if (NormalWebComponentReflection.hasNormalWeb()) {
				CusTomTable customtable = new CusTomTable();
				// The goods-wall URL from getAdsWallUrl is shown under the item's name; the item's
				// own URL is not used.
				customtable.setHrefUrl(getAdsWallUrl());
				customtable.setName(item.getName());
				NormalWebComponentReflection.executeStartHtmlActivity(context,
						customtable);
			} else {
                showToastString(context, "没有集成相关组件");
			}
			DataCollectManager.collectDataByCurrentServiceType(
					"0x0007",
					item == null ? null : item.getId());
			isclickOk = true;
		} else if (item.getBusiness().equals("luck")
				&& item.getMoreentry().equals("0")) {
			if (GoldReflection.hasGold()) {
				if (ILoginService.getIntance().isUserLogin()) {
					String url = AddressConfig.getInstance().getAddress(
							"GameAddress")
							+ "lottInfo/list";
					String webName = "好运来";
					String code = "LotteryInfo";
					Class<?> webActivityClass = GoldReflection.BaseWebContentActivityClass();
					// If the web activity class cannot be resolved, the method returns false
					// without recording the click.
					if (webActivityClass == null) {
                        showToastString(context, "没有集成好运来组件");
						return false;
					}
					Intent intent = new Intent(context,
							GoldReflection.BaseWebContentActivityClass());
					url += "?appId=" + AppSystem.getInstance().getAppId();
					// code is the constant LotteryInfo, so this block always runs, e.g.
					// GameAddress + lottInfo/list?appId=A&sessionId=S&deviceId=D, with the from
					// extra set to fromLottery.
					if (code != null
							&& code.equalsIgnoreCase("LotteryInfo")) {
						url += "&sessionId="
								+ ContextDTO.getCurrentSessionId()
								+ "&deviceId="
								+ ((TelephonyManager) context
										.getSystemService("phone"))
										.getDeviceId();
						intent.putExtra("from", "fromLottery");
					}
					intent.putExtra("url", url);
					intent.putExtra("name", webName);
					intent.putExtra("code", code);
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			} else {
                showToastString(context, "没有集成相关组件");
			}
			DataCollectManager.collectDataByCurrentServiceType(
					"0x0007",
					item == null ? null : item.getId());
			isclickOk = true;
		} else if (item.getPackage() != null
				&& !TextUtils.isEmpty(item.getPackage().trim())) {
			// An item naming a package launches that app when it is installed; otherwise
			// gotoBrowers decides what to open.
			if (AppView.hadInstall(AppSystem.getInstance().getContext(), item
					.getPackage().trim())) {
				AppView.startApp(AppSystem.getInstance().getContext(), item
						.getPackage().trim());
				DataCollectManager.collectDataByCurrentServiceType(
						"0x0007",
						item == null ? null : item.getId());
				isclickOk = true;
			} else {
				gotoBrowers(item, context);
				DataCollectManager.collectDataByCurrentServiceType(
						"0x0007",
						item == null ? null : item.getId());
				isclickOk = true;
			}

		} else if ( !TextUtils.isEmpty(item.getURL().trim())
				&& item.getType().equals("function")
				&& (item.getBusiness().trim().equalsIgnoreCase("sign") || item.getBusiness().trim()
						.equalsIgnoreCase("LifePayment"))) {
			if(item.getHascontent().equalsIgnoreCase("0")){

			}
			String url = item.getURL().trim();
			// Only items whose hascontent is 1 get login data appended; a logged-out user is sent
			// to login, and the method records the click and returns true at once.
			if(item.getHascontent().equalsIgnoreCase("1")){
				if (ILoginService.getIntance().isUserLogin()) {
					// 已经登录;
					String account = "&account="+ILoginService.getIntance().getAccount()+"&";
					String userid = "userId=" + ILoginService.getIntance().getLoginUserId()+"&";
					String sessionid = "sessionId="+ContextDTO.getCurrentSessionId()+"&";
					String changeorg = "changeOrg="+AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId")+"&";
					// For a URL U?x=1 this builds
					// U?x=1&account=A&userId=I&sessionId=S&changeOrg=O& with a trailing ampersand,
					// so the base URL is expected to already hold a query.
					url = url + account + userid + sessionid+ changeorg;
				}else{
					//进到登录界面;
					context.startActivity(new Intent(context,
							LoginActivity.class));
					DataCollectManager.collectDataByCurrentServiceType(
			                         "0x0007",
								                item == null ? null : item.getId());
					return true;
				}				
			}
			// A fresh item carries only the name and the built URL, so the clicked item's own URL
			// is left unchanged.
			JHMenuItem jhItem = new JHMenuItem();
			jhItem.setName(item.getName());
			jhItem.setURL(url);
			gotoInnerWebview(jhItem, context);
			DataCollectManager.collectDataByCurrentServiceType(
					       "0x0007",
					                item == null ? null : item.getId());
			isclickOk = true;
		} else if ( !TextUtils.isEmpty(item.getURL().trim())
				&& item.getType().equals("function")
				&& (item.getBusiness().trim().equalsIgnoreCase("FreeSupermarket"))) {
			String url = item.getURL().trim();
			if (item.getHascontent().equalsIgnoreCase("1")) {
				// Unlike the sign and LifePayment branch, a logged-out user still opens the page
				// here, only without the login parameters.
				if (ILoginService.getIntance().isUserLogin()) {
					// 已经登录;
					String account = "&account="
							+ ILoginService.getIntance().getAccount() + "&";
					String userid = "userId="
							+ ILoginService.getIntance().getLoginUserId() + "&";
					String sessionid = "sessionId="
							+ ContextDTO.getCurrentSessionId()
							+ "&";
					String changeorg = "changeOrg="
							+ AppSystem.getInstance().readXMLFromAssets(
									"appId.xml", "orgId") + "&";
					url = url + account + userid + sessionid + changeorg;
				}
			}
			JHMenuItem jhItem = new JHMenuItem();
			jhItem.setName(item.getName());
			jhItem.setURL(url);
			gotoInnerWebview(jhItem, context);
			DataCollectManager.collectDataByCurrentServiceType(
					"0x0007",
					item == null ? null : item.getId());
			isclickOk = true;
		} else if ( !TextUtils.isEmpty(item.getURL().trim())
				&& item.getURL().trim().contains("jhWebView=1")
				) {
			// Any other non-blank URL containing the jhWebView=1 marker opens in the inner web
			// view under the item's name.
			JHMenuItem jhItem = new JHMenuItem();
			jhItem.setName(item.getName());
			jhItem.setURL(item.getURL().trim());
			gotoInnerWebview(jhItem, context);
			DataCollectManager.collectDataByCurrentServiceType(
					"0x0007",
					item == null ? null : item.getId());
			isclickOk = true;
		} else {
			// Nothing matched, so false tells the caller the click was not handled.
			return false;
		}
		return isclickOk;
	}

	private boolean useInnerBrowse(JHMenuItem item) {
		// True for ids starting with custom, business names starting with localservice, or URLs
		// containing linkmall=1; id and business must be non-null.
		return item.getId().startsWith("custom") || item.getBusiness().startsWith("localservice") || ((item.getURL() != null) && item.getURL().contains("linkmall=1"));
	}

	/**
	 * 跳到外部webusview显示
	 */
	protected void gotoBrowers(JHMenuItem item, Context context) {
		// Trade items get type=tuwen, user, SrcType=35 and SrcTagId (the app id) appended, and a
		// logged-out user sends an empty user value.
		if (item.getBusiness().startsWith("trade")) {
			String relationId = item.getRelationId();
			String web_hostpath = item.getURL();
			if (ILoginService.getIntance().isUserLogin()) {
				web_hostpath += "&type=tuwen" + "&user="
						+ ContextDTO.getUserId() + "&SrcType=35&SrcTagId="
						+ AppSystem.getInstance().getAppId();
			} else {
				web_hostpath += "&type=tuwen" + "&user="
						+ "&SrcType=35&SrcTagId="
						+ AppSystem.getInstance().getAppId();
			}
			// Writes the extended URL back into the caller's item, and the page opens only when
			// the item has a non-empty relation id.
			item.setURL(web_hostpath);
			if (relationId != null && relationId.length() > 0) {
				gotoInnerWebview(item, context);
			}
		} else if (!TextUtils.isEmpty(item.getURL().trim())) {
			// Any other item with a non-blank URL is handed to the system ACTION_VIEW handler.
			String linkurl = item.getURL().trim();
			Uri uri = Uri.parse(linkurl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳到内部browser显示
	 * 
	 */
	private void gotoInnerWebview(JHMenuItem item, Context context) {
		// Without the normal web component only a toast is shown; otherwise the URL, the
		// relationId custom value and the name go to its html activity.
		if (NormalWebComponentReflection.hasNormalWeb()) {
			CusTomTable customtable = new CusTomTable();
			customtable.setHrefUrl(item.getURL());
			customtable
					.setRelationId(item.getCustomValues().get("relationId"));
			customtable.setName(item.getName());
			NormalWebComponentReflection.executeStartHtmlActivity(context,
					customtable);
		} else {
			showToastString(context, "没有集成相关组件");
		}
	}
	
	// 广告商店地址
		private String getAdsWallUrl() {
			String baseurl = AddressConfig.getInstance().getAddress(
					"Advertisement");
			// isAnnon is true for a logged-out user, while userId is still read from the login
			// service and joined into the URL as returned.
			boolean isAnnon = !ILoginService.getIntance().isUserLogin();
			String userId = ILoginService.getIntance().getLoginUserId();

			String appId = AppSystem.getInstance().getAppId();
			String sessionId = ContextDTO.getCurrentSessionId();
			// changeOrg is a fixed constant here, unlike the sign branches, which read it from
			// appId.xml.
			String changeOrg = "00000000-0000-0000-0000-000000000000";
			String url = baseurl + "GoodsWall/Index?" + "userId=" + userId
					+ "&appId=" + appId + "&sessionId=" + sessionId + "&isAnnon="
					+ isAnnon + "&changeOrg="+ changeOrg;
			return url;
		}

		private void showToastString(Context context, String message) {
			// Shows the message with the toast helper instance for the given context, using the
			// short duration.
			BaseToastV.getInstance(context).showToastShort(message);
		}
}
