/*
 * Shows a grid of local pictures or videos, lets the user pick from it and hands the choice back
 * to the calling activity as a result. In picture mode the grid paths come from the launching
 * intent. In type 3 a background thread queries MediaStore for videos, finds or generates a
 * thumbnail for each, then posts SCAN_OK to mHandler, which builds the grid list on the main
 * thread. Tapping an item returns one path or one VideoInfo, while the submit button returns the
 * positions held in mSelectList, the selection list handed to the adapter and replaced by
 * ImageSelectReceiver.
 */
package com.jh.news.v4.newui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.app.application.AppSystem;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.news.com.activity.NewsBaseActivity;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择本地照片界面
 */
@SuppressLint({"ResourceAsColor", "HandlerLeak"})
public class SelectPicShowImageActivity extends NewsBaseActivity implements View.OnClickListener{

	// Built either in initData or in mHandler after a video scan; sendPic maps selected positions
	// back to paths through its getItem.
	private SelectPicChildAdapter adapter;
	
	/**
	 * 预览图片
	 */
	public static final String IMG_SHOW = "imgShow";
	public static final String SELECT_SHOW_PIC = "selectshowpic";
	public static final String PIC_INDEX = "index";
	// In this type a tapped picture is returned as a single path, after the 5 MB limit in
	// compareFileSize is checked.
	public static final int SELECT_PIC_TYPE = 1;
	// Default when the intent carries no "SELECT_PIC_TYPE" extra; in this type onCreate attaches
	// no item click listener.
	public static final int SELECT_PIC_TYPE_NOTICE = 2;
	/**
	 *  相册 
	 */
	public static final int ALBUM = 0;
	
	// Video thumbnails generated during a scan are written under STORAGE_PATH_CACHE_THUMBNAIL,
	// which is built from this directory.
	public static final String STORAGE_PATH = AppSystem.getInstance().getAppDirPath();
	/**
	 * 缓存图片路径
	 */
	public static final String STORAGE_PATH_CACHE = STORAGE_PATH + ".Cache/";
	/**
	 * 缩略图路径 
	 */
	public static final String STORAGE_PATH_CACHE_THUMBNAIL = STORAGE_PATH_CACHE + "Thumbnail/";
	// Written by the scan thread and read on the main thread only after SCAN_OK is posted;
	// getVideos puts exactly one key in it.
	private HashMap<String, ArrayList<VideoInfo>> mGruopMap = new HashMap<String, ArrayList<VideoInfo>>();
	private ImageSelectReceiver receiver;
	private IntentFilter filter;
	// Grid contents; a grid position is an index into this list, which startImageShow and
	// selectOnlyOne rely on.
	private ArrayList<String> list;
	private ProgressDialog mProgressDialog;
	// Chooses the mode in initData and the click behaviour, and sendPic also uses it as the result
	// code.
	private int type;
	private Button btnBack;
	private TextView btnSubmit,btnSend;
	/**
	 * 最多可选择的图片数
	 */
	private int maxSelect;
	private GridView mGridView;
	// Reused by startImageShow to pass a one-element path list to the viewer.
	private ArrayList<String> tempList = new ArrayList<String>();
	// Selected grid positions stored as decimal strings; getSelectItems parses them back to ints.
	private ArrayList<String> mSelectList = new ArrayList<String>();
	// VideoInfo list behind the grid in video mode, kept in the same order as list so that
	// position i in the grid is videoList.get(i).
	private ArrayList<VideoInfo> videoList;
	/** 用于获取视频缩略图的字段 */
	private String[] thumbColumns = { Video.Thumbnails.DATA,
			Video.Thumbnails.VIDEO_ID };
	private static final int SCAN_OK = 1;
	/** 用于获取视频文件的的字段 */
	private String[] columns = {
			Thumbnails.DATA, Media.DURATION, Media.SIZE};
	private List<SelectPicImageBean> listVideo = new ArrayList<SelectPicImageBean>();
	// Created with the activity on the main thread, so handleMessage runs there and may touch the
	// grid and the dialog.
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			 // Runs before the reversal below, so each group's cover is the last row of the
			 // ascending DATE_MODIFIED query; it yields null when the map is empty or the video
			 // group has no entries.
			 listVideo = subGroupOfImage(mGruopMap);
			// Dismissed before the switch, so the loading dialog closes for any message what.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case SCAN_OK:
				// getVideos stores a single group, so the first bean's folder name leads back to
				// the scanned video list; a null or empty result falls back to an empty list.
				if(listVideo!=null&&listVideo.size()>0){
					videoList = mGruopMap.get(listVideo.get(0).getFolderName());
				}else{
					videoList = new ArrayList<VideoInfo>();
				}
				
				
				
				// The query sorts by DATE_MODIFIED ascending, so reversing in place puts the
				// newest video first; it also reorders the list held in mGruopMap.
				Collections.reverse(videoList);
				//倒序
				list = new ArrayList<String>();
				// Each grid cell shows the video's thumbnail path, at the same index as its
				// VideoInfo.
				for (VideoInfo vin : videoList) {
					list.add(vin.getThumbnail());
				}
				adapter = new SelectPicChildAdapter(SelectPicShowImageActivity.this, list,
						maxSelect, mSelectList,type);
				mGridView.setAdapter(adapter);
				break;

			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpic_show_image);
		mGridView = (GridView) findViewById(R.id.child_grid);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		
		// The extra is read under the literal key "SELECT_PIC_TYPE"; initData must run after this
		// because it branches on type.
		type = getIntent().getIntExtra("SELECT_PIC_TYPE", SELECT_PIC_TYPE_NOTICE);

		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		
		initData();
		if(type!=SELECT_PIC_TYPE_NOTICE){
			mGridView.setOnItemClickListener(new MyOnItemClickListener());
		}

	}

	// Type 3 starts an asynchronous video scan and leaves the grid empty until SCAN_OK, and any
	// other type fills the grid at once from the intent.
	private void initData() {
		// 类型3为选择视频
		if(type == 3){
			  // Dismissed by mHandler when the scan ends, by getVideos when storage is missing, or
			  // by onDestroy.
			  mProgressDialog = new ProgressDialog(this, getString(R.string.str_loading));
			  mProgressDialog.show();
			  getVideos();
		}else{
			getIntent().getStringExtra("folderName");
			Intent intent = getIntent();

			list = intent
					.getStringArrayListExtra("data");
			// Upper bound on selections shown by setActionBarTitle, 9 when the caller passes none.
			maxSelect = intent.getIntExtra("MAX_SELECT", 9);
			
			adapter = new SelectPicChildAdapter(this, list, maxSelect,
					mSelectList,type);
			mGridView.setAdapter(adapter);
		}
	}

	// Turns the selected positions into paths through the adapter and returns them under "path"
	// with type as the result code; with nothing selected it finishes with no result set.
	private void sendPic() {
		List<Integer> selectItems = getSelectItems();
		if (selectItems.size() > 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			ArrayList<String> paths = new ArrayList<String>();
			for (int i = 0; i < selectItems.size(); i++) {
				paths.add(adapter.getItem(selectItems.get(i)));
			}
			bundle.putStringArrayList("path", paths);
			intent.putExtras(bundle);
			setResult(type, intent);
			finish();
		} else {
			finish();
		}
	}

	// Each entry goes through Integer.parseInt, so a non-numeric entry throws
	// NumberFormatException.
	public List<Integer> getSelectItems() {
		List<Integer> list = new ArrayList<Integer>();
		for (String entry : mSelectList) {
		     list.add(Integer.parseInt(entry));
		}
		return list;
	}
	/**
	 * 获取视频
	 */
	private void getVideos() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, getString(R.string.str_toast_no_external_storage),
					Toast.LENGTH_SHORT).show();
			// 不扫描也要关闭 initData 打开的加载框，它不可取消
			mProgressDialog.dismiss();
			return;
		}
		 // The worker fills mGruopMap and signals completion through mHandler instead of touching
		 // views itself.
		 new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					// The group is registered before scanning, so the key exists even when no
					// video qualifies.
					String parentName = getString(R.string.str_videos);
					ArrayList<VideoInfo> chileList = new ArrayList<VideoInfo>();
					mGruopMap.put(parentName, chileList);
					Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
					
					ContentResolver mContentResolver = getContentResolver();
					// 只查询指定格式的视频，按修改时间排序
					Cursor mCursor = mContentResolver.query(mImageUri, null,
					Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? ",
							new String[] { "video/mpeg", "video/mp4","video/3gpp","video/3gpp2","video/avi" }, Media.DATE_MODIFIED);
						while (mCursor.moveToNext())
					{
						// 一个视频文件的信息,以及缩略图
						VideoInfo info = new VideoInfo();
						// 获取视频的路径
						String path = mCursor.getString(mCursor.getColumnIndex(columns[0]));
						String size = mCursor.getString(mCursor.getColumnIndex(columns[2]));
						String duration = mCursor.getString(mCursor.getColumnIndex(columns[1]));
						// Rows whose size or duration is missing or not an int are skipped; a
						// 3,000,000,000-byte file exceeds Integer.MAX_VALUE, so parseInt throws
						// and that video is left out.
						try {
							info.setTotalsize(Integer.parseInt(size));
							info.setDuration(Integer.parseInt(duration));
						} catch (Exception e) {
							continue;
						}
						info.setUrl(path);

						// 获取该视频的缩略图
				          //获取id
				         int id = mCursor.getInt(mCursor.getColumnIndexOrThrow(Video.Media._ID));
				         String selection = Video.Thumbnails.VIDEO_ID + "=?";
				         String[] selectionArgs = new String[] { id + "" };
				         Cursor cursor = mContentResolver.query(Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, selection, selectionArgs, null);
				         String data = "";
		                 if(cursor.moveToFirst()){
				             data = cursor.getString(cursor.getColumnIndexOrThrow(Video.Thumbnails.DATA));
				         }
				        cursor.close();
						// A thumbnail is regenerated when the store has no thumbnail row or its
						// file cannot be decoded; decodeFile returns null for a missing file.
						boolean isRetry = false;
						if(TextUtils.isEmpty(data)){
							isRetry = true;
						}else{
							if (decodeFile(new File(data), 100, 100) == null) {//判断缩略图是否有效
								isRetry = true;
							}
						}
						// The retry asks the media scanner to index the video, grabs a 110x130
						// frame and saves it as JPEG; a video with no extractable frame is dropped
						// from the list.
						if(isRetry){
							scanImage(path, getApplicationContext());
							Bitmap bitmap = getVideoThumbnail(path, 110, 130);
							if(bitmap==null){
								continue;
							}
							data = saveToSDCard(bitmap);
						}
						
						info.setThumbnail(data);
						
						if (info != null)
						{
							mGruopMap.get(parentName).add(info);
						}

					}
					mCursor.close();

					// 通知Handler扫描完成
					mHandler.sendEmptyMessage(SCAN_OK);

				}
			}).start();
		
	}

	/**
	 * 组装分组图片
	 * 
	 * @param mGruopMap
	 * @return
	 */
	private List<SelectPicImageBean> subGroupOfImage(
			HashMap<String, ArrayList<VideoInfo>> mGruopMap)
	{
		// Builds one summary bean per group: name, count, and a cover path that falls back to the
		// video URL when no thumbnail is set. It returns null at the first empty group, discarding
		// any beans already built.
		if (mGruopMap.size() == 0)
		{
			return null;
		}
		List<SelectPicImageBean> list = new ArrayList<SelectPicImageBean>();
		
		Iterator<Map.Entry<String, ArrayList<VideoInfo>>> it = mGruopMap.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, ArrayList<VideoInfo>> entry = it.next();
			SelectPicImageBean mImageBean = new SelectPicImageBean();
			String key = entry.getKey();
			List<VideoInfo> value = entry.getValue();

			if(value.size()==0){
				return null;
			}
			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			VideoInfo videoInfo = value.get(value.size() - 1);
			String topPath;
			if(TextUtils.isEmpty(videoInfo.getThumbnail())){
				topPath = videoInfo.getUrl();
			}else{
				topPath = videoInfo.getThumbnail();
			}
			mImageBean.setTopImagePath(topPath);
			list.add(mImageBean);
		}
		return list;
	}
	
	@Override
	public void finish() {
		// Unregisters once and clears the field, so a later finish does not unregister again.
		if(receiver!=null){
			unregisterReceiver(receiver);		
			receiver = null;
			filter = null;
		}
		super.finish();
	}
	
	// Replaces the whole selection with the broadcast's "selected" list, sends at once when
	// "isSend" is true and something is selected, then refreshes the button label and grid.
	public class ImageSelectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<String> intentList = intent
					.getStringArrayListExtra("selected");
			boolean isSend = intent.getBooleanExtra("isSend", false);
			mSelectList.clear();
			mSelectList.addAll(intentList);
			if (isSend && mSelectList.size() > 0) {// 有选中的图片再发送
				sendPic();
			}
			setActionBarTitle();
			adapter.notifyDataSetChanged();

		}

	}
	
	// Opens the image viewer on the one picture at index, first clearing ImageLoader's temporary
	// views and pending loads.
	public void startImageShow(int index){
		
		tempList.clear();
		tempList.add(list.get(index));
		Intent intent = new Intent();
		intent.putExtra("image", list.get(index));
		intent.putStringArrayListExtra("paths", tempList);
		intent.setClass(this, ImageShowActivity.class);
		ImageLoader.getInstance(this).clearTmpImageView(this);
		ImageLoader.getInstance(this).clearLoad();
		startActivity(intent);
	}
	
	// Label reads OK followed by "(selected/max)", e.g. "(3/9)" for three picks out of nine; the
	// button is disabled at zero picks and nothing happens while btnSend is null.
	public void setActionBarTitle() {
		if(btnSend!=null){
			if(mSelectList.size()==0){
				btnSend.setEnabled(false);
			}else{
				btnSend.setEnabled(true);
			}
			btnSend.setText(getString(R.string.str_ok)+"("+mSelectList.size()+"/"+maxSelect+")");
		}
	}
	
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectOnlyOne(position);
		}
		
		/**
		 * Returns the tapped item immediately with RESULT_OK, unlike sendPic, which uses type as
		 * the result code.
		 */
		private void selectOnlyOne(int position)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// SELECT_PIC_TYPE returns the path, and every other type returns the VideoInfo at the
			// same position in videoList.
			if(type == SELECT_PIC_TYPE){
				if(compareFileSize( list.get(position),5)){
					showToast(R.string.str_toast_image_5M);
					return;
				}
				bundle.putString("path", list.get(position));
			}else{//选取视频
				bundle.putSerializable("data", (Serializable) videoList.get(position));
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	
	

	// Returns true when the file is missing or larger than max MB; for max 5 the limit is 5 × 1024
	// × 1024 = 5,242,880 bytes, so a 5,242,881-byte file is rejected.
	private boolean compareFileSize(String path, int max) {
		File temp = new File(path);
		if (!temp.exists() || (temp.length() > (max * 1024 * 1024.0))) {
			return true;
		}
		return false;
	}
	
	// 让Gallery上能马上看到该文件
	private void scanImage(String fileName, Context context) {
		// Only a broadcast request; indexing happens later, so a thumbnail lookup in the same scan
		// pass does not see its result.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(fileName);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
	
	// Takes a MICRO_KIND frame, then scales and crops it to width × height while recycling the
	// frame; a null frame stays null because extractThumbnail returns null for a null source.
	private Bitmap getVideoThumbnail(String videoPath, int width, int height) {	
	    //    调用ThumbnailUtils类的静态方法createVideoThumbnail获取视频的截图；  
	    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,  
	            Thumbnails.MICRO_KIND);  
	    //    调用ThumbnailUtils类的静态方法extractThumbnail将原图片（即上面的截图）生成指定高度宽度的截图。  
	    //    第一个参数为原始图片，第二个和第三个分别为缩略图的宽度和高度，第四个为选项（回收原图）  
	    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,  
	            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
	    return bitmap;  
	  }  
	
	
	/**
	 * 存放缩略图
	 * 
	 * @param bitmap
	 * @return
	 */
	private String saveToSDCard(Bitmap bitmap) {
		// Saves into the thumbnail cache with a timestamp name and no extra thumbnail step.
		return saveToSDCard(STORAGE_PATH_CACHE_THUMBNAIL, bitmap, null);
	}

	/**
	 * 以时间命名
	 * 
	 * @param path
	 * @param bitmap
	 * @param fileName
	 * @return
	 */
	private String saveToSDCard(String path, Bitmap bitmap, String fileName) {
		return saveToSDCard(path, bitmap, fileName, false);
	}

	/**
	 * 
	 * @param path
	 *            图片存放路径
	 * @param bitmap
	 *            图片
	 * @param filename
	 *            文件名，用于取扩展名
	 * @param isThumbnail
	 *            是否生成缩略图
	 * @return 保存后的文件路径
	 */
	private String saveToSDCard(String path, Bitmap bitmap, String filename,
			boolean isThumbnail) {
		// Without a filename the name defaults to a timestamp plus ".jpg"; only its extension is
		// kept and appended to a fresh 17-digit yyyyMMddHHmmssSSS stamp under path.
		String state = Environment.getExternalStorageState();
		if(TextUtils.isEmpty(filename)){
			filename = formatTime(new Date()) + ".jpg";
		}
		
		String filePath = path
				+ formatTime(new Date())
				+ filename.substring(filename.lastIndexOf("."));
		// The computed path is returned even when storage is not mounted or the write fails, since
		// I/O errors are only printed.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (isThumbnail) {
				bitmap = ThumbnailUtils.extractThumbnail(bitmap,
						bitmap.getWidth(), bitmap.getHeight());
			}
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			FileOutputStream fout = null;
			try {
				file = new File(filePath);
				file.createNewFile();
				fout = new FileOutputStream(file);
				// Always writes JPEG at quality 70, whatever extension the name carries.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			showToast(R.string.str_toast_no_storage_hide);
		}
		return filePath;
	}

	/**
	 * 根据时间格式化文件名称
	 * 
	 * @param date
	 * @return
	 */
	private String formatTime(Date date) {
		// A new formatter per call keeps the scan thread from sharing a SimpleDateFormat instance,
		// which is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return dateFormat.format(date);
	}

	/**
	 * 压缩图片
	 * 
	 * @param f
	 * @return
	 */
	private Bitmap decodeFile(File f, int width, int height) {
		// Reads only the bounds first to pick a sample size, then decodes, retrying once at double
		// the sample size on OutOfMemoryError, and finally rotates by the EXIF angle; a missing
		// file gives null.
		Bitmap b = null;
		// 照片的元数据处理
		int orientation = 0;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inPurgeable = true;
			o.inInputShareable = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = calculateInSampleSize(o, width, height);
			o2.inPreferredConfig = Bitmap.Config.RGB_565;
			o2.inPurgeable = true;
			o2.inInputShareable = true;
			// 根据内存情况动态压缩
			try {
				b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
			} catch (Throwable e) {
				if (e instanceof OutOfMemoryError) {
					o2.inSampleSize *= 2;
					b = BitmapFactory
							.decodeStream(new FileInputStream(f), null, o2);
				}
			}
			if(b!=null){
				orientation = readPictureDegree(f.getAbsolutePath());
				if (orientation != 0) {
					b = rotateBitmap(b, orientation);
				}
			}else{
				b = null;
			}
		} catch (FileNotFoundException e) {
			b = null;
		}
		return b;
	}

	/**
	 * 获取适合的比例
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// For 1600×100 with a 100×100 target, the ratios are 1 and 16, so 1 is chosen; 160,000
		// pixels exceed the cap of 20,000, and the loop stops at 3 because 160,000/9 ≈ 17,778.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			final float totalPixels = width * height;
			// 像素总数超过目标的两倍时继续增大采样率
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	private int readPictureDegree(String path) {
		// Only the three plain rotations map to an angle, so any other orientation value, or an
		// unreadable file, gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片纠正到正确方向
	 * 
	 * @param bitmap
	 *            元数据
	 * @param rotate
	 *            旋转方向
	 * @return
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (bitmap == null)
			return null;
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		 try {
			 mtx.postRotate(Float.valueOf(rotate));
			 // Filtering is on; if creating the rotated copy throws, for example out of memory, it
			 // retries at half scale.
			 return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx,
						true);
		} catch (Throwable e) {
			// 失败时缩小一半后再旋转
			mtx.setScale(0.5f, 0.5f);
			mtx.postRotate(Float.valueOf(rotate));
			 return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx,
						true);
		}
	}

	@Override
	public void onClick(View v) {
		// Back finishes with no result set, and submit goes through sendPic.
		int id = v.getId();
		if (id == R.id.btnBack) {//取消
			finish();
		} else if (id == R.id.btnSubmit) {//发送
			sendPic();
		}
	}

	@Override
	protected void onDestroy()
	{
		// 扫描未完成就离开时随窗口关闭加载框，扫描结束后的再次关闭不再碰已销毁的窗口
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Clears ImageLoader's temporary views and pending loads for this activity before it is
		// destroyed.
		ImageLoader.getInstance(this).clearTmpImageView(this);
		ImageLoader.getInstance(this).clearLoad();
		super.onDestroy();
	}

	
	
	
}
