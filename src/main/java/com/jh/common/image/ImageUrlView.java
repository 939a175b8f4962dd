/*
 * ImageView that loads its picture from a url through the ImageLoader singleton. It passes along
 * the placeholder and failure resource ids stored on the view. Set both ids before calling setUrl,
 * because they are read at call time and default to 0.
 */
package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按地址加载图片的 ImageView：加载中显示默认图，失败时显示失败图
 */
public class ImageUrlView extends ImageView {
	private int defaultResId;
	private int failedResId;

	public ImageUrlView(Context context) {
		super(context);
	}

	public ImageUrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageUrlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void setDefaultResId(int defaultResId) {
		this.defaultResId = defaultResId;
	}

	public void setFailedResId(int failedResId) {
		this.failedResId = failedResId;
	}

	/**
	 * 恢复 ImageView 默认的缩放方式
	 */
	public void setImageScaleTypeDefault() {
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setUrl(String url) {
		// Both size limits are passed as ImageLoader.MAXVALUE, so no size bound is chosen here.
		ImageLoader.getInstance(getContext()).load1(this, url, defaultResId,
				ImageLoader.MAXVALUE, ImageLoader.MAXVALUE, false, failedResId);
	}
}
