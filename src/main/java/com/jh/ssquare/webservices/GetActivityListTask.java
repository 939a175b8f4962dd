/*
 * Loads the activity list. doTask posts the request DTO wrapped under a "param" key to the
 * GetHubActivityList service, parses the reply into an ActivitysRetDTO and keeps its data list.
 * Any exception, including an uninitialised client, is rethrown as a JHException carrying the
 * original message. success gives the list to the callback and fail gives the message, each before
 * the BaseTask handling.
 */
package com.jh.ssquare.webservices;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.ssquare.callback.IGetActivityListCa;
import com.jh.ssquare.dto.ActivityDTO;
import com.jh.ssquare.dto.ActivityListReqDTO;
import com.jh.ssquare.dto.ActivitysRetDTO;
import com.jh.util.GsonUtil;

import java.util.List;

public class GetActivityListTask extends BaseTask {

	private ActivityListReqDTO dto;
	private List<ActivityDTO> dtos;
	private IGetActivityListCa callback;

	public GetActivityListTask(ActivityListReqDTO dto, IGetActivityListCa callback) {
		super();
		this.dto = dto;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// Resolved on each run from the "ZPH" base address, unlike the precomputed addresses
			// of the other tasks.
			String urlAddress = AddressConfig.getInstance().getAddress("ZPH")
					+ "Pelmedor.AMP.ZPH.SV.HubActivitySV.svc/GetHubActivityList";
			// The body nests the DTO under a "param" key, giving {"param":{...}}.
			String colomns = client.request(urlAddress, "{\"param\":" + GsonUtil.format(this.dto) + "}");
			// Prints the request body and the raw reply to standard output.
			System.out.println("----->>>" + "{\"param\":" + GsonUtil.format(this.dto) + "}");
			System.out.println("----->>>" + colomns);
			if (colomns != null) {
				// A null parse result leaves dtos null, so onSuccess can receive null.
				ActivitysRetDTO dto = GsonUtil.parseMessage(colomns, ActivitysRetDTO.class);
				if (dto != null) {
					dtos = dto.getData();
				}
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException(e.getMessage());
		} catch (Exception e) {
			System.out.println("xyt ...task error");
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
			callback.onSuccess(dtos);
		}
		super.success();
	}
}
