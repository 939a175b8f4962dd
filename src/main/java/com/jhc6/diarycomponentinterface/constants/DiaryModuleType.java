/*
 * Diary modules keyed by the moduleType string from a column link, with a linear lookup by that
 * string.
 */
package com.jhc6.diarycomponentinterface.constants;

/**
 * 日志模块（栏目链接 http://?moduleType=标识）
 */
public enum DiaryModuleType {
	DIARY_WRITE("diarywrite"), // 写日志
	DIARY_MANAGE("diarymanage"); // 我的日志

	private String modelId;

	private DiaryModuleType(String modelId) {
		this.modelId = modelId;
	}

	public String getModelId() {
		return modelId;
	}

	/**
	 * 按模块标识查找，没有时返回null
	 */
	public static DiaryModuleType getModuleTypeByParam(String modelId) {
		for (DiaryModuleType type : values()) {
			// An exact, case-sensitive match; a null or unknown id falls through to null, which
			// moduleTypeExist turns into false.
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
