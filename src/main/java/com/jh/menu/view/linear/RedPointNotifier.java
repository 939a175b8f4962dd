/*
 * Process-wide singleton that passes a button-press id to every registered INotifyRedPoint, in
 * registration order. MainMenuView registers itself in init and unregisters on detach.
 */
package com.jh.menu.view.linear;

import java.util.ArrayList;
import java.util.List;

public class RedPointNotifier implements INotifyRedPoint {
	/**
	 * Duplicates are kept, so a listener added twice is called twice; removeListener drops one
	 * occurrence.
	 */
	private List<INotifyRedPoint> listeners = new ArrayList<INotifyRedPoint>();
	private static RedPointNotifier notifier;

	public void addListener(INotifyRedPoint listener) {
		listeners.add(listener);
	}
	
	public void removeListener(INotifyRedPoint listener) {
		listeners.remove(listener);
	}
	
	/**
	 * 返回 RedPointNotifier（单例）
	 */
	public static RedPointNotifier getInstance() {
		if (notifier == null) {
			synchronized (RedPointNotifier.class) {
				if (notifier == null) {
					notifier = new RedPointNotifier();
				}
			}
		}
		return notifier;
	}

	@Override
	public void notifyPress(String btnId) {
		for (INotifyRedPoint listener : listeners) {
			listener.notifyPress(btnId);
		}
	}

}
