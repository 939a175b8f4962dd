/*
 * Removes a support entry by posting the request as JSON to the DelSupport service and parsing the
 * reply into a CircleReturnInfoDTO. doTask stops with a JHException when no network is available;
 * otherwise it connects with a 30-second timeout and one retry. success and fail both call
 * deleteSupport with the parsed reply. That reply stays null if the request or parsing never
 * finished, so the callback has to check it.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.IDeleteSupportCallback;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.DeleteSupportReqDTO;
import com.jh.util.GsonUtil;

public class DeleteSupportTask extends BaseTask {
	private final String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress")
			+ "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/DelSupport";
	private Context context;
	private DeleteSupportReqDTO req;
	private CircleReturnInfoDTO dto;
	private IDeleteSupportCallback callback;

	public DeleteSupportTask(Context context, DeleteSupportReqDTO req, IDeleteSupportCallback callback) {
		this.context = context;
		this.req = req;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work!");
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// Connect timeout is 30000 ms, with a single retry.
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			String colomns = client.request(urlAddress, GsonUtil.format(req));
			dto = GsonUtil.parseMessage(colomns, CircleReturnInfoDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			setSuccessFlag(false);
		}

	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.deleteSupport(dto);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.deleteSupport(dto);
		}
	}
}
