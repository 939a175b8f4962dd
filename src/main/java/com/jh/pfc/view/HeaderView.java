/*
 * Shows an avatar either as a picture or as a single text character, using one inflated layout
 * that holds both an ImageView and a TextView. Each setter makes one of the two visible. When
 * there is no URL or no resource, the setters call setImageResId, which shows text when a name is
 * given and the default image otherwise. URLs go through the shared ImageLoader, while local
 * resources and bitmaps are set directly on the image view.
 */
package com.jh.pfc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.ImageLoaderType;
import com.pelmedor.commonlib.R;

/**
 * 头像控件，可以显示文字头像，也可以显示图片头像
 */
public class HeaderView extends FrameLayout {

	private ImageView iv_header;
	private TextView tv_header;
	private View headview;

	public HeaderView(Context context) {
		super(context);
		// In the layout editor preview nothing is inflated, so the child view fields stay null.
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

	private void initView(Context context) {
		headview = View.inflate(context, R.layout.view_headview_layout, null);
		tv_header = (TextView) headview.findViewById(R.id.tv_header);
		iv_header = (ImageView) headview.findViewById(R.id.iv_header);
		addView(headview);
	}

	/**
	 * A non-empty name shows only its last character, e.g. "Zhang San" shows "n". Only an empty or
	 * null name shows the image resID.
	 */
	public void setImageResId(String name, int resID) {
		if (TextUtils.isEmpty(name)) {
			tv_header.setVisibility(View.GONE);
			iv_header.setVisibility(View.VISIBLE);
			iv_header.setImageResource(resID);

			// Sets the loader's entry for this image view to an empty string, so the view no
			// longer maps to a URL from an earlier DisplayImage call.
			ImageLoader.getInstance(getContext()).getImageViews().put(iv_header, "");

		} else {
			iv_header.setVisibility(View.GONE);
			tv_header.setVisibility(View.VISIBLE);
			tv_header.setText(name.substring(name.length() - 1));

		}
	}

	public void setImageResource(String url, String name) {
		// With no URL, this falls back to the name text, or to the default image when the name is
		// empty too.
		if (TextUtils.isEmpty(url)) {
			setImageResId(name, R.drawable.default_image);
		} else {
			tv_header.setVisibility(View.GONE);
			iv_header.setVisibility(View.VISIBLE);
			int defaultImageID = R.drawable.default_image;
			ImageLoader.getInstance(getContext()).DisplayImage(url, iv_header, 0, defaultImageID, ImageLoaderType.Photo);
		}

	}

	public void setImageBitmap(Bitmap bitmap) {
		tv_header.setVisibility(View.GONE);
		iv_header.setVisibility(View.VISIBLE);
		iv_header.setImageBitmap(bitmap);
	}

	/**
	 * Defaults frame to true, so the parent's background is kept.
	 */
	public void setImageResource(int resid, String name) {
		setImageResource(resid, name, true);
	}

	public void setImageResource(int resid, boolean frame) {
		setImageResource(resid, "", frame);
	}

	public void setImageResource(final int resid) {
		setImageResource(resid, "");
	}

	public void setImageResource(int resid, String name, boolean frame) {
		try {
			tv_header.setVisibility(View.GONE);
			iv_header.setVisibility(View.VISIBLE);
			// A resid of 0 goes to setImageResId, which switches back to the name text when a name
			// is given, even though the image was made visible just above.
			if (resid == 0) {
				setImageResId(name, R.drawable.default_image);
			} else {
				iv_header.setImageResource(resid);
			}
			ImageLoader.getInstance(getContext()).getImageViews().put(iv_header, "");
			// A false frame clears the background of the image view's parent to color 0, which is
			// transparent.
			if (!frame) {
				((View) iv_header.getParent()).setBackgroundColor(0);
			}
		} catch (Exception e) {
			// Any exception here ends in the same text-or-default fallback.
			setImageResId(name, R.drawable.default_image);
		}
	}

}
