/*
 * Loads images into ImageViews from a memory cache, local files or the network, decoding them to a
 * requested size on a worker pool and setting them on the main thread. Each request stores its URL
 * and sizing options as tags on the view. A cache hit is shown at once; a miss shows the default
 * image and queues a PhotosLoader task. downUrlMap holds URLs being fetched, so a second request
 * for the same URL parks its view in cacheList instead of fetching again, and when the fetch ends
 * iteratorCache or iteratorCacheFailed posts the result to every parked view whose tag still
 * matches. Decoded bitmaps go to a large or small memory cache chosen by size, placeholders go to
 * a third, and getInstance hands out one shared loader.
 */
package com.jh.common.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.app.util.ImageFactory;
import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.FileCache;
import com.jh.common.cache.SaveToLocalSync;
import com.jh.common.download.DownloadService;
import com.jh.common.download.GlobalDownLoadListener;
import com.jh.common.hardware.HardwareInfo;
import com.jh.persistence.file.FileUtil;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 图片加载类
 */
public class ImageLoader {

	/**
	 * Disk cache that getBitmap writes fetched files into, and that delete and clearCache remove
	 * entries from.
	 */
	private  FileCache fileCache;
	/**
	 * URLs with a fetch in progress. The set is synchronized, and PhotosLoader also locks it so
	 * that checking and adding a URL happen as one step.
	 */
	private Set<String> downUrlMap;

	private Context mContext;

	/**
	 * While true, displayImage queues no load on a cache miss, so the view keeps whatever it
	 * already shows; set through setScroll.
	 */
	private boolean isScroll = false;

	/**
	 * Screen size taken from display metrics with width kept no larger than height; it feeds the
	 * getters and calculateEmojiSize, not the cache or resize logic, which use hardwareInfo.
	 */
	private int screenWidth;

	private int screenHeight;


	/**
	 * Registered loaders are told to clearImage by recycleImage, which clearLoad posts.
	 */
	public void addLoad(IImageLoad iIamgeLoad)
	{
		this.imageLoads.add(iIamgeLoad);
	}

	public void removeLoad(IImageLoad iIamgeLoad)
	{
		this.imageLoads.remove(iIamgeLoad);
		
	}

	/**
	 * The three caches are separate MemoryCache instances; saveBitmapToCache and getMemoryCache
	 * decide which of the first two holds a decoded bitmap.
	 */
	private MemoryCache smallBitmapCache; // 小图缓存
	private MemoryCache largeBitmapCache; // 大图缓存
	private MemoryCache defaultBitmapCache; // 默认图
	/**
	 * Every load task goes through executeTask.
	 */
	private ConcurrenceExcutor loadBitmapService; // 加载线程池

	/**
	 * Bound to the main looper; every view update from worker tasks is posted here.
	 */
	private Handler handler;

	/**
	 * Screen size source for MAXVALUE sizes and for choosing the large or small cache.
	 */
	private HardwareInfo hardwareInfo;

	// 通知各加载者释放图片
	private Runnable recycleImage = new Runnable() {

		// Runs on the main thread because clearLoad posts it through handler, so it iterates
		// imageLoads on the same thread that usually adds to it.
		public void run() {
			for (IImageLoad imageLoad : imageLoads)
			{
				imageLoad.clearImage();
			}
			System.gc();
		}
	};

	/**
	 * Registered with DownloadService in the constructor, so downloads started through that
	 * service also release parked views.
	 */
	private GlobalDownLoadListener downloadListener =new GlobalDownLoadListener() {

		@Override
		public void success(final String srcUrl, final String saveLocation) {
			// Work runs on the pool; iteratorCache with a null bitmap posts ReloadRunnable for
			// each matching parked view, which runs displayImage again and now finds the
			// file-backed image.
			executeTask(new BaseTask() {

				@Override
				public void doTask() {
					Log.e("sucess", srcUrl+"==="+saveLocation);
					downUrlMap.remove(srcUrl);
					iteratorCache(srcUrl, null);
				}
			});
			
		}

		@Override
		public void failed(String srcUrl, Exception exception) {
			// Failure only frees the URL for a later request; parked views are left in cacheList.
			downUrlMap.remove(srcUrl);
		}

		@Override
		public void setDownAllSize(float downLoadAllSize) {
			
		}

		@Override
		public void setDownloadAllSize(String url_or_Guid, float allSize) {
			
		}

		@Override
		public void setDownloadedSize(String url_or_Guid, float downloadedSize) {
			
		}

		@Override
		public void setDownloadedSize(float downloadedSize) {
			
		}
		
	};
	
	/**
	 * Takes the larger of the height and width ratios and caps it at 1. For 480x800 screen fields,
	 * hr is 0.625 and wr is 0.6, so 0.625 is returned; for 1080x1920 both exceed 1 and the result
	 * is 1.
	 */
	public float calculateEmojiSize() {
			float hr = screenHeight / 1280f;
			float wr = screenWidth / 800f;
			float rate = hr > wr ? hr : wr;
			rate = rate < 1 ? rate : 1;
			return rate;
	}


	/**
	 * Soft references to views parked while another task fetches their URL; guarded by this
	 * loader's monitor through the synchronized methods.
	 */
	private LinkedList<SoftReference<ImageView>> cacheList = new LinkedList<SoftReference<ImageView>>();

	private List<IImageLoad> imageLoads;

	private static ImageLoader mInstance;

	/**
	 * Single listener told of each success or failure; set through setLoadResult, replacing any
	 * earlier one.
	 */
	private LoadResult loadResult;

	public interface LoadResult {
		void success(String tag, ImageView imageView);

		void fail(String tag, ImageView imageView);
	}

	/**
	 * Registers downloadListener with the download service and builds three separate memory caches
	 * plus an executor created with 10.
	 */
	public ImageLoader(Context context) {
		this.mContext = context;
		this.fileCache = FileCache.getInstance(context);
		this.hardwareInfo = new HardwareInfo(context);
		this.imageLoads = new ArrayList<IImageLoad>();
		setScreenWidth();
		this.largeBitmapCache = MemoryCache.newInstance(context);
		this.smallBitmapCache = MemoryCache.newInstance(context);
		this.defaultBitmapCache = MemoryCache.newInstance(context);
		this.loadBitmapService = new ConcurrenceExcutor(10);
		this.downUrlMap = Collections.synchronizedSet(new HashSet<String>());
		this.handler = new Handler(Looper.getMainLooper());
		DownloadService.getInstance().addGlobalListener(downloadListener);
		this.logUtil = LogUtil.newInstance(context);
	}

	/**
	 * When more than MAXTASK tasks are queued, executeTask trims the queue using CORETASK.
	 */
	private static final int MAXTASK = 1000;
	private static final int POOLNUM = 5;
	private static final int CORETASK = 25;

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Sets only the width, with no swap against the height.
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * Reads both display metrics before the swap check, so the orientation at construction time
	 * does not matter.
	 */
	private void setScreenWidth() {
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		
		// 保证宽不大于高，横屏时交换
		if (screenWidth>screenHeight) {
			// XOR swap without a temporary, e.g. 1920x1080 becomes 1080x1920.
			screenWidth = screenWidth^screenHeight;
			screenHeight = screenWidth^screenHeight;
			screenWidth = screenWidth^screenHeight;
		}

	}

	/**
	 * 停止加载..
	 */
	public void stopLoading() {
		// Clears tasks still queued in the executor.
		loadBitmapService.clearall();
	}

	public static void load(Context context, ImageView imageView, String url,
			int defaultImageId) {
		// -1 is MAXVALUE, so both sides resolve to the hardware screen size.
		load(context, imageView, url, defaultImageId, -1, -1);
	}

	public void load1(ImageView imageView, String url, int defaultImageId) {
		// Before layout the view reports 0, so MAXVALUE is used instead of its measured size.
		if ((imageView.getWidth() > 0) && (imageView.getHeight() > 0))
			load1(imageView, url, defaultImageId, imageView.getWidth(),
					imageView.getHeight());
		else
			load1(imageView, url, defaultImageId, -1, -1);
	}

	public static void load(Context context, ImageView imageView, String url,
			int defaultImageId, int width, int height) {
		ImageLoader.getInstance(context).load1(imageView, url, defaultImageId, width,
				height);
	}

	public void load1(ImageView imageView, String url, int defaultImageId, int width,
			int height) {
		load1(imageView, url, defaultImageId, width, height, false, 0);
	}

	public void loadOrigin(ImageView imageView, String url, int defaultImageId){
		// ORIGINVALUE decodes at full size with no downscaling.
		load1(imageView, url, defaultImageId, ORIGINVALUE, ORIGINVALUE, false, 0);
	}

	public static final int MAXVALUE = -1;

	/**
	 * Must differ from MAXVALUE; getFileBitmap checks it first to skip resizing.
	 */
	public static final int ORIGINVALUE = -2;

	public void load1(ImageView imageView, String url, int defaultImageId, int width,
			int height, boolean dontShowImageWhenTag, int failedImage) {
		// Tags are set before displaying because parked-view matching, loadFinish and reloadImage
		// all read them back from the view.
		setImageTag(imageView, url, defaultImageId, width, height,
				dontShowImageWhenTag, failedImage);
		displayImage(url, imageView, defaultImageId, null, width, height,
				dontShowImageWhenTag, 0);
	}

	public void setImageTag(ImageView imageView, String url, int defaultImageId,
			int width, int height, boolean dontShowImageWhenTag,
			int failedImage) {
		// The plain tag holds the URL; the keyed tags hold what reloadImage needs to rerun the
		// same request. reloadImage, loadDefault(ImageView) and LoadFailed unbox these tags, so
		// they need this method to have run on the view first.
		imageView.setTag(url);
		imageView.setTag(R.id.imageload_height, height);
		imageView.setTag(R.id.imageload_width, width);
		imageView.setTag(R.id.imageload_defaultImage, defaultImageId);
		imageView.setTag(R.id.imageload_success, false);
		imageView.setTag(R.id.delete_atfailed, dontShowImageWhenTag);
		imageView.setTag(R.id.image_atfailed, failedImage);
	}

	/**
	 * 通过tag删除图片缓存
	 * @param tag
	 */
	public static boolean delete(Context cxt,String tag) {
		// The || short-circuits, so the large cache is tried only when the small cache reports no
		// deletion.
		ImageLoader imageCache = ImageLoader.getInstance(cxt);
		boolean flag= imageCache.smallBitmapCache.delete(tag)||imageCache.largeBitmapCache.delete(tag);
		
		// The file cache delete runs first and always runs; true means the file was deleted and
		// one memory cache deleted the entry.
		return imageCache.fileCache.delete(tag)&&flag;
	}

	private void loadDefault(ImageView imageView, int default_image, String tag) {
		Bitmap bitmap;
		// Placeholders are decoded once and kept by resource id as a string key; they are decoded
		// again if evicted or recycled. An id of 0 or less shows a transparent image.
		if (default_image > 0) {
			bitmap = defaultBitmapCache.get(default_image + "");
			if (bitmap == null ||bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), default_image);
				defaultBitmapCache.put( default_image + "",bitmap );
			}
			imageView.setImageBitmap(bitmap);
		} else
			imageView.setImageResource(android.R.color.transparent);
	}
	
	private void loadFailed(ImageView imageView, int failedImageId,String tag) {
		Bitmap bitmap;
		if (failedImageId > 0) {
			bitmap = defaultBitmapCache.get(failedImageId + "");
			if (bitmap == null ||bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), failedImageId);
				defaultBitmapCache.put( failedImageId + "",bitmap );
			}
			imageView.setImageBitmap(bitmap);
		} else
			imageView.setImageResource(android.R.color.transparent);
		// The failed image shares defaultBitmapCache with default images, keyed the same way.
		if (loadResult != null)
			loadResult.fail(tag, imageView);
	}
	
	public void loadDefault(ImageView imageView) {
		// Throws if the default-image tag was never set, because the null Integer is unboxed.
		loadDefault(imageView, (Integer) imageView
				.getTag(R.id.imageload_defaultImage), (String) imageView.getTag());
	}

	private void loadSuccess(ImageView imageView, Bitmap bitmap,String tag) {
		// The listener is notified before the bitmap is set and the success tag is marked.
		if (loadResult != null)
			loadResult.success(tag, imageView);
		imageView.setTag(R.id.imageload_success, true);
		imageView.setImageBitmap(bitmap);
		
	}

	/**
	 * 
	 * @param url
	 * @param defaultImageId
	 *            默认图片
	 */
	public void displayImage(String url, ImageView imageView, int defaultImageId,
			Runnable runnable, int width, int height,
			boolean dontShowImageWhenTag, int failedDefault) {
		
		// An empty URL shows the default image when it is null, or when it equals the view's tag
		// ignoring case.
		if (TextUtils.isEmpty(url)) {
			if (url==null||url.equalsIgnoreCase((String) imageView.getTag()))
				loadDefault(imageView, defaultImageId, url);
		} else {
			Bitmap bmp = getCacheBitmap(url, width, height);
			if (bmp != null) {
				loadSuccess(imageView, bmp, url);
			} else { // 从网络读取
				// Network loading is skipped entirely while scrolling, and no default is set in
				// that case.
				if (!isScroll)
					getBitmapNet(url, imageView, defaultImageId, runnable, width, height,
							dontShowImageWhenTag);

			}
		}
		long s = Runtime.getRuntime().maxMemory()
				- (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
						.freeMemory());
	}

	public void load1(String url, ImageView imageView, int defaultImageId, int failedImage) {
		// The current scroll flag is passed as dontShowImageWhenTag.
		load1(imageView, url, defaultImageId, ORIGINVALUE, ORIGINVALUE, isScroll,
				failedImage);
	}

	protected void getBitmapNet(String url, ImageView imageView, int defaultImageId,
			Runnable runnable, int width, int height, boolean dontImageWhenTag) {
		// The default image shows while the task is queued.
		loadDefault(imageView, defaultImageId, url);
		queuePhoto(url, imageView, defaultImageId, runnable, width, height, dontImageWhenTag);
	}

	private void queuePhoto(String url, ImageView imageView, int defaultImageId,
			Runnable runnable, int width, int height,
			boolean dontShowImageWhenTag) {
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		executeTask(new PhotosLoader(p, defaultImageId, runnable, width, height,
				dontShowImageWhenTag));
	}

	/**
	 * 预先下载图片并放入内存缓存，不显示
	 */
	public void preLoadImage(final String url, final int width, final int height) {
		// Runs on the pool and fetches only on a memory cache miss; the result is cached but set
		// on no view.
		executeTask(new BaseTask() {
			@Override
			public void doTask() {
				if (getCacheBitmap(url, width, height) == null) {
					ImageFactory.BitmapInfo tmpInfo = getBitmap(url, width, height, false);
					if (tmpInfo != null) {
						saveBitmapToCache(tmpInfo, url, width, height);
					}
				}
			}
		});
	}

	private void executeTask(BaseTask task) {
		// Over MAXTASK queued tasks, the queue is trimmed with CORETASK before the new task is
		// added through addTaskFirst.
		if (loadBitmapService.getTaskSize() > MAXTASK)
			loadBitmapService.trimSize(CORETASK);
		loadBitmapService.addTaskFirst(task);
	}

	// 宽高为MAXVALUE时取屏幕尺寸
	private int[] getNewSize(int newWidth, int newHeight) {
		// MAXVALUE on either side is replaced by the hardware screen size on that side; other
		// values pass through, including ORIGINVALUE.
		int[] newSize = new int[] { newWidth, newHeight };
		if (newWidth == MAXVALUE)
			newSize[0] = hardwareInfo.getScreenWidth();
		if (newHeight == MAXVALUE)
			newSize[1] = hardwareInfo.getScreenHeight();
		return newSize;
	}
	public Bitmap getBitmap(String fileName,int wigth, int defaultHeight) {
		// Local paths are decoded directly, and any exception leaves the result null. Network URLs
		// first try SaveToLocalSync's local path, then a direct HTTP fetch into the file cache.
		boolean isnet = URLUtil.isNetworkUrl(fileName);
		Bitmap bitmap = null;
		if (!isnet) {
			try {
				ImageFactory.BitmapInfo tmpInfo=ImageFactory.getFileBitmapInfo(fileName,
						defaultHeight, wigth, AppSystem.getInstance().getContext());
				bitmap =tmpInfo.getBitmap();
			} catch (Exception e) {
			}
		} else {
			String imagePath = new SaveToLocalSync(fileName, null,
					mContext, new String[] { "image/*",
							"application/octet-stream" }).getLocalPath();
			if (!TextUtils.isEmpty(imagePath)) {
				ImageFactory.BitmapInfo tmpInfo = ImageFactory.getFileBitmapInfo(imagePath,
						defaultHeight, wigth, AppSystem.getInstance().getContext());
				if (tmpInfo != null)
					bitmap = tmpInfo.getBitmap();
				if (bitmap != null)
					return bitmap;
			}
			HttpURLConnection hc = null;
			InputStream is = null;
			File f = null;
			OutputStream os = null;
			try {
				hc = (HttpURLConnection) new URL(fileName).openConnection();
				// Connect and read timeouts are both WAIT_TIME_SHORT, 30 seconds.
				hc.setConnectTimeout(WAIT_TIME_SHORT);
				hc.setReadTimeout(WAIT_TIME_SHORT);
				hc.setInstanceFollowRedirects(true);
				int httpcode = hc.getResponseCode();
				// Only HTTP 200 writes and decodes the file; any other code returns null.
				if (httpcode == 200) {
					is = hc.getInputStream();
					// The file cache maps the URL to its target file, and missing parent
					// directories are created before writing.
					f = fileCache.getFile(fileName);
					if (!f.exists()) {
						f.getParentFile().mkdirs();
						f.createNewFile();
					}
					os = new FileOutputStream(f);
					FileUtil.copyStream(is, os);
					os.close();
					ImageFactory.BitmapInfo tmpInfo=ImageFactory.getFileBitmapInfo(
							f.getAbsolutePath(), defaultHeight, wigth,
							AppSystem.getInstance().getContext());
					bitmap =tmpInfo.getBitmap();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (os != null)
					try {
						os.close();
						os.flush();
						os = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		
		}

		return bitmap;
	}
	private static final int WAIT_TIME_LONG = 60000;
	private static final int WAIT_TIME_SHORT = 30000;

	/**
	 * ORIGINVALUE on either side decodes the whole file with inSampleSize 1, so saveBitmapToCache
	 * puts it in the large cache. Other sizes decode through getFileBitmapInfo and may be scaled
	 * further.
	 */
	private ImageFactory.BitmapInfo getFileBitmap(String fileName, int width,
			int height) {
		ImageFactory.BitmapInfo tmpInfo = null;
		long s = Runtime.getRuntime().maxMemory()
				- (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
						.freeMemory());
		Bitmap bmp =null;
		if (width == ORIGINVALUE || height == ORIGINVALUE) {
			tmpInfo = new ImageFactory.BitmapInfo();
			tmpInfo.setInSampleSize(1);
			tmpInfo.setBitmap(ImageFactory.getImageBitmap(fileName,
					mContext));
			// A non-zero degree from readPictureDegree makes zoomImage build a new bitmap at the
			// same size with that degree, and the decoded original is recycled.
			int degree=ImageProcessor.readPictureDegree(fileName);
			if(tmpInfo!=null && degree!=0){
				if(tmpInfo.getBitmap()!=null){
					bmp=ImageProcessor.zoomImage(tmpInfo.getBitmap(), tmpInfo.getBitmap().getWidth(), tmpInfo.getBitmap().getHeight(), degree );
					tmpInfo.getBitmap().recycle();
					tmpInfo.setBitmap(bmp);
				}
			}
		} else {
			int[] newSize = getNewSize(width, height);
			int newWidth = newSize[0];
			int newHeight = newSize[1];
			// 限制宽高上限
			if (newWidth > (3686.4))
				newWidth = 3686;
			if (newHeight > (3686.4))
				newHeight = 3686;
			tmpInfo=ImageFactory.getFileBitmapInfo(fileName,
					newHeight, newWidth, mContext);
			int degree=ImageProcessor.readPictureDegree(fileName);
			// The bitmap is scaled again only when it exceeds both target sides, or when a degree
			// must be applied.
			if(tmpInfo!=null && (tmpInfo.getBitmap().getWidth()>newWidth&&tmpInfo.getBitmap().getHeight()>newHeight || degree!=0)){
				bmp=ImageProcessor.zoomImage(tmpInfo.getBitmap(), newWidth, newHeight, degree );
				tmpInfo.getBitmap().recycle();
				tmpInfo.setBitmap(bmp);
			}
		}
		return tmpInfo;
	}

	/**
	 * Pairs a URL with the view it was requested for.
	 */
	class PhotoToLoad {
		private String url;
		private ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}
	}

	/**
	 * 根据尺寸选择大图或小图缓存
	 * 
	 * @param width
	 * @param height
	 */
	private MemoryCache getMemoryCache(int width, int height) {
		// Passes 3 as inSampleSize so only the width and height decide the cache.
		return getMemoryCache(3, width, height);
	}

	private MemoryCache getMemoryCache(int inSampleSize, int width,
			int height) {
		// Bitmaps decoded with inSampleSize 1 always go to the large cache.
		if (inSampleSize == 1 ) {
			return largeBitmapCache;
		}
		
		if (width > 0) {
			if (height > 0) {
				// With both sides positive, only a bitmap at least screen size on both sides
				// counts as large. A 200x200 request on a 1080x1920 screen uses the small cache.
				if (width >= hardwareInfo.getScreenWidth() && height >= hardwareInfo.getScreenHeight()) {
					return largeBitmapCache;
				} else
					return smallBitmapCache;
			} else {
				if (width >= hardwareInfo.getScreenWidth())
					return largeBitmapCache;
				else
					return smallBitmapCache;
			}

		} else {
			if(height > 0)
			{
				if (height >= hardwareInfo.getScreenHeight()) {
					return largeBitmapCache;
				} else
					return smallBitmapCache;
			}else
			{
				// Non-positive width and height, such as MAXVALUE or ORIGINVALUE, use the large
				// cache.
				return largeBitmapCache;
			}
			
		}
	}

	// 网络图片下载逻辑..
	public ImageFactory.BitmapInfo getBitmap(String url, int width,
			int height, boolean dontShowImageWhenTag) {
		// Saves the URL to a local file through SaveToLocalSync, then decodes and resizes it with
		// getFileBitmap; any failure returns null.
		ImageFactory.BitmapInfo tmpInfo = null;
		try {
			// The time and the address's hash name the saved file: the loader's threads start several
			// pictures in one millisecond, and the time alone put them in one file, one picture for all.
			SimpleDateFormat fmt= new SimpleDateFormat ("yyyyMMddhhmmssSSS");
			String tmpName=fmt.format(new Date())+url.hashCode()+".jpg";
			String fileName = new SaveToLocalSync(url, tmpName,
					mContext, new String[] { "image/*",
							"application/octet-stream" }).getFile();
			// An empty file name from the save step leaves the result null.
			if (!TextUtils.isEmpty(fileName))
				tmpInfo = getFileBitmap(fileName, width, height);

		} catch (Throwable ex) {
			ex.printStackTrace();
			// After an OutOfMemoryError, the large and small caches are cleared to free memory.
			if (ex instanceof OutOfMemoryError) {
				largeBitmapCache.clear();
				smallBitmapCache.clear();
			}
		}
		return tmpInfo;

	}

	private Bitmap getCacheBitmap(String url, int width,
			int height) {
		// Looks in the cache chosen by size, then falls back to the large cache.
		Bitmap bitmap = getMemoryCache(width, height).get(url);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = largeBitmapCache.get(url);
			// A large-cache bitmap is used only if it fits within the requested size and is not
			// recycled. With a negative width or height, every bitmap fails this check, so the
			// fallback gives null.
			if (bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height || bitmap.isRecycled()))
				bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 用于加载图片的任务，从网络或者磁盘中缓存图片到内存
	 * 
	 */
	class PhotosLoader extends BaseTask {

		/**
		 * The six fields are copied from the original request and passed on to the decode and
		 * display steps.
		 */
		private int width;
		private int height;
		private int defaultImageId;
		private PhotoToLoad photoToLoad;
		private Runnable completeAction;
		private boolean deleteWhenFailed;

		PhotosLoader(PhotoToLoad photoToLoad, int defaultImageId,Runnable action, int width,
				int height, boolean deleteWhenFailed) {
			this.photoToLoad = photoToLoad;
			this.defaultImageId = defaultImageId;
			this.deleteWhenFailed = deleteWhenFailed;
			this.completeAction = action;
			this.width = width;
			this.height = height;
		}

		@Override
		public void doTask() {
			try {
				Bitmap bitmap = getCacheBitmap(photoToLoad.url, width,
						height);
				if (bitmap == null) {
					synchronized (downUrlMap) {
						if (downUrlMap.contains(photoToLoad.url)) {
							addImage(photoToLoad.imageView);
							return;
						}
						downUrlMap.add(photoToLoad.url);
						// The cache is checked again under the lock, because another task may have
						// cached the bitmap since the first check.
						bitmap = getCacheBitmap(photoToLoad.url, width,
								height);
					}
					if (bitmap == null) {
						ImageFactory.BitmapInfo tmpInfo = getBitmap(photoToLoad.url,
								width, height, deleteWhenFailed);
						if(tmpInfo!=null){
							bitmap=tmpInfo.getBitmap();
							saveBitmapToCache(tmpInfo, photoToLoad.url, width,height);
							downUrlMap.remove(photoToLoad.url);
						} else {
							// On failure the URL leaves downUrlMap so a later request can try
							// again, and every parked view for it shows its failed image.
							downUrlMap.remove(photoToLoad.url);
							addImage(photoToLoad.imageView);
							iteratorCacheFailed(photoToLoad.url, null);
						}
					}
				}

				// Posts to parked views for the URL first, then shows the bitmap on this task's
				// own view through the main-thread handler.
				if (bitmap != null) {
					iteratorCache(photoToLoad.url, bitmap);
					BitmapDisplayer bd = new BitmapDisplayer(bitmap, photoToLoad, defaultImageId, completeAction);
					handler.post(bd);
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}

		}
	}

	/**
	 * Used to display bitmap in the UI thread
	 */
	class BitmapDisplayer implements Runnable {
		/**
		 * Holds the bitmap, its request and an optional action to run once the bitmap is set.
		 */
		Bitmap bitmap;
		PhotoToLoad photoToLoad;
		private int defaultImageId;
		private Runnable action;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p, int defaultImageId, Runnable runnable) {
			bitmap = b;
			photoToLoad = p;
			this.defaultImageId = defaultImageId;
			this.action = runnable ;
		}

		/**
		 * loadFinish decides between showing the bitmap and reloading, based on the view's current
		 * tag. The completion action is posted to the view afterwards, whatever the outcome.
		 */
		public void run() {
			if (bitmap != null)
				loadFinish(photoToLoad.url, photoToLoad.imageView, bitmap);
			else {
				if (defaultImageId > 0) {
					
				} else {
					
				}
			}
			if(action != null)
				photoToLoad.imageView.post(action);
		}
	}

	/**
	 * Any existing entry for the view is removed before appending, so each view is parked at most
	 * once and only under its latest request.
	 */
	public synchronized void addImage(ImageView imageView) {
		removeImage(imageView);
		cacheList.add(new SoftReference<ImageView>(imageView));
	}

	/**
	 * Compares views by identity and leaves entries whose referent was cleared.
	 */
	@SuppressLint("NewApi")
	private synchronized void removeImage(ImageView imageView) {
		for (Iterator<SoftReference<ImageView>> iterator = cacheList
				.iterator(); iterator.hasNext();) {
			SoftReference<ImageView> item = iterator.next();
			if (item != null) {
				ImageView itemValue = item.get();
				if (itemValue == imageView) {
					iterator.remove();
				}
			}
		}
	}

	private synchronized void iteratorCacheFailed(String url, Bitmap bmp) {
		// Drops cleared references on the way. Each view whose tag equals the URL, ignoring case,
		// is removed and gets its failed image on the main thread.
		if (!TextUtils.isEmpty(url))
			for (Iterator<SoftReference<ImageView>> iterator = cacheList
					.iterator(); iterator.hasNext();) {
				SoftReference<ImageView> item = iterator.next();
				if (item != null) {
					ImageView itemValue = item.get();
					if (itemValue == null) {
						iterator.remove();
						continue;
					} else {
						if (itemValue.getTag() != null
								&& url.equalsIgnoreCase((String) itemValue
										.getTag())) {
							iterator.remove();
							handler.post(new LoadFailed(itemValue));
						}
					}
				}

			}
	}

	private class LoadFailed implements Runnable {
		private ImageView imageView;
		
		public LoadFailed(ImageView imageView) {
			this.imageView =imageView;
		}

		@Override
		public void run() {
			// Reads the failed-image id stored by setImageTag; a view without that tag throws on
			// unboxing.
			int failedImageId = (Integer) imageView
					.getTag(R.id.image_atfailed);
			loadFailed(imageView, failedImageId, (String) imageView.getTag());
		}

	}

	public synchronized void iteratorCache(String url, Bitmap bmp) {
		// Drops cleared references and unparks views whose tag equals the URL, ignoring case. A
		// non-null bitmap is delivered directly; a null one triggers a reload from the view's own
		// tags.
		if (!TextUtils.isEmpty(url))
			for (Iterator<SoftReference<ImageView>> iterator = cacheList
					.iterator(); iterator.hasNext();) {
				SoftReference<ImageView> item = iterator.next();
				if (item != null) {
					ImageView itemValue = item.get();
					if (itemValue == null) {
						iterator.remove();
						continue;
					} else {
						if (itemValue.getTag() != null
								&& url.equalsIgnoreCase((String) itemValue
										.getTag())) {
							iterator.remove();
							if(bmp!=null) {
								handler.post(new LoadSuccess(url,itemValue,bmp));
							} else {
								handler.post(new ReloadRunnable(itemValue));
							}
						}
					}
				}
			}
	}

	private class ReloadRunnable implements Runnable {
		private ImageView imageView;

		public ReloadRunnable(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// Runs displayImage again with the request stored in the view's tags, so it follows
			// whatever URL the view holds now.
			reloadImage(imageView);
		}

	}

	public void setLoadResult(LoadResult loadResult) {
		this.loadResult = loadResult;
	}

	private void saveBitmapToCache(ImageFactory.BitmapInfo tmpInfo, String url, int width, int height) {
		if(tmpInfo != null && tmpInfo.getBitmap()!=null){
			// The cache is chosen from the decode's inSampleSize and the requested size, matching
			// the lookup in getCacheBitmap.
			getMemoryCache(tmpInfo.getInSampleSize(), width,height).put(url, tmpInfo.getBitmap());
		}
	}

	public void reloadImage(ImageView imageView) {
		// Each keyed tag is cast and unboxed, so this needs a view prepared by setImageTag.
		displayImage((String) imageView.getTag(), imageView,
				(Integer) imageView.getTag(R.id.imageload_defaultImage), null,
				(Integer) imageView.getTag(R.id.imageload_width),
				(Integer) imageView.getTag(R.id.imageload_height),
				(Boolean) imageView.getTag(R.id.delete_atfailed),
				(Integer) imageView.getTag(R.id.image_atfailed));
	}

	boolean imageViewReused(PhotoToLoad photoToLoad) {
		// True when the view's tag is null or differs from the request's URL. Unlike the
		// parked-view checks, this comparison is case-sensitive.
		String tag = (String) photoToLoad.imageView.getTag();
		if (tag == null || !tag.equals(photoToLoad.url))
			return true;
		return false;
	}

	public void clearCache() {
		fileCache.clear();
	}

	public void clearLoad() {
		// Only memory is cleared here; the disk cache is cleared by clearCache.
		largeBitmapCache.clear();
		smallBitmapCache.clear();
		defaultBitmapCache.clear();
		// Posted so registered loaders release their images on the main thread.
		handler.post(recycleImage);
	}

	public synchronized void clearTmpImageView(Activity context) {
		for (Iterator<SoftReference<ImageView>> iterator = cacheList.iterator(); iterator
				.hasNext();) {
			SoftReference<ImageView> item = iterator.next();
			if (item != null) {
				ImageView itemValue = item.get();
				if (itemValue == null) {
					iterator.remove();
					continue;
				} else {
					// Drops parked views that belong to the given Activity or have no context, so
					// they are not updated later.
					if (itemValue.getContext() == null || context == itemValue.getContext()) {
						iterator.remove();
					}
				}
			}
		}
	}

	public static ImageLoader getInstance(Context context) {
		// The first caller's context builds the instance; contexts passed to later calls are
		// ignored.
		if (mInstance == null) {
			mInstance = new ImageLoader(context);
		}
		return mInstance;
	}

	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	class LoadSuccess implements
			Runnable {

		String url;
		ImageView imageView;
		Bitmap bitmap;

		public LoadSuccess(String url, ImageView imageView, Bitmap bitmap) {
			super();
			this.url = url;
			this.imageView = imageView;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			loadFinish(url, imageView, bitmap);
		}
	}

	private void loadFinish(String url, ImageView imageView, Bitmap bitmap) {
		// A view whose tag is now null or empty gets nothing.
		if(!TextUtils.isEmpty((String)imageView.getTag())){
			// If the tag now names another URL, or the bitmap was recycled, the view is reloaded
			// from its tags instead of shown.
			if (url.equalsIgnoreCase((String) imageView.getTag())&&!bitmap.isRecycled()) {
				loadSuccess(imageView, bitmap, url);
			} else
				handler.post(new ReloadRunnable(imageView));
		}
	}
	LogUtil logUtil;	
}
