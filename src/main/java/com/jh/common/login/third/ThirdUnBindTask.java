/*
 * Sends one third-party account unbind request and reports the parsed reply to a callback together
 * with the caller's index. doTask posts the ThirdAccountDTO as JSON to the ThirdUnBind URL and
 * parses the reply into ReturnInfoDTO. success and fail both hand that DTO and the index to
 * IThirdUnBindTask, so the caller can update the matching row.
 */
package com.jh.common.login.third;

import android.content.Context;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

public class ThirdUnBindTask extends BaseTask{
	private Context mContext;
	private IThirdUnBindTask callback;
	private ReturnInfoDTO returnDto;
	private String requestUrl = PublicUrls.ThirdUnBind();
	private ThirdAccountDTO reqdto;
	/**
	 * Not used by the request; it is only echoed back to the callback.
	 */
	private int index;
	public ThirdUnBindTask(Context context,ThirdAccountDTO reqdto,IThirdUnBindTask callback,int index) {
		this.mContext = context;
		this.callback = callback;
		this.reqdto = reqdto;
		this.index = index;
	}


	@Override
	public void doTask() throws JHException {
		// Without a network, or when the reply is null, doTask throws JHException instead of
		// parsing.
		if (!NetStatus.hasNet(mContext)) {
			throw new JHException();
		}

		try {
			String request;
			JHHttpClient clinet = ContextDTO.getWebClient();
			Log.d("jpc", "ThirdUnBindTask 请求url  "+requestUrl);
			Log.d("jpc", " ThirdUnBindTask 参数  " + GsonUtil.format(reqdto));
			request = clinet.request(requestUrl, GsonUtil.format(reqdto));
			Log.d("jpc", " ThirdUnBindTask 返回  " + request);
			if(request==null){
				throw new JHException();
			}else {
				returnDto = GsonUtil.parseMessage(request, ReturnInfoDTO.class) ;
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void success() {
		super.success();

		if (callback != null) {
			callback.back(returnDto,index);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);

		// fail calls the same callback method; returnDto is null here whenever no reply was
		// parsed, so callers must handle null.
		if(callback!=null){
			callback.back(returnDto,index);
		}

	}




	interface IThirdUnBindTask {
		void back(ReturnInfoDTO returnDto,int index);
	}
	

}
