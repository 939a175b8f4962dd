package com.jh.contact.group.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.group.callback.IQueryGroupInfoCallback;
import com.jh.contact.group.database.GroupInfoHelper;
import com.jh.contact.group.model.QueryGroupInfoReq;
import com.jh.contact.group.model.QueryGroupInfoRes;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

/**
 * 查询一个群的信息，存入本地群信息表后回调
 */
public class QueryGroupInfoTask extends BaseTask {
	private QueryGroupInfoReq req;
	private Context context;
	private QueryGroupInfoRes res;
	private IQueryGroupInfoCallback callback;

	public QueryGroupInfoTask(QueryGroupInfoReq req, Context context) {
		this.req = req;
		this.context = context;
	}

	public void setCallback(IQueryGroupInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String result = client.request(HttpUtils.getQuerySquareInfoURL(), GsonUtil.format(req));
			res = GsonUtil.parseMessage(result, QueryGroupInfoRes.class);
			if (res != null && res.getInfo() != null) {
				GroupInfoHelper.getInstance(context).insertGroupInfo(res.getInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("query group info fail");
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getGroupInfo(res);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.getGroupInfo(null);
		}
	}
}
