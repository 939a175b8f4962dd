/*
 * Fetches a number of bidding ads of one product type from the Advertisement service, either as a
 * task or directly through the static getTurnADs. As a task, doTask stores the parsed list.
 * success then hands that list to ADsArrangementManager before the callback, so the manager is
 * updated even when no callback was given. A null list means neither the manager nor the callback
 * learns of success.
 */
package com.jh.turnview.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.turnview.controler.ADsArrangementManager;
import com.jh.turnview.dto.ADsLoadReqDTO;
import com.jh.turnviewinterface.task.ICallBack;
import com.jh.util.GsonUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseRequest;

import java.util.List;

public class LoadADsTask extends BaseTask {
	private int aDNum;
	private int adType;
	private ICallBack<List<AdvertiseResponseDTO>> callBack;
	private List<AdvertiseResponseDTO> resultDtos;

	public LoadADsTask(int aDNum, int adType,
			ICallBack<List<AdvertiseResponseDTO>> callBack) {
		this.aDNum = aDNum;
		this.adType = adType;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			resultDtos = getTurnADs(aDNum, adType);
		} catch (ContextDTO.UnInitiateException e1) {
			e1.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();

		if (resultDtos != null) {
			ADsArrangementManager.getInstance().setTurnADs(resultDtos);
			if (callBack != null) {
				callBack.success(resultDtos);
			}
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		// resultDtos may still be null here if the request failed before it was set.
		if (callBack != null) {
			callBack.fail(resultDtos);
		}
	}
	
	/**
	 * Builds the request from the app id, the user id, the product type, the ad count and the
	 * login state (anonymous when not logged in), wraps it in an AdvertiseRequest and posts it as
	 * JSON. It runs on the calling thread, and an UnInitiateException from ContextDTO reaches the
	 * caller.
	 */
	public static  List<AdvertiseResponseDTO> getTurnADs(int aDNum, int adType) throws ContextDTO.UnInitiateException{
		AdvertiseRequest dto = new AdvertiseRequest();
		ADsLoadReqDTO req = new ADsLoadReqDTO();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setUserId(ContextDTO.getUserId());
		req.setProductType(adType);
		req.setIsAnon(!ILoginService.getIntance().isUserLogin());
		req.setADNum(aDNum);
		dto.setDto(req);

		JHHttpClient client = ContextDTO.getWebClient();
		String colomns = client.request(AddressConfig.getInstance().getAddress("Advertisement")
				+ "Pelmedor.AMP.ADM.SV.AdComponentSV.svc/GetBiddingAD", GsonUtil.format(dto));
		List<AdvertiseResponseDTO> response = GsonUtil.parseList(colomns,AdvertiseResponseDTO.class);
		
		return response;
	}
}
