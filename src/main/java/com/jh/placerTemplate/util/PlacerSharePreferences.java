/*
 * Provides one shared PreferencesWrapper under the name placer_share. It is created lazily on the
 * first getInstance call with that call's context, and later calls return the same object and
 * ignore their context argument.
 */
package com.jh.placerTemplate.util;

import android.content.Context;

import com.jh.persistence.file.PreferencesWrapper;

public class PlacerSharePreferences extends PreferencesWrapper {
	private static PlacerSharePreferences mInstance;
	private static final String PLACER_SHARE = "placer_share";

	protected PlacerSharePreferences(String name, Context context) {
		super(name, context);
	}
	
	public static PlacerSharePreferences getInstance(Context context){
		if(mInstance == null){
			mInstance = new PlacerSharePreferences(PLACER_SHARE, context);
		}
		return mInstance;
	}

}
