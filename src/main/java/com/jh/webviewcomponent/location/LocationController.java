/*
 * Serves web requests for the device location and answers through JavaScript calls to
 * setLocationInfo. A request gets the cached location when it is young enough. Otherwise it is
 * queued in getLocationInfo under its tag: the first queued request starts the network location
 * listener, and each request gets its own timeout message on a main-looper handler. A location
 * update saves the new location, answers every queued tag at once and then clears the queue, the
 * listener and all timeouts. Queueing, the timeout callbacks and the location callback all lock on
 * the same map.
 */
package com.jh.webviewcomponent.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.location.JHLocationListener;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.location.ProviderEnum;
import com.jh.eventControler.EventControler;
import com.jh.net.NetworkUtils;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.webviewcomponent.common.ClientBusinessDTO;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.common.WVBusinessDTO;
import com.jh.webviewcomponent.event.WebEvent;
import com.jh.webviewcomponent.utils.WebviewSharepreferencesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 位置的获取管理
 */
public class LocationController implements IBusinessDeal,
		JHLocationListener {

	public LocationController() {
	}

	/**
	 * 获取位置请求
	 */
	private static final int GETLOCATIN_TYPE = 1;

	/**
	 * 当前业务类型
	 */
	private int bussinessType = -1;

	/**
	 * 获取位置对象
	 */
	private Map<String, LocationFromWebDTO> getLocationInfo = new HashMap<String, LocationFromWebDTO>();

	/**
	 * 异步处理的类
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onBack() {

	}

	@Override
	public void onStart(Activity activity, String strJson, String tag) {
		// A null tag becomes empty so that it can be interned as a handler token and joined into
		// the script without failing.
		if (tag == null) {
			tag = "";
		}
		try {
			WVBusinessDTO dto;
			if (!TextUtils.isEmpty(strJson)) {
				dto = GsonUtil.parseMessage(strJson, WVBusinessDTO.class);
				if (dto != null) {
					// The business type is kept for every later response, including answers to
					// other tags that the same location update serves.
					bussinessType = dto.getBusinessType();
					// 判断业务支持类型
					if (GETLOCATIN_TYPE != dto.getBusinessType()) {// 如果没有匹配的子业务返回没有匹配到方法
						postError(ResultTypeEnum.functionNotSupport.getCode(),
								ResultTypeEnum.functionNotSupport.getMessage(),
								tag);
						return;
					}

					// Missing business JSON means default options: a 180000 ms timeout, and a
					// cached location accepted up to 300000 ms old.
					if (TextUtils.isEmpty(dto.getBusinessJson())) {
						LocationFromWebDTO getLocationDto = new LocationFromWebDTO();
						getLocatinInfo(getLocationDto, tag);
						return;
					} else {
						LocationFromWebDTO getLocationDto = GsonUtil
								.parseMessage(dto.getBusinessJson(), LocationFromWebDTO.class);
						if (getLocationDto != null) {
							getLocatinInfo(getLocationDto, tag);
							return;
						}
					}
				}
			}
		} catch (GsonUtil.JSONException e) {
			LogUtil.println("parse json error");
		}
		// Every path that did not return above ends here: empty input, a null DTO, null options or
		// a parse error all report functionNotSupport.
		postError(ResultTypeEnum.functionNotSupport.getCode(),
				ResultTypeEnum.functionNotSupport.getMessage(), tag);

	}

	/**
	 * 获取位置逻辑消息处理
	 * 
	 * @param dto
	 * @param tag
	 */
	private void getLocatinInfo(LocationFromWebDTO dto, String tag) {
		final String urlTag = tag;
		// 先看本地是否有可用位置
		LocationForWebDTO lastLocationinfo = WebviewSharepreferencesUtil
				.getInstace().getLastLocationInfo();

		// A stored location is reused only when one exists and isLocationTimeOut finds it still
		// fresh; otherwise the request waits for a new fix.
		if (lastLocationinfo == null || isLocationTimeOut(dto)) {
			synchronized (getLocationInfo) {
				// 如果当前无请求则立刻请求位置，并且把请求加到队列
				if (getLocationInfo.isEmpty()) {
					// Only the first waiting request starts the location service; later requests
					// join the map and are answered by the same update.
					getLocationInfo.put(tag, dto);
					// 开始请求位置服务
					startLocationService();
				} else {
					// 移除原有的任务并返回错误给web
					if (getLocationInfo.containsKey(tag)) {
						// When a request arrives with a tag that is already waiting, the earlier
						// request is first told it is still being processed, and then its options
						// are replaced with the new ones.
						postError(ResultTypeEnum.requsting.getCode(),
								ResultTypeEnum.requsting.getMessage(), tag);
						getLocationInfo.put(urlTag, dto);
					} else {
						getLocationInfo.put(tag, dto);
					}
				}
				// The timeout is registered even when startLocationService has just answered with
				// a network error; in that case its callback finds no entry and does nothing.
				registerTimeOutMessage(dto, tag);
			}
		} else {
			// 如果本地有可用未过期的位置则直接返回给web
			postSuccess(ResultTypeEnum.ok.getCode(), lastLocationinfo, tag);
		}
	}

	/**
	 * 注册超时的消息
	 * 
	 * @param dto
	 * @param tag
	 */
	private void registerTimeOutMessage(LocationFromWebDTO dto, final String tag) {
		// The interned tag serves as the message token, so this call removes the tag's earlier
		// timeout and a repeated tag keeps only its newest one.
		mHandler.removeCallbacksAndMessages(tag.intern());
		// A timeout of -1 schedules no message, so the request waits until a location arrives or
		// the controller is cleared.
		if (WebLocationContacts.NEVER_TIMEOUT_TIME != dto.getTimeoutTime()) {
			Message msg = Message.obtain(mHandler, new Runnable() {
				@Override
				public void run() {
					synchronized (getLocationInfo) {
						// The entry is still present only if no location arrived first. In that
						// case the tag gets requstTimeout and is dropped, and dropping the last
						// entry also stops the listener.
						if (getLocationInfo.containsKey(tag)) {
							postError(ResultTypeEnum.requstTimeout.getCode(),
									ResultTypeEnum.requstTimeout.getMessage(),
									tag);
							mHandler.removeCallbacksAndMessages(tag);
							getLocationInfo.remove(tag);
							 //如果已经没有无定位请求则取消掉定位
							if (getLocationInfo.isEmpty()) {
								LocationService.getInstance()
										.unregisterListener(LocationController.this);
								mHandler.removeCallbacksAndMessages(null);
							}
						}
					}
				}
			});
			msg.obj = tag.intern();
			// With the default options, the timeout fires 180000 ms after the request.
			mHandler.sendMessageDelayed(msg, dto.getTimeoutTime());
		}
	}

	/**
	 * 开始请求定位服务
	 */
	private void startLocationService() {
		// The network provider is registered with zero time and distance limits. Without a
		// connection, every queued request fails at once with networkOutCon and the queue is
		// cleared.
		if (NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())) {
			LocationService.getInstance().registerListener(
					AppSystem.getInstance().getContext(), ProviderEnum.NETWROK, 0, 0,
					this);
		}else{
			postErrorClearAll(ResultTypeEnum.networkOutCon.getCode(),
					ResultTypeEnum.networkOutCon.getMessage());
		}
	}

	/**
	 * 判定位置是否过期
	 * 
	 * @param dto
	 * @return
	 */
	private boolean isLocationTimeOut(LocationFromWebDTO dto) {
		 // LOCATION_ALWAYS_OUTDATE (-2) forces a new fix. Otherwise the age of the saved location
		 // is compared with the allowed age: with 300000 ms allowed, a location saved 200000 ms
		 // ago is reused and one saved 400000 ms ago is not.
		 if(WebLocationContacts.LOCATION_ALWAYS_OUTDATE == dto.getLocationOutDate() ||
		 System.currentTimeMillis() -
				 WebviewSharepreferencesUtil.getInstace().getLocationInfoLastTime() > dto.getLocationOutDate()){
		 return true; // 定位过期
		 }
		return false;
	}

	/**
	 * 给Web端返回错误信息
	 * 
	 * @param code
	 * @param errmsg
	 * @param tag
	 */
	private void postError(int code, String errmsg, String tag) {

		// Errors carry the code, the message and the current business type; the tag is joined
		// without quotes as the second script argument.
		WebEvent event = new WebEvent();
		ClientBusinessDTO wvResDTO = new ClientBusinessDTO();
		wvResDTO.setCode(code);
		wvResDTO.setMessage(errmsg);
		wvResDTO.setBusinessType(bussinessType);

		String jsToWeb = "javascript:setLocationInfo("
				+ GsonUtil.format(wvResDTO) + "," + tag + ")";
		event.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(event);
	}

	/**
	 * 给Web端返回成功
	 * 
	 * @param code
	 * @param locationinfo
	 * @param tag
	 */
	private void postSuccess(int code, LocationForWebDTO locationinfo,
			String tag) {

		WebEvent event = new WebEvent();
		ClientBusinessDTO wvResDTO = new ClientBusinessDTO();
		wvResDTO.setCode(code);
		// The location is serialized into businessJson, and the DTO is then serialized again as
		// the script's first argument.
		wvResDTO.setBusinessJson(GsonUtil.format(locationinfo));
		wvResDTO.setBusinessType(bussinessType);

		String jsToWeb = "javascript:setLocationInfo("
				+ GsonUtil.format(wvResDTO) + "," + tag + ")";
		event.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(event);
	}

	/**
	 * 给所有的位置定位请求返回错误信息（在网络无连接的时候使用）
	 * 
	 * @param code
	 * @param errmsg
	 */
	private void postErrorClearAll(int code, String errmsg) {
		// Every waiting tag gets the same error; clear() then empties the map, unregisters the
		// listener and removes all timeouts.
		Iterator<String> itor = getLocationInfo.keySet().iterator();
		while (itor.hasNext()) {
			String key = itor.next();
			postError(code, errmsg, key);
		}
		clear();
	}

	/**
	 * 给所有的位置定位请求返回成功（主要在定位成功以后返回定位信息使用）
	 * 
	 * @param code
	 * @param locationdto
	 */
	private void postSuccessClearAll(int code, LocationForWebDTO locationdto) {
		// Each waiting tag is answered with the ok code and the same location before everything is
		// cleared.
		Iterator<String> itor = getLocationInfo.keySet().iterator();
		while (itor.hasNext()) {
			String key = itor.next();
			postSuccess(ResultTypeEnum.ok.getCode(), locationdto, key);
		}
		clear();
	}

	private LocationForWebDTO createLocationDTOForWeb(LocationInfo location) {
		// Only the first address is passed on, or an empty string when there is none; latitude and
		// longitude are sent as their string forms.
		LocationForWebDTO locationdto = new LocationForWebDTO();
		// 因为只要给web传递一个位置所以默认为第一个；
		locationdto
				.setAddresses(location.getAddresses() != null && location.getAddresses().size() > 0 ? location
						.getAddresses().get(0) : "");
		locationdto.setLatitude("" + location.getLatitude());
		locationdto.setLongitude("" + location.getLongitude());
		return locationdto;
	}

	@Override
	public void onLocationChanged(LocationInfo location,
			boolean uploadImmediately) {
		if (location != null) {
			synchronized (getLocationInfo) {
				// The new location is saved before the answers go out, so later requests can reuse
				// it while it is within their allowed age.
				LocationForWebDTO locationdto = createLocationDTOForWeb(location);
				WebviewSharepreferencesUtil.getInstace().saveLocationInfo(
						locationdto);
				postSuccessClearAll(0, locationdto);
			}
		}
	}

	@Override
	public void onDestory() {
		// Destroying drops all waiting requests without answering them.
		clear();
	}

	private void clear() {
		getLocationInfo.clear();
		LocationService.getInstance().unregisterListener(this);
		mHandler.removeCallbacksAndMessages(null);
	}

}
