/*
 * Asks the message socket to add a user to a square. The message has an empty body; its headers
 * carry the namespace, the JOIN_SQUARE command, the user id and the square id. success marks the
 * square as joined for the current user in AdvertiseSetting, and fail marks it as not joined. Each
 * then notifies the callback with null.
 */
package com.jh.contact.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.exception.JHException;

import java.util.HashMap;

public class JoinSquareTask extends BaseTask {

	private String userId;
	private String squareId;
	private ICallBack callBack;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	private Context context;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public JoinSquareTask(String userId, String squareId, ICallBack callBack) {
		this.userId = userId;
		this.squareId = squareId;
		this.callBack = callBack;
		context = AppSystem.getInstance().getContext();
	}

	@Override
	public void doTask() throws JHException {
		try {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("xns",
					"XNS_SQUARE_MSG");
			headers.put("cmd", "JOIN_SQUARE");
			// The header uses the userId passed to the constructor, while success and fail key the
			// joined flag by ContextDTO's current user id.
			headers.put("userid", userId);
			headers.put("squareid", squareId);
			SocketApi socketApi = SocketApi.getInstance(context);
			// doTask reads no reply, so success only means sendMessage returned without throwing.
			socketApi.sendMessage(userId, AppSystem.getInstance().getAppId(),
					headers, "");
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		// The flag is stored per current user and square id, and QuitSquareTask clears it.
		setting.setIsJoinedSquare(ContextDTO.getCurrentUserId(), squareId, true);
		if (callBack != null) {
			callBack.success(null);
		}

	}

	@Override
	public void fail(String msg) {
		super.fail(msg);
		setting.setIsJoinedSquare(ContextDTO.getCurrentUserId(), squareId,
				false);
		if (callBack != null) {
			callBack.fail(null);
		}
	}

}
