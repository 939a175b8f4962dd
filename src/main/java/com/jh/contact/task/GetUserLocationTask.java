/*
 * Posts an app id and a list of user ids to the user-location URL. It hands back the parsed list
 * of Location entries, each pairing a user id with a location string. The request body is the
 * GetUserLocation object serialised by Gson, so its field names appId and userIdList become the
 * JSON keys.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.List;

public class GetUserLocationTask extends BaseTask {
	private ICallBack<List<Location>> callBack;
	private String result;
	private GetUserLocation getInfosReq = new GetUserLocation();
	RetDTO reqResult = null;
	List<Location> locations = null;

	public GetUserLocationTask(String appId, List<String> userIdList,
			ICallBack<List<Location>> callBack) {
		getInfosReq.appId = appId;
		getInfosReq.userIdList = userIdList;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {

		try {
			JHHttpClient webCliet = ContextDTO.getWebClient();
			result = webCliet.request(HttpUtils.getUserLocationURL(),
					GsonUtil.format(getInfosReq));

			reqResult = GsonUtil.parseMessage(result, RetDTO.class);
			// If parseMessage returns null, this line throws and the error is rethrown as
			// JHException, so the task fails.
			locations = reqResult.Data;

		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	/**
	 * Request body; Gson writes these field names as the JSON keys.
	 */
	class GetUserLocation {
		String appId;
		List<String> userIdList;
	}

	class RetDTO {
		List<Location> Data;
	}

	/**
	 * Public result type; the capitalised fields match the keys in the response JSON.
	 */
	public static class Location {
		private String Userid;
		private String Location;

		public String getUserid() {
			return Userid;
		}

		public void setUserid(String userid) {
			Userid = userid;
		}

		public String getLocation() {
			return Location;
		}

		public void setLocation(String location) {
			Location = location;
		}
	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			// locations may be null when the response has no Data list.
			callBack.success(locations);
		}

	}

	@Override
	public void fail(String msg) {
		super.fail(msg);
		if (callBack != null) {
			callBack.fail(null);
		}
	}
}
