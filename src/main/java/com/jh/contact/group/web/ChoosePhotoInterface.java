/*
 * Lets a web page open a two-option dialog and then start either the system gallery picker or the
 * camera, each for a result. The page calls clickOnPic through the JavaScript bridge, which checks
 * GroupWebActivity.isOwnPage, stores the requested format and then builds (once) and shows the
 * dialog on the UI thread. A tap goes to onClick, which picks showGallery or showCamera by view id
 * and then dismisses the dialog. Results return to the hosting Activity under CODE_GALLERY or
 * CODE_CAMERA, and for the camera the output path is left in tempImage. The context must be an
 * Activity, since the dialog thread hop and both launches cast it.
 */
package com.jh.contact.group.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class ChoosePhotoInterface implements View.OnClickListener {

	/** 相册选图标记 */
	public static final int CODE_GALLERY = 1000;
	/** 相机拍照标记 */
	public static final int CODE_CAMERA = 2000;
	/** 外部存储器图片缓存目录 */
	private static String IMAGE_CACHE_PATH;
	/** 对话框 */
	private Dialog alertDialog;
	/** 图库 */
	private TextView selectImage;
	/** 相机 */
	private TextView selectCamera;
	/** 临时图片路径 */
	public static String tempImage;

	private LayoutInflater inflater;
	
	/**
	 * Set from the page in clickOnPic; within this class it is only exposed through the getter.
	 */
	private String format;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	private Context context;

	public ChoosePhotoInterface(Context context) {
		this.context = context;
		// Ends with a separator, giving "<external root>/<package>/image/", so a file name can be
		// appended directly in showCamera.
		IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ context.getPackageName() + File.separator + "image" + File.separator;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 选照片
	 * 
	 * @param format
	 */
	@JavascriptInterface
	public void clickOnPic(String format) {
		// The format is stored and the dialog shown only when the page is approved.
		if (!GroupWebActivity.isOwnPage(context)) {      //别的网站的页面不能调用本地类
			return;
		}
		this.format = format;
		// JS接口在后台线程调用，对话框要在主线程创建和显示
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog, its views and its listeners are built on the first call only; later
				// calls just show the same dialog again.
				if (null == alertDialog) {
					alertDialog = new Dialog(context, R.style.ccProcessDialog);

					// 自定义view视图
					View alertview = inflater.inflate(R.layout.cc_dialog_del_top_layout, null);
					TextView title = (TextView) alertview.findViewById(R.id.tv_title);
					selectImage = (TextView) alertview.findViewById(R.id.tv_top);
					selectImage.setOnClickListener(ChoosePhotoInterface.this);
					selectCamera = (TextView) alertview.findViewById(R.id.tv_delete);
					selectCamera.setOnClickListener(ChoosePhotoInterface.this);

					alertDialog.setContentView(alertview);
					alertDialog.setCanceledOnTouchOutside(true);

					title.setText("选择图片");
					selectImage.setText("图库");
					selectCamera.setText("相机");
				}
				alertDialog.show();
			}
		});
	}

	/**
	 * 相册
	 */
	private void showGallery() {
		// Without a connection only a toast is shown and no picker starts.
		if (NetUtils.isNetworkConnected(context)) {
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((Activity) context).startActivityForResult(i, CODE_GALLERY);
		} else {
			BaseToastV.getInstance(context).showToastShort("网络不可用");
		}
	}

	/**
	 * 相机
	 */
	private void showCamera() {
		if (NetUtils.isNetworkConnected(context)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			DateFormat df = new DateFormat();
			// The file name is a timestamp down to the second plus ".jpg", so shots taken in
			// different seconds get different files.
			String name = df.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			// Create the path where we want to save the photo
			tempImage = IMAGE_CACHE_PATH + name;
			// 判断是否挂载了SD卡
			String storageState = Environment.getExternalStorageState();
			// The cache directory is created on demand; if storage is not mounted the camera is
			// not launched, though tempImage has already been updated.
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				File savedir = new File(IMAGE_CACHE_PATH);
				if (!savedir.exists()) {
					savedir.mkdirs();
				}
			} else {
				BaseToastV.getInstance(context).showToastShort("SD卡不可用");
				return;
			}

			// 从文件中创建uri
			Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
					new File(tempImage)) : Uri.fromFile(new File(tempImage));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			((Activity) context).startActivityForResult(intent, CODE_CAMERA);
		} else {
			BaseToastV.getInstance(context).showToastShort("网络不可用");
		}
	}

	@Override
	public void onClick(View v) {
		// tv_top and tv_delete come from the shared layout and mean gallery and camera here; the
		// dialog is dismissed whether or not the launch went ahead.
		if (v.getId() == R.id.tv_top) {
			showGallery();
			alertDialog.dismiss();
		} else if (v.getId() == R.id.tv_delete) {
			showCamera();
			alertDialog.dismiss();
		}
	}

}
