/*
 * Looks up the current user in the background and records the results in AdvertiseSetting. execute
 * queues two tasks on two executors that each belong to this singleton and are each created with
 * 1. GetSingleSceneUserTask turns its result into a status code and notifies the caller's
 * IGetUserCode. GetUserInfoTask stores the visitor's name and avatar and then queues
 * GetAllSceneUserTask on the shared ConcurrenceExcutor.
 */
package com.jh.contact.util;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.task.GetAllSceneUserTask;
import com.jh.contact.task.GetSingleSceneUserTask;
import com.jh.contact.task.GetUserInfoTask;
import com.jh.contact.task.ICallBack;

public class GetUserStatusTaskUtil {


	static GetUserStatusTaskUtil getUserStatusTaskUtil;
	static Object object = new Object();
	ConcurrenceExcutor concurrenceExcutor_forUser =  new ConcurrenceExcutor(1);
	ConcurrenceExcutor concurrenceExcutor_froScene = new ConcurrenceExcutor(1);
	GetUserInfoTask infoTask;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();

	public static GetUserStatusTaskUtil getInstance(){
		// The lock on object makes concurrent callers share one instance.
		synchronized (object) {
			if(getUserStatusTaskUtil == null){
				getUserStatusTaskUtil = new GetUserStatusTaskUtil();
			}
			return getUserStatusTaskUtil;
			
		}
	}
	
	
	public void execute(final IGetUserCode call){
		final Context mContext = AppSystem.getInstance().getContext();
		// Captured once for the info task, while setUserCode reads the current user id again when
		// its callback runs.
		final String currentUserId = ContextDTO.getCurrentUserId();

		concurrenceExcutor_froScene.appendTask(new GetSingleSceneUserTask(
				new ICallBack<ContactDTO>() {

					@Override
					public void success(ContactDTO t) {
					    setUserCode(mContext, t);
					}

					@Override
					public void fail(ContactDTO t) {
						setUserCode(mContext, t);
					}

					private void setUserCode(final Context mContext,
							ContactDTO t) {
						// Success and failure share this path. A null result with no login gives
						// 4, a null result while logged in gives 3, and a returned user gives 2
						// and also saves its scene type.
						int loginCode = 4;
						if (t == null) {
							if (ILoginService.getIntance().isUserLogin()) {
								loginCode = 3;
							} 
						} else {
							loginCode = 2;
							 setting.setUserSceneType(ContextDTO.getCurrentUserId(),t.getSceneType());
						}
						setting.setUserStatusCode(ContextDTO.getCurrentUserId(),loginCode);
						// The callback is optional and runs only after the code has been saved.
						if(call != null){
							call.saveUserCode();
						}
					}
				}));
		
		infoTask = new GetUserInfoTask(currentUserId,
				new ICallBack<ContactDTO>() {
					@Override
					public void success(ContactDTO contactDTO) {
						if(contactDTO != null){
							String name = contactDTO.getName();
							if(TextUtils.isEmpty(name)){
								// Fallback display name used when the user has no name.
								name = "手机网友";
							}
							setting.setVisitorName(currentUserId, name);
							setting.setVisitorHead(currentUserId,contactDTO.getUrl());
						}
						// Queued after any successful callback, even when contactDTO is null. The
						// empty fail handler never queues it.
						ConcurrenceExcutor.getInstance().appendTask(
								new GetAllSceneUserTask());
					}

					@Override
					public void fail(ContactDTO contactDTO) {
					}
				});
		// infoTask keeps only the most recent task; each execute replaces it.
		concurrenceExcutor_forUser.appendTask(infoTask);
	}
	
	
	   /**
	    * Lets the caller know once the user status code has been written.
	    */
	   public static abstract interface IGetUserCode
	    {
		      public abstract void saveUserCode();
	    }
}
