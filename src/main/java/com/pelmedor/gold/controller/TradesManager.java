/*
 * Fetches the current user's trade detail records and monthly trade summaries through BaseTask
 * subclasses. The singleton keeps the most recent Context in a static field that every getInstance
 * call overwrites. Both exec methods cast that Context to BaseActivity and pass the task to
 * executeExclude, so the last Context given must be a BaseActivity. Each task builds a JSON body
 * from its constructor values plus ContextDTO.getUserId() and parses the reply in doTask. It
 * reports the list to its callback from both success and fail, so callbacks must accept null.
 */
package com.pelmedor.gold.controller;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.dto.TradeDetailDTO;
import com.pelmedor.gold.dto.TradeMonthDTO;
import com.pelmedor.gold.dto.TradeMonthDetailDTO;
import com.pelmedor.gold.dto.TradeResDTO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 交易明细管理器，用于管理与交易明显相关的控制
 * */
public class TradesManager {
	private static TradesManager manager;
	private static Context context;
	private TradesManager(Context context) {
		TradesManager.context = context;
	}
	
	public static TradesManager getInstance(Context context){
		if(manager == null ){
			manager = new TradesManager(context);
		}
		// Overwriting on every call means the exec methods always use the Context passed most
		// recently, not the one the instance was built with.
		TradesManager.context = context;
		return manager;
	}
	/**
	 * Throws ClassCastException if the stored Context is not a BaseActivity.
	 */
	public void execGetTradeDetailTask(GetTradeDetailTask task){
    	((BaseActivity)context).executeExclude(task);
    }
    public void execGetMonthTradesTask(GetMonthTradesTask task){
    	((BaseActivity)context).executeExclude(task);
    }
    
    /**
     * 获取交易明细的task
     */
    public interface IGetTradeDetailCallBack{
    	public void notifyTradeDetail(List<TradeDetailDTO> lists);
    }
    public class GetTradeDetailTask extends BaseTask{
    	private Date fromTime;
		private Date toTime;
		private int fromIndex;
		private int count;
		private IGetTradeDetailCallBack callback;
		private List<TradeDetailDTO> lists;
		private TradeResDTO dto ;
    	
    	public GetTradeDetailTask(Date fromTime,Date toTime,int fromIndex,int count,IGetTradeDetailCallBack callback ){
    		this.fromTime = fromTime ;
    		this.toTime = toTime;
    		this.fromIndex = fromIndex;
    		this.count = count;
    		this.callback = callback ;
    	}

		@Override
		public void doTask() throws JHException {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("ApplicationContext",ContextDTO.getEncodedString());
			try {
				JHHttpClient webclient = ContextDTO.getWebClient();
				webclient.setConnectTimeout(30000);
				webclient.setRetryTimes(1);
				webclient.setHeaders(headers);
				// The body pairs the owner id with the paging and time-range values given to the
				// constructor; the key names must match what the endpoint reads.
				HashMap<String, Object> map = new HashMap<String,Object>();
				map.put("ownerId", ContextDTO.getUserId());
				map.put("fromTime", fromTime);
				map.put("toTime", toTime);
				map.put("fromIndex", fromIndex);
				map.put("count", count);
				String colomns = webclient.request(InterfaceUrlManager.GETTRADEDETAIL(),GsonUtil.format(map));
				dto = GsonUtil.parseMessage(colomns, TradeResDTO.class);
				// Any parsed dto supplies the list here with no result-code check, unlike
				// GetMonthTradesTask.
				if(dto != null ){
					lists = dto.getData();
				}
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void fail(JHException e) {
			super.fail(e);
			// Failure still notifies the callback, passing whatever lists holds, usually null, so
			// the caller can stop waiting.
			if(callback != null ){
				callback.notifyTradeDetail(lists);
			}
		}

		@Override
		public void success() {
			super.success();
			if(callback != null ){
				callback.notifyTradeDetail(lists);
			}
		}
    }
    
    /**
     * 获取获取月的交易的task
     */
    public interface IGetMonthTradesCallBack{
    	public void notifyTradeMonthList(List<TradeMonthDetailDTO> lists);
    }
    public class GetMonthTradesTask extends BaseTask{
    	private Date endMonth;
		private int months;
		private IGetMonthTradesCallBack callback;
		private List<TradeMonthDetailDTO> lists;
		private TradeMonthDTO dto;
		
		public GetMonthTradesTask(Date endMonth,int months,IGetMonthTradesCallBack callback){
			this.endMonth = endMonth;
			this.months = months;
			this.callback = callback ;
		}

		@Override
		public void doTask() throws JHException {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("ApplicationContext",ContextDTO.getEncodedString());
			try {
				JHHttpClient webclient = ContextDTO.getWebClient();
				webclient.setConnectTimeout(30000);
				webclient.setRetryTimes(1);
				webclient.setHeaders(headers);
				HashMap<String, Object> map = new HashMap<String,Object>();
				map.put("ownerId", ContextDTO.getUserId());
				map.put("endMonth", endMonth);
				map.put("months", months);
				String colomns = webclient.request(InterfaceUrlManager.GETMONTHTRADES(),GsonUtil.format(map));
				dto = GsonUtil.parseMessage(colomns, TradeMonthDTO.class);
				// Only a result code of 0 fills lists; any other code leaves it null for the
				// callback.
				if(dto != null && dto.getCode() == 0 ){
					lists = dto.getData();
				}
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void fail(JHException e) {
			super.fail(e);
			if(callback != null){
				callback.notifyTradeMonthList(lists);
			}
		}

		@Override
		public void success() {
			super.success();
			if(callback != null){
				callback.notifyTradeMonthList(lists);
			}
		}
    }
}
