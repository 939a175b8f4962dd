/*
 * Remembers, for each second-level id, whether it has been entered before, stored as a boolean in
 * a private SharedPreferences file. isFirstIn reports true until setNotFirstIn stores false for
 * that id, and clean erases all stored flags.
 */
package com.jh.news.imageandtest.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.news.com.utils.NewsApplication;

public class TwoLevelFirstInSP {

	private static TwoLevelFirstInSP twoLevelFirstInSP = new TwoLevelFirstInSP();
	private static SharedPreferences sp;
	
	public static void clean(){
		if (sp == null) {
			sp = NewsApplication.getInstance().getSharedPreferences(
					"TwoLevelFirstInSP", Context.MODE_PRIVATE);
		}
		sp.edit().clear().commit();
		// Dropping the reference makes the next call reload the preferences.
		sp = null;
	}
	
	private TwoLevelFirstInSP() {
		if (sp == null) {
			sp = NewsApplication.getInstance().getSharedPreferences(
					"TwoLevelFirstInSP", Context.MODE_PRIVATE);
		}
	}

	public static TwoLevelFirstInSP getInstance() {
		return twoLevelFirstInSP;
	}

	/**
	 * A null id or an id with no stored entry counts as a first entry.
	 */
	public boolean isFirstIn(String twoLelveID) {
		boolean isFirst = true;
		if (twoLelveID != null) {
			if (sp == null) {
				sp = NewsApplication.getInstance().getSharedPreferences(
						"TwoLevelFirstInSP", Context.MODE_PRIVATE);
			}

			if (sp.contains(twoLelveID)) {
				isFirst = sp.getBoolean(twoLelveID, true);
			}
		}
		return isFirst;
	}

	public void setNotFirstIn(String twoLelveID) {
		if (sp == null) {
			sp = NewsApplication.getInstance().getSharedPreferences(
					"TwoLevelFirstInSP", Context.MODE_PRIVATE);
		}
		// commit writes the flag synchronously before returning.
		sp.edit().putBoolean(twoLelveID, false).commit();
	}
}
