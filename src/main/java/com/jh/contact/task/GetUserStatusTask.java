/*
 * Refreshes the current user's status code in AdvertiseSetting. doTask queues a
 * GetSingleSceneUserTask on ConcurrenceExcutor and returns without waiting for it. That task's
 * callback later stores a code: 2 if a contact was found, otherwise 3 if the user is logged in,
 * else 4. When a user id is present, doTask also runs GetUserStatusTaskUtil.
 */
package com.jh.contact.task;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.GetUserStatusTaskUtil;
import com.jh.exception.JHException;

/**
 * 获取会话状态
 * 
 */
public class GetUserStatusTask extends BaseTask {
	
	private Context mContext;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	
	public GetUserStatusTask(){
		mContext = AppSystem.getInstance().getContext();
	}
	
	@Override
	public void doTask() throws JHException {
	    ConcurrenceExcutor.getInstance().appendTask(new GetSingleSceneUserTask(new ICallBack<ContactDTO>() {
			
			@Override
			public void success(ContactDTO t) {
				setUserCode(mContext, t);
			}
			
			@Override
			public void fail(ContactDTO t) {
				setUserCode(mContext, t);
			}

			// Both success and fail route here. GetSingleSceneUserTask.fail always passes null, so
			// a failed lookup yields 3 or 4.
			private void setUserCode(Context context, ContactDTO t) {
				// Example: a found contact gives 2 whatever the login state, and a null contact
				// with a logged-in user gives 3.
				int code = 4; 
				if (t != null) {
					code = 2;
					setting.setUserSceneType(ContextDTO.getCurrentUserId(), t.getSceneType());
				} else {
					if (ILoginService.getIntance().isUserLogin()) {
						code = 3;
					}
				}
				setting.setUserStatusCode(ContextDTO.getCurrentUserId(), code);
			}
		}));
	    
	    
		
		String userId = ContextDTO.getCurrentUserId();
		if(!TextUtils.isEmpty(userId))
		{
			// Runs right after queuing and does not wait for the lookup above, so the status code
			// may not be stored yet.
			GetUserStatusTaskUtil.getInstance().execute(null);
		}
	}

}
