/*
 * Serializable response for the recommendation list: a packet string, the returned
 * NoticeContentDTO items and a Clear flag.
 */
package com.jh.ssquare.dto;

import java.io.Serializable;
import java.util.List;

public class RecommendsRetDTO implements Serializable {

	private static final long serialVersionUID = 511374994774665952L;
	
	private String Packet;
	/**
	 * Null until setData is called.
	 */
	private List<NoticeContentDTO> Data;
	private boolean Clear;
	
	public boolean isClear() {
		return Clear;
	}
	public void setClear(boolean clear) {
		Clear = clear;
	}
	public List<NoticeContentDTO> getData() {
		return Data;
	}
	public void setData(List<NoticeContentDTO> data) {
		Data = data;
	}
	public String getPacket() {
		return Packet;
	}
	public void setPacket(String packet) {
		Packet = packet;
	}
	

}
