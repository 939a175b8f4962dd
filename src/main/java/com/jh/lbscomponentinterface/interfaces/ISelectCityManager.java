/*
 * Getter and setter contract for the city the user switched to, held as a CityInfoDto.
 */
package com.jh.lbscomponentinterface.interfaces;

import com.jh.lbscomponentinterface.CityInfoDto;

public interface ISelectCityManager {
	/**
	 * 获得用户切换城市信息
	 */
	public CityInfoDto getSelectCity();
	/**
	 * 设置用户切换城市信息
	 */
	public void setSelectCity(CityInfoDto selectCityInfo);
}
