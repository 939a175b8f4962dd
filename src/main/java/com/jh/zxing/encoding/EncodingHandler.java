/*
 * Encodes a string as a black-and-white QR bitmap and can paint an icon in its centre. Both public
 * overloads first call the private createQRCode, then decode the icon from a file path or from a
 * drawable id and pass it to addIcon, which draws over the code bitmap in place.
 */
package com.jh.zxing.encoding;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.jh.common.app.application.AppSystem;

import java.util.Hashtable;

/**
 * 生成二维码图片（黑白），可在中间放一个图标
 */
public final class EncodingHandler {

	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;

	/**
	 * @param img_url 图标的本地文件路径
	 */
	public static Bitmap createQRCode(String str, int widthAndHeight, boolean showIcon,
			String img_url) throws WriterException {
		Bitmap code = createQRCode(str, widthAndHeight);
		// A null path or showIcon false returns the plain code; a file that fails to decode gives
		// a null icon, which addIcon skips.
		if (showIcon && img_url != null) {
			addIcon(code, BitmapFactory.decodeFile(img_url));
		}
		return code;
	}

	/**
	 * @param draw 图标的drawable资源
	 */
	public static Bitmap createQRCode(String str, int widthAndHeight, boolean showIcon, int draw)
			throws WriterException {
		Bitmap code = createQRCode(str, widthAndHeight);
		if (showIcon && draw != 0) {
			// Resources come from the Context held by AppSystem, so this overload needs that
			// instance set up.
			Resources res = AppSystem.getInstance().getContext().getResources();
			addIcon(code, BitmapFactory.decodeResource(res, draw));
		}
		return code;
	}

	private static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// 中间放图标时要更高的容错
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// A one-module quiet zone instead of zxing's wider default, so more of the requested size
		// goes to the code itself.
		hints.put(EncodeHintType.MARGIN, 1);
		// The matrix is at least widthAndHeight on each side, larger if the code needs more
		// modules; content too long for level H throws WriterException.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight,
				widthAndHeight, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major fill: index y*width+x matches the setPixels call below, which uses
				// width as the stride.
				pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 图标画在中间，边长为二维码的 1/5
	 */
	private static void addIcon(Bitmap code, Bitmap icon) {
		if (icon == null) {
			return;
		}
		// e.g. a 300-pixel code: side 60, left = top = 120, so the icon is stretched into
		// Rect(120, 120, 180, 180) whatever its own size.
		int side = code.getWidth() / 5;
		int left = (code.getWidth() - side) / 2;
		int top = (code.getHeight() - side) / 2;
		// The three-argument createBitmap gives a mutable bitmap, so the canvas draws into the
		// code itself and the caller's object already holds the icon.
		new Canvas(code).drawBitmap(icon, null, new Rect(left, top, left + side, top + side), null);
	}
}
