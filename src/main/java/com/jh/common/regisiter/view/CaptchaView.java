/*
 * Shows a server-generated captcha image that reloads on every tap, and keeps the cookie returned
 * with that image for later requests. getCaptchaPic downloads through ConcurrenceExcutor, decodes
 * the bytes and rebuilds a single Cookie header, and success then publishes the image and cookie
 * together. GetSecurityCodeTask receives getResCookie as its head, so the cookie always belongs to
 * the image currently shown.
 */
package com.jh.common.regisiter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.exception.JHException;
import com.jh.utils.PublicUrls;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 注册用的图形验证码：显示服务器生成的验证码图片，点击换一张；
 * 记下加载图片时服务器返回的cookie，获取短信验证码时一并发送
 */
public class CaptchaView extends LinearLayout {
	private ImageView captchaImage;
	/**
	 * Null until a load succeeds, and set back to null when a response carries no Set-Cookie.
	 */
	private Header[] resCookie;

	public CaptchaView(Context context) {
		super(context);
		init();
	}

	public CaptchaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		captchaImage = new ImageView(getContext());
		captchaImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(captchaImage, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		captchaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCaptchaPic();
			}
		});
		// In the layout editor preview, no network request is made.
		if (!isInEditMode()) {
			getCaptchaPic();
		}
	}

	/**
	 * 图形验证码的地址
	 */
	protected String getCaptchaUrl() {
		// Reached from the constructor through init, so an override must not depend on subclass
		// fields.
		return PublicUrls.GetValidateCode();
	}

	/**
	 * 加载图片时服务器返回的cookie
	 */
	public Header[] getResCookie() {
		return resCookie;
	}

	/**
	 * 重新加载一张验证码图片
	 */
	public void getCaptchaPic() {
		final String url = getCaptchaUrl();
		ConcurrenceExcutor.getInstance().appendTask(new BaseTask() {
			private Bitmap bitmap;
			private Header[] cookie;

			@Override
			public void doTask() throws JHException {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(30000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int len;
					// The whole body is buffered before decoding; decodeByteArray returns null for
					// non-image data, which leaves the view blank.
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					byte[] data = out.toByteArray();
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// 只保留各cookie的"名=值"，合成一个Cookie请求头
					// 头名不区分大小写（"Set-Cookie"、"Set-cookie"）
					List<String> setCookies = null;
					// If several keys match in different case, the last one wins.
					for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
						if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
							setCookies = h.getValue();
						}
					}
					if (setCookies != null && !setCookies.isEmpty()) {
						StringBuilder sb = new StringBuilder();
						for (String c : setCookies) {
							if (sb.length() > 0) {
								sb.append("; ");
							}
							// Keeps only the text before the first semicolon, so "a=1; path=/" and
							// "b=2; HttpOnly" join to "a=1; b=2".
							sb.append(c.split(";")[0].trim());
						}
						cookie = new Header[] { new BasicHeader("Cookie", sb.toString()) };
					}
				} catch (IOException e) {
					throw new JHException(e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			public void success() {
				// A tap during a load starts another task, and whichever task finishes last sets
				// both the cookie and the image.
				resCookie = cookie;
				captchaImage.setImageBitmap(bitmap);
			}
		});
	}
}
