/*
 * Puts an in-memory map in front of PreferencesWrapper, for long values only. Reads fill the map,
 * and saves update it before writing through to the file. Both methods lock the wrapper, so the
 * map and the file stay in step.
 */
package com.jh.common.cache;

import android.content.Context;

import com.jh.persistence.file.PreferencesWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 带内存缓存的 PreferencesWrapper：读过或写过的值留在内存里，再读时不访问文件
 */
public class CachedPreferencesWrapper extends PreferencesWrapper {
	private Map<String, Object> cache = new HashMap<String, Object>();

	public CachedPreferencesWrapper(String name, Context context) {
		super(name, context);
	}

	@Override
	public synchronized long getLong(String key, long defValue) {
		Object value = cache.get(key);
		if (value instanceof Long) {
			return (Long) value;
		}
		long result = super.getLong(key, defValue);
		// Only keys present in the file are cached, so a missing key is not tied to one caller's
		// default. For example, getLong("k", 5) and then getLong("k", 7) return 5 and 7.
		if (preferences.contains(key)) {
			cache.put(key, result);
		}
		return result;
	}

	@Override
	public synchronized void saveLong(String key, long value) {
		cache.put(key, value);
		super.saveLong(key, value);
	}
}
