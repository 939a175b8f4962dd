/*
 * Holds one shared list of IGroupNoticeNotify listeners. addObserver skips a listener that is
 * already present, so each is held at most once. getObservers returns the live list itself, so
 * callers that hold it see later additions and removals.
 */
package com.jh.contact.group.message;

import com.jh.contact.group.callback.IGroupNoticeNotify;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageObserver {

	private static GroupMessageObserver instance;
	private List<IGroupNoticeNotify> observers = new ArrayList<IGroupNoticeNotify>();;
	
	public static GroupMessageObserver getInstance() {
		if (instance == null) {
			instance = new GroupMessageObserver();
		}
		return instance;
	}

	public List<IGroupNoticeNotify> getObservers() {
		return observers;
	}

	public void addObserver(IGroupNoticeNotify observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);			
		}
	}
	
	public void removeObserver(IGroupNoticeNotify observer){
		if (observers.contains(observer)) {
			observers.remove(observer);
		}
	}
	
	public void clear() {
		observers.clear();
	}
	
	
}
