/*
 * Turns ad views and clicks into submit reports for AdvertiseLoadManager.sumbitAdvertise. Browse
 * calls build reports at once with activate type 0. Click calls open the ad page through
 * CustomHtmlUrlActivity and install a Handler that submits a type-1 report when it receives a
 * message. Each report carries a device id, the ad id, app id, product type, user id, an anonymity
 * flag and an optional author id.
 */
package com.jh.advertisement.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.ILoginService;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseOperateManager  {


	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way in.
	 */
	private static AdvertiseOperateManager advertiseManager = new AdvertiseOperateManager(); 
	/**
	 * Public, and replaced by every click call, so only the handler of the latest click is
	 * reachable; it stays null until the first click.
	 */
	public Handler handler;

	private AdvertiseOperateManager() {
		
	}
	

	public static AdvertiseOperateManager getInstance() {
		return advertiseManager;
	}

	/**
	 * 广告浏览
	 * @param advertiseBean
	 */
	public void browseAdvertise(Context context,AdvertiseResponseDTO advertiseBean,int productType) {

		if (advertiseBean != null)
			checkAndSumbitAds(context,advertiseBean,productType,null,0);
	}
	/**
	 * 广告浏览
	 * @param advertiselist
	 */
	public void browseAdvertise(Context context,List<AdvertiseResponseDTO> advertiselist,int productType) {

		if (advertiselist != null && advertiselist.size() > 0)
			checkAndSumbitAds(context,advertiselist,productType,null,0);
	}
	
	/**
	 * 广告点击
	 * @param advertiseBean
	 */
	public void clickAdvertise(final Context context,final AdvertiseResponseDTO advertiseBean,final int productType) {
		
		if (advertiseBean != null) {

			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// thread that has one, such as the main thread. Any message it receives, whatever its
			// content, submits the click report.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					checkAndSumbitAds(context,advertiseBean,productType,null,1);
				}
			};

			CustomHtmlUrlActivity.startHtmlActivityOnClickAd(context, advertiseBean,productType,null);
		}
	}
	
	
	/**
	 * 广告浏览
	 * @param advertiseBean
	 */
	public void browseAdvertise(Context context,AdvertiseResponseDTO advertiseBean,int productType,String authorId) {

		if (advertiseBean != null)
			checkAndSumbitAds(context,advertiseBean,productType,authorId,0);
	}
	/**
	 * 广告浏览
	 * @param advertiselist
	 */
	public void browseAdvertise(Context context,List<AdvertiseResponseDTO> advertiselist,int productType,String authorId) {

		if (advertiselist != null && advertiselist.size() > 0)
			checkAndSumbitAds(context,advertiselist,productType,authorId,0);
	}
	
	/**
	 * 广告点击
	 * @param advertiseBean
	 */
	public void clickAdvertise(final Context context,final AdvertiseResponseDTO advertiseBean,final int productType,final String authorId) {
		
		if (advertiseBean != null) {

			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					checkAndSumbitAds(context,advertiseBean,productType,authorId,1);
				}
			};

			CustomHtmlUrlActivity.startHtmlActivityOnClickAd(context, advertiseBean,productType,authorId);
		}
	}

	/**
	 * 检查并提交广告
	 * 
	 * @param advertiseBean
	 * @param activateType
	 */
	private void checkAndSumbitAds(Context context,AdvertiseResponseDTO advertiseBean,int productType,String authorId,int activateType) {

		// Unlike the list version, no fields are checked here, so a report is sent even with a
		// null user id or ad id.
		AdsSubmitRequestDTO adsSubmitBean = new AdsSubmitRequestDTO(
				getAdDeviceId(context),
				advertiseBean.getADId(),
				AppSystem.getInstance().getAppId(),				
				productType,
				ContextDTO.getUserId(),
				!ILoginService.getIntance().isUserLogin(),
				authorId,
				activateType);

		List<AdsSubmitRequestDTO> adsSubmitInfos = new ArrayList<AdsSubmitRequestDTO>();
		adsSubmitInfos.add(adsSubmitBean);

		AdvertiseLoadManager.sumbitAdvertise(context, adsSubmitInfos);

	}

	/**
	 * Joins the device id and MAC address with an underscore; e.g. abc and 02:00 give abc_02:00.
	 */
	private String getAdDeviceId(Context context){
		HardwareInfo hardwareinfo = new HardwareInfo(context);
		return hardwareinfo.getDeviceId()+"_"+ hardwareinfo.getMacAddress();
	}
	/**
	 * 检查并提交广告
	 * 
	 * @param advertiselist
	 * @param activateType
	 */
	private void checkAndSumbitAds(Context context,List<AdvertiseResponseDTO> advertiselist,int productType,String authorId,int activateType) {

		if(advertiselist == null || advertiselist.size() == 0){
			return;
		}
		List<AdsSubmitRequestDTO> adsSubmitInfos = new ArrayList<AdsSubmitRequestDTO>();

		for (int i = 0; i < advertiselist.size(); i++) {
			// An entry is skipped when there is no user id, no ad id or empty content.
			if(ContextDTO.getUserId() == null || advertiselist.get(i).getADId() == null
					|| TextUtils.isEmpty(advertiselist.get(i).getContent())){
			}else{
				AdsSubmitRequestDTO adsSubmitBean = new AdsSubmitRequestDTO(
						getAdDeviceId(context),
						advertiselist.get(i).getADId(),
						AppSystem.getInstance().getAppId(),
						productType, 
						ContextDTO.getUserId(),
						!ILoginService.getIntance().isUserLogin(), 
						authorId,
						activateType);
				adsSubmitInfos.add(adsSubmitBean);
			}
		}

		// If every entry was skipped, nothing is sent.
		if(adsSubmitInfos.size() > 0){
			AdvertiseLoadManager.sumbitAdvertise(context, adsSubmitInfos);
		}
		
	}
}
