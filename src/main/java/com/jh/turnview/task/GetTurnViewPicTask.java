/*
 * Task that posts the request DTO as JSON to the LBP service's GetLBList endpoint and parses the
 * reply into ResultTurnViewDto. doTask does the network work, and success or fail then reports to
 * the callback.
 */
package com.jh.turnview.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.turnview.dto.RequestTurnViewDto;
import com.jh.turnview.dto.ResultTurnViewDto;
import com.jh.turnviewinterface.task.ICallBack;
import com.jh.util.GsonUtil;

public class GetTurnViewPicTask extends BaseTask{
	
	private ICallBack<ResultTurnViewDto> callBack ;
	private String result;
	/**
	 * Set by doTask. It stays null if parsing gave null or the request threw first, so fail may
	 * hand null to the callback.
	 */
	private ResultTurnViewDto resultDto;
	private RequestTurnViewDto dto;
	
	public GetTurnViewPicTask(RequestTurnViewDto dto, ICallBack<ResultTurnViewDto> callBack){
		this.dto = dto;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();

			result = client.request(AddressConfig.getInstance().getAddress("LBPAddress") + "Pelmedor.AMP.LBP.SV.QuerySV.svc/GetLBList",
					GsonUtil.format(dto));
			resultDto = GsonUtil.parseMessage(result, ResultTurnViewDto.class);
		} catch (ContextDTO.UnInitiateException e1) {
			e1.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		// With a null resultDto neither callback method runs, so the caller hears nothing.
		if (callBack != null && resultDto != null){
			callBack.success(resultDto);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if(callBack != null){
			callBack.fail(resultDto);
		}
	}
	
}
