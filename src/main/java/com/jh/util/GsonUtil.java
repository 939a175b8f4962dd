/*
 * Converts between objects and JSON through one shared Gson instance. format and toJson are the
 * same call, as are fromJson and parseMessage. Parse failures come back wrapped in JSONException.
 */
package com.jh.util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jh.exception.JHException;

/**
 * json与对象的转换
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * json解析失败
	 */
	public static class JSONException extends JHException {

		private static final long serialVersionUID = 1L;

		public JSONException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * 对象转成json
	 */
	public static String format(Object obj) {
		return gson.toJson(obj);
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * json转成对象
	 */
	public static <T> T parseMessage(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			throw new JSONException(e);
		}
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return parseMessage(json, clazz);
	}

	/**
	 * json数组转成对象列表
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		// Builds the List<clazz> type at runtime, since a generic T cannot be named directly in a
		// TypeToken.
		Type type = TypeToken.getParameterized(List.class, clazz).getType();
		try {
			// A null json skips this branch, and Gson's fromJson returns null for a null string.
			if (clazz == String.class && json != null) {
				// 字符串列表：对象或数组元素取其json文本
				List<String> list = new ArrayList<String>();
				for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
					// ["a",{"k":1}] gives "a" and "{\"k\":1}": primitives lose their quotes, and
					// objects and arrays keep their JSON text.
					list.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
				}
				return (List<T>) list;
			}
			return gson.fromJson(json, type);
		} catch (JsonParseException | IllegalStateException e) {
			throw new JSONException(e);
		}
	}
}
