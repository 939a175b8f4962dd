/*
 * Background task that asks the server to assign a service user for an app. The reply is returned
 * to the callback, and a scene record is saved as a side effect. doTask posts the request and
 * keeps the returned content in dto. When content is present, it queues a second task on
 * ConcurrenceExcutor that builds a SceneDTO from that dto and inserts it through SceneDBHelper.
 * success passes dto on, and dto may be null. fail always passes null.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.RequestAppServiceDto;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class AssignAppServiceUserTask extends BaseTask {

	private RequestAppServiceDto requestServiceDto;
	private String result;
	/**
	 * Set only when the reply parses and has non-null Content; otherwise success gives the
	 * callback null.
	 */
	private ServiceUserDTO dto;
	private ICallBack<ServiceUserDTO> callBack;

	public AssignAppServiceUserTask(RequestAppServiceDto requestServiceDto,
			ICallBack<ServiceUserDTO> callBack) {
		super();
		this.requestServiceDto = requestServiceDto;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// A null request skips the network call without an error, so dto stays null.
			if (requestServiceDto != null) {
				result = client.request(HttpUtils.assignServiceUserURL(),
						GsonUtil.format(requestServiceDto));
				RetDTO reqResult = GsonUtil.parseMessage(result, RetDTO.class);
				if (reqResult != null && reqResult.Content != null) {
					dto = reqResult.Content;
					// The scene is saved by a separate task on the executor rather than inline. It
					// reads the outer dto field at the moment it runs.
					ConcurrenceExcutor.getInstance().appendTask(new BaseTask() {
						
						@Override
						public void doTask() throws JHException {
							SceneDTO scene = new SceneDTO();
							scene.setAppId(dto.AppId);
							scene.setSceneName(dto.SceneName);
							// The server's SceneId becomes the scene type of the stored record.
							scene.setSceneType(dto.SceneId);
							SceneDBHelper.getInstance().insert(scene);
							
						}

						
					});

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			callBack.success(dto);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callBack != null) {
			callBack.fail(null);
		}
	}

	/**
	 * Gson wrapper for the reply; its Content field maps to the JSON key of the same name.
	 */
	class RetDTO {
		ServiceUserDTO Content;
	}

	/**
	 * Public field names match the JSON keys Gson reads, so renaming a field stops it from being
	 * filled.
	 */
	public class ServiceUserDTO {
		public String SceneId;
		public String SceneName;
		public String UserId;
		public String UserName;
		public String UserIcon;
		public String WelcomeString;
		public long Now;
		public String AppId;
	}
}
