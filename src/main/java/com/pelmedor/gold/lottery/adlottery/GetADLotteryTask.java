/*
 * Fetches the ad-lottery entries for the current app and user, picks the first entry the stored
 * lottery id does not mark as already handled, builds its answer-page URL and queues a
 * GetLotteryWithAdDataTask for it. doTask stores the parsed list in the data field and success
 * reads that field, so success only does work after doTask has filled it. Only
 * ContextDTO.UnInitiateException is caught inside doTask; any other JHException from the request
 * is left to the caller of doTask.
 */
package com.pelmedor.gold.lottery.adlottery;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.norradex.goldappInterface.interfaces.IGetADLotteryCallback;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.util.SPUtil;

import java.util.HashMap;
import java.util.List;

public class GetADLotteryTask extends BaseTask{
	/**
	 * Receives the follow-up task; execGetLotteryWithADDataTask adds a task only when hasTask
	 * reports the executor does not already hold it.
	 */
	private ConcurrenceExcutor excutor;
	private Activity context;
	/**
	 * Parsed response list, written by doTask and read by success; it stays null when the
	 * uninitiated-context exception is caught.
	 */
	private List<ADLotteryDTO> data;
	private IGetADLotteryCallback callback;
	
	
	
	public GetADLotteryTask(Activity context) {
		this.context = context;
		if (excutor == null) {
			excutor = new ConcurrenceExcutor(10);
		}
	}

	public IGetADLotteryCallback getCallback() {
		return callback;
	}

	public void setCallback(IGetADLotteryCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			
			client.setConnectTimeout(10*1000);
			client.setRetryTimes(1);
			client.setHeaders(extraHeaders);
			
			GetADLotteryReqDto dto = new GetADLotteryReqDto();
			GetADLotteryReq req = new GetADLotteryReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			// Anonymous flag is the negation of the login state: a logged-in user sends false, a
			// guest sends true.
			req.setIsAnnon(ILoginService.getIntance().isUserLogin() ? false:true);
			req.setUserId(ILoginService.getIntance().getLoginUserId());
			dto.setDto(req);
			
			// The request body is the JSON of dto wrapping req, and the response is parsed as a
			// list of ADLotteryDTO.
			String colomns = client.request(InterfaceUrlManager.GetCatechismAd(), GsonUtil.format(dto));
			data = GsonUtil.parseList(colomns, ADLotteryDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}
	 
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
	}

	@Override
	public void success() {
		super.success();
		// 得到竞答活动id
		if (data != null && data.size() > 0) {
			// getNewADLottery never returns null; when every entry is skipped it returns a new
			// ADLotteryDTO, and the empty-id check below decides whether anything runs.
			ADLotteryDTO dto = getNewADLottery(data);
			String lotteryId = dto.getBizId();
			if (!TextUtils.isEmpty(lotteryId))
			{
				String url = getAnswerUrl(dto);
				dto.setAnswerUrl(url);
				execGetLotteryWithADDataTask(dto);
			}
		
		}
	}

	/**
	 * The stored lottery id is compared, ignoring case, with "<userId>_<bizId>"; with stored
	 * "u1_42" and user "u1", entries with biz id 42 are skipped and the first other entry is
	 * returned. When nothing is stored, the first entry is returned.
	 */
	private ADLotteryDTO getNewADLottery(List<ADLotteryDTO> list) {
		//获取未参加的竞答
		String temp = SPUtil.getInstance(context).getLotteryId();
		for(int i = 0,size = list.size(); i < size;i++){
			ADLotteryDTO dto = list.get(i);
			String id = dto.getBizId();
			if (!TextUtils.isEmpty(temp) && temp.equalsIgnoreCase(ILoginService.getIntance().getLoginUserId()+"_"+id)) {
				continue;
			}
			
			return dto;
		}
		
		return new ADLotteryDTO();
	}

	// 启动GetLotteryWithAdDataTask任务 
	private void execGetLotteryWithADDataTask(ADLotteryDTO adLottery) {
		GetLotteryWithAdDataTask task = new GetLotteryWithAdDataTask(adLottery,context,callback);
		if (!excutor.hasTask(task)) {
			excutor.addTask(task);
		}
	}
	
	/**
	 *  获取答题页面
	 */
	private String getAnswerUrl(ADLotteryDTO dto) {
		String userId = ILoginService.getIntance().getLoginUserId();
		String appId = AppSystem.getInstance().getAppId();
		String adId = dto.getADId();
		String sid = ContextDTO.getCurrentSessionId();
		final String url = AddressConfig.getInstance().getAddress(
				"Advertisement")
				+ "catechism/index?userId="
				+ userId
				+ "&sessionId="
				+ sid
				+ "&appId="
				+ appId
				+ "&ADId="
				+ adId
				+ "&changeOrg=00000000-0000-0000-0000-000000000000&deviceId="
				+ ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
		// 加服务器地址 后台地址
		return url;
	}
}
