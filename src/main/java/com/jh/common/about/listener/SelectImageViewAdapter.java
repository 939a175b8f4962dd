/*
 * Lets the user choose between the camera and the gallery in a two-item dialog, then turns the
 * returned result into an image file path. createSelectImageDialogView starts either a camera
 * capture into a new cache file or a media-store pick, each with its own request code. The caller
 * then passes onActivityResult's request code and Intent to getFilePath. The camera target path is
 * held in a field between those two calls, so getFilePath must run on the same instance that
 * started the capture.
 */
package com.jh.common.about.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jh.common.exception.POAException;

import java.io.File;

/**
 * 选择图片：弹出"拍照 / 从相册选择"，在 onActivityResult 中用 getFilePath 取得图片路径
 */
public class SelectImageViewAdapter {
	/**
	 * getFilePath uses these request codes to tell the two sources apart; for any other code it
	 * returns null.
	 */
	private static final int CODE_CAMERA = 4101;
	private static final int CODE_GALLERY = 4102;

	private Activity activity;
	/** 拍照保存的文件 */
	private String cameraFilePath;

	public SelectImageViewAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 弹出选择图片来源的对话框
	 */
	public void createSelectImageDialogView() {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the index of the clicked item: 0 is the camera entry,
								// and any other index opens the gallery.
								if (which == 0) {
									takePhoto();
								} else {
									pickPhoto();
								}
							}
						}).show();
	}

	private void takePhoto() {
		// Uses the internal cache when getExternalCacheDir returns null, so a target directory is
		// always available.
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
				: activity.getCacheDir();
		// The current time in milliseconds names the file, so each capture gets a new file instead
		// of overwriting an earlier one.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		cameraFilePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Android 7起不能把file://地址交给其他应用，改交FileProvider的content://地址
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file));
		activity.startActivityForResult(intent, CODE_CAMERA);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, CODE_GALLERY);
	}

	/**
	 * 取得拍照或选中图片的文件路径；不是选图的结果时返回null
	 */
	public String getFilePath(int requestCode, Intent data) throws POAException {
		if (requestCode == CODE_CAMERA) {
			// For the camera, data is not read: success depends only on whether the target file
			// was actually written.
			if (cameraFilePath == null || !new File(cameraFilePath).exists()) {
				throw new POAException("拍照失败");
			}
			return cameraFilePath;
		}
		if (requestCode == CODE_GALLERY) {
			if (data == null || data.getData() == null) {
				throw new POAException("选择图片失败");
			}
			Uri uri = data.getData();
			if ("file".equals(uri.getScheme())) {
				return uri.getPath();
			}
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null) {
				throw new POAException("选择图片失败");
			}
			// The finally block closes the cursor whether a path is returned or the empty-cursor
			// exception is thrown.
			try {
				if (!cursor.moveToFirst()) {
					throw new POAException("选择图片失败");
				}
				return cursor.getString(0);
			} finally {
				cursor.close();
			}
		}
		// Any other request code belongs to some other request, so null tells the caller this
		// result was not an image pick.
		return null;
	}
}
