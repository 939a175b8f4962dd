/*
 * Static bridge to an optional "gold" component. Most methods look up an implementation by
 * interface name through ImplerControl under the "gold" key. When one is found the call is
 * forwarded; otherwise an error line is printed and a default is returned (nothing, null, false or
 * an empty list). hasGold asks Components whether the module is present, and the two Class getters
 * load activity classes by their full name through BrateBex. No state is kept: each call does its
 * own lookup.
 */
package com.jh.ssquare.interfaces;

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

	/**
	 * When no implementation is found, no receiver is registered on the given manager.
	 */
	public static void registClearGoldNotifcationReceiver(
			LocalBroadcastManager localBroadcastManager, IntentFilter intentFilter) {
		IClearGoldNotifcation iClearGoldNotifcation = (IClearGoldNotifcation) ImplerControl
				.getInstance().getImpl("gold", "IClearGoldNotifcation",
						null);
		if (iClearGoldNotifcation != null) {
			iClearGoldNotifcation.registerClearReceiver(localBroadcastManager,
					intentFilter);
		}else{
			System.out.println("--GoldReflection.java registClearGoldNotifcationReceiver error");
		}
	}

	public static void executeStartGoldApp(Context context) {
		IStartGoldPage iStartGoldPage = (IStartGoldPage) ImplerControl.getInstance().getImpl("gold", "IStartGoldPage", null);
		if(iStartGoldPage != null){
			iStartGoldPage.startGoldPage(context);
		}else{
			System.out.println("--GoldReflection.java executeStartGoldApp error");
		}
	}

	/**
	 * Returns null on both branches; whatever getNoUserEarnTask does with the callback is not
	 * passed back through this method.
	 */
	public static BaseTask newInstanceGetNoUserEarnTask(Context context,
			IGetNoUserEarnCallBack iGetNoUserEarnCallBack) {
		IGetNoUserEarnTask iGetNoUserEarnTask = (IGetNoUserEarnTask) ImplerControl.getInstance().getImpl("gold", "IGetNoUserEarnTask", null);
		if(iGetNoUserEarnTask != null){
			iGetNoUserEarnTask.getNoUserEarnTask(context,iGetNoUserEarnCallBack);
		}else{
			System.out.println("--GoldReflection.java newInstanceGetNoUserEarnTask error");
		}
		
		return null;
	}

	/**
	 * Returns the implementation's answer, or false when the component is missing.
	 */
	public static boolean executeGetManagerAndShowNewEarnSpot(Context context) {
		IShowNewEarnSpot iShowNewEarnSpot = (IShowNewEarnSpot) ImplerControl.getInstance().getImpl("gold", "IShowNewEarnSpot", null);
		if(iShowNewEarnSpot != null){
			return iShowNewEarnSpot.showNewEarnSpot(context);
		}else{
			System.out.println("--GoldReflection.java executeGetManagerAndShowNewEarnSpot error");
		}
		return false;
	}

	public static void executeSetCallBackAndShowHeyDialog(Context context,
			IClickHeyDialogCallBack iClickHeyDialogCallBack) {
		IShowHeyDialog iShowHeyDialog = (IShowHeyDialog) ImplerControl.getInstance().getImpl("gold", "IShowHeyDialog", null);
		if(iShowHeyDialog != null){
			iShowHeyDialog.showHeyDialog(context, iClickHeyDialogCallBack);
		}else{
			System.out.println("--GoldReflection.java executeSetCallBackAndShowHeyDialog error");
		}
		
	}

	/**
	 * Casts the implementation's setCallback result to BaseTask. It returns null when the
	 * component is missing.
	 */
	public static BaseTask executeSetCallback(Context activity,
			IGetADLotteryCallback iGetADLotteryCallback) {
		BaseTask task = null;
		ISetADLotteryCallback iSetADLotteryCallback = (ISetADLotteryCallback) ImplerControl.getInstance().getImpl("gold", "ISetADLotteryCallback", null);
		if(iSetADLotteryCallback != null){
			task = (BaseTask) iSetADLotteryCallback.setCallback(activity, iGetADLotteryCallback);
		}else{
			System.out.println("--GoldReflection.java executeSetCallback error");
		}
		return task;
	}

	/**
	 * Starts from an empty list, so callers get an empty list rather than null when the component
	 * is missing. Otherwise the implementation's list is returned as it is.
	 */
	public static List<?> executeGetNoUserEarns(Context context) {
		List<?> noUserEarns = new ArrayList<Object>();
		IExecuteGetNoUserEarns iExecuteGetNoUserEarns = (IExecuteGetNoUserEarns) ImplerControl.getInstance().getImpl("gold", "IExecuteGetNoUserEarns", null);
		if(iExecuteGetNoUserEarns != null){
			noUserEarns = iExecuteGetNoUserEarns.executeGetNoUserEarns(context);
		}else{
			System.out.println("--GoldReflection.java executeGetNoUserEarns error");
		}
		
		return noUserEarns;
	}

	public static void executeClearEarns(Context context) {
		IClearEarns iClearEarns = (IClearEarns) ImplerControl.getInstance().getImpl("gold", "IClearEarns", null);
		if(iClearEarns != null){
			iClearEarns.executeClearEarns(context);
		}else{
			System.out.println("--GoldReflection.java executeClearEarns error");
		}
	}

	/**
	 * The earns list is handed over unchanged; nothing is stored here.
	 */
	public static void executeSetNoUserEarns(Context context, List<String> earns) {
		ISetNoUserEarns iSetNoUserEarns = (ISetNoUserEarns) ImplerControl.getInstance().getImpl("gold", "ISetNoUserEarns", null);
		if(iSetNoUserEarns != null){
			iSetNoUserEarns.executeSetNoUserEarns(context, earns);
		}else{
			System.out.println("--GoldReflection.java executeSetNoUserEarns error");
		}
	}

	/**
	 * The flag and task are passed through unchanged to the implementation.
	 */
	public static void executeExecGetNoUserEarnTask(Context context,
			boolean flag, BaseTask task) {
		IexecuteExecGetNoUserEarnTask iSetNoUserEarns = (IexecuteExecGetNoUserEarnTask) ImplerControl.getInstance().getImpl("gold", "IexecuteExecGetNoUserEarnTask", null);
		if(iSetNoUserEarns != null){
			iSetNoUserEarns.executeExecGetNoUserEarnTask(context, flag, task);
		}else{
			System.out.println("--GoldReflection.java executeExecGetNoUserEarnTask error");
		}
	}
	
	public static boolean hasGold(){
		return Components.hasGold();
	}
	
	/**
	 * Resolves the class by its full name through BrateBex and returns whatever getClass yields.
	 */
	public static Class BaseWebContentActivityClass(){
		return BrateBex.newInstance().getClass(
				 "com.pelmedor.gold.BaseWebContentActivity");
	}
	
	public static Class<?> getRechargeActivityNewClass(){
		return BrateBex.newInstance().getClass(
				 "com.pelmedor.gold.RechargeActivityNew");
	}
	
	/**
	 * perMonth is forwarded unchanged to the red-paper view.
	 */
	public static void StartNewRedPaperView(Context context, String perMonth){
		IstartRedPaperView istartRedPaperView = (IstartRedPaperView) ImplerControl.getInstance().getImpl("gold", "IstartRedPaperView", null);
		if(istartRedPaperView != null){
			istartRedPaperView.startRedPaperView(context, perMonth);
		}else{
			System.out.println("--GoldReflection.java istartRedPaperView error");
		}
	}
}
