/*
 * Fills five WheelViews from the layout with NumericWheelAdapters whose indexes are offsets from
 * each range's start, and rebuilds the chosen time from those indexes. One shared listener on the
 * year and month wheels rebuilds the day wheel's range for the chosen month. Both buttons dismiss
 * the dialog first and then call IChoose.
 */
package com.jh.common.wheel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jh.common.wheel.widget.OnWheelChangedListener;
import com.jh.common.wheel.widget.OnWheelClickedListener;
import com.jh.common.wheel.widget.WheelView;
import com.jh.common.wheel.widget.adapters.NumericWheelAdapter;
import com.jh.common.wheel.widget.interfaces.IChoose;
import com.pelmedor.commonlib.R;

import java.util.Calendar;

/**
 * 日期时间选择框：type为DATE时选年月日，TIME时选时分，其他选年月日时分
 * 确定时把选中的时间（毫秒）交给IChoose.sure，取消时调用IChoose.cancel
 */
public class DatePickerDialog extends Dialog {
	public static final int DATE = 1;
	public static final int TIME = 2;
	private static final int MIN_YEAR = 1900;

	private int type;
	/**
	 * Initial time: now, unless the constructor got a positive preTime.
	 */
	private Calendar time = Calendar.getInstance();
	private IChoose iChoose;

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView mins;

	/**
	 * @param preTime 初始显示的时间（毫秒），为空时是当前时间
	 */
	public DatePickerDialog(Context context, int type, Long preTime, int theme) {
		super(context, theme);
		this.type = type;
		if (preTime != null && preTime > 0) {
			time.setTimeInMillis(preTime);
		}
	}

	public void setIChoose(IChoose iChoose) {
		this.iChoose = iChoose;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_datepicker_dialog);

		// Index is the year minus 1900 over 201 years; a year outside 1900 to 2100 is ignored by
		// this non-cyclic wheel, which then stays on 1900.
		year = initWheel(R.id.year, MIN_YEAR, 2100, "%d年", time.get(Calendar.YEAR) - MIN_YEAR, false);
		// Calendar.MONTH counts from 0, so January's index 0 lines up with "01月" as the first
		// item.
		month = initWheel(R.id.month, 1, 12, "%02d月", time.get(Calendar.MONTH), true);
		// The day range uses the starting month's length; the index is the day minus 1.
		day = initWheel(R.id.day, 1, time.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日",
				time.get(Calendar.DAY_OF_MONTH) - 1, true);
		hour = initWheel(R.id.hour, 0, 23, "%02d时", time.get(Calendar.HOUR_OF_DAY), true);
		mins = initWheel(R.id.mins, 0, 59, "%02d分", time.get(Calendar.MINUTE), true);

		// 年、月改变时更新当月的天数
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar c = Calendar.getInstance();
				// Day 1 is set so getActualMaximum returns the length of the chosen month, e.g. 29
				// for February of a leap year.
				c.set(MIN_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
				int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Keeps the day inside the new month: index 30 (the 31st) moving to a 30-day month
				// becomes 29, the 30th.
				int current = Math.min(day.getCurrentItem(), maxDay - 1);
				NumericWheelAdapter adapter = new NumericWheelAdapter(getContext(), 1, maxDay, "%02d日");
				adapter.setTextSize(16);
				// A new adapter is needed because the count changes; this runs for every step
				// while the year or month wheel is dragged.
				day.setViewAdapter(adapter);
				day.setCurrentItem(current);
			}
		};
		year.addChangingListener(dayUpdater);
		month.addChangingListener(dayUpdater);

		// Any other type leaves all five wheels visible.
		if (type == TIME) {
			year.setVisibility(View.GONE);
			month.setVisibility(View.GONE);
			day.setVisibility(View.GONE);
		} else if (type == DATE) {
			hour.setVisibility(View.GONE);
			mins.setVisibility(View.GONE);
		}

		Button ok = (Button) findViewById(R.id.btn_datetime_sure);
		Button cancel = (Button) findViewById(R.id.btn_datetime_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dismiss runs before the callback, so IChoose is called with the dialog already
				// closed.
				dismiss();
				if (iChoose != null) {
					iChoose.sure(type, getTime());
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (iChoose != null) {
					iChoose.cancel(type);
				}
			}
		});
	}

	private WheelView initWheel(int id, int min, int max, String format, int current, boolean cyclic) {
		// The layout must hold a WheelView for each id, or the cast or the calls below fail.
		WheelView wheel = (WheelView) findViewById(id);
		NumericWheelAdapter adapter = new NumericWheelAdapter(getContext(), min, max, format);
		adapter.setTextSize(16);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setCurrentItem(current);
		wheel.addClickingListener(new OnWheelClickedListener() {
			// Makes the tapped item the current one at once.
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});
		return wheel;
	}

	/**
	 * 选中的时间（毫秒）；隐藏的滚轮保持初始值，秒和毫秒为0
	 */
	private Long getTime() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The month index goes straight to Calendar since both count from 0, while the day index
		// needs +1; the default time zone applies.
		c.set(MIN_YEAR + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1,
				hour.getCurrentItem(), mins.getCurrentItem());
		return c.getTimeInMillis();
	}
}
