/*
 * A Toast that shows a gold gain such as "+5" in an inflated layout. getInstance keeps one shared
 * instance built with the first Context it receives. setGoldNum fills in the text, then shows that
 * instance.
 */
package com.pelmedor.gold.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmedor.commonlib.R;

public class GoldToast extends Toast{

	private TextView goldnumTV;
	private LayoutInflater inflater;
	/**
	 * This holds the one shared toast; it is created once, and later getInstance calls ignore
	 * their context argument.
	 */
	private static GoldToast goldToast;
	
	public GoldToast(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initView();
	}

	public static GoldToast getInstance(Context context){
		if(goldToast == null){
			goldToast = new GoldToast(context);
		}
		return goldToast;
	}
	
	private void initView() {
		View layout = inflater.inflate(R.layout.ads_gold_toast, null);
		setView(layout);
		setDuration(Toast.LENGTH_SHORT);
		// goldnumTV must be set here, before setGoldNum runs, because setGoldNum writes to it.
		goldnumTV = (TextView)layout.findViewById(R.id.goldnum_tv);
	}
	
	/**
	 * Zero and negative amounts show nothing. The call shows this instance.
	 */
	public void setGoldNum(int goldnum){
		if(goldnum>0){
			goldnumTV.setText("+" + goldnum);
			show();
		}
	}
}
