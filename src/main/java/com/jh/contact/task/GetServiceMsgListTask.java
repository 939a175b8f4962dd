/*
 * Builds a list with the latest message entry for each locally stored scene, for the current user.
 * doTask reads every scene from the scene database. For each scene it asks the contacts database
 * for the last entry of that scene type and renames that entry with the scene's name. success and
 * fail both hand the collected list to the optional callback.
 */
package com.jh.contact.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.exception.JHException;

import java.util.ArrayList;
import java.util.List;

public class GetServiceMsgListTask extends BaseTask {

	private List<NewlyContactsDto> list;
	private int userCode;
	private Context mContext;
	private ICallBack<List<NewlyContactsDto>> backResult;

	public GetServiceMsgListTask(Context mContext, int userCode,ICallBack<List<NewlyContactsDto>> backResult) {
		this.mContext = mContext;
		this.userCode = userCode;
		this.backResult = backResult;
	}

	@Override
	public void doTask() throws JHException {
		try {
			list = new ArrayList<NewlyContactsDto>();
			// A null or empty scene list leaves the list empty without failing the task.
			List<SceneDTO> result = SceneDBHelper.getInstance().getAllScenes(null);
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// An error for one scene is printed and skipped, so the remaining scenes still
					// load.
					try {
						NewlyContactsDto newlyContactsDto = NewlyContactsHelper
								.getInstance().queryLast(
										ContextDTO.getCurrentUserId(),
										result.get(i).getSceneType(), 1);
						if (newlyContactsDto != null) {
							newlyContactsDto
									.setName(result.get(i).getSceneName());
							list.add(newlyContactsDto);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void fail(String msg) {
		super.fail(msg);
		if(backResult!=null){
			// On failure the callback still gets the list, holding whatever doTask had collected
			// before the error.
			backResult.fail(list);
		}
	}

	@Override
	public void success() {
		if(backResult!=null){
			backResult.success(list);
		}

	}

}
