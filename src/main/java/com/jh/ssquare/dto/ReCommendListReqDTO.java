/*
 * Request envelope for the recommendation list, wrapping an appId, a packet string and a
 * ReCommendListParms; a static helper fills all three with fixed defaults.
 */
package com.jh.ssquare.dto;

import com.jh.common.bean.ContextDTO;

public class ReCommendListReqDTO {
	private String appId;
	private String packet;
	
	private ReCommendListParms parms;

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

	public ReCommendListParms getParms() {
		return parms;
	}

	public void setParms(ReCommendListParms parms) {
		this.parms = parms;
	}
	
	/**
	 * Fills the given object in place and returns that same instance; a null argument throws
	 * NullPointerException at the first setter.
	 */
	public static ReCommendListReqDTO getContentListParms(ReCommendListReqDTO contentList) {
		contentList.setAppId("00000000-0000-0000-0000-000000000000");
		contentList.setParms(getParmss());
		contentList.setPacket("");
		return contentList;
	}
	
	/**
	 * Parms for the ContextDTO user, pager 0, 20 per page.
	 */
	private static ReCommendListParms getParmss() {
		ReCommendListParms contenListParms = new ReCommendListParms();
		contenListParms.setLoginUserId(ContextDTO.getUserId());
		contenListParms.setIUSInfoPager(0);
		contenListParms.setPageCount(20);
		return contenListParms;
	}

}
