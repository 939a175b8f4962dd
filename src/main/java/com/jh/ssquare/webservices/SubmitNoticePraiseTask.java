/*
 * Background task that posts a SupportReqDTO to the AddSupport service and turns the reply into a
 * NoticePraiseDTO for the callback. doTask sends the request, then builds the praise from the
 * reply's id and time plus the notice id and user fields of the request's inner dto, and picks a
 * status code. Success and fail both pass that status and praise.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.ISubmitNoticePraiseCallback;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.NoticePraiseDTO;
import com.jh.ssquare.dto.ReturnData;
import com.jh.ssquare.dto.SupportReqDTO;
import com.jh.util.GsonUtil;

import java.util.Date;

/**
 * 公告点赞 Task
 */
public class SubmitNoticePraiseTask extends BaseTask {
	private final String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress")
			+ "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/AddSupport";
	
	/**
	 * -1 means no reply (no network or an uninitialised client), 3 means the server reported
	 * failure with no data, and 1 covers every other reply.
	 */
	private int status = -1;
	private Context context;
	private ISubmitNoticePraiseCallback callback;
	private SupportReqDTO req;
	private CircleReturnInfoDTO dto;
	private NoticePraiseDTO praise;
	
	 /*
	 * 构造方法传递参数
	 */
	public SubmitNoticePraiseTask(Context context,
			SupportReqDTO req,
			ISubmitNoticePraiseCallback callback) {
		this.context = context;
		this.req = req;
		this.callback = callback;

	}

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work!");
		}
		
		String request;
		JHHttpClient client;
		try {
			client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			request = GsonUtil.format(req);
			String colomns = client
					.request(urlAddress, request);
			dto = GsonUtil
					.parseMessage(colomns, CircleReturnInfoDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			setSuccessFlag(false);
		}
		
		// With no reply, praise stays null, so the callback gets -1 and null.
		if(dto!=null){
			praise = new NoticePraiseDTO();
			if(dto.getData() != null){
				ReturnData data = dto.getData();
				String subId = data.getId();
				Date date = data.getSubTime();
				praise.setSupportTime(date);
				praise.setId(subId);
			}
			// 公告号 
			praise.setNoticeId(req.getDto().getIUSInfoId());
			praise.setUserName(req.getDto().getUserName());
			praise.setUserPhotoUrl(req.getDto().getUserIcon());
			praise.setSupport_UId(req.getDto().getUserId());
			
			
			// A failed reply that still carries data counts as normal. Only failure without data
			// gives 3, and then the server message replaces the user name.
			if(!dto.isIsSuccess() && dto.getData()==null){//异常 
				status = 3;
				praise.setUserName(dto.getMessage());
			}else{//正常
				status = 1;
			}
		}
		
	}


	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.submitNoticePraise(status,praise);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.submitNoticePraise(status,praise);
		}
	}
	
}
