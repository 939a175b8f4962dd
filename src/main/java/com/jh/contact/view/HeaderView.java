/*
 * Avatar holder. Each constructor inflates a layout holding an ImageView, and the two setters fill
 * it either from a drawable id or by loading a url through ImageLoader.
 */
package com.jh.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jh.common.image.ImageLoader;
import com.pelmedor.commonlib.R;

public class HeaderView extends FrameLayout {

	private ImageView mHeader;
	private View headview;

	public HeaderView(Context context) {
		super(context);
		// Inflation is skipped in the layout editor preview, which leaves mHeader null there, so
		// the setters work only at runtime.
		if (!isInEditMode()) {
			initView(context);
		}
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	/*
	 * 头像图片布局初始化
	 */
	private void initView(Context context) {
		headview = View.inflate(context, R.layout.cc_friend_headview_layout,
				null);
		mHeader = (ImageView) headview.findViewById(R.id.iv_header);
		addView(headview);
	}

	public void setImageResId(int resID) {
		mHeader.setImageResource(resID);
	}

	/**
	 * Passes the context, target view, url, defResId and fixed 100 and 100 arguments to
	 * ImageLoader.load.
	 */
	public void setImageResource(String url, int defResId) {
		ImageLoader.load(getContext(), mHeader, url, defResId, 100, 100);
	}
}
