/*
 * Posts an activity-join request. doTask wraps the serialised DTO and sends it with requestGzip,
 * discarding the response. success hands the same request DTO back to the callback and fail passes
 * the error message on. Both notify the callback before delegating to BaseTask.
 */
package com.jh.ssquare.webservices;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.ssquare.callback.IActivityPartakeCallBack;
import com.jh.ssquare.dto.ActivityPartakeReqDTO;
import com.jh.util.GsonUtil;

public class ActivityPartakeTask extends BaseTask {
	/**
	 * Computed once per class load from the configured "ZPH" base address.
	 */
	private final static String APIADDRESS = AddressConfig.getInstance()
			.getAddress("ZPH")
			+ "Pelmedor.AMP.ZPH.SV.HubActivitySV.svc/SaveHubActivityJoiner";

	private ActivityPartakeReqDTO dto;
	private IActivityPartakeCallBack callback;
	
	public ActivityPartakeTask(ActivityPartakeReqDTO dto,
			IActivityPartakeCallBack callback) {
		super();
		this.dto = dto;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			StringBuffer buff = new StringBuffer();
			// The body nests the DTO under a "dto" key, giving {"dto":{...}}.
			buff.append("{").append("\"dto\":");
			buff.append(GsonUtil.format(dto));
			buff.append("}");
			client.requestGzip(APIADDRESS, buff.toString());
		} catch (ContextDTO.UnInitiateException e) {
			// An uninitialised web client is logged and the task is marked failed.
			e.printStackTrace();
			throw new JHException(e.getMessage());
		}
	}
	
	@Override
	public void fail(String errorMessage) {
		if (callback != null) {
			callback.onFail(errorMessage);
		}
		super.fail(errorMessage);
	}
	
	@Override
	public void success() {
		if (callback != null) {
			callback.onSuccess(dto);
		}
		super.success();
	}

}
