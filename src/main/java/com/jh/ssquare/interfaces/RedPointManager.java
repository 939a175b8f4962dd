/*
 * Keeps the square's red-dot state: a flag for whether a message exists, and a count. Both are
 * stored in the "redPointManager" SharedPreferences file, under keys that end with the current
 * user id, so each user has separate values. getInstance must run before any read or write,
 * because only it sets the static sp field. setMessageHandler just registers the handler with
 * CircleMessageHandler.
 */
package com.jh.ssquare.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.ssquare.message.CircleMessageHandler;
import com.jh.ssquareinterfacecomponent.callback.IMessageHandler;
import com.jh.ssquareinterfacecomponent.interfaces.IRedPointManager;

public class RedPointManager implements IRedPointManager{

	private static RedPointManager manager;
	private static SharedPreferences sp;
	private static final String KEY_SP_FILENAME = "redPointManager";
	private final String SP_KEY_EXIST = "sp_key_exist";
	private final String SP_KEY_COUNT = "sp_key_count";
	
	public RedPointManager(){
		
	}
	
	/**
	 * Creates the instance and opens the preferences file on the first call; later calls return
	 * the same object.
	 */
	public static RedPointManager getInstance(){
		if(manager == null){
			manager = new RedPointManager();
			sp = AppSystem.getInstance().getContext()
					.getSharedPreferences(KEY_SP_FILENAME, Context.MODE_PRIVATE);
		}
		return manager;
	}
	
	public void updateExistStatus(boolean isExist) {
		SharedPreferences.Editor editor = sp
				.edit();
		// For user id "u1" the key is "sp_key_existu1"; setMessageCount builds its key the same
		// way.
		editor.putBoolean(SP_KEY_EXIST+ContextDTO.getCurrentUserId(),
				isExist);
		editor.commit();
	}
	
	public void setMessageCount(int count) {
		SharedPreferences.Editor editor = sp
				.edit();
		editor.putInt(SP_KEY_COUNT+ContextDTO.getCurrentUserId(),
				count);
		editor.commit();
	}

	@Override
	public boolean hasMessage() {
		// Returns false when nothing has been stored for this user; getMessageCount returns 0 in
		// the same case.
		return sp.getBoolean(SP_KEY_EXIST+ContextDTO.getCurrentUserId(), false);
	}

	@Override
	public int getMessageCount() {
		return sp.getInt(SP_KEY_COUNT+ContextDTO.getCurrentUserId(), 0);
	}

	@Override
	public void setMessageHandler(IMessageHandler handler) {
		CircleMessageHandler.getInstance().registMessage(handler);
	}
	
	/**
	 * Removes the entries of every user in the file, not only those of the current user.
	 */
	public void clearCache(){
		SharedPreferences.Editor editor = sp
				.edit();
		editor.clear();
		editor.commit();
	}
}
