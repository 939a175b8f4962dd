/*
 * Request body wrapping GetReCommendsParms with an app id and packet; unlike
 * GetPersonalDataReqDTO, packet starts as null and setPacket stores any value unchanged.
 */
package com.jh.ssquare.dto;

public class GetReCommendsReqDTO{
	
	private GetReCommendsParms param;
	private String appId;
	private String packet;
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getPacket() {
		return packet;
	}
	public void setPacket(String packet) {
		this.packet = packet;
	}
	public GetReCommendsParms getParam() {
		return param;
	}
	public void setParam(GetReCommendsParms param) {
		this.param = param;
	}
	
}
