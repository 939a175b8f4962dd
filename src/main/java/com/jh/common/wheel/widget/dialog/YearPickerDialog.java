/*
 * Shows a single-wheel dialog for picking a year between 1900 and 2200, opened on the current
 * year. The wheel's item index is the year minus 1900, and getStartTime turns it back into a year
 * on the calendar created in onCreate. As with the time picker, the buttons come without handlers,
 * and callers attach them through getOKButton and getCancelButton after the dialog is shown.
 */
package com.jh.common.wheel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import com.jh.common.wheel.widget.OnWheelChangedListener;
import com.jh.common.wheel.widget.OnWheelClickedListener;
import com.jh.common.wheel.widget.OnWheelScrollListener;
import com.jh.common.wheel.widget.WheelView;
import com.jh.common.wheel.widget.adapters.NumericWheelAdapter;
import com.pelmedor.commonlib.R;

import java.util.Calendar;

public class YearPickerDialog extends Dialog {

	private Button btnCancel;
	private Button btnOK;

	private Context mContext;

	/**
	 * Both are created in onCreate at the current moment; getEndTime returns endTime without
	 * reading any wheel.
	 */
	private Calendar startTime;
	private Calendar endTime;

	private Calendar defaultStartTime = null;
	private Calendar defaultEndTime = null;
	/**
	 * The single wheel, holding years.
	 */
	private WheelView hours;

	public YearPickerDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public YearPickerDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public YearPickerDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must supply the hour wheel and the two button ids used below.
		setContentView(R.layout.layout_singlepicker_dialog);

		setCanceledOnTouchOutside(false);
		startTime = Calendar.getInstance();
		endTime = Calendar.getInstance();

		int timeSize = 16;

		// year wheel, items start at 1900
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mContext,
				1900, 2200, "%02d年");
		// Item 0 shows 1900, and each later item adds one year.
		hourAdapter.setTextSize(timeSize);

		hours = (WheelView) findViewById(R.id.hour);
		hours.setViewAdapter(hourAdapter);

		Calendar now = Calendar.getInstance();
		int curHours;
		int curMinutes;
		if (defaultStartTime != null) {
			curHours = defaultStartTime.get(Calendar.HOUR_OF_DAY);
			curMinutes = defaultStartTime.get(Calendar.MINUTE);
		} else {
			curHours = now.get(Calendar.HOUR_OF_DAY);
			curMinutes = now.get(Calendar.MINUTE);
		}
		int curHours2;
		int curMinutes2;
		if (defaultEndTime != null) {
			curHours2 = defaultEndTime.get(Calendar.HOUR_OF_DAY);
			curMinutes2 = defaultEndTime.get(Calendar.MINUTE);
		} else {
			curHours2 = now.get(Calendar.HOUR_OF_DAY);
			curMinutes2 = now.get(Calendar.MINUTE);
		}

		int year = now.get(Calendar.YEAR);
		// Converts the year to an item index; for example, 1905 maps to item 5, which getStartTime
		// maps back by adding 1900.
		hours.setCurrentItem(year-1900);

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		hours.addChangingListener(wheelListener);

		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping a year scrolls the wheel to it with animation.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
			}
		};
		hours.addScrollingListener(scrollListener);

		// No click handlers are set here; callers wire the buttons after the dialog is shown.
		btnOK = (Button) findViewById(R.id.btn_datetime_sure);
		btnCancel = (Button) findViewById(R.id.btn_datetime_cancel);

	}

	// Wheel changed listener
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * This stores the selected year (wheel index + 1900) in YEAR.
	 */
	public Calendar getStartTime() {
		// Only YEAR changes; month, day and time stay as they were when onCreate created the
		// calendar, and calling this before onCreate throws NullPointerException.
		startTime.set(Calendar.YEAR, hours.getCurrentItem() + 1900);
		return startTime;
	}

	/**
	 * Returns the calendar from onCreate as it is, since no wheel feeds it.
	 */
	public Calendar getEndTime() {
		return endTime;
	}

	/**
	 * Null until onCreate has run.
	 */
	public Button getOKButton() {
		return btnOK;
	}

	public Button getCancelButton() {
		return btnCancel;
	}

	/**
	 * Stores the reference without copying it.
	 */
	public void setDefaultStartTime(Calendar defaultStartTime) {
		this.defaultStartTime = defaultStartTime;
	}

	public void setDefaultEndTime(Calendar defaultEndTime) {
		this.defaultEndTime = defaultEndTime;
	}
	
}
