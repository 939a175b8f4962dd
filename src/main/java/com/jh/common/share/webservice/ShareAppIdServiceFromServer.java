/*
 * Stores the share app ids through ShareAppIdController.setShareAppId under fixed key names,
 * taking them either from a server response or from the bundled asset file shareAppId.xml. The
 * server path is asynchronous and writes from an IGetAppId callback. The local path reads all
 * asset entries on a new background thread. Both paths write qqAppId, sinaWBAppId and wxAppId, so
 * whichever finishes last decides those values.
 */
package com.jh.common.share.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.dto.AppKey;
import com.jh.common.minterface.IGetAppId;
import com.jh.common.server.FetchFromServer;
import com.jh.common.share.Control.ShareAppIdController;
import com.jh.publicshareinterface.interfaces.IShareAppIdServiceFromServer;

public class ShareAppIdServiceFromServer implements IShareAppIdServiceFromServer {
	private static ShareAppIdServiceFromServer instance;

	private ShareAppIdServiceFromServer() {
	}

	/**
	 * 单例模式，返回ShareAppIdServiceFromServer类的实例，单例模式只能保证程序内单实例。
	 * 
	 * @return ShareAppIdServiceFromServer类的单例
	 */
	public static ShareAppIdServiceFromServer getInstance() {
		// The instance is created on the first call, and later calls return the same object.
		if (instance == null) {
			instance = new ShareAppIdServiceFromServer();
		}
		return instance;
	}

	@Override
	public void getShareAppId(final Context context) {
		FetchFromServer fetchFromServer = FetchFromServer.getInstance();
		fetchFromServer.getAppId(context, new IGetAppId() {

			@Override
			public void getAppId(AppKey appKey) {
				// A null response writes nothing, leaving any earlier ids in place.
				if (appKey != null) {
					// Each of the three keys is always written once a response arrives. An empty
					// server value stores "", clearing an id set earlier, for example by
					// getShareAppIdFromLocal.
					if(!TextUtils.isEmpty(appKey.getQQAppKey())){
						ShareAppIdController.setShareAppId(context,
								"qqAppId", appKey.getQQAppKey());
					}else{
						ShareAppIdController.setShareAppId(context,
								"qqAppId", "");
					}
					if(!TextUtils.isEmpty(appKey.getSinaWeiboAppKey())){
						ShareAppIdController.setShareAppId(context,
								"sinaWBAppId", appKey.getSinaWeiboAppKey());
					}else{
						ShareAppIdController.setShareAppId(context,
								"sinaWBAppId", "");
					}
					if(!TextUtils.isEmpty(appKey.getWeiXinAppKey())){
						ShareAppIdController.setShareAppId(context,
								"wxAppId", appKey.getWeiXinAppKey());
					}else{
						ShareAppIdController.setShareAppId(context,
								"wxAppId", "");
					}
				}
			}

		});
	}

	/**
	 * 从本地获取分享appid。默认的xml名称是"shareAppId.xml"，
	 * 
	 */
	public static void getShareAppIdFromLocal(final Context context) {
		// The assets are read off the calling thread, so the ids are not yet stored when this
		// method returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String qqKey = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "qqAppId");
				// The asset entry is named sinawbAppKey but is stored below under sinaWBAppId, the
				// same key the server path writes.
				String sinawbKey = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "sinawbAppKey");
				String wxKey = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "wxAppId");
				String yxAppId = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "yxAppId");
				String rrAppId = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "rrAppId");
				String rrApiKey = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "rrApiKey");
				String rrSecretKey = AppSystem.getInstance().readXMLFromAssets(
						"shareAppId.xml", "rrSecretKey");
				// Unlike the server path, empty or missing asset entries are skipped, so they
				// never clear a stored id.
				if (!TextUtils.isEmpty(qqKey)) {
					ShareAppIdController.setShareAppId(context,
							"qqAppId", qqKey);
				}
				if (!TextUtils.isEmpty(sinawbKey)) {
					ShareAppIdController.setShareAppId(context,
							"sinaWBAppId", sinawbKey);
				}
				if (!TextUtils.isEmpty(wxKey)) {
					ShareAppIdController.setShareAppId(context,
							"wxAppId", wxKey);
				}
				if (!TextUtils.isEmpty(yxAppId)) {
					ShareAppIdController.setShareAppId(context,
							"yxAppId", yxAppId);
				}
				if (!TextUtils.isEmpty(rrAppId)) {
					ShareAppIdController.setShareAppId(context,
							"rrAppId", rrAppId);
				}
				if (!TextUtils.isEmpty(rrApiKey)) {
					ShareAppIdController.setShareAppId(context,
							"rrApiKey", rrApiKey);
				}
				if (!TextUtils.isEmpty(rrSecretKey)) {
					ShareAppIdController.setShareAppId(context,
							"rrSecretKey", rrSecretKey);
				}
				
			}
		}).start();

	}


}
