/*
 * Turns a gallery or camera activity result into a local image path, and uploads image files.
 * resultWithCode is forwarded from the activity. It finds the picked or captured file and runs a
 * background task that copies large images into a shrunken file under the cache directory. The
 * task then hands the resulting path to PicCallBack. uploadGroupHead sends a file through
 * UpLoadService and reports progress and a JSON result to UploadCallBack. The one shared instance
 * holds both callbacks. setPicCallBack must supply the camera output path before a camera result
 * arrives, because the camera task reads that static path.
 */
package com.jh.contact.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.util.Md5Util;
import com.jh.common.image.ImageLoader;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.exception.JHException;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.File;

public class PhotoSubmitManager {
	private Context context;
	/**
	 * Request codes that resultWithCode matches; a result with any other request code is ignored.
	 */
	public static int RESULT_LOAD_IMAGE = 1000;
	public static	int RESULT_LOAD_CAMERA= 2000;
	//文件缓存目录
	private String IMAGE_CACHE_PATH = "";
	/**
	 * Built once with inJustDecodeBounds set, so decodeFile in the upload listener only fills
	 * outWidth and outHeight and allocates no pixels.
	 */
	private BitmapFactory.Options opts;
	private UploadCallBack uploadCallback;
	private PicCallBack picCallBack;
	private static PhotoSubmitManager instance;
	
	public UploadCallBack getUploadCallback() {
		return uploadCallback;
	}
	public void setUploadCallback(UploadCallBack uploadCallback) {
		this.uploadCallback = uploadCallback;
	}
	public PicCallBack getPicCallBack() {
		return picCallBack;
	}
	/**
	 * Static, so it outlives rebinding in getInstance; it is read only when a RESULT_LOAD_CAMERA
	 * result succeeds.
	 */
	private static String picPath = "";
	public void setPicCallBack(PicCallBack picCallBack,String path) {
		this.picCallBack = picCallBack;
		picPath = path;
	}
	
	private PhotoSubmitManager(Context context) {
		this.context = context;
		// Ends with a separator so generated file names can be appended directly, giving <external
		// root>/<package name>/image/<name>.
		IMAGE_CACHE_PATH = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
				.append(context.getPackageName()).append(File.separator).append("image").append(File.separator).toString();
		opts = new BitmapFactory.Options();
		// Sample size 1 keeps the reported bounds at the file's full dimensions.
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 1;
	}
	
	/**
	 * Each call rebinds the shared instance to the Context passed, which resultWithCode casts to
	 * BaseActivity.
	 */
	public static PhotoSubmitManager getInstance(Context context){
		if (instance == null) {
			instance = new PhotoSubmitManager(context);
		} else {
			instance.context = context;
		}
		return instance;
	}
	
	/**
	 * The context must be a BaseActivity, because both success branches cast it to run the
	 * rearrange task.
	 */
	public void resultWithCode(int requestCode, int resultCode, Intent data){
		if (requestCode == RESULT_LOAD_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				// Get the Image from data

				Uri selectedImage = data.getData();
				// Asks the MediaStore for the file-system path behind the content Uri returned by
				// the picker.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Get the cursor
				Cursor cursor = context.getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				// Move to first row
				cursor.moveToFirst();

				// If the picked item has no DATA column or path, picturePath is empty and is
				// rejected with the error toast.
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				// Lower-casing makes the extension test case-insensitive, so "IMG_1.JPG" passes as
				// "img_1.jpg"; paths ending in none of the listed suffixes get the error toast.
				if (TextUtils.isEmpty(picturePath)||(!picturePath.toLowerCase().endsWith("png")&&
						!picturePath.toLowerCase().endsWith("jpg")&&!picturePath.toLowerCase().endsWith("bmp")&&
						!picturePath.toLowerCase().endsWith("dib")&&!picturePath.toLowerCase().endsWith("jpeg")&&
						!picturePath.toLowerCase().endsWith("jfif")&&!picturePath.toLowerCase().endsWith("jpe")&&
						!picturePath.toLowerCase().endsWith("tif")&&!picturePath.toLowerCase().endsWith("tiff")&&
						!picturePath.toLowerCase().endsWith("gif")&&!picturePath.toLowerCase().endsWith("swf")&&
						!picturePath.toLowerCase().endsWith("svg"))) {
					
					BaseToastV.getInstance(context.getApplicationContext()).showToastShort(context.getResources().getString(R.string.errorimage));
				}else {
					// The gallery task shrinks the file if needed and then calls picCallBack with
					// the path to use.
					cursor.close();
					((BaseActivity)context).excuteTask(new RearrangeGalleryPhotoTask(picturePath));
				}

			} else {
				//选图取消
				if(uploadCallback != null)
					uploadCallback.uploadFinish(null);
			}

		} else if (requestCode == RESULT_LOAD_CAMERA) {
			
			if (resultCode == Activity.RESULT_OK) {
				((BaseActivity)context).excuteTask(new RearrangeCameraPhotoTask(picPath));
			} else {
				//选图取消
				if(uploadCallback != null)
					uploadCallback.uploadFinish(null);
			}
		}
	}
	
	/**
	 * 
	 * @param file	文件路径
	 */
	public void uploadGroupHead(final String file){
		// The remote name is a new GUID plus the extension with its dot, e.g. "<guid>.png"; a path
		// without '.' makes substring(-1) throw.
		String guid = GUID.getGUID(); 
		String ext = file.substring(file.lastIndexOf("."));
		guid += ext;
		final String fullName = guid;
		UpLoadService.getInstance().executeUploadTask(file, fullName, new UploadListener() {
			// Stays 0 until setUpAllSize reports the total, and progress calls are skipped until
			// then.
			private float allSize;
			@Override
			public void success(String filePath, String uploadSrc) {
				BitmapFactory.decodeFile(filePath, opts);
				int outWidth = opts.outWidth;
				int outHeight = opts.outHeight;
				JsonDto jsonDto = new JsonDto();
				jsonDto.setName(fullName);
				// Appends the local image's pixel size to the returned upload address before the
				// name/address pair is formatted to JSON.
				jsonDto.setUrl(uploadSrc + "&widht=" + outWidth + "&height="+outHeight);
				if(uploadCallback != null)
					uploadCallback.uploadFinish(GsonUtil.format(jsonDto));
			}
			
			@Override
			public void setUploadedSize(float upsize) {
				if(allSize == 0)
					return;
				// Percent of bytes sent, truncated; e.g. 512 of 2048 gives 25.
				int progress = (int) (upsize / allSize * 100);
				if(uploadCallback != null)
					uploadCallback.uploadProgress(progress);
			}
			
			@Override
			public void setUpAllSize(float allSize) {
				this.allSize = allSize;
			}
			
			@Override
			public void failed(String filePath, Exception e) {
				// On failure the callback gets null, the same signal as a cancelled pick.
				BaseToastV.getInstance(context).showToastShort("上传失败 请确保网络畅通");
				if(uploadCallback != null)
					uploadCallback.uploadFinish(null);
			}
		});
	}
	
	/**
	 * Carries the remote file name and sized URL that GsonUtil.format turns into the success
	 * string.
	 */
	private class JsonDto{
		
		private String Url;
		private String Name ;
		public String getUrl() {
			return Url;
		}
		public void setUrl(String url) {
			Url = url;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		
	}
	
	/**
	 * uploadFinish gets null when the pick is cancelled or the upload fails, and the JSON string
	 * on success.
	 */
	public interface UploadCallBack{
		void uploadProgress(int progress);
		void uploadFinish(String url);
	}
	
	/**
	 * Both rearrange tasks pass null for the bitmap, so receivers get only the path.
	 */
	public interface PicCallBack{
		void callBack(String path,Bitmap bm);
	}
	
	
	
	
	
	
	// 拍照任务
	private class RearrangeCameraPhotoTask extends BaseTask {
		private String photoPath;
		private String fileName;
		/**
		 * Threshold in KB compared with length/1024; a 153,600-byte file gives 150 and is kept as
		 * is, while 154,624 bytes gives 151 and is shrunk.
		 */
		private int compressedSize = 150;
		
		private RearrangeCameraPhotoTask(String photoPath) {
			this.photoPath = photoPath;
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			super.success();
			// fileName is the shrunken copy when doTask made one, else the original path.
			if (picCallBack != null) {
				if (fileName != null) {
					picCallBack.callBack(fileName, null);
				} else {
					picCallBack.callBack(photoPath, null);
				}
			}
			// 如果是拍照的照片，需要回收
			File res = new File(photoPath);
			// Same size test as doTask, so the camera original is deleted only when a shrunken
			// copy was produced to replace it.
			if (res.exists() && res.length() / 1024 > compressedSize) {
				res.delete();
			}
		}

		@Override
		public void doTask() throws JHException {
			File res = new File(photoPath);
			if (res.exists() && res.length() / 1024 > compressedSize) {
				// Unique cache name from the MD5 of the current time in milliseconds, keeping the
				// original extension.
				fileName = IMAGE_CACHE_PATH + Md5Util.getMD5Str(System.currentTimeMillis() + "") + photoPath.substring(photoPath.lastIndexOf('.'));
				File compactPicture = new File(fileName);
				if (!compactPicture.getParentFile().exists()) {
					compactPicture.getParentFile().mkdirs();
				}
				// Camera shots are bounded to 1280x960, larger than the 1024x768 used for gallery
				// picks.
				ViewUtil.zoomImage(photoPath, 1280, 960, compressedSize, compactPicture);
			} else {
				fileName = photoPath;
			}
			// Preloads a 100x100 version so the image loader already has it when the callback
			// shows the path.
			ImageLoader.getInstance(context).preLoadImage(fileName, 100, 100);
		}
		
	}
	
	// 从相册中选择照片的任务
	private class RearrangeGalleryPhotoTask extends BaseTask {
		private String picturePath;
		private String fileName;
		private int compressedSize = 150;
		
		private RearrangeGalleryPhotoTask(String picturePath) {
			this.picturePath = picturePath;
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			super.success();
			// Unlike the camera task, the picked gallery file is never deleted.
			if (picCallBack != null) {
				if (fileName != null) {
					picCallBack.callBack(fileName, null);
				} else {
					picCallBack.callBack(picturePath, null);
				}
			}
		}

		@Override
		public void doTask() throws JHException {
			File res = new File(picturePath);
			if (res.exists() && res.length() / 1024 > compressedSize) {
				fileName = IMAGE_CACHE_PATH + Md5Util.getMD5Str(System.currentTimeMillis() + "") + picturePath.substring(picturePath.lastIndexOf('.'));
				File compactPicture = new File(fileName);
				if (!compactPicture.getParentFile().exists()) {
					compactPicture.getParentFile().mkdirs();
				}
				ViewUtil.zoomImage(picturePath, 1024, 768, compressedSize, compactPicture);
			} else {
				fileName = picturePath;
			}
			ImageLoader.getInstance(context).preLoadImage(fileName, 100, 100);
		}
	}
	
}
