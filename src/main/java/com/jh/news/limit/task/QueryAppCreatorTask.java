package com.jh.news.limit.task;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.limit.dto.AppCreatorDTO;
import com.jh.news.limit.util.LimitInfoSpUtil;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

/**
 * 查询应用的拥有者（付费文章的收款方），查到后存入 app_creator
 */
public class QueryAppCreatorTask extends BaseTask {

	public interface IGetAppCreatorCallback {
		void saveAppCreatorInfo(AppCreatorDTO dto);
	}

	private IGetAppCreatorCallback callback;
	private Context context;
	private AppCreatorDTO dto;

	public QueryAppCreatorTask(IGetAppCreatorCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void doTask() throws JHException {
		String creatorId = LimitInfoSpUtil.getInstance(context).getAppCreatorId();
		if (!TextUtils.isEmpty(creatorId)) {
			dto = new AppCreatorDTO();
			dto.setOwnerId(creatorId);
			return;
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			String result = client.request(PublicUrls.GetAppOwnerType(),
					"{\"appId\":\"" + AppSystem.getInstance().getAppId() + "\"}");
			dto = GsonUtil.parseMessage(result, AppCreatorDTO.class);
			if (dto != null && !TextUtils.isEmpty(dto.getOwnerId())) {
				LimitInfoSpUtil.getInstance(context).setAppCreatorId(dto.getOwnerId());
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null)
			callback.saveAppCreatorInfo(dto);
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null)
			callback.saveAppCreatorInfo(null);
	}
}
