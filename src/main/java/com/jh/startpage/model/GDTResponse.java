/*
 * Plain data holder for a response carrying a list of ad position configs, an app id string and a
 * success flag, each read and written through its own getter and setter.
 */
package com.jh.startpage.model;

import java.util.List;

public class GDTResponse {
	    List<GDTRes> AdPosConfig;
	    String GDTAppId;
	    boolean IsSuccess;
	    
		public List<GDTRes> getAdPosConfig() {
			return AdPosConfig;
		}
		public void setAdPosConfig(List<GDTRes> adPosConfig) {
			AdPosConfig = adPosConfig;
		}
		public String getGDTAppId() {
			return GDTAppId;
		}
		public void setGDTAppId(String gDTAppId) {
			GDTAppId = gDTAppId;
		}
		public boolean isIsSuccess() {
			return IsSuccess;
		}
		public void setIsSuccess(boolean isSuccess) {
			IsSuccess = isSuccess;
		}

}
