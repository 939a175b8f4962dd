/*
 * Background task that downloads every scene user of the current app and saves them for the
 * current user. The request body is a JSON object with the app id. Each returned entry is turned
 * into a ContactDTO with a display name and app id, and then the whole list is inserted through
 * ContactDBHelper. The task has no callback, so the data is only seen through the database.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.ContactSceneDTO;
import com.jh.contact.model.db.ContactDBHelper;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GetAllSceneUserTask extends BaseTask {
	private String result;

	public GetAllSceneUserTask() {
		super();
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// Builds the JSON body by joining strings, so the app id is inserted into the body
			// without escaping.
			result = client.request(HttpUtils.getAllSceneUserURL(), "{\"appId\":\"" + AppSystem.getInstance().getAppId() + "\"}");
			RetDTO reqResult = GsonUtil.parseMessage(result, RetDTO.class);
			List<ContactDTO> contacts = new ArrayList<ContactDTO>();
			if (reqResult != null && reqResult.Content != null) {
				for (ContactSceneDTO uDto : reqResult.Content) {
					ContactDTO cDto = uDto.getContactDTO();
					// The entry is added before the null check, so the inserted list may contain
					// null elements.
					contacts.add(cDto);
					if (cDto != null) {
						// The display name comes from GetSceneUserTask.getUserName, based on the
						// contact and its scene name.
						String name = GetSceneUserTask.getUserName(cDto, cDto.getSceneName());
						String icons = cDto.getUrl();
						
						cDto.setName(name);
						// Writes the URL back unchanged.
						cDto.setUrl(icons);
						// Every contact is tagged with the current app id, whatever the server
						// sent.
						cDto.setUserAppId(AppSystem.getInstance().getAppId());
					}
				}
				if (contacts != null) {
					// Runs only when the reply parsed with non-null Content, so a failed or empty
					// reply leaves the database untouched.
					ContactDBHelper.getInstance().insertAll(ContextDTO.getCurrentUserId(), contacts);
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
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
	}

	/**
	 * Gson fills Content from the JSON key of the same name.
	 */
	class RetDTO {
		List<ContactSceneDTO> Content;
	}
}
