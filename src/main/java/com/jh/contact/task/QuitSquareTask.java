/*
 * Sends QUIT_SQUARE over the message socket, using the same header layout as JoinSquareTask. On
 * success it clears the current user's joined flag for the square in AdvertiseSetting and notifies
 * the callback with null. On failure it only notifies the callback with null.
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

public class QuitSquareTask extends BaseTask {

	private String userId;
	private String squareId;
	private ICallBack callBack;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	private Context context;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public QuitSquareTask(String userId, String squareId, ICallBack callBack) {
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
			headers.put("cmd", "QUIT_SQUARE");
			headers.put("userid", userId);
			headers.put("squareid", squareId);
			// SocketApi is obtained with the application context captured in the constructor.
			SocketApi socketApi = SocketApi.getInstance(context);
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
		// The joined flag is cleared only on success. A failed quit leaves the flag as it was.
		setting.setIsJoinedSquare(ContextDTO.getCurrentUserId(), squareId,
				false);
		if (callBack != null) {
			callBack.success(null);
		}

	}

	@Override
	public void fail(String msg) {
		super.fail(msg);
		if (callBack != null) {
			// Unlike JoinSquareTask, fail does not touch the joined flag.
			callBack.fail(null);
		}
	}

}
