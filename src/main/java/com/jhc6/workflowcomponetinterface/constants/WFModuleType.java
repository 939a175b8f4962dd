/*
 * Workflow modules keyed by the moduleType string in a column link; the three IHRM attendance
 * entries are the kind that IStartWorkFlowActivity opens through its one method that takes a type.
 */
package com.jhc6.workflowcomponetinterface.constants;

/**
 * 流程模块（栏目链接 http://?moduleType=标识）
 */
public enum WFModuleType {
	WF_TODO("wftodo"), // 待办
	WF_COMPLETED("wfcompleted"), // 已办
	WF_START("wfstart"), // 发起
	IHRM_ATTENDANCEEVECTION("ihrmattendanceevection"), // 出差
	IHRM_ATTENDANCELEAVE("ihrmattendanceleave"), // 请假
	IHRM_ATTENDANCEOUT("ihrmattendanceout"); // 外出

	private String modelId;

	private WFModuleType(String modelId) {
		this.modelId = modelId;
	}

	public String getModelId() {
		return modelId;
	}

	/**
	 * 按模块标识查找，没有时返回null
	 */
	public static WFModuleType getModuleTypeByParam(String modelId) {
		for (WFModuleType type : values()) {
			// An exact, case-sensitive match; unknown or null ids give null, which moduleTypeExist
			// turns into false.
			if (type.modelId.equals(modelId)) {
				return type;
			}
		}
		return null;
	}

	public static boolean moduleTypeExist(String modelId) {
		return getModuleTypeByParam(modelId) != null;
	}
}
