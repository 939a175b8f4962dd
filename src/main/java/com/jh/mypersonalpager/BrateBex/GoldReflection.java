/*
 * Static bridge from this page to the optional gold component. Most methods look up one gold
 * interface implementation by name through ImplerControl and forward their arguments to it. When
 * the lookup returns null, they print a console line instead of throwing. Methods with a result
 * then fall back to false, null or an empty list. Two helpers instead load activity classes by
 * fully qualified name through BrateBex, and hasGold defers to Components.
 */
package com.jh.mypersonalpager.BrateBex;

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

/**
 * 通过组件接口调用gold组件的功能
 */
public class GoldReflection {
	
	/**
	 * Lets the gold component register its clear-notification receiver on the given
	 * LocalBroadcastManager with the caller's filter; without the component nothing is registered
	 * and only a console line is printed.
	 */
	public static void registClearGoldNotifcationReceiver(LocalBroadcastManager ins,IntentFilter filter){
		IClearGoldNotifcation clearGoldNotifcation = (IClearGoldNotifcation) ImplerControl
				.getInstance().getImpl("gold", "IClearGoldNotifcation",
						null);
		if (clearGoldNotifcation != null) {
			clearGoldNotifcation.registerClearReceiver(ins,filter);
		}else{
			System.out.println("--GoldReflection.java registClearGoldNotifcationReceiver error");
		}
	}

	/**
	 * 打开礼品店
	 * 
	 * @param context
	 */
	public static void executeStartGoldApp(Context context) {
		IStartGoldPage iStartGoldPage = (IStartGoldPage) ImplerControl
				.getInstance().getImpl("gold", "IStartGoldPage",
						null);
		if (iStartGoldPage != null) {
			iStartGoldPage.startGoldPage(context);
		}else{
			System.out.println("--GoldReflection.java executeStartGoldApp error");
		}
	}

	/**
	 * 创建IGetNoUserEarnTask
	 * 
	 * @param context
	 * @return
	 */
	public static BaseTask newInstanceGetNoUserEarnTask(Context context,
			IGetNoUserEarnCallBack callBack) {
		IGetNoUserEarnTask iGetNoUserEarnTask = (IGetNoUserEarnTask) ImplerControl
				.getInstance().getImpl("gold", "IGetNoUserEarnTask",
						null);
		if (iGetNoUserEarnTask != null) {
			iGetNoUserEarnTask.getNoUserEarnTask(context, callBack);
		}else{
			System.out.println("--GoldReflection.java newInstanceGetNoUserEarnTask error");
		}
		// The result is null on both branches, whatever getNoUserEarnTask does, so callers get no
		// BaseTask back from this method.
		return null;
	}

	/**
	 * 显示新收益提示
	 * 
	 * @param context
	 */
	public static boolean executeGetManagerAndShowNewEarnSpot(Context context) {
		// Stays false when the gold component is absent, so a missing component reads the same as
		// a false result from showNewEarnSpot.
		boolean value = false;
		IShowNewEarnSpot iShowNewEarnSpot = (IShowNewEarnSpot) ImplerControl
				.getInstance().getImpl("gold", "IShowNewEarnSpot",
						null);
		if (iShowNewEarnSpot != null) {
			value = iShowNewEarnSpot.showNewEarnSpot(context);
		}else{
			System.out.println("--GoldReflection.java executeGetManagerAndShowNewEarnSpot error");
		}
		return value;
	}

	/**
	 * 设置IclickHeyDialogCallBack并显示HeyDialog
	 * 
	 * @param context
	 * @param iClickHeyDialogCallBack
	 */
	public static void executeSetCallBackAndShowHeyDialog(Context context,
			IClickHeyDialogCallBack iClickHeyDialogCallBack) {
		IShowHeyDialog iShowHeyDialog = (IShowHeyDialog) ImplerControl
				.getInstance().getImpl("gold", "IShowHeyDialog",
						null);
		if (iShowHeyDialog != null) {
			iShowHeyDialog.showHeyDialog(context, iClickHeyDialogCallBack);
		}else{
			System.out.println("--GoldReflection.java executeSetCallBackAndShowHeyDialog error");
		}
	}

	/**
	 * 设置广告抽奖回调并返回对应的任务
	 * 
	 * @param iGetADLotteryCallback
	 * @return
	 */
	public static BaseTask executeSetCallback(Context activity,
			IGetADLotteryCallback iGetADLotteryCallback) {
		// Null unless the implementation is found; the setCallback result is cast to BaseTask,
		// which throws ClassCastException if some other type comes back.
		BaseTask dto = null;
		ISetADLotteryCallback iSetADLotteryCallback = (ISetADLotteryCallback) ImplerControl
				.getInstance().getImpl("gold", "ISetADLotteryCallback",
						null);
		if (iSetADLotteryCallback != null) {
			dto = (BaseTask) iSetADLotteryCallback.setCallback(activity,
					iGetADLotteryCallback);
		}else{
			System.out.println("--GoldReflection.java executeSetCallback error");
		}
		return dto;
	}

	/**
	 * 获取未登录收益
	 * 
	 * @param activity
	 */
	public static List<?> executeGetNoUserEarns(Context activity) {
		// Starts as an empty list so the no-component case still returns a list; a found
		// implementation's result replaces it.
		List<?> list = new ArrayList<Object>();
		IExecuteGetNoUserEarns iExecuteGetNoUserEarns = (IExecuteGetNoUserEarns) ImplerControl
				.getInstance().getImpl("gold",
						"IExecuteGetNoUserEarns", null);
		if (iExecuteGetNoUserEarns != null) {
			list = iExecuteGetNoUserEarns.executeGetNoUserEarns(activity);
		}else{
			System.out.println("--GoldReflection.java executeGetNoUserEarns error");
		}
		return list;
	}

	/**
	 * 清空收益
	 * 
	 * @param activity
	 */
	public static void executeClearEarns(Context activity) {
		// Clears earnings through the gold component; without it nothing is cleared.
		IClearEarns iClearEarns = (IClearEarns) ImplerControl.getInstance()
				.getImpl("gold", "IClearEarns", null);
		if (iClearEarns != null) {
			iClearEarns.executeClearEarns(activity);
		}else{
			System.out.println("--GoldReflection.java executeClearEarns error");
		}
	}

	/**
	 * 保存游客的收益
	 * 
	 * @param activity
	 */
	public static void executeSetNoUserEarns(Context activity, List<String> data) {
		// Passes the visitor's earnings strings to the gold component for saving; without it the
		// data is not stored.
		ISetNoUserEarns iSetNoUserEarns = (ISetNoUserEarns) ImplerControl
				.getInstance().getImpl("gold", "ISetNoUserEarns",
						null);
		if (iSetNoUserEarns != null) {
			iSetNoUserEarns.executeSetNoUserEarns(activity, data);
		}else{
			System.out.println("--GoldReflection.java executeSetNoUserEarns error");
		}
	}

	/**
	 * 执行获取未登录收益的任务
	 * 
	 * @param activity
	 * @param loaddata
	 * @param task
	 */
	public static void executeExecGetNoUserEarnTask(Context activity,
			boolean loaddata, BaseTask task) {
		// Forwards the task and the loaddata flag unchanged to the gold component; nothing runs
		// when it is absent.
		IexecuteExecGetNoUserEarnTask iSetNoUserEarns = (IexecuteExecGetNoUserEarnTask) ImplerControl
				.getInstance().getImpl("gold",
						"IexecuteExecGetNoUserEarnTask", null);
		if (iSetNoUserEarns != null) {
			iSetNoUserEarns.executeExecGetNoUserEarnTask(activity, loaddata,
					task);
		}else{
			System.out.println("--GoldReflection.java executeExecGetNoUserEarnTask error");
		}
	}

	/**
	 * 判断是否有gold组件
	 * 
	 * @return
	 */
	public static boolean hasGold() {
		// Callers can check this first to avoid the console error lines that the other methods
		// print when gold is missing.
		return Components.hasGold();
	}

	// 用反射的方法去找到对应的类
	public static Class BaseWebContentActivityClass() {
		// Loads the gold web-content activity class by name rather than by compile-time reference;
		// NormalWebComponentReflection treats a null from BrateBex.getClass as the class being
		// absent.
		String toActivity = "com.pelmedor.gold.BaseWebContentActivity";
		BrateBex injector = BrateBex.newInstance();
		return injector.getClass(toActivity);
	}
	
	public static Class<?> getRechargeActivityNewClass() {
		// Same by-name lookup for the common-library recharge activity; a new BrateBex instance is
		// created on every call.
		String toActivity = "com.pelmedor.commonlib.RechargeActivityNew";
		BrateBex injector = BrateBex.newInstance();
		return injector.getClass(toActivity);
	}

	/**
	 * 跳转新版红包页
	 * @param context
	 * @param currentUserId
	 */
	public static void StartNewRedPaperView(Context context, String currentUserId) {
		// Opens the red-paper page for currentUserId through the gold component; the error line
		// names the interface, not this method.
		IstartRedPaperView redpager = (IstartRedPaperView) ImplerControl
				.getInstance().getImpl("gold", "IstartRedPaperView", null);
		if (redpager != null) {
			redpager.startRedPaperView(context, currentUserId);
		}else{
			System.out.println("--GoldReflection.java istartRedPaperView error");
		}
	}

}
