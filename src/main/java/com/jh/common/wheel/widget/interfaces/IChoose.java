/*
 * Callbacks from DatePickerDialog, each carrying the dialog's type.
 */
package com.jh.common.wheel.widget.interfaces;

/**
 * 选择框的结果
 */
public interface IChoose {
	/**
	 * @param object 选中的时间（毫秒，Long）
	 */
	public void sure(int type, Object object);

	public void cancel(int type);
}
