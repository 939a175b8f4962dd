/*
 * Shows a dialog with two hour-and-minute wheel pairs for picking a start and an end time of day,
 * separated by a fixed label wheel. Callers set optional defaults before the dialog is first
 * shown, because onCreate reads them only once to position the wheels and falls back to the
 * current time. After showing the dialog, callers attach their own handlers to the buttons from
 * getOKButton and getCancelButton. They then read getStartTime and getEndTime, which copy the
 * wheel positions into calendars created in onCreate.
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
import com.jh.common.wheel.widget.adapters.ArrayWheelAdapter;
import com.jh.common.wheel.widget.adapters.NumericWheelAdapter;
import com.pelmedor.commonlib.R;

import java.util.Calendar;

public class TimePickerDialog extends Dialog {

	/**
	 * Start-time wheels; hours2 and mins2 hold the end time.
	 */
	private WheelView hours;
	private WheelView mins;
	private WheelView hours2;
	private WheelView mins2;

	private Button btnCancel;
	private Button btnOK;

	private Context mContext;

	/**
	 * Created in onCreate at the current moment; the getters overwrite only hour and minute, so
	 * the date and seconds stay as they were at creation, and both fields are null before onCreate
	 * runs.
	 */
	private Calendar startTime;
	private Calendar endTime;

	/**
	 * Only HOUR_OF_DAY and MINUTE are read from these, and only in onCreate.
	 */
	private Calendar defaultStartTime = null;
	private Calendar defaultEndTime = null;

	public TimePickerDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public TimePickerDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public TimePickerDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must supply the hour, hour2, mins, mins2 and ampm wheels and the two button
		// ids looked up below.
		setContentView(R.layout.layout_timepicker_dialog);

		setCanceledOnTouchOutside(false);
		startTime = Calendar.getInstance();
		endTime = Calendar.getInstance();

		int timeSize = 16;

		// add hours
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mContext, 0,
				23, "%02d时");
		// Both adapters start at 0, so an item index equals the hour or minute it shows.
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(mContext, 0,
				59, "%02d分");
		hourAdapter.setTextSize(timeSize);
		minAdapter.setTextSize(timeSize);

		hours = (WheelView) findViewById(R.id.hour);
		hours.setViewAdapter(hourAdapter);

		hours2 = (WheelView) findViewById(R.id.hour2);
		// The same adapter instance serves both hour wheels, as minAdapter does for both minute
		// wheels.
		hours2.setViewAdapter(hourAdapter);

		hours.setDrawShadows(false);
		hours2.setDrawShadows(false);

		// add mins
		mins = (WheelView) findViewById(R.id.mins);
		mins.setViewAdapter(minAdapter);

		// Minute wheels wrap around from 59 back to 00; hour wheels stop at their ends.
		mins.setCyclic(true);

		mins2 = (WheelView) findViewById(R.id.mins2);
		mins2.setViewAdapter(minAdapter);

		mins2.setCyclic(true);

		mins.setDrawShadows(false);
		mins2.setDrawShadows(false);

		// single "至" label between start and end time
		WheelView ampm = (WheelView) findViewById(R.id.ampm);
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
				mContext, new String[] { "至" });
		ampmAdapter.setItemResource(R.layout.wheel_text_item);
		ampmAdapter.setItemTextResource(R.id.text);
		ampm.setViewAdapter(ampmAdapter);
		ampm.setCurrentItem(0);

		ampm.setDrawShadows(false);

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

		// Because index equals value, a default of 14:05 puts item 14 on hours and item 5 on mins.
		hours.setCurrentItem(curHours);
		mins.setCurrentItem(curMinutes);
		hours2.setCurrentItem(curHours2);
		mins2.setCurrentItem(curMinutes2);

		// Each call registers a listener whose body is empty, so wheel changes have no side
		// effects.
		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");
		addChangingListener(mins2, "min2");
		addChangingListener(hours2, "hour2");
		// set hours and mins listener
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		};
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);

		// Tapping an item scrolls that wheel to it with animation; this is registered on all four
		// wheels.
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);
		mins.addClickingListener(click);

		hours2.addClickingListener(click);
		mins2.addClickingListener(click);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
			}
		};
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
		hours2.addScrollingListener(scrollListener);
		mins2.addScrollingListener(scrollListener);

		// The buttons are only looked up here and get no click handlers, so they do nothing until
		// a caller wires them.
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
	 * Returns the same Calendar on every call, updated in place, so a reference returned earlier
	 * also changes; calling this before onCreate throws NullPointerException.
	 */
	public Calendar getStartTime() {
		startTime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
		startTime.set(Calendar.MINUTE, mins.getCurrentItem());
		return startTime;
	}

	public Calendar getEndTime() {
		endTime.set(Calendar.HOUR_OF_DAY, hours2.getCurrentItem());
		endTime.set(Calendar.MINUTE, mins2.getCurrentItem());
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
	 * Stores the reference without copying it; it takes effect only if set before onCreate runs.
	 */
	public void setDefaultStartTime(Calendar defaultStartTime) {
		this.defaultStartTime = defaultStartTime;
	}

	public void setDefaultEndTime(Calendar defaultEndTime) {
		this.defaultEndTime = defaultEndTime;
	}
	
}
