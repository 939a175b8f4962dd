/*
 * Keeps bitmaps in an LruCache bounded by byte size, one eighth of the heap limit; for example, a
 * 256 MB heap gives a 32 MB cache. A static counter adds bytes in put and subtracts them in
 * entryRemoved. Because it is static, it sums over every instance: the shared one from getInstance
 * and any made by newInstance.
 */
package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 图片内存缓存（LRU，按字节数限制）；getMemoryCacheSize 为所有缓存占用的总字节数
 */
public class MemoryCache {
	private static final AtomicLong totalSize = new AtomicLong();
	private static MemoryCache instance;

	private LruCache<String, Bitmap> cache;

	private MemoryCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per bitmap are row bytes times height; for example, a 100x100 ARGB_8888
				// image is 400 x 100 = 40000.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
					Bitmap newValue) {
				// Called on eviction, remove, evictAll and replacement alike, so the counter drops
				// whenever an entry leaves the cache.
				totalSize.addAndGet(-sizeOf(key, oldValue));
			}
		};
	}

	public static MemoryCache newInstance(Context context) {
		return new MemoryCache();
	}

	public static synchronized MemoryCache getInstance(Context context) {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		// The count rises before the put. A bitmap larger than the whole cache is therefore
		// counted and then taken off again at once by entryRemoved.
		totalSize.addAndGet(bitmap.getRowBytes() * bitmap.getHeight());
		cache.put(key, bitmap);
	}

	/**
	 * @return 是否有这一项
	 */
	public boolean delete(String key) {
		return cache.remove(key) != null;
	}

	public void clear() {
		cache.evictAll();
	}

	/**
	 * 所有内存缓存占用的字节数
	 */
	public long getMemoryCacheSize() {
		return totalSize.get();
	}
}
