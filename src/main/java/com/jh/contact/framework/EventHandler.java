/*
 * Process-wide event bus for the contact module: a static map from Event to a list of handler
 * objects, guarded by locking the map. addEventHandler and removeEventHandler edit those lists,
 * and notifyEvent copies an event's list under the lock, then calls the matching method on each
 * handler outside it, in registration order. Handlers override only the methods they need; the
 * rest do nothing.
 */
package com.jh.contact.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人模块内的事件总线：界面按事件注册处理者，数据变化时notifyEvent通知所有注册了该事件的处理者。
 * 子类只重写关心的事件方法。
 */
public class EventHandler {

	public enum Event {
		onChatChanged, onAdListChatChanged, onAdHomeChatChanged, onCustomerServiceSceneChanged, onFriendChanged
	}

	/**
	 * Static, so registrations outlive a screen; each one has to be removed or the handler stays
	 * reachable.
	 */
	private static final Map<Event, List<EventHandler>> handlers = new HashMap<Event, List<EventHandler>>();

	public static void addEventHandler(Event[] events, EventHandler handler) {
		synchronized (handlers) {
			for (Event event : events) {
				List<EventHandler> list = handlers.get(event);
				if (list == null) {
					list = new ArrayList<EventHandler>();
					handlers.put(event, list);
				}
				// Registering the same handler twice for one event is ignored, so it is called
				// once.
				if (!list.contains(handler)) {
					list.add(handler);
				}
			}
		}
	}

	public static void removeEventHandler(Event[] events, EventHandler handler) {
		// A null array is ignored here, while addEventHandler would throw on one.
		if (events == null) {
			return;
		}
		synchronized (handlers) {
			for (Event event : events) {
				List<EventHandler> list = handlers.get(event);
				if (list != null) {
					list.remove(handler);
				}
			}
		}
	}

	public static void notifyEvent(Event event, Object... args) {
		List<EventHandler> list;
		synchronized (handlers) {
			List<EventHandler> registered = handlers.get(event);
			if (registered == null) {
				return;
			}
			// Copying lets a handler add or remove registrations during its callback without
			// disturbing the running loop, and keeps handler code out of the lock.
			list = new ArrayList<EventHandler>(registered);
		}
		for (EventHandler handler : list) {
			// args pass through unchanged; RedPacketReceiver, for example, sends the session as
			// args[0] of onChatChanged.
			switch (event) {
			case onChatChanged:
				handler.onChatChanged(args);
				break;
			case onAdListChatChanged:
				handler.onAdListChatChanged(args);
				break;
			case onAdHomeChatChanged:
				handler.onAdHomeChatChanged(args);
				break;
			case onCustomerServiceSceneChanged:
				handler.onCustomerServiceSceneChanged(args);
				break;
			case onFriendChanged:
				handler.onFriendChanged(args);
				break;
			}
		}
	}

	public void onChatChanged(Object... args) {
	}

	public void onAdListChatChanged(Object... args) {
	}

	public void onAdHomeChatChanged(Object... args) {
	}

	public void onCustomerServiceSceneChanged(Object... args) {
	}

	public void onFriendChanged(Object... args) {
	}
}
