/*
 * Contract to start locating, with an int tag chosen by the caller to mark the source.
 */
package com.jh.lbscomponentinterface.interfaces;

public interface IStartLocation {
	/**
	 * 开始定位，获得城市信息
	 */
	 void startLocation(int sourceTag);
}
