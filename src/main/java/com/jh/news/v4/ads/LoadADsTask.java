/*
 * Background task that fetches ads of one type through HttpRequestUtil.getTurnADs in doTask. On
 * success it stores them in the ADsArrangementManager list matching adType (1 carousel, 22
 * info-stream, 23 banner) and notifies the ITurnADsLoad listener; fail only notifies it. Both
 * callbacks use the listener without a null check, so it is set before the task runs.
 */
package com.jh.news.v4.ads;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.news.v4.HttpRequestUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.List;

public class LoadADsTask extends BaseTask{
	
	private int ADNum;
	private int adType;
	
	public LoadADsTask(int ADNum,int adType){
		this.ADNum = ADNum;
		this.adType = adType;
	}
	
	private List<AdvertiseResponseDTO> ads;
	
	private ITurnADsLoad turnADsLoad;
	
	public ITurnADsLoad getTurnADsLoad() {
		return turnADsLoad;
	}

	public void setTurnADsLoad(ITurnADsLoad turnADsLoad) {
		this.turnADsLoad = turnADsLoad;
	}

	@Override
	public void doTask() throws JHException {
		try {
			List<AdvertiseResponseDTO> returnAds = HttpRequestUtil.getTurnADs(ADNum,adType);
			// A null response leaves ads null, so success then stores nothing and skips the
			// listener.
			if(returnAds!=null){
				ads = returnAds;
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException(e);
		}
	}
	
	@Override
	public void fail(JHException e) {
		super.fail(e);
		turnADsLoad.LoadADsFailed();
	}
	
	@Override
	public void success() {
		super.success();
		if(ads!=null){
			if(adType==1){
				ADsArrangementManager.getInstance().setTurnADs(ads);
			}else if(adType==22){
				ADsArrangementManager.getInstance().setInfoStreamADs(ads);
			}else if(adType==23){
				ADsArrangementManager.getInstance().setBannerADs(ads);
			}
			turnADsLoad.LoadADsSuccess();
		}
	}

}
