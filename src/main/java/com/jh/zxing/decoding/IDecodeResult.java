/*
 * Callback base for scan events: only success must be implemented, and the other hooks do nothing
 * by default, so subclasses override just what they use.
 */
package com.jh.zxing.decoding;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;

public abstract class IDecodeResult
{
	/**
	 * 扫码成功的方法
	 */
	public abstract void success(String result);

	public void handleDecode(Result result, Bitmap barcode)
	{

	}

	public void failed()
	{

	}

	public void scanResult(Intent rawResult)
	{

	}

	public void productQuery(String result)
	{

	}
}
