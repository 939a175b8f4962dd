/*
 * Pairs an integer platform key with that platform's AdPosConfig, as held in ADRsonponse's
 * SDKConfigDic list.
 */
package com.jh.tccomponentinterface.model;

/**
 * key 广告平台
 * value广告位
 *
 */
public class KeyValueADpos {
	Integer Key;
	AdPosConfig Value;
	public Integer getKey() {
		return Key;
	}
	public void setKey(Integer key) {
		Key = key;
	}
	public AdPosConfig getValue() {
		return Value;
	}
	public void setValue(AdPosConfig value) {
		Value = value;
	}
	
	
}
