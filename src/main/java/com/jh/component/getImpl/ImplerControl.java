/*
 * Looks up the implementation class configured for a component's interface and returns an object
 * of it by reflection. That object is either the class's static singleton or a new instance.
 */
package com.jh.component.getImpl;

import com.jh.component.Components;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 按组件名和接口名取得接口的实现，实现类配置在assets/components_app.xml中
 */
public class ImplerControl {

	private static ImplerControl instance = new ImplerControl();

	private ImplerControl() {
	}

	public static ImplerControl getInstance() {
		return instance;
	}

	/**
	 * 取得组件component中接口interfaceName的实现。实现类有静态getInstance()时返回它的单例，
	 * 否则用args作参数新建一个实例。没有配置或创建失败时返回null
	 * 
	 * @param component
	 *            组件名
	 * @param interfaceName
	 *            接口名
	 * @param args
	 *            构造参数，可为null
	 */
	public Object getImpl(String component, String interfaceName, Object[] args) {
		String className = Components.getImplClassName(component, interfaceName);
		if (className == null) {
			return null;
		}
		try {
			Class<?> clazz = Class.forName(className);
			try {
				Method getInstance = clazz.getMethod("getInstance");
				// A non-static getInstance is ignored, and the class is constructed instead.
				if (Modifier.isStatic(getInstance.getModifiers())) {
					return getInstance.invoke(null);
				}
			} catch (NoSuchMethodException e) {
			}
			if (args == null || args.length == 0) {
				return clazz.newInstance();
			}
			// The first public constructor whose parameter count equals args.length is used and
			// parameter types are not compared; with no match, the method falls through to return
			// null.
			for (Constructor<?> constructor : clazz.getConstructors()) {
				if (constructor.getParameterTypes().length == args.length) {
					return constructor.newInstance(args);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
