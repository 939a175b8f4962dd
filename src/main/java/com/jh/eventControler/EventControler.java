/*
 * Reflection-based publish/subscribe bus. register scans a subscriber's public instance methods
 * that have one parameter and a recognised name, and indexes each as a Subscription both by
 * parameter type and by subscriber. post gathers the subscriptions for the event's class,
 * superclasses and interfaces, deliver chooses a thread from the mode, and invoke makes the
 * reflective call. Both maps are guarded by the instance lock, while delivery runs outside the
 * lock on a snapshot. unregister clears each Subscription's active flag so that deliveries already
 * queued are dropped.
 */
package com.jh.eventControler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 事件总线：register(订阅者)后，订阅者的onEvent、onEventMainThread、onEventBackgroundThread、
 * onEventAsync方法（public，一个参数）接收post(事件)发出的、参数类型（含父类和接口）相符的事件。
 * 方法名决定执行的线程，见ThreadMode。
 */
public class EventControler {

	private static final String TAG = "EventControler";

	/**
	 * Created lazily by getDefault; other instances can still be made with new.
	 */
	private static EventControler defaultInstance;

	/** 事件类型 -> 订阅 */
	private final Map<Class<?>, List<Subscription>> subscriptionsByEventType = new HashMap<Class<?>, List<Subscription>>();
	/** 订阅者 -> 它的订阅 */
	private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new IdentityHashMap<Object, List<Subscription>>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** BackgroundThread模式的事件依次在这个线程执行 */
	private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
	/** Async模式的事件各自在线程池执行 */
	private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

	private static class Subscription {
		final Object subscriber;
		final Method method;
		final ThreadMode threadMode;
		/**
		 * volatile because unregister writes it under the lock, while invoke reads it without
		 * locking on main, background or pool threads.
		 */
		volatile boolean active = true;

		Subscription(Object subscriber, Method method, ThreadMode threadMode) {
			this.subscriber = subscriber;
			this.method = method;
			this.threadMode = threadMode;
		}
	}

	public static synchronized EventControler getDefault() {
		if (defaultInstance == null) {
			defaultInstance = new EventControler();
		}
		return defaultInstance;
	}

	/**
	 * 登记订阅者，已登记的不重复登记
	 */
	public synchronized void register(Object subscriber) {
		// Registering the same instance again does nothing, and the subscriptions from the first
		// scan stay in place.
		if (subscriptionsBySubscriber.containsKey(subscriber)) {
			return;
		}
		List<Subscription> subscriptions = new ArrayList<Subscription>();
		// getMethods returns only public methods, inherited ones included, so private or protected
		// onEvent methods are never found.
		for (Method method : subscriber.getClass().getMethods()) {
			ThreadMode threadMode = threadModeOf(method.getName());
			if (threadMode == null || Modifier.isStatic(method.getModifiers())
					|| method.getParameterTypes().length != 1) {
				continue;
			}
			method.setAccessible(true);
			Subscription subscription = new Subscription(subscriber, method, threadMode);
			// Example: onEventMainThread(String s) is indexed under String.class with MainThread
			// mode.
			Class<?> eventType = method.getParameterTypes()[0];
			List<Subscription> list = subscriptionsByEventType.get(eventType);
			if (list == null) {
				list = new ArrayList<Subscription>();
				subscriptionsByEventType.put(eventType, list);
			}
			list.add(subscription);
			subscriptions.add(subscription);
		}
		// Stored even when empty, so a subscriber with no handler methods still counts as
		// registered.
		subscriptionsBySubscriber.put(subscriber, subscriptions);
	}

	/**
	 * 注销订阅者，之后不再收到事件（包括已发出尚未执行的）
	 */
	public synchronized void unregister(Object subscriber) {
		List<Subscription> subscriptions = subscriptionsBySubscriber.remove(subscriber);
		if (subscriptions == null) {
			Log.w(TAG, "Subscriber was not registered: " + subscriber.getClass());
			return;
		}
		for (Subscription subscription : subscriptions) {
			subscription.active = false;
			// Subscription does not override equals, so removal matches by identity. The per-type
			// list stays in the map, possibly empty.
			subscriptionsByEventType.get(subscription.method.getParameterTypes()[0]).remove(subscription);
		}
	}

	/**
	 * 发出事件；没有订阅者时发出NoSubscriberEvent
	 */
	public void post(Object event) {
		// The snapshot is taken under the lock so handlers can register or unregister during
		// delivery without a ConcurrentModificationException.
		List<Subscription> subscriptions = new ArrayList<Subscription>();
		synchronized (this) {
			// A handler whose parameter is Object matches every event, because every class chain
			// ends at Object.
			for (Class<?> eventType : eventTypesOf(event.getClass())) {
				List<Subscription> list = subscriptionsByEventType.get(eventType);
				if (list != null) {
					subscriptions.addAll(list);
				}
			}
		}
		// With no match, the event is reposted wrapped in a NoSubscriberEvent. A NoSubscriberEvent
		// is never wrapped again, which stops the recursion.
		if (subscriptions.isEmpty()) {
			if (!(event instanceof NoSubscriberEvent)) {
				post(new NoSubscriberEvent(this, event));
			}
			return;
		}
		for (Subscription subscription : subscriptions) {
			deliver(subscription, event);
		}
	}

	private void deliver(final Subscription subscription, final Object event) {
		// Evaluated on the posting thread, before any hand-off.
		boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
		Runnable invoker = new Runnable() {
			@Override
			public void run() {
				invoke(subscription, event);
			}
		};
		// PostThread runs inline. MainThread runs inline on the main thread or is queued to it.
		// BackgroundThread is queued only when posted from main and otherwise runs on the posting
		// thread. Async always goes to the pool.
		switch (subscription.threadMode) {
		case PostThread:
			invoke(subscription, event);
			break;
		case MainThread:
			if (isMainThread) {
				invoke(subscription, event);
			} else {
				mainHandler.post(invoker);
			}
			break;
		case BackgroundThread:
			if (isMainThread) {
				// The single-thread executor runs these one at a time in the order they were
				// posted.
				backgroundExecutor.execute(invoker);
			} else {
				invoke(subscription, event);
			}
			break;
		case Async:
			asyncExecutor.execute(invoker);
			break;
		}
	}

	private void invoke(Subscription subscription, Object event) {
		// Checked at call time so that events queued before unregister are skipped.
		if (!subscription.active) {
			return;
		}
		try {
			subscription.method.invoke(subscription.subscriber, event);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to "
					+ subscription.subscriber.getClass(), e.getCause());
		} catch (IllegalAccessException e) {
			// Access failures are rethrown; in the inline modes they reach the caller of post.
			throw new EventControlerException(e);
		}
	}

	/**
	 * 方法名对应的线程模式，不是订阅方法时返回null
	 */
	private static ThreadMode threadModeOf(String methodName) {
		if ("onEvent".equals(methodName)) {
			return ThreadMode.PostThread;
		} else if ("onEventMainThread".equals(methodName)) {
			return ThreadMode.MainThread;
		} else if ("onEventBackgroundThread".equals(methodName)) {
			return ThreadMode.BackgroundThread;
		} else if ("onEventAsync".equals(methodName)) {
			return ThreadMode.Async;
		}
		return null;
	}

	/**
	 * 事件的类型，以及它的全部父类和接口
	 */
	private static List<Class<?>> eventTypesOf(Class<?> eventClass) {
		List<Class<?>> types = new ArrayList<Class<?>>();
		// Walks from the event class up to Object, adding each class followed depth-first by its
		// interfaces and their superinterfaces.
		for (Class<?> clazz = eventClass; clazz != null; clazz = clazz.getSuperclass()) {
			addWithInterfaces(types, clazz);
		}
		return types;
	}

	private static void addWithInterfaces(List<Class<?>> types, Class<?> clazz) {
		// Skips a type already reached, for example an interface implemented by both a class and
		// its superclass, so each type appears once and no subscription is collected twice.
		if (types.contains(clazz)) {
			return;
		}
		types.add(clazz);
		for (Class<?> face : clazz.getInterfaces()) {
			addWithInterfaces(types, face);
		}
	}
}
