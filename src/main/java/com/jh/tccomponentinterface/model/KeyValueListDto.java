/*
 * Pairs an integer ad position key with a list of per-platform entries, as held in ADRsonponse's
 * FlowAllocation list.
 */
package com.jh.tccomponentinterface.model;

import java.util.List;

/**
 * key 广告位
 * value平台包含其流量
 *
 */
public class KeyValueListDto {
	Integer Key;
	List<KeyValueDto>Value;
	public Integer getKey() {
		return Key;
	}
	public void setKey(Integer key) {
		Key = key;
	}
	public List<KeyValueDto> getValue() {
		return Value;
	}
	public void setValue(List<KeyValueDto> value) {
		Value = value;
	}
	
}
