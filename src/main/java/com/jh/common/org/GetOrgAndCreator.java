/*
 * Fetches the app owner's info and creator id in the background and reports them through
 * GetOrgAndCreatorCallBack. The task runs GetOwnerTypeAndId, saves a non-empty creator id to
 * SharedPreferencesUtil, and on success passes both values with fromlocal false. On failure it
 * falls back to owner info saved in SharedPreferencesUtil and the saved creator id, reports
 * fromlocal true, and calls fail only when no owner info can be found.
 */
package com.jh.common.org;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;

public class GetOrgAndCreator{

	/**
	 * Static, so every GetOrgAndCreator in the process submits work to this one executor.
	 */
	private static ConcurrenceExcutor excutor = new ConcurrenceExcutor(1);
	private GetOrgAndCreatorCallBack callBack;
	
	public GetOrgAndCreator(GetOrgAndCreatorCallBack callBack){
		this.callBack = callBack;
	}
	
	/**
	 * Submits through executeTaskIfNotExist, so whether a new task runs depends on what the
	 * executor already holds.
	 */
	public void start(){
		excutor.executeTaskIfNotExist(new BaseTask() {
			// Set in doTask and read again in fail, so if doTask got this far before failing, the
			// fetched value is still used.
			protected AppIdOwnerIdTypeDTO ownerInfo;
			private String creatorIdString;

			@Override
			public void doTask() throws JHException {
				GetOwnerTypeAndId task = new GetOwnerTypeAndId();
				task.execute();
				ownerInfo = task.getOwnerInfo();
				creatorIdString = task.getCreatorIdString();
				// Only a non-empty creator id is saved, so the stored value from an earlier run
				// survives an empty result.
				if(!TextUtils.isEmpty(creatorIdString)){
					SharedPreferencesUtil.getInstance().saveCreatorId(creatorIdString);
				}
			}
			
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// Always true on this path, even when ownerInfo was filled from the network before
				// the failure.
				boolean fromlocal = true;
				// With no owner info from the task, falls back to the JSON saved under
				// SharedPreferencesUtil.getOwnerInfo; an empty string leaves ownerInfo null.
				if(ownerInfo == null){
					//加载本地数据
					String ownerString = SharedPreferencesUtil.getInstance().getOwnerInfo();
					if(!TextUtils.isEmpty(ownerString)){
						ownerInfo = GsonUtil.parseMessage(ownerString, AppIdOwnerIdTypeDTO.class);
					}
				}
				if (ownerInfo != null) {
					// Owner type 0 reports no creator id; any other type reports the creator id
					// saved in preferences, which may be from an earlier run.
					if(ownerInfo.getOwnerType() == 0){
						//用户
						if(callBack != null){
							callBack.success(ownerInfo, null,fromlocal);
						}
					}else{
						//租户
						String creatorIdString = SharedPreferencesUtil.getInstance().getCreatorId();
						if(callBack != null){
							callBack.success(ownerInfo, creatorIdString,fromlocal);
						}
					}
				}else{
					if(callBack != null){
						callBack.fail();
					}
				}
			}
			
			@Override
			public void success() {
				super.success();
				if(callBack != null){
					// Reports fromlocal false: the values came from this run's task.
					callBack.success(ownerInfo, creatorIdString != null ? creatorIdString : null,false);
				}
			}
		});
	}
}
