/*
 * Toast that shows a gold amount in the ads_gold_toast layout for a short duration. getInstance
 * keeps one static instance built with the first context it receives, and setGoldNum displays it.
 */
package com.jh.common.interest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmedor.commonlib.R;

public class GoldToast extends Toast{
	private static GoldToast goldToast;
	private LayoutInflater inflater;
	private TextView goldnumTV;
	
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
	private void initView(){
		View layout = this.inflater.inflate(R.layout.ads_gold_toast, null);
		this.setView(layout);
		this.setDuration(LENGTH_SHORT);
		this.goldnumTV = (TextView)layout.findViewById(R.id.goldnum_tv);
	}
	/**
	 * Shows "+5" for 5; zero or negative amounts show nothing.
	 */
	public void setGoldNum(int goldnum){
		if(goldnum>0){
			this.goldnumTV.setText("+" +goldnum);
			this.show();
		}
	}
}
