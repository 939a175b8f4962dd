/*
 * Loads bitmaps into ImageViews from a memory LRU cache, a file cache and the network.
 * DisplayImage records the address each view should show and answers from memory at once.
 * Otherwise it hands getBitmap to a five-thread pool, posts the result back to the main thread,
 * and applies it only if the view still wants that address. getBitmap checks memory, then a cached
 * or local file, downloading network addresses into the file cache first, and decodes at a reduced
 * sample size. Group avatars follow the same path, keyed by the members string and drawn from up
 * to four member avatars.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.UserInfoDao;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存、文件缓存，网络图片在后台下载
 */
public class ImageLoader {
	/**
	 * Singleton; the first caller's application Context is kept for caches, resources and user
	 * lookups.
	 */
	private static ImageLoader instance;
	private Context mContext;
	private LruCache<String, Bitmap> memoryCache;
	private ImageFileCache fileCache;
	// 每个ImageView当前要显示的地址，防止列表复用时显示错图
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Five threads run downloads and decodes in parallel; queued tasks start in submission order.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Posts results to the main thread, where ImageView changes must happen.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	// 列表快速滑动时不加载网络图片
	private boolean isScroll = false;
	// 是否允许从网络加载图片(非wifi且关闭自动加载时为false)
	private boolean isWifiLoader = true;

	private ImageLoader(Context context) {
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		fileCache = new ImageFileCache(mContext);
		// The memory cache gets one eighth of the maximum heap, counted in bytes through sizeOf;
		// e.g. a 64 MB heap gives an 8 MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times height, so a 100x100 ARGB_8888 bitmap counts 40000 bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public synchronized static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public Map<ImageView, String> getImageViews() {
		return imageViews;
	}

	public LruCache<String, Bitmap> getMemoryCache() {
		return memoryCache;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public void setWifiLoader(boolean isWifiLoader) {
		this.isWifiLoader = isWifiLoader;
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, 0, 0, ImageLoaderType.Normal);
	}

	public void DisplayImage(String url, ImageView imageView, int defaultResId) {
		DisplayImage(url, imageView, defaultResId, defaultResId, ImageLoaderType.Normal);
	}

	public void DisplayImage(String url, ImageView imageView, int loadingResId, int failResId) {
		DisplayImage(url, imageView, loadingResId, failResId, ImageLoaderType.Normal);
	}

	/**
	 * 显示图片
	 * 
	 * @param url 网络地址或本地路径
	 * @param loadingResId 加载中显示的图片
	 * @param failResId 加载失败显示的图片
	 * @param type Local为本地图片
	 */
	public void DisplayImage(final String url, final ImageView imageView, int loadingResId, final int failResId,
			final ImageLoaderType type) {
		if (TextUtils.isEmpty(url)) {
			// For an empty address the view is mapped to "", so any pending load for an older
			// address is discarded when it arrives.
			imageViews.put(imageView, "");
			if (failResId != 0) {
				imageView.setImageResource(failResId);
			}
			return;
		}
		// Recorded before any async work; the posted result compares against this entry to catch
		// views reused for another address.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (loadingResId != 0) {
			imageView.setImageResource(loadingResId);
		}
		final boolean isLocal = type == ImageLoaderType.Local || !isNetUrl(url);
		// 滑动中或不允许网络加载时，只显示已缓存的网络图片
		if (!isLocal && (isScroll || !isWifiLoader) && !fileCache.getFile(url).exists()) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// Decoded for roughly 400x400; getBitmap stores the result in the memory cache
				// under the address.
				final Bitmap bmp = getBitmap(url, 400, 400);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Stale result: the view has since been given another address, so it is
						// left untouched.
						if (!url.equals(imageViews.get(imageView))) {
							return;
						}
						if (bmp != null) {
							imageView.setImageBitmap(bmp);
						} else if (failResId != 0) {
							imageView.setImageResource(failResId);
						}
					}
				});
			}
		});
	}

	/**
	 * 显示群头像：由群成员(json数组)的头像拼成
	 */
	public void DisplayGroupHeader(final ImageView imageView, final String members) {
		// The members string serves as both the cache key and the view's expected value.
		imageViews.put(imageView, members);
		Bitmap bitmap = memoryCache.get(members);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Placeholder shown while the composite is built.
		imageView.setImageResource(R.drawable.group_header);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getGroupHeader(StringUtils.json2List(members));
				if (bmp != null) {
					memoryCache.put(members, bmp);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Unlike DisplayImage, a null result leaves the placeholder in place and
						// no failure image is set.
						if (bmp != null && members.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/**
	 * 用前4个成员的头像拼成群头像，没有头像的成员用默认头像
	 */
	public Bitmap getGroupHeader(List<String> ids) {
		if (ids == null || ids.isEmpty()) {
			return null;
		}
		// The canvas is 100 pixels square with 50-pixel cells: one member is centred, two sit side
		// by side and vertically centred, and three or four fill a 2x2 grid. For two members,
		// columns is 2, rows is 1, top is (100-50)/2=25, and the cells start at left 0 and 50,
		// both at y 25.
		int size = 100;
		int count = Math.min(ids.size(), 4);
		int columns = count == 1 ? 1 : 2;
		int rows = count <= 2 ? 1 : 2;
		int cell = size / 2;
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.LTGRAY);
		int top = (size - rows * cell) / 2;
		for (int i = 0; i < count; i++) {
			Bitmap member = null;
			// Each lookup may hit the database and download synchronously, so callers keep this
			// off the main thread, as DisplayGroupHeader does.
			UserInfoDTO user = UserInfoDao.getInstance(mContext).getUserInfo(ids.get(i));
			if (user != null && !TextUtils.isEmpty(user.getHeaderIcon())) {
				member = getBitmap(user.getHeaderIcon(), cell, cell);
			}
			if (member == null) {
				member = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_contact_picture);
			}
			// A cell is skipped only if even the default resource fails to decode, which leaves
			// grey there.
			if (member == null) {
				continue;
			}
			// The third member (i=2) wraps to the second row: left 0, y = top + 50.
			int left = columns == 1 ? (size - cell) / 2 : (i % 2) * cell;
			int y = top + (i / 2) * cell;
			canvas.drawBitmap(member, null, new Rect(left, y, left + cell, y + cell), null);
		}
		return result;
	}

	/**
	 * 同步取图片：内存、本地文件、文件缓存，最后从网络下载
	 */
	public Bitmap getBitmap(String url, int width, int height) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// Network addresses map to the file cache; anything else is read directly as a file path.
		File f = isNetUrl(url) ? fileCache.getFile(url) : new File(url);
		if (isNetUrl(url) && !f.exists()) {
			// A failed download returns null without caching anything, so a later call retries.
			if (!download(url, f)) {
				return null;
			}
		}
		bitmap = decodeFile(f, width, height);
		if (bitmap != null) {
			// Cached under the address alone, so a later call asking for another size gets this
			// bitmap back unchanged.
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	private boolean download(String url, File f) {
		OutputStream os = null;
		InputStream is = null;
		// The download goes to a temp file and is then renamed, so a partial download is not left
		// under the final name. The thread id gives concurrent downloads of the same address
		// separate temp files.
		File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// Any status other than 200 counts as failure; redirects are followed first.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			is = conn.getInputStream();
			os = new FileOutputStream(tmp);
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				os.write(bytes, 0, len);
			}
			os.close();
			os = null;
			// If the rename fails, the temp file is dropped and success depends on whether the
			// final file exists anyway.
			if (!tmp.renameTo(f)) {
				tmp.delete();
				return f.exists();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static boolean isNetUrl(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	/**
	 * 按需要的宽高缩小解码图片文件，文件不存在或解码失败时返回null
	 */
	public static Bitmap decodeFile(File f, int width, int height) {
		if (f == null || !f.exists()) {
			return null;
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			// This bounds-only pass reads the image size without allocating pixels.
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int scale = 1;
			// Doubles the scale while both halved sides still meet the target; e.g. 1600x1200 for
			// 400x400: scale 2 gives 800x600, which passes, but 4 would give 400x300, which fails
			// on height, so the scale stays 2.
			while (o.outWidth / (scale * 2) >= width && o.outHeight / (scale * 2) >= height) {
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 清空内存缓存
	 */
	public void clearCache() {
		memoryCache.evictAll();
	}

	/**
	 * 清空文件缓存
	 */
	public void clearLocal() {
		fileCache.clear();
	}
}
