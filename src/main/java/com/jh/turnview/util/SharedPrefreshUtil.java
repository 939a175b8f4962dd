/*
 * Records, per part id, a boolean flag saying whether turn ads are set, in one private preferences
 * file. A single lazily created instance takes its context from AppSystem. A missing flag reads
 * back as false, and resetTurnAD clears every part at once.
 */
package com.jh.turnview.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

public class SharedPrefreshUtil {

	private static SharedPrefreshUtil instance;

	private Context context;
	private final static String PART_TURN_ADS = "part_turn_ads";

	private SharedPrefreshUtil() {
		context = AppSystem.getInstance().getContext();
	}

	public static SharedPrefreshUtil getInstance() {
		if (instance == null) {
			instance = new SharedPrefreshUtil();
		}
		return instance;
	}

	public void setPartHasTurnADs(String partId, boolean hasADs) {
		SharedPreferences sp = context.getSharedPreferences(PART_TURN_ADS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(partId, hasADs);
		// commit writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}

	public boolean getPartHasTurnADs(String partId) {
		SharedPreferences sp = context.getSharedPreferences(PART_TURN_ADS, Context.MODE_PRIVATE);
		return sp.getBoolean(partId, false);
	}

	public void resetTurnAD() {
		SharedPreferences sp = context.getSharedPreferences(PART_TURN_ADS, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
}
