package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.limit.dto.QueryNewsReadStatusReq;
import com.jh.news.limit.util.LimitInfoSpUtil;
import com.jh.util.GsonUtil;

/**
 * 通知服务器当前用户已付费阅读该文章，成功后本地记为已读
 */
public class NotifyServerModifyNewsGoldPayStatusTask extends BaseTask {
	private String newsId;

	public NotifyServerModifyNewsGoldPayStatusTask(String newsId) {
		this.newsId = newsId;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			QueryNewsReadStatusReq req = new QueryNewsReadStatusReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			req.setUserId(ILoginService.getIntance().getLoginUserId());
			req.setNewsId(newsId);
			client.request(AddressConfig.getInstance().getAddress("NewsAddress")
					+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/ModifyNewsGoldPayStatus", GsonUtil.format(req));
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		super.success();
		LimitInfoSpUtil.getInstance(NewsApplication.getInstance()).setNewsHasRead(newsId);
	}
}
