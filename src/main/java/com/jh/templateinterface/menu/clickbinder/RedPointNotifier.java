/*
 * Singleton relay that forwards each red-point notification to every registered listener in
 * registration order.
 */
package com.jh.templateinterface.menu.clickbinder;

import com.jh.templateinterface.event.RedPointEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 通知对象，当需要通知的对象传递过来时 调用notifyPress方法
 * 
 */
public class RedPointNotifier implements INotifyRedPoint {

	private static RedPointNotifier notifier;

	/**
	 * Iterated directly during notification, so listeners must not add or remove themselves from
	 * inside notifyPress.
	 */
	private List<INotifyRedPoint> listeners = new ArrayList<INotifyRedPoint>();

	public void addListener(INotifyRedPoint listener) {
		listeners.add(listener);
	}

	public void removeListener(INotifyRedPoint listener) {
		listeners.remove(listener);
	}

	public static RedPointNotifier getInstance() {
		if (notifier == null) {
			synchronized (RedPointNotifier.class) {
				if (notifier == null)
					notifier = new RedPointNotifier();
			}
		}
		return notifier;
	}

	@Override
	public void notifyPress(String menuuuid) {
		// An exception from a listener here stops the loop, unlike the RedPointEvent overload,
		// which prints it and goes on.
		for (INotifyRedPoint listener : listeners) {
			listener.notifyPress(menuuuid);
		}
	}

	@Override
	public void notifyPress(RedPointEvent e) {
		for (INotifyRedPoint listener : listeners) {
			try {
			listener.notifyPress(e);
			} catch(Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
