/*
 * Static helpers for the ad views: open an ad URL in the in-app web screen, test whether a cached
 * image file exists and is non-empty, and format a date as a compact day stamp.
 */
package com.jh.advertisement.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jh.advertisement.activity.AdsDetailWeb;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdvertisementUtils {
	
	public static void gotoBrowser(Context mContext, String advUrl){
		Intent intent = new Intent(mContext,AdsDetailWeb.class);  
		Bundle bundle = new Bundle();
		bundle.putString("url", advUrl);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	public static boolean hasImageCache(String filePath) {
		File imagefile = new File(filePath);
		// An empty file counts as no cache, the same test the views use before decoding.
		if(imagefile != null && imagefile.exists() && imagefile.length() > 0){
			return true;
		}
		return false;
	}
	
	public static String dateToString(Date date){
		// The pattern yields eight digits, year then month then day, with no separators.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(date);
	}
	
}
