package com.jhc6.workflowcomponetinterface.constants;

/**
 * 流程组件常量
 */
public class C6WorkFlowConstants {
	/**
	 * 流程组件名
	 */
	public static final String C6WorkFlow = "c6workflow";
}
