/*
 * Opens a date picker dialog from DialogCreateFactory and serves as its IChoose callback, writing
 * the chosen value or a cancel notice to standard output.
 */
package com.jh.common.wheel.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.jh.common.wheel.widget.interfaces.IChoose;
import com.jh.common.wheel.widget.utils.DateUtil;

import java.text.ParseException;

public class DatePick implements IChoose {
	public void showDatePickfunction(Context context, int type, long preTime) {
		// The cast further down relies on the factory returning a DatePickerDialog, and the
		// callback is attached only after show().
		Dialog dialog = DialogCreateFactory.createDialog(context, type, preTime);
		dialog.show();
		((DatePickerDialog) dialog).setIChoose(this);
	}
	
	

	@Override
	public void sure(int type, Object object) {
		System.out.println(type);
		System.out.println(object);
        try {
			// object must be a Long; any other type throws a ClassCastException, which this catch
			// does not handle.
			String ss = DateUtil.longToString((Long)object, "yyyy年MM月dd号 HH时mm分ss秒SSS毫秒");
			System.out.println(ss);
		} catch (ParseException e) {
			e.printStackTrace();
		}  
        
	}

	@Override
	public void cancel(int type) {
		System.out.println("取消选择");
		
	}
	
	
}
