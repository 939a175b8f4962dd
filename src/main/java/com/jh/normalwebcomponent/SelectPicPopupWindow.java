/*
 * Bottom popup for choosing a picture source: take photo and pick photo share the caller's
 * listener, and cancel dismisses the popup.
 */
package com.jh.normalwebcomponent;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelmedor.commonlib.R;

/**
 * 网页上传图片时从底部弹出的选择框：拍照、从相册选、取消；拍照和相册的点击交给调用者
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		// Inflated with no parent, so the root's own layout size is ignored; the width and height
		// are set below instead.
		View view = LayoutInflater.from(context).inflate(R.layout.normal_web_select_pic, null);
		// Both buttons get the same listener, which must tell them apart by the id of the clicked
		// view.
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Translucent black with alpha 0xb0 of 0xff; a non-null background together with
		// setFocusable(true) lets the back key and outside touches dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
