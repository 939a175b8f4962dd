/*
 * Keeps a local advertisement table of submitted reports, so a caller can tell whether the same
 * ad, user and activate type was already recorded under the current date string.
 */
package com.jh.advertisement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jh.advertisement.util.AdvertisementUtils;
import com.jh.persistence.db.DBExcutor;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;

import java.util.Date;

public class AdvertisementDB {

	public static void insertAdvertisement(Context context,AdsSubmitRequestDTO advertiseitem){
		
		ContentValues values = new ContentValues();
		values.put("advertiseId", advertiseitem.getADId());
		values.put("usrId", advertiseitem.getUserId());
		values.put("activateType", advertiseitem.getActivateType());
		// The date is formatted by AdvertisementUtils.dateToString, the same way
		// hasAdvertisementDB formats it when matching.
		values.put("sumbitDate", AdvertisementUtils.dateToString(new Date()));
		AdvertisementDBHelper.getExcutor(context).insert("advertisement", null, values);
	}
	
	public static boolean hasAdvertisementDB(Context context,AdsSubmitRequestDTO advertiseitem){
		
		DBExcutor dbUtil =  AdvertisementDBHelper.getExcutor(context);
		
		// activateType is concatenated into the clause as an int; the other three values are bound
		// as arguments.
		Cursor cursor = dbUtil.query("advertisement", null, "advertiseId=? AND usrId=? And sumbitDate=? AND activateType="+advertiseitem.getActivateType(), 
				new String[]{advertiseitem.getADId(),advertiseitem.getUserId(),AdvertisementUtils.dateToString(new Date())}, null, null, null);
		boolean hasDB =  cursor.moveToFirst();
		cursor.close();
		// Returns true when no row matched, meaning the report is not yet stored for the current
		// date.
		return !hasDB;
	}
	public static void deleteAdvertisementInfos(Context context){
		DBExcutor dbUtil =  AdvertisementDBHelper.getExcutor(context);
		// A null clause removes every row.
		dbUtil.delete("advertisement", null, null);
	}
}
