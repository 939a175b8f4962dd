/*
 * Contract for opening workflow screens: to-do, dealt and start each get their own method, while
 * the attendance screens share startIHRMWorkFlowActivity, with the WFModuleType argument choosing
 * the screen.
 */
package com.jhc6.workflowcomponetinterface.interfaces;

import android.app.Activity;

import com.jhc6.workflowcomponetinterface.constants.WFModuleType;

/**
 * 打开流程组件的界面
 */
public interface IStartWorkFlowActivity {
	public static final String IStartWorkFlowActivity = "IStartWorkFlowActivity";

	public void startWorkFlowToDoActivity(Activity activity);

	public void startWorkFlowDealtActivity(Activity activity);

	public void startWorkFlowStartActivity(Activity activity);

	public void startIHRMWorkFlowActivity(Activity activity, WFModuleType moduleType);
}
