/*
 * Wraps the gold component's features in static calls. Most methods look up an implementation with
 * ImplerControl under the "gold" name, keyed by interface name, and call it when one is found.
 * Otherwise they print an error to System.err and return null, false, an empty list or nothing.
 * Two methods instead resolve gold activity classes by name through BrateBex, and hasGold reports
 * presence through Components. Each call repeats its lookup; this class keeps no state.
 */
package com.BrateBex;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.jh.app.util.BaseTask;
import com.jh.component.Components;
import com.jh.component.getImpl.ImplerControl;
import com.jh.brateBex.BrateBex;
import com.norradex.goldappInterface.interfaces.IClearEarns;
import com.norradex.goldappInterface.interfaces.IClearGoldNotifcation;
import com.norradex.goldappInterface.interfaces.IClickHeyDialogCallBack;
import com.norradex.goldappInterface.interfaces.IExecuteGetNoUserEarns;
import com.norradex.goldappInterface.interfaces.IGetADLotteryCallback;
import com.norradex.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.norradex.goldappInterface.interfaces.IGetNoUserEarnTask;
import com.norradex.goldappInterface.interfaces.ISetADLotteryCallback;
import com.norradex.goldappInterface.interfaces.ISetNoUserEarns;
import com.norradex.goldappInterface.interfaces.IShowHeyDialog;
import com.norradex.goldappInterface.interfaces.IShowNewEarnSpot;
import com.norradex.goldappInterface.interfaces.IStartGoldPage;
import com.norradex.goldappInterface.interfaces.IexecuteExecGetNoUserEarnTask;
import com.norradex.goldappInterface.interfaces.IstartRedPaperView;

import java.util.ArrayList;
import java.util.List;

public class GoldReflection {
	
	
	public static boolean hasGold(){
		return Components.hasGold();
	}
    /**
     * Returns the class BrateBex resolves for BaseWebContentActivity. Unlike the
     * ImplerControl-based methods, it does no null check or logging.
     */
    public static Class BaseWebContentActivityClass(){
		return BrateBex.newInstance().getClass("com.pelmedor.gold.BaseWebContentActivity");
    	
    }
	
	
	public static Class<?> getRechargeActivityNewClass(){
		return BrateBex.newInstance().getClass("com.pelmedor.gold.RechargeActivityNew");
	}
	/**
	 * Opens the red paper view identified by mPaperId through IstartRedPaperView.
	 */
	public static void StartNewRedPaperView(Context mContext, String mPaperId) {
		
		IstartRedPaperView istartRedPaperView=(IstartRedPaperView)ImplerControl.getInstance()
				.getImpl("gold", "IstartRedPaperView", null);
		if(istartRedPaperView!=null){
			istartRedPaperView.startRedPaperView(mContext,mPaperId);
		}else{
			System.err.println("--GoldReflection.java "+"istartRedPaperView error");
		}
	}


	
	/**
	 * Hands the LocalBroadcastManager and the IntentFilter unchanged to registerClearReceiver.
	 */
	public static void registClearGoldNotifcationReceiver(LocalBroadcastManager localManager,IntentFilter mClearBroadcastReceiver){
		
		IClearGoldNotifcation clearGoldNotifcation=(IClearGoldNotifcation)ImplerControl.getInstance()
				.getImpl("gold", "IClearGoldNotifcation", null);
		if(clearGoldNotifcation!=null){
			clearGoldNotifcation.registerClearReceiver(localManager, mClearBroadcastReceiver);
		}else{
			System.err.println("--GoldReflection.java "+"registClearGoldNotifcationReceiver error");
		}
		
	}
	
	
	
	public static void executeStartGoldApp(Context mContext) {
		IStartGoldPage startGoldPage=(IStartGoldPage)ImplerControl.getInstance()
				.getImpl("gold", "IStartGoldPage", null);
		if(startGoldPage!=null){
			startGoldPage.startGoldPage(mContext);
		}else{
			System.err.println("--GoldReflection.java "+"executeStartGoldApp error");
		}
		
	}

	/**
	 * The task the component creates, or null when the gold component is absent.
	 */
	public static BaseTask newInstanceGetNoUserEarnTask(Context mContext,
			IGetNoUserEarnCallBack iGetNoUserEarnCallBack) {
		 IGetNoUserEarnTask getNoUserEarnTask=(IGetNoUserEarnTask)ImplerControl.getInstance()
					.getImpl("gold", "IGetNoUserEarnTask", null);
		 if(getNoUserEarnTask!=null){
			 // The component's result is cast to BaseTask, so a result of any other type throws
			 // ClassCastException.
			 return (BaseTask) getNoUserEarnTask.getNoUserEarnTask(mContext, iGetNoUserEarnCallBack);
		 }else{
			 System.err.println("--GoldReflection.java "+"newInstanceGetNoUserEarnTask error");
		 }
		 
		 
		return null;
	}

	public static boolean executeGetManagerAndShowNewEarnSpot(Context mContext) {
		 IShowNewEarnSpot iShowNewEarnSpot =(IShowNewEarnSpot)ImplerControl.getInstance()
					.getImpl("gold", "IShowNewEarnSpot", null);
		 // Defaults to false, so an absent component reports that there is no new earnings spot to
		 // show.
		 boolean result=false;
		 if(iShowNewEarnSpot!=null){
			 result=iShowNewEarnSpot.showNewEarnSpot(mContext);
		 }else{
			 System.err.println("--GoldReflection.java "+"executeGetManagerAndShowNewEarnSpot error");
		 }
		return result;
	}

	public static void executeSetCallBackAndShowHeyDialog(Context mContext,
			IClickHeyDialogCallBack iClickHeyDialogCallBack) {

		IShowHeyDialog iShowHeyDialog=(IShowHeyDialog)ImplerControl.getInstance()
				.getImpl("gold", "IShowHeyDialog", null);
		if(iShowHeyDialog!=null){
			iShowHeyDialog.showHeyDialog(mContext, iClickHeyDialogCallBack);
		}else{
			System.err.println("--GoldReflection.java "+"executeSetCallBackAndShowHeyDialog error");
		}
	}

	public static BaseTask executeSetCallback(
			Context activity,
			IGetADLotteryCallback iGetADLotteryCallback) {
		// Stays null when ISetADLotteryCallback is missing; otherwise it holds the task that
		// setCallback returns, cast to BaseTask.
		BaseTask baseTask = null;
		ISetADLotteryCallback isetADLotteryCallback=(ISetADLotteryCallback)ImplerControl
				.getInstance().getImpl("gold", "ISetADLotteryCallback", null);
		
		if(isetADLotteryCallback!=null){
			baseTask = (BaseTask) isetADLotteryCallback.setCallback(activity,
					iGetADLotteryCallback);
		}else{
			System.err.println("--GoldReflection.java "+"executeSetCallback error");
		}
		
		
		
		return baseTask;
	}
	public static List<?> executeGetNoUserEarns(Context activity){
		// Starts as an empty list, so an absent component gives an empty list rather than null.
		// When the component is present, its result is returned as given.
		List<?> thaAdvtDTOList=new ArrayList<Object>();
		IExecuteGetNoUserEarns iExecuteGetNoUserEarns=(IExecuteGetNoUserEarns)ImplerControl
				.getInstance().getImpl("gold", "IExecuteGetNoUserEarns", null);
		if(iExecuteGetNoUserEarns!=null){
			thaAdvtDTOList=iExecuteGetNoUserEarns.executeGetNoUserEarns(activity);
		}else{
			System.err.println("--GoldReflection.java "+"executeGetNoUserEarns error");
		}

		return thaAdvtDTOList;
	}
	

	public static void executeClearEarns(Context activity) {
		IClearEarns iClearEarns=(IClearEarns)ImplerControl
				.getInstance().getImpl("gold", "IClearEarns", null);
		if(iClearEarns!=null){
			iClearEarns.executeClearEarns(activity);
		}else{
			System.err.println("--GoldReflection.java "+"executeClearEarns error");
		}
		
	}
	/**
	 * Hands the string list unchanged to ISetNoUserEarns.
	 */
	public static void executeSetNoUserEarns(Context activity,List<String> exs) {
		ISetNoUserEarns iSetNoUserEarns=(ISetNoUserEarns)ImplerControl
				.getInstance().getImpl("gold", "ISetNoUserEarns", null);
		if(iSetNoUserEarns!=null){
			iSetNoUserEarns.executeSetNoUserEarns(activity,exs);
		}else{
			System.err.println("--GoldReflection.java "+"executeSetNoUserEarns error");
		}
	}
	/**
	 * Forwards the refresh-or-load-more flag and the given BaseTask to
	 * IexecuteExecGetNoUserEarnTask. The task is not checked for null here.
	 */
	public static void executeExecGetNoUserEarnTask(Context activity,boolean isRefreashOrLoadMore,BaseTask baseTask) {
		IexecuteExecGetNoUserEarnTask iSetNoUserEarns=(IexecuteExecGetNoUserEarnTask)ImplerControl
				.getInstance().getImpl("gold", "IexecuteExecGetNoUserEarnTask", null);
		if(iSetNoUserEarns!=null){
			iSetNoUserEarns.executeExecGetNoUserEarnTask(activity, isRefreashOrLoadMore, baseTask);
		}else{
			System.err.println("--GoldReflection.java "+"executeExecGetNoUserEarnTask error");
		}
	}
}
