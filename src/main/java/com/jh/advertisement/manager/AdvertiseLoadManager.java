/*
 * Fetches ads and reports ad views and clicks through AdvertisementImpl, running each call as a
 * BaseTask and handling the outcome in its success or fail handler. loadAdvertiseInfos hands the
 * list to a caller-supplied IAdvertiseLoadResult. loadAdvertise dispatches by product type to the
 * first-page or content-page callback managers, and downloads the first-page image when it is not
 * cached. sumbitAdvertise posts a batch of reports, shows the gold earned and notifies
 * AdsSubmitResultCallBackManager. Each entry point checks NetStatus first; without a network it
 * only writes a log line.
 */
package com.jh.advertisement.manager;

import android.content.Context;

import com.jh.advertisement.bean.AdsSubmitRequest;
import com.jh.advertisement.bean.AdsSubmitResponseDTO;
import com.jh.advertisement.bean.AdvertiseRequestDTONew;
import com.jh.advertisement.bean.AdvertiseRequestNew;
import com.jh.advertisement.util.AdvertisementUtils;
import com.jh.advertisement.view.GoldToast;
import com.jh.advertisement.webservice.AdvertisementImpl;
import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.util.LogUtil;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseRequestDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdsContentPageCallBackManager;
import com.norradex.publicAdvertisementInterface.interfaces.AdsFisrtPageCallBackManager;
import com.norradex.publicAdvertisementInterface.interfaces.AdsSubmitResultCallBackManager;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseRequest;

import java.io.File;
import java.util.List;

public class AdvertiseLoadManager {

	/**
	 * Builds the request with the wanted ad count. It forwards the list or the error message to
	 * loadResult when loadResult is non-null. Without a network, loadResult is never called.
	 */
	public static void loadAdvertiseInfos(final Context context, final int typed,final int adsNum,final IAdvertiseLoadResult loadResult) {

		if (NetStatus.hasNet(context)) {
			BaseTask loadAdsInfosNewTask = new BaseTask() {
				List<AdvertiseResponseDTO> result;
				@Override
				public void doTask()  throws JHException {
					AdvertisementImpl service = new AdvertisementImpl();
					AdvertiseRequestNew request = new AdvertiseRequestNew();
					AdvertiseRequestDTONew advertisementDTO = new AdvertiseRequestDTONew();
					advertisementDTO.setAppId(AppSystem.getInstance().getAppId());
					advertisementDTO.setUserId(ContextDTO.getUserId());
					advertisementDTO.setProductType(typed);
					// Anonymous means not logged in, so the flag is the inverse of isUserLogin.
					advertisementDTO.setIsAnon(!ILoginService.getIntance().isUserLogin());
					advertisementDTO.setADNum(adsNum);
					request.setDto(advertisementDTO);
					result = service.getLoadingAdvertisement(request);
				}
				
				@Override
				public void success() {
					super.success();
					if(loadResult != null){
					    loadResult.success(result);
					}
				}
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					if(loadResult != null){
					    loadResult.faild(errorMessage);
					}
				}
			};
			// A new executor, created with 5, is built for every call rather than shared.
			ConcurrenceExcutor  concurrenceExcutor = new ConcurrenceExcutor(5);
			concurrenceExcutor.addTask(loadAdsInfosNewTask);
		} else {
			LogUtil.newInstance(context).error("AdvertiseLoadManager", "没有网络，无法加载广告");
		}
	}
	/**
	 * 加载广告数据， 是异步执行的
	 * 
	 * @param typed
	 */
	public static void loadAdvertise(final Context context, final int typed) {
		
		// Position -1 is passed through; it only reaches listeners for content-page ads (type 2).
		loadAdvertise(context,typed,-1);
	}
	
	/**
	 * 加载广告数据， 是异步执行的
	 * 
	 */
	public static void loadAdvertise(final Context context,
			final int typed,final int position) {

		if (NetStatus.hasNet(context)) {
			BaseTask loadAdvertiseInfosTask = new BaseTask() {

				List<AdvertiseResponseDTO> result;

				@Override
				public void doTask() throws JHException {
					
					AdvertisementImpl service = new AdvertisementImpl();
					AdvertiseRequest request = new AdvertiseRequest();
					AdvertiseRequestDTO advertisementDTO = new AdvertiseRequestDTO();
					advertisementDTO.setAppId(AppSystem.getInstance().getAppId());
					advertisementDTO.setUserId(ContextDTO.getUserId());
					advertisementDTO.setProductType(typed);
					advertisementDTO.setIsAnon(!(ILoginService.getIntance()
							.isUserLogin()));
					request.setDto(advertisementDTO);
					result = service.getLoadingAdvertisement(request);
				}
				
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
				
				@Override
				public void success() {
					super.success();
					
					// A null or empty list counts as failure. A non-empty list is dispatched by
					// product type, and types other than 0 and 2 are ignored.
					if (result != null && result.size() != 0) {
						switch (typed) {
						case 0: {// 首页广告
							// Only the first ad of the list is used for the first page; its fields
							// are logged at error level for tracing.
							AdvertiseResponseDTO advertiseBean = result.get(0);
							LogUtil.newInstance(context).error("advertiseBean",
									"ImageUrl=" + advertiseBean.getImageUrl());
							LogUtil.newInstance(context).error("advertiseBean",
									"ADId=" + advertiseBean.getADId());
							LogUtil.newInstance(context).error("advertiseBean",
									"content=" + advertiseBean.getContent());
							LogUtil.newInstance(context).error("advertiseBean",
									"Url=" + advertiseBean.getURL());
							String imageUrl = advertiseBean.getImageUrl();
							// The URL must be non-empty and not the literal text "null"; otherwise
							// no first-page callback fires at all.
							if (imageUrl != null && imageUrl.length() > 0 && !imageUrl.equals("null")) {
								FileCache fileCache = new FileCache();
								// FileCache maps the URL to a local image path, which is both the
								// cache check target and the download destination.
								String saveLocation = fileCache.getLocalFileAbsoluteName(imageUrl,
										FileCache.FileEnum.IMAGE);
								// 图片已缓存则直接回调，否则先下载
								if (AdvertisementUtils.hasImageCache(saveLocation)) {
									AdsFisrtPageCallBackManager.getInstance()
											.notifyFirstPageLoadSuccess(advertiseBean, saveLocation);
								} else {
									loadAdvertiseImage(context, advertiseBean, imageUrl, saveLocation);
								}
							}
							break;
						}
						case 2:// 内容页广告

							// The whole list goes to content-page listeners together with the
							// caller's position.
							AdsContentPageCallBackManager.getInstance()
									.notifyContentPageLoadSuccess(result,position);
							break;
						default:
							break;
						}
					}else{
						// Runs this task's fail handler first, then logs. Only types 0 and 2
						// notify a callback manager, so for other types the failure shows only in
						// the log.
						fail("获取广告数据为空");
						LogUtil.newInstance(context).error(
								"AdvertiseLoadManager",
								"获取广告数据为空");
						if(typed == 0){
							AdsFisrtPageCallBackManager.getInstance()
							.notifyFirstPageLoadFaild("获取广告数据为空");
						}else  if(typed == 2){
							AdsContentPageCallBackManager.getInstance()
							.notifyContentPageLoadFaild("获取广告数据为空");
						}
					}

				}

			};
			
			BaseExcutor baseExcutor = new BaseExcutor(loadAdvertiseInfosTask);

			baseExcutor.execute();
			
		} else {
			LogUtil.newInstance(context).error("AdvertiseLoadManager",
					"没有网络，无法加载广告");
		}

	}

	/**
	 * 提交广告信息
	 * 
	 * @param adsSubmitInfos
	 */
	public static void sumbitAdvertise(final Context context,final List<AdsSubmitRequestDTO> adsSubmitInfos) {

		if (NetStatus.hasNet(context)) {
			BaseTask loadAdvertiseInfosTask = new BaseTask() {

				AdsSubmitResponseDTO result;

				@Override
				public void doTask() throws JHException {
					
					AdvertisementImpl service = new AdvertisementImpl();
					AdsSubmitRequest request = new AdsSubmitRequest();
			   	
					request.setDtos(adsSubmitInfos);
					
					result = service.submitAdvertisement(request);
				}
				
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}
				
				@Override
				public void success() {
					super.success();
					// Requires a response and a non-empty batch; anything else is treated as a
					// failure.
					if (result != null && adsSubmitInfos != null && adsSubmitInfos.size() != 0) {
						
						// A gold count of 0 or less is only logged. A positive count, e.g. 3, is
						// passed to the application-wide GoldToast.
						int num = result.getGoldNum();
						
						if (num <= 0) {
							LogUtil.newInstance(context).error(
								"AdvertiseLoadManager", "提交的广告均无效");
						}else{
							  GoldToast.getInstance(context.getApplicationContext()).setGoldNum(num);
						}
						
						// Only the first success flag and the first submitted entry are consulted,
						// even when the batch holds several reports.
						if(result.getIsSucess() != null && 	result.getIsSucess().get(0))
						{
							// The ad-id notification is limited to product type 1 with activate
							// type 0, which is what browse calls submit.
							if(adsSubmitInfos.get(0).getProductType() == 1){
								if(adsSubmitInfos.get(0).getActivateType() == 0){
									AdsSubmitResultCallBackManager.getInstance().notifyAdsSubmitSuccess(adsSubmitInfos.get(0).getADId());
								}
							}
						}
						
						// Whatever the product type, a success also notifies with the full first
						// entry.
						if(result.getIsSucess() != null && 	result.getIsSucess().get(0))
						{
							AdsSubmitResultCallBackManager.getInstance().notifyAdsSubmitSuccessOO(adsSubmitInfos.get(0));
						}
						
						
					
					} else {
						// Follows the same pattern as the load path: fail handler first, then a
						// log line, and no callback manager is told.
						fail("获取提交广告信息失败");
						LogUtil.newInstance(context).error(
								"AdvertiseLoadManager",
								"获取提交广告信息失败");
					}

				}

			};
			
			BaseExcutor baseExcutor = new BaseExcutor(loadAdvertiseInfosTask);

			baseExcutor.execute();
			
		} else {
			LogUtil.newInstance(context).error("AdvertiseLoadManager",
					"没有网络");
		}
	}

	/**
	 * Downloads the first-page image to distinationUrl and reports the outcome to
	 * AdsFisrtPageCallBackManager; the listener's srcUrl parameter shadows this one.
	 */
	protected static void loadAdvertiseImage(final Context context,
			final AdvertiseResponseDTO advertiseBean, String srcUrl,
			String distinationUrl) {

		if (!NetStatus.hasNet(context)) {// 无网络
			LogUtil.println("没有网络，无法加载广告");
			return;
		}
		// A new download queue, created with 5, is made for each image.
		DownloadService.newDownLoadQueue(5).executeDownloadTask(srcUrl, distinationUrl, new DownloadListener() {

			@Override
			public void success(String srcUrl, String saveLocation) {
				File newImage = new File(saveLocation);
				// The download counts as successful only if the file exists and is non-empty;
				// otherwise listeners receive a failure message instead.
				if (newImage != null && newImage.exists()&& newImage.length() > 0) {
					AdsFisrtPageCallBackManager.getInstance()
							.notifyFirstPageLoadSuccess(advertiseBean,
									saveLocation);
			    } else {
						AdsFisrtPageCallBackManager.getInstance()
						.notifyFirstPageLoadFaild("广告图片下载失败");
				}
			}

			@Override
			public void setDownloadedSize(float downloadedSize) {

			}

			@Override
			public void setDownAllSize(float downLoadAllSize) {

			}

			@Override
			public void failed(String srcUrl, Exception e) {
				// Any download error is reported as a first-page failure, and the exception itself
				// is not passed on.
				AdsFisrtPageCallBackManager.getInstance()
				.notifyFirstPageLoadFaild("广告图片下载过程中失败");
			}
		});
	}
}
