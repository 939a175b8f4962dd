/*
 * Keeps one boolean per user id in the REDPAPER_USERID preferences file: saveHasShown stores true
 * under the id, and canShowRedPaperView reads it, returning false for an id never saved.
 */
package com.pelmedor.gold.redpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

public class ShowRedPaperManager {
    private  final String REDPAPER_USERID="REDPAPER_USERID";
    private SharedPreferences sharedPreferences;

    public ShowRedPaperManager(){
        if(sharedPreferences==null)
        sharedPreferences= AppSystem.getInstance().getContext().getSharedPreferences(REDPAPER_USERID, Context.MODE_PRIVATE);
    }

    public  void saveHasShown(String s){
        sharedPreferences.edit().putBoolean(s,true).commit();
    }
    public boolean canShowRedPaperView(String s){
        return sharedPreferences.getBoolean(s,false);
    }

}
