package com.jh.brateBex;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 按类名加载组件中的类并调用其方法，组件未集成时返回null
 */
public class BrateBex {

	private static final String TAG = "BrateBex";

	private static BrateBex instance = new BrateBex();

	private BrateBex() {
	}

	public static BrateBex newInstance() {
		return instance;
	}

	/**
	 * 按类名获取类，找不到时返回null
	 */
	public Class<?> getClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "no class " + className);
		}
		return null;
	}

	/**
	 * 获取类中声明的方法（含非public），找不到时返回null
	 */
	public Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
		Class<?> clazz = getClass(className);
		if (clazz == null) {
			return null;
		}
		try {
			Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "no method " + className + "." + methodName);
		}
		return null;
	}

	/**
	 * 获取构造方法，找不到时返回null
	 */
	public Constructor<?> getConstructor(String className, Class<?>... parameterTypes) {
		Class<?> clazz = getClass(className);
		if (clazz == null) {
			return null;
		}
		try {
			return clazz.getConstructor(parameterTypes);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "no constructor " + className);
		}
		return null;
	}

	/**
	 * 用构造方法创建对象，失败时返回null
	 */
	public Object getInstance(Constructor<?> constructor, Object... args) {
		if (constructor == null) {
			return null;
		}
		try {
			return constructor.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按类名用无参构造方法创建对象，失败时返回null
	 */
	public Object getInstance(String className) {
		return getInstance(getConstructor(className));
	}

	/**
	 * 调用方法，静态方法时receiver可为类对象；失败时返回null
	 */
	public Object execute(Object receiver, Method method, Object... args) {
		if (method == null) {
			return null;
		}
		try {
			return method.invoke(receiver, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
