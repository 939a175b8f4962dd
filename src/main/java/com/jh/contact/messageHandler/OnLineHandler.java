/*
 * Turns an online-user reply into an OnLineDTO and passes it, together with the context set by
 * InitHandlerInstance, to the registered IOnLineCallback. One DTO instance is reused for every
 * reply, so a callback that keeps a reference sees it overwritten by the next reply.
 */
package com.jh.contact.messageHandler;

import android.content.Context;

import com.jh.common.bean.OnLineDTO;
import com.jh.common.bean.OnLineUserDTO;
import com.jh.contact.messageHandler.messagecallback.IOnLineCallback;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 在线人数回调处理
 *
 */
public class OnLineHandler {
	private static OnLineHandler instance;
	private IOnLineCallback iOnLineCallback;
	private OnLineDTO lineDTO;
	private Context context;

	private OnLineHandler() {
	}

	public static OnLineHandler getInstance() {
		if (instance == null) {
			instance = new OnLineHandler();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setIOnLineCallback(
			IOnLineCallback advertisementCallback) {
		iOnLineCallback = advertisementCallback;
	}

	/**
	 * Nothing is parsed while no callback is registered.
	 */
	public void process(String appid, String ret,String userids) {
		if (iOnLineCallback != null) {
			if (lineDTO == null) {
				lineDTO = new OnLineDTO();
			}
			lineDTO.setRet(StringToBoolean(ret));
			getUserids(lineDTO, userids);
			iOnLineCallback.hasAdvertisement(context, lineDTO);
		}
	}

	private boolean StringToBoolean(String string) {
		// Only "1", after trimming whitespace, maps to true. Null, "0" and any other value give
		// false.
		if (string != null && string.trim().equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Expects a JSON array of pairs, so [["a",5]] yields one OnLineUserDTO("a",5). A null string
	 * keeps the previous list. A parse error stops the loop and keeps the entries added before it.
	 */
	private void getUserids(OnLineDTO onLineDTO, String str) {
		if(str!=null){
		if (onLineDTO.getUserids() == null) {
			onLineDTO.setUserids(new ArrayList<OnLineUserDTO>());
		}
		onLineDTO.getUserids().clear();
		try {
			JSONArray array = new JSONArray(str);
			for(int i = 0;i<array.length();i++){
				JSONArray array2 = array.getJSONArray(i);
				OnLineUserDTO status = new OnLineUserDTO(array2.getString(0),array2.getLong(1));
				onLineDTO.getUserids().add(status);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	}
}
