/*
 * A short toast built from a custom layout that shows a gold amount as "+N". getInstance makes a
 * fresh toast on each call and stores it in a static field. setGoldNum fills the text and returns
 * that stored toast, so the call can be chained to show().
 */
package com.jh.market.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmedor.commonlib.R;

public class GoldToast extends Toast {

	private TextView goldnumTV;

	private static GoldToast goldToast;

	private LayoutInflater inflater;

	public GoldToast(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initView();
	}

	public static GoldToast getInstance(Context context) {
		goldToast = new GoldToast(context);
		return goldToast;
	}

	private void initView() {
		View layout = inflater.inflate(R.layout.cc_contact_ads_gold_toast, null);
		GoldToast.this.setView(layout);
		GoldToast.this.setDuration(Toast.LENGTH_SHORT);
		goldnumTV = (TextView) layout.findViewById(R.id.goldnum_tv);

	}

	/**
	 * Zero or negative amounts leave the layout's own text. The return value is the toast last
	 * made by getInstance, not necessarily this object.
	 */
	public GoldToast setGoldNum(int goldnum) {
		if (goldnum > 0) {
			goldnumTV.setText("+" + goldnum);
		}
		return goldToast;
	}

}
