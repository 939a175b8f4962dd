/*
 * Keeps one shared list of earn codes the user has not used yet, and that list drives the red dots
 * for new ways to earn gold. getManager lazily creates the single instance. When GetNoUserEarnTask
 * succeeds it replaces the list wholesale. The spot queries read the list, and
 * removeSpotByEarnCode prunes it. Fetch tasks go through one ConcurrenceExcutor, and
 * execGetNoUserEarnTask queues a task only when autoLogin is true and that task is not already
 * queued.
 */
package com.pelmedor.gold.controller;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.norradex.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.dto.GetNoUserEarn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 赚金币的新增方式的消息的记录
 * */
public class NewEarnGoldMethodMessageManager {
	/**
	 * Created on the first getManager call; the Context passed in is never stored.
	 */
	private static NewEarnGoldMethodMessageManager manager;
	
	private List<String> noUserEarns = new ArrayList<String>();
	/**
	 * Shared by every execGetNoUserEarnTask call; its hasTask check is what stops the same task
	 * instance from being queued twice.
	 */
	private ConcurrenceExcutor concurrenceExcutor = new ConcurrenceExcutor(1);
	
	private NewEarnGoldMethodMessageManager(Context context) {
	}
	
	public List<String> getNoUserEarns() {
		return noUserEarns;
	}

	public void setNoUserEarns(List<String> noUserEarns) {
		this.noUserEarns = noUserEarns;
	}
	public void clearEarns(){
		noUserEarns.clear();
	}

	/**
	 * Only the first call's Context reaches the constructor; later calls return the existing
	 * instance. There is no locking around the null check.
	 */
	public static NewEarnGoldMethodMessageManager getManager(Context context) {
		if(manager == null ){
			manager = new NewEarnGoldMethodMessageManager(context);
		}
		return manager;
	}

	public boolean hasNewMethod(){
		return noUserEarns.size() == 0;
	}
	
	/**
	 * 是否显示 赚金币的新增方式的消息的红点
	 * */
	public boolean showNewEarnSpot(){
		// The null guard matters because setNoUserEarns stores whatever it is given, including a
		// null list taken from a response.
		return noUserEarns != null && noUserEarns.size() > 0 ;
	}
	/**
	 * 个条文 是否显示 赚金币的新增方式的消息的红点
	 * */
	public boolean showNewEarnSpotOnItem(String earnCode){
		return noUserEarns.contains(earnCode);
	}
	
	/**
	 * 根据earn的 code 删除记录
	 * */
	public void removeSpotByEarnCode(String code){
		if(!TextUtils.isEmpty(code)){
			String temp ;
			// Matching ignores case, unlike showNewEarnSpotOnItem. The i-- rechecks the slot the
			// next element shifted into. Example with [A, a, B] and code "a": "A" matches at 0 and
			// is removed, leaving [a, B]; i goes back so index 0 is checked again, "a" is removed,
			// leaving [B].
			for (int i = 0; i < noUserEarns.size(); i++) {
				temp = noUserEarns.get(i);
				if(temp.equalsIgnoreCase(code)){
					noUserEarns.remove(temp);
					i --;
				}
			}
		}
	}
	
	public class GetNoUserEarnTask extends BaseTask{
		private IGetNoUserEarnCallBack callback;
		private GetNoUserEarn dto ;
		
		public GetNoUserEarnTask( IGetNoUserEarnCallBack callback){
			this.callback = callback ;
		}
		
		@Override
		public void doTask() throws JHException {
			HashMap<String, String> headers = new HashMap<String, String>();
			// The encoded application context travels as a header; the request body itself is
			// empty.
			headers.put("ApplicationContext",ContextDTO.getEncodedString());
			try {
				JHHttpClient webclient = ContextDTO.getWebClient();
				webclient.setConnectTimeout(30000);
				webclient.setRetryTimes(1);
				webclient.setHeaders(headers);
				String colomns = webclient.request(InterfaceUrlManager.GETNOUSEREARN_NEW(),"");
				dto = GsonUtil.parseMessage(colomns, GetNoUserEarn.class);
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void fail(JHException e) {
			super.fail(e);
		}

		@Override
		public void success() {
			super.success();
			// The list is replaced only when a callback was supplied and a dto was parsed; the
			// callback then receives the same list object now held here.
			if(callback != null && dto != null){
				setNoUserEarns(dto.getData());
				callback.doTaskWithData(dto.getData());
			}
		}
	}

	/**
	 * 执行 无用户的 新 earn 的 获取；
	 * @param autoLogin 为 true 且该任务未在队列中时才执行
	 * */
    public void execGetNoUserEarnTask(boolean autoLogin ,GetNoUserEarnTask task){
        if(autoLogin && ! concurrenceExcutor.hasTask(task)){
    	   concurrenceExcutor.addTask(task);
        }
    }
}
