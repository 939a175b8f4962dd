package com.jh.lbscomponentinterface.interfaces;

import android.app.Activity;

import com.jh.lbscomponentinterface.CityInfoDto;
import com.jh.lbscomponentinterface.callback.ILBSTaskCallBack;

/**
 * 城市信息管理接口
 *
 */
public interface ICityInfoManager {
    /**
     * 获取当前城市信息
     *
     * @param cityTaskCallBack 回调函数
     */
    void getCurrentCity(ILBSTaskCallBack<CityInfoDto> cityTaskCallBack);

    /**
     * 获取上一次保存的城市信息
     *
     * @param code
     * @param name
     * @return 上一次保存的城市信息
     */
    CityInfoDto getLastCity(String code, String name);

    /**
     * 显示切换城市对话框
     */
    void showChangeCityDialog();

    /**
     * 切换城市页面
     *
     * @param activity      Activity
     * @param requestCode
     */
    void startCitiesActivityForResult(Activity activity,
                                      int requestCode);

}
