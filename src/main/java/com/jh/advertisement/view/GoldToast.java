/*
 * Custom toast that pops up a gold-coin gain such as "+5" with its own layout, shared as one
 * lazily created instance so repeated rewards reuse the same toast.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmedor.commonlib.R;

public class GoldToast extends Toast {
	private LayoutInflater inflater;
	private TextView goldnumTV;
	/**
	 * Built with the context of the first getInstance call; contexts passed later are ignored.
	 */
	private static GoldToast goldToast;

	public GoldToast(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initView();
	}

	public static GoldToast getInstance(Context context) {
		if (goldToast == null) {
			goldToast = new GoldToast(context);
		}
		return goldToast;
	}

	private void initView() {
		View layout = inflater.inflate(R.layout.ads_gold_toast, null);
		this.setView(layout);
		// The short duration is set once, when the view is built.
		this.setDuration(Toast.LENGTH_SHORT);
		goldnumTV = (TextView) layout.findViewById(R.id.goldnum_tv);
	}

	public void setGoldNum(int goldnum) {
		// Zero or negative amounts show nothing; a count of 5 shows "+5". This shows this
		// instance.
		if (goldnum > 0) {
			goldnumTV.setText("+" + goldnum);
			show();
		}
	}
}
