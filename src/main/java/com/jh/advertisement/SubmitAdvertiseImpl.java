/*
 * Implements advertisement submission by passing the context and the list of submit records
 * straight on to AdvertiseLoadManager, which does the work. Nothing is filtered or checked here.
 */
package com.jh.advertisement;

import android.content.Context;

import com.jh.advertisement.manager.AdvertiseLoadManager;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.interfaces.ISubmitAdvertise;

import java.util.List;

/**
 * 上传广告实现方法
 */
public class SubmitAdvertiseImpl implements ISubmitAdvertise {

    @Override
    public void submitAdvertise(Context context, List<AdsSubmitRequestDTO> adsSubmitInfos) {
        AdvertiseLoadManager.sumbitAdvertise(context, adsSubmitInfos);
    }

}
