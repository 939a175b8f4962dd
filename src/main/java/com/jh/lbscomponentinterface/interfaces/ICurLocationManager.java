/*
 * Contract for reading the city found by location and for clearing that located state.
 */
package com.jh.lbscomponentinterface.interfaces;

import com.jh.lbscomponentinterface.CityInfoDto;

public interface ICurLocationManager {

    /**
     * 获得当前定位城市
     */
    CityInfoDto getCurrentCity();

    /**
     * 清除当前定位状态
     */
    void clearCurrentCity();
}
