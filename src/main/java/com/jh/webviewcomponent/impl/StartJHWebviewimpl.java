/*
 * Opens NormalWebActivity for a PassDTO: the title becomes the CusTomTable name and the URL its
 * href, and the table travels under the extra key "custom". Callers either launch the screen
 * directly or take a ready Intent.
 */
package com.jh.webviewcomponent.impl;

import android.content.Context;
import android.content.Intent;

import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.publicwebviewcomponentinterface.dto.PassDTO;
import com.jh.publicwebviewcomponentinterface.interfaces.IStartJHWebview;

public class StartJHWebviewimpl implements IStartJHWebview {
	public static final String PASSDTO = "PASSDTO";
	@Override
	public void startJHWebview(Context context, PassDTO dto,boolean isCommonActivity) {
		CusTomTable cusTomTable = new CusTomTable();
		cusTomTable.setName(dto.getTitle());
		cusTomTable.setHrefUrl(dto.getUrl());
		Intent intent = new Intent();
		intent.setClass(context, NormalWebActivity.class);
		intent.putExtra("custom", cusTomTable);
		// setFlags replaces any earlier flags. Reorder-to-front plus single-top brings an existing
		// NormalWebActivity forward instead of stacking a new one.
		if(!isCommonActivity){
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		context.startActivity(intent);
	}

	/**
	 * Builds the same Intent as startJHWebview without flags and leaves starting it to the caller;
	 * dto must be non-null.
	 */
	@Override
	public Intent getJHWebviewIntent(Context context, PassDTO dto) {
		Intent intent = new Intent();
		intent.setClass(context, NormalWebActivity.class);
		CusTomTable cusTomTable = new CusTomTable();
		cusTomTable.setName(dto.getTitle());
		cusTomTable.setHrefUrl(dto.getUrl());
		intent.putExtra("custom", cusTomTable);
		return intent;
	}
	
	
}
