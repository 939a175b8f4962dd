/*
 * Fetches one notice by id, caches it for the current user and hands it to the callback. doTask
 * posts {"IUSInfoId": id} as JSON with a 10 s connect timeout and one retry. When the reply parses
 * into a DTO, doTask fills the data object and inserts the DTO through RecommendsDAO under the
 * current user id. success and fail both pass the stored DTO, which is null if nothing was parsed.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.cache.RecommendsDAO;
import com.jh.ssquare.callback.IGetRecommendDetail;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取单条详情的
 * 
 * 
 */
public class GetRecommendDetailTask extends BaseTask {
	private IGetRecommendDetail callback;
	/**
	 * Static, so the address is resolved once when the class loads and is shared by every
	 * instance.
	 */
	private static String ADDRESSAPI = AddressConfig.getInstance().getAddress("IUSAddress") + 
	"Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfoById";
	private String noticeId;
	private Context context;
	private NoticeContentDTO dto;

	public GetRecommendDetailTask(Context context, String noticeId,
			IGetRecommendDetail callback) {
		this.context = context;
		this.callback = callback;
		this.noticeId = noticeId;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work!");
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(1000 * 10);
			client.setRetryTimes(1);
			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("IUSInfoId", noticeId);
			String res = client.request(ADDRESSAPI, GsonUtil.toJson(reqs));
			dto = GsonUtil.parseMessage(res, NoticeContentDTO.class);
			// Only a parsed DTO is cached, so a null reply leaves the cache untouched.
			if (dto != null) {
				dto.setDataObj(dto.getData());	
			  //缓存下数据
				RecommendsDAO dao = new RecommendsDAO(context);
				// The cached row is tied to the current user id taken from ContextDTO.
				dao.insertRecommend(dto,ContextDTO.getCurrentUserId());
			}

		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			setSuccessFlag(false);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getNoticeDetail(dto);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.getNoticeDetail(dto);
		}
	}
}
