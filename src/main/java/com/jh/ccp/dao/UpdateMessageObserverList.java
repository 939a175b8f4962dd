package com.jh.ccp.dao;

import com.jh.chatPlatformInterface.interfaces.IUpdateMessageObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息和未读数变化的观察者列表
 */
public class UpdateMessageObserverList {
	private static UpdateMessageObserverList manager = new UpdateMessageObserverList();
	private List<IUpdateMessageObserver> observers = new ArrayList<IUpdateMessageObserver>();

	private UpdateMessageObserverList() {
	}

	public static UpdateMessageObserverList getManager() {
		return manager;
	}

	public synchronized void addObserver(IUpdateMessageObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * 通知所有观察者消息已更新
	 */
	public synchronized void notifyObservers() {
		for (IUpdateMessageObserver observer : observers) {
			observer.updateMessage();
		}
	}
}
