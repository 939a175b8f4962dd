/*
 * Vibrates the device for the given number of milliseconds through the system vibrator service,
 * and does nothing when that service is not available.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提醒
 */
public class VibratorUtil {

	/**
	 * @param milliseconds 震动时长
	 */
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vib != null) {
			vib.vibrate(milliseconds);
		}
	}
}
