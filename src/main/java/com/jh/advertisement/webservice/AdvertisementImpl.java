package com.jh.advertisement.webservice;

import com.jh.advertisement.bean.AdsSubmitRequest;
import com.jh.advertisement.bean.AdsSubmitResponseDTO;
import com.jh.advertisement.bean.AdvertiseRequestNew;
import com.jh.advertisement.common.HttpUtil;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseRequest;

import java.util.List;

/**
 * 广告服务：GetBiddingAD 获取广告，ActivateAD 提交广告浏览和点击
 */
public class AdvertisementImpl {

	/**
	 * 获取广告(带条数)
	 */
	public List<AdvertiseResponseDTO> getLoadingAdvertisement(AdvertiseRequestNew request) throws JHException {
		String result = request(HttpUtil.ADVERTISEMENT_SERVER_URL(), GsonUtil.format(request));
		return GsonUtil.parseList(result, AdvertiseResponseDTO.class);
	}

	/**
	 * 获取广告
	 */
	public List<AdvertiseResponseDTO> getLoadingAdvertisement(AdvertiseRequest request) throws JHException {
		String result = request(HttpUtil.ADVERTISEMENT_SERVER_URL(), GsonUtil.format(request));
		return GsonUtil.parseList(result, AdvertiseResponseDTO.class);
	}

	/**
	 * 提交广告浏览或点击
	 */
	public AdsSubmitResponseDTO submitAdvertisement(AdsSubmitRequest request) throws JHException {
		String result = request(HttpUtil.ADVERTISEMENT_SUBMIT_URL(), GsonUtil.format(request));
		return GsonUtil.parseMessage(result, AdsSubmitResponseDTO.class);
	}

	private String request(String url, String json) throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			return client.request(url, json);
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
	}
}
