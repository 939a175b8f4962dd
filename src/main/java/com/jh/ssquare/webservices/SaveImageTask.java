/*
 * Saves an image from a network URL or a local file path into the square image folder and reports
 * the result with a toast. doTask decodes the bitmap, through ImageLoader for URLs or ImageFactory
 * for files, then writes it with FileUtils. success shows the saved path and passes it to
 * FileUtils.scanImage, while fail shows a failure toast.
 */
package com.jh.ssquare.webservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ImageFactory;
import com.jh.common.app.application.AppSystem;
import com.jh.common.image.ImageLoader;
import com.jh.exception.JHException;
import com.jh.ssquare.common.FileUtils;
import com.jh.ssquare.common.SquareConstants;
import com.pelmedor.commonlib.R;

import java.io.File;

/**
 * 用于保存朋友圈图片的异步任务，<br>
 * 支持网络图片URL和SD卡图片URL路径
 * 
 */
public class SaveImageTask extends BaseTask {
	private String filepath;
	private String targetFile;
	private Context context;

	/**
	 * 保存图片的构造器
	 * @param filepath 图片路径或图片URL
	 * @param context 上下文，用于显示Toast
	 */
	public SaveImageTask(String filepath, Context context) {
		this.filepath = filepath;
		this.context = context;
	}

	@Override
	public void doTask() throws JHException {
		Bitmap bitmap = null;
		// URLUtil treats http and https addresses as network URLs; anything else is read as a file
		// path.
		if (URLUtil.isNetworkUrl(filepath)) {
			// Integer.MAX_VALUE is passed as both the width and the height limit.
			bitmap = ImageLoader.getInstance(getContext()).getBitmap(
					filepath, Integer.MAX_VALUE, Integer.MAX_VALUE);
		} else {
			File file = new File(filepath);	
			bitmap = ImageFactory.getFileBitmap(filepath, Integer.MAX_VALUE, Integer.MAX_VALUE, AppSystem.getInstance().getContext());
		}
		
		// targetFile holds the path that success formats into the toast and hands to scanImage.
		targetFile = FileUtils.saveToSDCard(SquareConstants.STORAGE_PATH_IMG, bitmap, null);
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		int stringID = R.string.square_str_toast_save_img_fail;
		String text = context.getString(stringID);
		showToast(text);
	}

	@Override
	public void success() {
		int stringID = R.string.square_str_toast_save_img;
		String text = context.getString(stringID);
		// The saved path fills the format placeholder in the success string.
		showToast(String.format(text, targetFile));
		FileUtils.scanImage(targetFile, context);
	}

	public void showToast(String text) {
		BaseToastV.getInstance(context).showToastShort(text);
	}

}
