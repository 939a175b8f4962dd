/*
 * Withdraws the user's praise of one news item through the RemovePraises service and reports the
 * outcome to an IAddResult callback. A successful response deletes the local PraiseDB record. When
 * the response message holds a number, that number becomes the item's new praise count, saved
 * through PartListDBHelper. A failed response becomes the task's error message, which fail()
 * forwards to the callback.
 */
package com.jh.commercia.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.QueryReq;
import com.jh.commercia.bean.ReturnInfoDTOExt;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.db.PartListDBHelper;
import com.jh.commercia.db.PraiseDB;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class RemovePraiseTask extends BaseTask {
	private ReturnNewsDTO returnNewsDTO;
	private IAddResult callback;
	/**
	 * Parsed response; its message is either an error text or the updated praise count.
	 */
	private ReturnInfoDTOExt resultDtoExt;

	public RemovePraiseTask(ReturnNewsDTO returnNewsDTO,IAddResult callback){
		super();
		this.callback = callback;
		this.returnNewsDTO = returnNewsDTO;
	}
	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient jhHttpClient = ContextDTO.getWebClient();
			QueryReq mParamDTO = new QueryReq();
			mParamDTO.setAppId(AppSystem.getInstance().getAppId());
			mParamDTO.setNewsId(returnNewsDTO.getNewsId());
			mParamDTO.setUserId(ContextDTO.getUserId());
			String jsonReq = GsonUtil.format(mParamDTO);

			// 请求网络
			String fullUrl = HttpUtil.getURL_BASE() + "/Pelmedor.AMP.News.SV.AppNews2SV.svc/RemovePraises";
			String jsonRes = jhHttpClient.request(fullUrl, jsonReq);
		
			resultDtoExt = GsonUtil.parseMessage(jsonRes, ReturnInfoDTOExt.class);
			// The task's success flag follows the server's flag, which decides whether success()
			// or fail() runs.
			this.setSuccessFlag(resultDtoExt.isIsSuccess());
			if(resultDtoExt.isIsSuccess()){
				PraiseDB ShareDb = PraiseDB.getInstance(CommerciaApplication.mInstance);
				ShareDb.removePraise(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), returnNewsDTO.getNewsId());
				
				// A message of "12" sets the praise count to 12. Non-numeric text is ignored, and
				// the local praise record has already been deleted.
				try {
					if(!TextUtils.isEmpty(resultDtoExt.getMessage())){
						int zan = Integer.parseInt(resultDtoExt.getMessage());
						returnNewsDTO.setPraisesCount(zan);
						PartListDBHelper.getInstance().updateNews(returnNewsDTO);
					}
				} catch (Exception e) {

				}
			}else{
				setErrorMessage(resultDtoExt.getMessage());
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if(callback != null){
			// Unlike success(), the callback receives the error text rather than the news DTO.
			callback.fail(errorMessage);
		}
	}

	@Override
	public void success() {
		super.success();
		if(callback != null){
			callback.success(returnNewsDTO);
		}
	}
	
	

}
