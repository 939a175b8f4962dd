/*
 * Loads the details of one chosen ad lottery, gets its image either from local storage or through
 * a global download listener, and after a delay shows LotteryDialogNew. doTask requests the
 * details by lottery id, stores them in data and attaches the answer URL as M_Item5, then
 * loadImage resolves the image, records the lottery code in the no-user-earns list and notifies
 * the callback. doTaskNext runs on a new thread, removes the listener, waits five seconds and then
 * checks on the UI thread whether the app is in front, the top page is not BaseWebContentActivity
 * and the lottery is not already marked for this user. The data, imgUrl and downloadListener
 * fields are shared between doTask, the listener callbacks and that delayed check.
 */
package com.pelmedor.gold.lottery.adlottery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCacheDB;
import com.jh.common.cache.SaveToLocalSync;
import com.jh.common.download.DownloadService;
import com.jh.common.download.GlobalDownLoadListener;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.norradex.goldappInterface.bean.GoldLotteryDTO;
import com.norradex.goldappInterface.interfaces.IGetADLotteryCallback;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetLotteryWithAdDataTask extends BaseTask{
	/**
	 * Written in doTask and read later on the UI thread inside doTaskNext.
	 */
	private GoldLotteryDTO data;
	private Activity context;
	private ADLotteryDTO adLottery;
	private IGetADLotteryCallback callback;
	/**
	 * Kept so the download listener reacts only to a finished download whose URL matches this
	 * image, ignoring case.
	 */
	private String imgUrl;

	public GetLotteryWithAdDataTask(ADLotteryDTO adLottery , Activity context,IGetADLotteryCallback callback){
		this.adLottery = adLottery;
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void doTask() throws JHException {
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			
			client.setConnectTimeout(10*1000);
			client.setRetryTimes(1);
			client.setHeaders(extraHeaders);
			
			Map<String, String> reqs = new HashMap<String, String>();
			// The request body is the JSON object {"lotteryId": <biz id of the chosen entry>}.
			reqs.put("lotteryId", adLottery.getBizId());
			String colomns = client.request(InterfaceUrlManager.GetLotteryPicAndNameByLid(), GsonUtil.toJson(reqs));
			GoldLotteryRspDTO rsp = GsonUtil.parseMessage(colomns, GoldLotteryRspDTO.class);
			GoldLotteryDTO dto = rsp.getData();
			data = dto;
			if (data != null) {
				// M_Item5 carries the answer URL that GetADLotteryTask built and stored on
				// adLottery.
				data.setM_Item5(adLottery.getAnswerUrl());
				loadImage(data);
			}

		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
	}
	
	@Override
	public void success() {
		super.success();
	}
	
	//-----------------------------加载图片--------------------------
	public void loadImage(GoldLotteryDTO mData) {

		if (mData == null || TextUtils.isEmpty(mData.getM_Item3())) {
		
		} else {
			String imgUrl = mData.getM_Item3();
			// The file name is a millisecond timestamp plus ".jpg"; "hh" is the 12-hour clock
			// field.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSSS");

			String mFileName = df.format(new Date()) + ".jpg";
			SaveToLocalSync saveToLocal = new SaveToLocalSync(imgUrl, mFileName, context, new String[]{"image/*", "application/octet-stream"});
			String filepath = saveToLocal.getFile();
			this.imgUrl = imgUrl;
			// A non-empty local path goes straight to doTaskNext; otherwise the listener is
			// registered and doTaskNext waits for its success or failed callback.
			if (!TextUtils.isEmpty(filepath)) {
				
				doTaskNext(filepath);
			}else {
				DownloadService.getInstance().addGlobalListener(downloadListener);
			}
			// The M_Item4 code is added to the no-user-earns list once, since the contains check
			// stops duplicates, and a null list is left as it is.
			if(mData.getM_Item4() != null){
				String code = mData.getM_Item4();
				List<String> list = NewEarnGoldMethodMessageManager.getManager(context).getNoUserEarns();
				if(list != null && !list.contains(code)){
					list.add(code);
					NewEarnGoldMethodMessageManager.getManager(context).setNoUserEarns(list);
				}
				
			}
			
			// The callback is notified whether or not the image is already local, before the
			// dialog decision is made.
			if (callback != null) {
				callback.notifyNewGameMessage(mData);
			}
		}
	}
	/**
	 * Registered only when the image is not found locally; doTaskNext removes it again, so at most
	 * one completion leads to a dialog check per registration.
	 */
	private GlobalDownLoadListener downloadListener = new GlobalDownLoadListener() {
		
		@Override
		public void success(String url, String filename) {
			if(!TextUtils.isEmpty(imgUrl) && imgUrl.equalsIgnoreCase(url)) {
				// Records the URL and file name in FileCacheDB before the dialog check.
				FileCacheDB.getInstance(context).insertPic(context, url, filename);
				doTaskNext(filename);
			}
			
		}
		
		@Override
		public void setDownloadedSize(String url_or_Guid, float allSize) {
			
		}
		
		@Override
		public void setDownloadAllSize(String url_or_Guid, float allSize) {
			
			
		}
		
		@Override
		public void setDownloadedSize(float downLoadedSize) {
			
			
		}
		
		@Override
		public void setDownAllSize(float downLoadAllSize) {
			
			
		}
		
		@Override
		public void failed(String url_or_Guid, Exception e) {
			// A failure passes a null path, and showLotteryDialog starts nothing for an empty
			// path, so no dialog appears.
			doTaskNext(null);
		}
	};

	// 判断app是否运行在前台，且顶层页面不是BaseWebContentActivity
	private boolean isAppRunning(){
		boolean appRunning = false;
		final String appPackName = AppSystem.getInstance().getPackageName();
		final String topActivityClass = getTopActivityName(context);
		final String topActivityName = getTopName(context);
		if(topActivityClass != null &&  appPackName != null && topActivityClass.startsWith(appPackName) && !topActivityName.equalsIgnoreCase("com.pelmedor.gold.BaseWebContentActivity")){
			appRunning = true;
		}
		return appRunning;
	}
	
	/**
	 * Despite its name, returns the package name of the top task's base activity, which
	 * isAppRunning compares with the app package.
	 */
	private String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).baseActivity;
			topActivityClassName = f.getPackageName();
		}
		return topActivityClassName;
	}

	private String getTopName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService("activity"));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}
	
	/**
	 * The five-second sleep runs off the UI thread; the conditions are read again afterwards on
	 * the UI thread, so navigation during the wait is taken into account. With stored id "u1_7",
	 * user "u1" and M_Item1 "7", no dialog is shown.
	 */
	private void doTaskNext(final String filePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				if (downloadListener != null) {
					DownloadService.getInstance()
							.removeGlobalListener(downloadListener);
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final String lotteryId = SPUtil.getInstance(context).getLotteryId();
						if (isAppRunning() && data != null && (TextUtils.isEmpty(lotteryId) || !lotteryId.equalsIgnoreCase(ILoginService.getIntance().getLoginUserId()+"_"+data.getM_Item1())))
						{
							LotteryDialogNew.showLotteryDialog(context, data, filePath,adLottery);
						}
					}
				});
			}
		}).start();

		
	}


}
