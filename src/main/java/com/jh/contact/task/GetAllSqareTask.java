/*
 * Background task that loads the squares a user has collected in an app and passes them to the
 * callback as SquareDTO objects. The constructor builds the request body from the app id and user
 * id. doTask posts it, parses the reply and maps each entry into squares. success passes that
 * list, and fail passes null.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.SquareDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GetAllSqareTask extends BaseTask {

	private ICallBack<List<SquareDTO>> callBack;
	private Request req;
	private String result;

	/**
	 * Filled only by doTask; success hands it over even when it is empty, for example when the
	 * reply has no Content.
	 */
	List<SquareDTO> squares = new ArrayList<SquareDTO>();;

	public GetAllSqareTask(String appId, String userId,
			ICallBack<List<SquareDTO>> callBack) {
		// Gson serializes this object as the body, with the JSON keys appId and uId.
		req = new Request();
		req.appId = appId;
		req.uId = userId;

		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			result = client.request(HttpUtils.getCollectedSquareURL(),
					GsonUtil.format(req));
			ResultDTO reqResult = GsonUtil.parseMessage(result,
					ResultDTO.class);
			if (reqResult != null && reqResult.Content != null) {
				// cAppId becomes the square's app id, cId its id and cName its name. The reply's
				// own appId and the top-level Code are not read.
				for (Content content : reqResult.Content) {
					SquareDTO dto = new SquareDTO();
					dto.setSquareAppId(content.cAppId);
					dto.setSquareId(content.cId);
					dto.setSquareName(content.cName);
					squares.add(dto);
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
			callBack.success(squares);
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
	 * Field names match the reply's JSON keys; Content is a list of entries.
	 */
	class ResultDTO {
		int Code;
		ArrayList<Content> Content;
	}

	class Content {
		String appId;
		String cId;
		String cName;
		String cAppId;
	}

	/**
	 * Request body whose field names become the JSON keys.
	 */
	class Request {
		String appId;
		String uId;
	}
}
