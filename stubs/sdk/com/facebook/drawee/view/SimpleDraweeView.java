// Stand-in for com.facebook.drawee.view.SimpleDraweeView (Fresco image library; its AARs need native
// code that does not run on the JVM under Robolectric, see the Fresco stand-in). An ImageView that
// loads the image a URI names (http(s), file or content) in the background and shows it, and that
// can keep a width/height aspect ratio.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleDraweeView extends ImageView {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

	private float aspectRatio = 0;
	private Uri currentUri;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAspectRatio(float aspectRatio) {
		if (this.aspectRatio != aspectRatio) {
			this.aspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0 && getMeasuredWidth() > 0) {
			setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
		}
	}

	/**
	 * Loads the image the uri names and shows it; a later call replaces a load still running.
	 */
	@Override
	public void setImageURI(final Uri uri) {
		// Each call fetches and decodes the image anew, with no cache, unlike Fresco, whose
		// pipeline caches in memory and on disk. A null uri clears the image at once.
		currentUri = uri;
		if (uri == null) {
			setImageDrawable(null);
			return;
		}
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(currentUri) && bitmap != null) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(Uri uri) {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			String scheme = uri.getScheme();
			if ("http".equals(scheme) || "https".equals(scheme)) {
				conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				in = conn.getInputStream();
			} else if (scheme == null || "file".equals(scheme)) {
				return BitmapFactory.decodeFile(uri.getPath());
			} else {
				in = getContext().getContentResolver().openInputStream(uri);
			}
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
