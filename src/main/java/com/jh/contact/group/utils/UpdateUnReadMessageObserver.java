package com.jh.contact.group.utils;

import com.jh.contact.group.callback.IUpdateUnReadMessageObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息数变化的通知中心：消息处理完后调用updateMessage，通知所有观察者刷新未读数
 */
public class UpdateUnReadMessageObserver {

	private static UpdateUnReadMessageObserver manager = new UpdateUnReadMessageObserver();

	private List<IUpdateUnReadMessageObserver> observers = new ArrayList<IUpdateUnReadMessageObserver>();

	private UpdateUnReadMessageObserver() {
	}

	public static UpdateUnReadMessageObserver getManager() {
		return manager;
	}

	public synchronized void addObserver(IUpdateUnReadMessageObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void removeObserver(IUpdateUnReadMessageObserver observer) {
		observers.remove(observer);
	}

	public void updateMessage() {
		List<IUpdateUnReadMessageObserver> temp;
		synchronized (this) {
			temp = new ArrayList<IUpdateUnReadMessageObserver>(observers);
		}
		for (IUpdateUnReadMessageObserver observer : temp) {
			observer.updateContactUnReadMessage();
		}
	}
}
