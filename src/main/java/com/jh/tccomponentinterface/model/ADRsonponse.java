/*
 * Result holder with a success flag, per-position traffic split lists (FlowAllocation) and
 * per-platform SDK settings (SDKConfigDic). The getters return the stored lists as they are.
 */
package com.jh.tccomponentinterface.model;

import java.util.List;

public class ADRsonponse {
	/**
	 * The fields are package-private, so classes in this package can read them without the
	 * getters.
	 */
	boolean IsSuccess;
	List<KeyValueListDto>FlowAllocation;
	List<KeyValueADpos>SDKConfigDic;
	public boolean isIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
	public List<KeyValueListDto> getFlowAllocation() {
		return FlowAllocation;
	}
	public void setFlowAllocation(List<KeyValueListDto> flowAllocation) {
		FlowAllocation = flowAllocation;
	}
	public List<KeyValueADpos> getSDKConfigDic() {
		return SDKConfigDic;
	}
	public void setSDKConfigDic(List<KeyValueADpos> sDKConfigDic) {
		SDKConfigDic = sDKConfigDic;
	}
	
}
