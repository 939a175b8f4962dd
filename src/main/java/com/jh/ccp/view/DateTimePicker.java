/*
 * Shows four number wheels for a start time and an end time (hour and minute each) inside a frame
 * inflated from a layout resource. The constructor reads the current user's stored start and end
 * times as "hour:minute" strings, parses them into the four int fields and seeds each wheel with
 * them. Each wheel has its own change listener that copies the wheel's value into the matching
 * field and then calls onDateTimeChanged, which hands all four fields to the registered listener
 * at once. All wheels use this object as their formatter, so values below 10 are shown with a
 * leading zero.
 */
package com.jh.ccp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.utils.StoreUtils;
import com.pelmedor.commonlib.R;

@SuppressLint("NewApi")
public class DateTimePicker extends FrameLayout implements NumberPicker.Formatter {

	private int mStartHour;
	private int mStartMinute;
	private final NumberPicker mStartHourSpinner;
	private final NumberPicker mStartMinuteSpinner;
	private int mEndHour;
	private int mEndMinute;
	private final NumberPicker mHourSpinner;

	private final NumberPicker mMinuteSpinner;

	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	@SuppressLint("NewApi")
	public DateTimePicker(Context context) {
		super(context);
		String ownerId = OrgUserInfoDTO.getInstance().getUserId();
		String starttime = StoreUtils.getInstance().getStartTime(context,
				ownerId); // 获取工作开始时间
		// The stored value must contain a colon with numbers on both sides: without a colon index
		// 1 is out of bounds, and a non-numeric part makes parseInt throw NumberFormatException.
		String[] startTimes = starttime.split(":");
		mStartHour = Integer.parseInt(startTimes[0]);
		mStartMinute = Integer.parseInt(startTimes[1]);

		String endtime = StoreUtils.getInstance()
				.getEndTime(context, ownerId); // 工作结束时间
		String[] endTimes = endtime.split(":");
		mEndHour = Integer.parseInt(endTimes[0]);
		mEndMinute = Integer.parseInt(endTimes[1]);
		// Inflating with this view as root must come before the findViewById calls below, or they
		// find no wheels.
		inflate(context, R.layout.view_datedialog, this);

		mStartHourSpinner = (NumberPicker) findViewById(R.id.np_start_hour);
		mStartHourSpinner.setMaxValue(23);
		mStartHourSpinner.setMinValue(0);
		mStartHourSpinner.setValue(mStartHour);
		mStartHourSpinner
				.setOnValueChangedListener(mStartOnHourChangedListener);

		mStartMinuteSpinner = (NumberPicker) findViewById(R.id.np_start_minute);
		mStartMinuteSpinner.setMaxValue(59);
		mStartMinuteSpinner.setMinValue(0);
		mStartMinuteSpinner.setValue(mStartMinute);
		mStartMinuteSpinner
				.setOnValueChangedListener(mStartOnMinuteChangedListener);

		mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
		mHourSpinner.setMaxValue(23);
		mHourSpinner.setMinValue(0);
		mHourSpinner.setValue(mEndHour);
		mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);

		mMinuteSpinner = (NumberPicker) findViewById(R.id.np_minute);
		mMinuteSpinner.setMaxValue(59);
		mMinuteSpinner.setMinValue(0);
		mMinuteSpinner.setValue(mEndMinute);
		mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);

		// Formatters are set after the values, and the same format method serves both the 0–23
		// hour wheels and the 0–59 minute wheels.
		mStartHourSpinner.setFormatter(this);
		mStartMinuteSpinner.setFormatter(this);
		mHourSpinner.setFormatter(this);
		mMinuteSpinner.setFormatter(this);
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callBack) {
		mOnDateTimeChangedListener = callBack;
	}

	/**
	 * The listener is optional. It always receives all four current values, not just the one that
	 * changed: with 09:00 to 18:00 stored, moving the start minute wheel to 5 reports (9, 5, 18,
	 * 0).
	 */
	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null)
			mOnDateTimeChangedListener.onDateTimeChanged(this, mStartHour,
					mStartMinute, mEndHour, mEndMinute);
	}

	/**
	 * Reading the wheel gives the same number as newVal; the field is updated before the listener
	 * is told.
	 */
	private NumberPicker.OnValueChangeListener mStartOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker,
				int oldVal, int newVal) {
			mStartHour = mStartHourSpinner.getValue();
			onDateTimeChanged();
		}

	};

	private NumberPicker.OnValueChangeListener mStartOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			mStartMinute = mStartMinuteSpinner.getValue();
			onDateTimeChanged();
		}

	};

	private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker,
				int oldVal, int newVal) {
			mEndHour = mHourSpinner.getValue();
			onDateTimeChanged();
		}

	};

	private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal,
				int newVal) {
			mEndMinute = mMinuteSpinner.getValue();
			onDateTimeChanged();
		}

	};

	public static interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker view, int starthoursOfDay,
							   int startminutesOfHour, int endhoursOfDay, int endminutesOfHour);
	}

	/**
	 * Pads single digits to two characters, for example 7 becomes "07" while 12 stays "12".
	 */
	@Override
	public String format(int value) {
		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}

	/**
	 * Drops focus from all four wheels, for the caller to use before reading or closing the
	 * picker.
	 */
	public void exitFocus() {
		mStartHourSpinner.clearFocus();
		mStartMinuteSpinner.clearFocus();
		mHourSpinner.clearFocus();
		mMinuteSpinner.clearFocus();
	}
}
