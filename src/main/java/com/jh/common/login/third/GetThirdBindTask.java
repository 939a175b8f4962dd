/*
 * Fetches the third-party accounts bound to the logged-in user and hands them to a caller-supplied
 * callback. doTask sends the user id as a JSON body to the bind-query address and parses the reply
 * into a list kept in a field. success and fail both pass that field to the callback, so a caller
 * receives null whenever nothing was parsed.
 */
package com.jh.common.login.third;

import android.content.Context;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

import java.util.List;

public class GetThirdBindTask extends BaseTask {
	interface IGetThirdBindTaskBack {
		public void back(List<ThirdUserAccountDTO> dto);
	}

	private String requestUrl = PublicUrls.GetThirdBind();
	private IGetThirdBindTaskBack callback;
	private List<ThirdUserAccountDTO> userAccountDTOs;
	private Context mContext;

	public GetThirdBindTask(Context context, IGetThirdBindTaskBack callback) {
		this.mContext = context;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		// Without a network connection the task throws at once instead of attempting the request.
		if (NetStatus.hasNet(mContext)) {
			try {
				JHHttpClient client = ContextDTO.getWebClient();
				ThirdUserIdDTO userId = new ThirdUserIdDTO();
				userId.setUserId(ILoginService.getIntance().getLoginUserId());
				Log.d("jpc", "GetThirdBindTask 请求url  " + requestUrl);
				Log.d("jpc",
						" GetThirdBindTask 参数  " + GsonUtil.format(userId));
				String userAccountString = client.request(requestUrl,
						GsonUtil.format(userId));
				Log.d("jpc", " GetThirdBindTask 返回  " + userAccountString);

				// A null reply is turned into an exception, so the parse step below never receives
				// null.
				if (userAccountString == null) {
					throw new JHException();
				}
				userAccountDTOs = GsonUtil.parseList(userAccountString,
						ThirdUserAccountDTO.class);
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		} else {
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.back(userAccountDTOs);
		}
	}

	@Override
	public void fail(String msg) {
		super.fail(msg);
		if (callback != null) {
			callback.back(userAccountDTOs);
		}
	}

}
