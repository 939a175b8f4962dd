package com.jh.news.limit.task;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginAPPTypeManager;
import com.jh.common.login.LoginAppTypeCallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.GetUserGroupDataRes;
import com.jh.news.limit.dto.QureyUserGroupReq;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.util.OrgAuthPreferencesManger;
import com.jh.util.GsonUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the group permissions of the logged-in user and caches them through
 * OrgAuthPreferencesManger; the cached "obtained" flag is true after a success that asked for
 * them (not when the user's identity, which the request waits for, did not come) and false after
 * failure.
 */
public class GetUserGroupDataTask extends BaseTask {

	private List<ReturnAppGroupDTO> groupIds;
	private Context context;
	private IGetUserGroupDataCallback callback;
	private boolean asked;
	
	public GetUserGroupDataTask() {
		context = NewsApplication.getInstance();
	}

	public void setCallback(IGetUserGroupDataCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		// Sent on the task's thread once the user's identity is known (a stored one answers at once,
		// a query answers later on the main thread).
		final boolean[] failed = new boolean[1];
		final LoginAppTypeCallBack request = new LoginAppTypeCallBack() {

			@Override
			public void apptype(int apptype, String orgId, String orgCreatorId) {
				try {
					
					String ownerid = null;
					// Apptype 0 queries by the user id; any other type uses the org id, unless it
					// is null or the all-zero id, in which case no org id is sent.
					if (apptype == 0){
						// 个人登录，查询用户
						ownerid = ILoginService.getIntance().getLoginUserId();
					} else {
						// 集团、商家登录，查询商家
						if(null != orgId && !orgId.equals("00000000-0000-0000-0000-000000000000"))
							ownerid = orgId;
					}
					
					JHHttpClient client = ContextDTO.getWebClient();
					client.setConnectTimeout(10000);
					client.setRetryTimes(1);
					QureyUserGroupReq dto = new QureyUserGroupReq();
					dto.setAppId(AppSystem.getInstance().getAppId());
					dto.setUserId(ILoginService.getIntance().getLoginUserId());
					String colomns = null;
					asked = true;
					// Both branches send the same request; they differ only in whether the org id
					// is set on the body first.
					if(!TextUtils.isEmpty(ownerid)){
						dto.setOrgId(ownerid);
						// A failed request is logged and marked, so the task fails.
						try {
							colomns = client.request(AddressConfig.getInstance().getAddress("SNSAddress")
									+ "Pelmedor.AMP.SNS.SV.AppGroupUserQuerySV.svc/GetExistTypesOfUser", GsonUtil.format(dto));
						}catch (Exception e) {
							e.printStackTrace();
							failed[0] = true;
						}
					} else {
						try {
							colomns = client.request(AddressConfig.getInstance().getAddress("SNSAddress")
									+ "Pelmedor.AMP.SNS.SV.AppGroupUserQuerySV.svc/GetExistTypesOfUser", GsonUtil.format(dto));
						}catch (Exception e) {
							e.printStackTrace();
							failed[0] = true;
						}
					}
					
					GetUserGroupDataRes data = GsonUtil.parseMessage(colomns, GetUserGroupDataRes.class);
					if(data != null){
						// groupIds is read later in success(), so this assignment must finish
						// before the task completes.
						groupIds = data.getContent();
					}
					
				} catch (GsonUtil.JSONException e) {
					e.printStackTrace();
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}
			}
		};
		final Object[] identity = new Object[3];
		final CountDownLatch answered = new CountDownLatch(1);
		LoginAPPTypeManager.getInstance().getUserIdentity(new LoginAppTypeCallBack() {

			@Override
			public void apptype(int apptype, String orgId, String orgCreatorId) {
				identity[0] = apptype;
				identity[1] = orgId;
				identity[2] = orgCreatorId;
				answered.countDown();
			}
		});
		try {
			// an identity that does not come sends nothing, and the groups stay unfetched
			if (answered.await(30, TimeUnit.SECONDS)) {
				request.apptype((Integer) identity[0], (String) identity[1], (String) identity[2]);
				if (failed[0])
					throw new JHException("get user group data failed");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		OrgAuthPreferencesManger.getInstances().saveOrgAuthObtain(
				context, false);
		if (callback != null)
			callback.onFail();

	}

	@Override
	public void success() {
		super.success();
		// An empty result is stored as null, the same as no result.
		if (groupIds != null && groupIds.size() > 0)
			OrgAuthPreferencesManger.getInstances().saveOrgAuth(
					context, groupIds);
		else
			OrgAuthPreferencesManger.getInstances().saveOrgAuth(context, null);

		// The "obtained" flag is written after the list so readers never see the flag without the
		// stored list.
		OrgAuthPreferencesManger.getInstances().saveOrgAuthObtain(
				context, asked);
		if (callback != null)
			callback.onSucess(groupIds);
	}
}
