/*
 * Creates the date picker dialog used by DatePick, passing type and preTime through with the
 * timepicker_dialog style.
 */
package com.jh.common.wheel.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.pelmedor.commonlib.R;

public class DialogCreateFactory {
	public static Dialog createDialog(Context cxt, int type, Long preTime) {
		return new DatePickerDialog(cxt, type, preTime, R.style.timepicker_dialog);
	}
}
