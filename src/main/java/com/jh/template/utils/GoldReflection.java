/*
 * Static bridge to the gold component. Most methods ask ImplerControl for a named "gold" interface
 * implementation, forward their arguments to it, and print a console message when none is found.
 * In that case the return falls back to false, an empty list or null. Two methods instead load
 * activity classes by name through BrateBex, and hasGold defers to Components.
 */
package com.jh.template.utils;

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
	 * 注册 清除金币通知 广播事件
	 * 
	 * @param localBroadcastManager
	 * @param filter
	 */
	public static void registClearGoldNotifcationReceiver(LocalBroadcastManager localBroadcastManager,
			IntentFilter filter) {
		IClearGoldNotifcation clearGoldNotifcation = (IClearGoldNotifcation) ImplerControl.getInstance().getImpl(
				"gold", "IClearGoldNotifcation", null);
		if (clearGoldNotifcation != null) {
			// The component's clear-notification receiver is registered on the given manager with
			// the given filter. Without an implementation, nothing is registered.
			clearGoldNotifcation.registerClearReceiver(localBroadcastManager, filter);
		} else {
			System.out.println("--GoldReflection.java registClearGoldNotifcationReceiver error");
		}
	}

	/**
	 * 启动 金币中心
	 * 
	 * @param mContext
	 */
	public static void executeStartGoldApp(Context mContext) {
		IStartGoldPage goldPage = (IStartGoldPage) ImplerControl.getInstance().getImpl("gold", "IStartGoldPage", null);
		if (goldPage != null) {
			goldPage.startGoldPage(mContext);
		} else {
			System.out.println("--GoldReflection.java executeStartGoldApp error");
		}
	}

	/**
	 * 创建金币任务
	 * 
	 * @param mContext
	 * @param getNoUserEarnCallback
	 * @return
	 */
	public static BaseTask newInstanceGetNoUserEarnTask(Context mContext, IGetNoUserEarnCallBack getNoUserEarnCallback) {
		IGetNoUserEarnTask getNoUserEarnTask = (IGetNoUserEarnTask) ImplerControl.getInstance().getImpl("gold",
				"IGetNoUserEarnTask", null);
		if (getNoUserEarnTask != null) {
			getNoUserEarnTask.getNoUserEarnTask(mContext, getNoUserEarnCallback);
		} else {
			System.out.println("--GoldReflection.java newInstanceGetNoUserEarnTask error");
		}
		return null;
	}

	/**
	 * 是否显示新收益提示点
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean executeGetManagerAndShowNewEarnSpot(Context mContext) {
		// Starting at false means a missing implementation reports that no new-earnings dot should
		// show.
		boolean returns = false;
		IShowNewEarnSpot showNewEarnSpot = (IShowNewEarnSpot) ImplerControl.getInstance().getImpl("gold",
				"IShowNewEarnSpot", null);
		if (showNewEarnSpot != null) {
			returns = showNewEarnSpot.showNewEarnSpot(mContext);
		} else {
			System.out.println("--GoldReflection.java executeGetManagerAndShowNewEarnSpot error");
		}
		return returns;
	}

	/**
	 * 加载金币dialog
	 * 
	 * @param mContext
	 * @param getNoUserEarnCallback
	 */
	public static void executeSetCallBackAndShowHeyDialog(Context mContext, IClickHeyDialogCallBack getNoUserEarnCallback) {
		IShowHeyDialog showHeyDialog = (IShowHeyDialog) ImplerControl.getInstance().getImpl("gold", "IShowHeyDialog",
				null);
		if (showHeyDialog != null) {
			// The callback is passed along with the context to the component's showHeyDialog.
			showHeyDialog.showHeyDialog(mContext, getNoUserEarnCallback);
		} else {
			System.out.println("--GoldReflection.java executeSetCallBackAndShowHeyDialog error");
		}
	}

	public static BaseTask executeSetCallback(Context mContext, IGetADLotteryCallback getADLotteryCallback) {
		BaseTask returns = null;
		ISetADLotteryCallback setADLotteryCallback = (ISetADLotteryCallback) ImplerControl.getInstance().getImpl(
				"gold", "ISetADLotteryCallback", null);
		if (setADLotteryCallback != null) {
			// The setCallback result is cast to BaseTask, so the implementation must return a
			// BaseTask or null, or a ClassCastException is thrown here. Without an implementation
			// the method returns null.
			returns = (BaseTask) setADLotteryCallback.setCallback(mContext, getADLotteryCallback);
		} else {
			System.out.println("--GoldReflection.java executeSetCallback error");
		}
		return returns;
	}

	public static List<?> executeGetNoUserEarns(Context mContext) {
		// Starting with an empty list gives callers an empty list, not null, when the gold
		// component is absent. The implementation's return replaces it, so a null from the
		// implementation is passed through.
		List<?> returns = new ArrayList<>();
		IExecuteGetNoUserEarns getNoUserEarns = (IExecuteGetNoUserEarns) ImplerControl.getInstance().getImpl("gold",
				"IExecuteGetNoUserEarns", null);
		if (getNoUserEarns != null) {
			returns = (List<?>) getNoUserEarns.executeGetNoUserEarns(mContext);
		} else {
			System.out.println("--GoldReflection.java executeGetNoUserEarns error");
		}

		return returns;
	}

	public static void executeClearEarns(Context mContext) {
		IClearEarns clearEarns = (IClearEarns) ImplerControl.getInstance().getImpl("gold", "IClearEarns", null);
		if (clearEarns != null) {
			clearEarns.executeClearEarns(mContext);
		} else {
			System.out.println("--GoldReflection.java executeClearEarns error");
		}
	}

	public static void executeSetNoUserEarns(Context mContext, List<String> data) {
		ISetNoUserEarns setNoUserEarns = (ISetNoUserEarns) ImplerControl.getInstance().getImpl("gold",
				"ISetNoUserEarns", null);
		if (setNoUserEarns != null) {
			// The list reference is handed over as given; nothing here copies or checks it.
			setNoUserEarns.executeSetNoUserEarns(mContext, data);
		} else {
			System.out.println("--GoldReflection.java executeSetNoUserEarns error");
		}
	}

	/**
	 * 执行 获取任务数据的任务
	 * 
	 * @param mContext
	 * @param bol
	 * @param task
	 */
	public static void executeExecGetNoUserEarnTask(Context mContext, boolean bol, BaseTask task) {
		IexecuteExecGetNoUserEarnTask execGetNoUserEarnTask = (IexecuteExecGetNoUserEarnTask) ImplerControl
				.getInstance().getImpl("gold", "IexecuteExecGetNoUserEarnTask", null);
		if (execGetNoUserEarnTask != null) {
			// bol and task reach the component unchanged; what bol selects is decided by the
			// implementation.
			execGetNoUserEarnTask.executeExecGetNoUserEarnTask(mContext, bol, task);
		} else {
			System.out.println("--GoldReflection.java executeExecGetNoUserEarnTask error");
		}
	}

	public static boolean hasGold() {
		// GoldNewsUtil gates both its setter and its getter on this check.
		return Components.hasGold();
	}

	/**
	 * 获取金币web详情
	 * 
	 * @return
	 */
	public static Class BaseWebContentActivityClass() {
		// The other BrateBex lookups in this document are null-checked, so callers should treat
		// this class as possibly null.
		return BrateBex.newInstance().getClass("com.pelmedor.gold.BaseWebContentActivity");
	}

	/**
	 * 获取新的充值界面
	 * 
	 * @return
	 */
	public static Class<?> getRechargeActivityNewClass() {
		return BrateBex.newInstance().getClass(
				"com.pelmedor.gold.RechargeActivityNew");
	}
	public static void StartNewRedPaperView(Context activity,String currentUserId){
	    IstartRedPaperView istartRedPaperView = (IstartRedPaperView) ImplerControl.getInstance().getImpl("gold", "IstartRedPaperView", null);
        if (istartRedPaperView != null) {
            // The context and user id are passed unchanged to the component's startRedPaperView.
            istartRedPaperView.startRedPaperView(activity,currentUserId);
        } else {
            System.out.println("--GoldReflection.java istartRedPaperView error");
        }
	}
}
