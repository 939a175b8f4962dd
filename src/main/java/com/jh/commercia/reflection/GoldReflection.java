/*
 * Routes calls from this module into a separately packaged gold component without linking to its
 * classes. Most methods ask ImplerControl for the implementation registered under the component
 * name "gold" and an interface name string, cast it to the matching interface and forward their
 * arguments. When the lookup yields null, the call is skipped and a line is printed to standard
 * output, so callers get a default value (false, an empty list or null) instead of an exception.
 * No state is kept between calls, and the lookup is repeated each time.
 */
package com.jh.commercia.reflection;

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
	public static void registClearGoldNotifcationReceiver(LocalBroadcastManager localBroadcastManager, IntentFilter filter) {
		// The interface name string must match the cast type. If a different type is registered
		// under that name, this cast throws ClassCastException instead of reaching the null
		// branch.
		IClearGoldNotifcation controller = (IClearGoldNotifcation) ImplerControl.getInstance().getImpl("gold", "IClearGoldNotifcation", null); //接口名
		if (controller != null) {
			controller.registerClearReceiver(localBroadcastManager, filter); 
		} else {
			System.out.println("--GoldReflection.java registClearGoldNotifcationReceiver error");
		}
	}

	public static void executeStartGoldApp(Context context) {
		IStartGoldPage controller = (IStartGoldPage) ImplerControl.getInstance().getImpl("gold", "IStartGoldPage", null); //接口名
		if (controller != null) {
			controller.startGoldPage(context);
		} else {
			System.out.println("--GoldReflection.java executeStartGoldApp error");
		}
	}

	public static BaseTask newInstanceGetNoUserEarnTask(Context context, IGetNoUserEarnCallBack taskCallback) {
		IGetNoUserEarnTask controller = (IGetNoUserEarnTask) ImplerControl.getInstance().getImpl("gold", "IGetNoUserEarnTask", null); 
		if (controller != null) {
			// The callback is forwarded as given and this wrapper never invokes it itself, so when
			// no implementation is found the callback is never called.
			controller.getNoUserEarnTask(context, taskCallback);
		} else {
			System.out.println("--GoldReflection.java newInstanceGetNoUserEarnTask error");
		}
		return null;
	}
	
	public static boolean executeGetManagerAndShowNewEarnSpot(Context context) {
		// Starts as false so that a missing implementation reports false to the caller.
		boolean isShowNewEarn = false;
		IShowNewEarnSpot controller = (IShowNewEarnSpot) ImplerControl.getInstance().getImpl("gold", "IShowNewEarnSpot", null); //接口名
		if (controller != null) {
			isShowNewEarn = controller.showNewEarnSpot(context);
		} else {
			System.out.println("--GoldReflection.java executeGetManagerAndShowNewEarnSpot error");
		}
		return isShowNewEarn;
	}
	
	public static void executeSetCallBackAndShowHeyDialog(Context context,IClickHeyDialogCallBack activity){
		IShowHeyDialog controller = (IShowHeyDialog) ImplerControl.getInstance().getImpl("gold", "IShowHeyDialog", null); //接口名
		if (controller != null) {
			controller.showHeyDialog(context,activity);
		} else {
			System.out.println("--GoldReflection.java executeSetCallBackAndShowHeyDialog error");
		}
		
	}
	
	public static BaseTask executeSetCallback(Context activity,IGetADLotteryCallback callback){
		// Held as Object and cast only at return. A null from a missing implementation becomes a
		// null BaseTask, while a non-BaseTask result would throw ClassCastException at the return.
		Object adLotteryTask = null;
		ISetADLotteryCallback controller = (ISetADLotteryCallback) ImplerControl.getInstance().getImpl("gold", "ISetADLotteryCallback", null);
		if (controller != null) {
			adLotteryTask = controller.setCallback(activity, callback);
		} else {
			System.out.println("--GoldReflection.java executeSetCallback error");
		}
		return (BaseTask) adLotteryTask;
	}
	
	public static List<?> executeGetNoUserEarns(Context activity){
		// Defaults to a new empty list so callers can iterate without a null check when the gold
		// implementation is absent. If the implementation itself returns null, that null is passed
		// through.
		List<?> noUserEarnGameNames = new ArrayList<Object>();
		IExecuteGetNoUserEarns controller = (IExecuteGetNoUserEarns) ImplerControl.getInstance().getImpl("gold", "IExecuteGetNoUserEarns", null); //接口名
		if (controller != null) {
			noUserEarnGameNames = controller.executeGetNoUserEarns(activity);
		} else {
			System.out.println("--GoldReflection.java executeGetNoUserEarns error");
		}
		return noUserEarnGameNames;
	}
	
	public static void executeClearEarns(Context activity){
		IClearEarns controller = (IClearEarns) ImplerControl.getInstance().getImpl("gold", "IClearEarns", null); //接口名
		if (controller != null) {
			 controller.executeClearEarns(activity);
		} else {
			System.out.println("--GoldReflection.java executeClearEarns error");
		}
		
	}
	
	public static void executeSetNoUserEarns(Context activity,List<String> earns){
		ISetNoUserEarns controller = (ISetNoUserEarns) ImplerControl.getInstance().getImpl("gold", "ISetNoUserEarns", null); //接口名
		if (controller != null) {
			  // The list reference is handed on as received; this wrapper makes no copy and no
			  // null check.
			  controller.executeSetNoUserEarns(activity, earns);
		} else {
			System.out.println("--GoldReflection.java executeSetNoUserEarns error");
		}
		
	}
	
	public static void executeExecGetNoUserEarnTask(Context activity,boolean ispab,BaseTask reqTask){
		IexecuteExecGetNoUserEarnTask controller = (IexecuteExecGetNoUserEarnTask) ImplerControl.getInstance().getImpl("gold", "IexecuteExecGetNoUserEarnTask", null); 
		if (controller != null) {
			 // Both the boolean and the task are forwarded unchanged; this wrapper adds no checks
			 // on them.
			 controller.executeExecGetNoUserEarnTask(activity, ispab, reqTask);
		} else {
			System.out.println("--GoldReflection.java executeExecGetNoUserEarnTask error");
		}
	}
	
	
	/**
	 * Does no interface lookup. It delegates the presence check to Components, so callers can use
	 * it to guard the lookups above.
	 */
	public static boolean hasGold(){
		return Components.hasGold();
	}
	
	/**
	 * Resolves the activity class by its fully qualified name through BrateBex rather than through
	 * ImplerControl. It returns a raw Class, while getRechargeActivityNewClass returns Class<?>.
	 */
	public static Class BaseWebContentActivityClass(){
		return BrateBex.newInstance().getClass("com.pelmedor.gold.BaseWebContentActivity");
	}
	
	public static Class<?> getRechargeActivityNewClass(){
		return BrateBex.newInstance().getClass("com.pelmedor.gold.RechargeActivityNew");
	}
	
	public static void StartNewRedPaperView(Context context,String intntId){
		IstartRedPaperView controller = (IstartRedPaperView) ImplerControl.getInstance().getImpl("gold", "IstartRedPaperView", null); //接口名
		if (controller != null) {
			// The id string reaches startRedPaperView unchanged.
			controller.startRedPaperView(context, intntId);
		} else {
			System.out.println("--GoldReflection.java istartRedPaperView error");
		}
	}
}
