/*
 * Process-wide hub that passes batches of incoming chat messages to the registered observers.
 * Before it notifies them, it may show a system notification. It also holds the session id of the
 * chat page for other code to read and set. Adding, removing and notifying are synchronized on the
 * one instance, so the observer list is not changed while a batch is being delivered.
 */
package com.jh.contact.service;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.util.CCCommonUtils;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;

import java.util.ArrayList;
import java.util.List;

public class MessageControler {
	
	/**
	 * Lazily created on the first getInstance call; the check itself is not synchronized.
	 */
	private static MessageControler controler;
	/**
	 * Holds each observer at most once, because addObserver skips any observer the list already
	 * contains.
	 */
	private List<MessageObserver> observers;
	//聊聊页面SessionId
	private String sessionId;

	private MessageControler() {
		observers = new ArrayList<MessageObserver>();
		sessionId = null;
	}

	public static MessageControler getInstance() {
		if(controler == null){
			controler = new MessageControler();
		}
		return controler;
	}

	public synchronized void addObserver(MessageObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void removeObserver(MessageObserver observer) {
		observers.remove(observer);
	}

	/**
	 * The messages list must not be empty when notifications are enabled, because the first
	 * element is read. Only that first message decides whether a notification is shown, and it is
	 * shown unless the message comes from "news" or has type 70. Observers are called in the order
	 * they were registered.
	 */
	public synchronized void notifyObservers(List<MessageBody> messages) {
		if(observers != null){
			Context con = AppSystem.getInstance().getContext();
			if(CCCommonUtils.isShowNotification(con)){
				MessageBody temp = messages.get(0);
				if(!"news".equals(temp.getFromeWhere()) && (temp.getType()!=70) ) 
					NotificationUtilAdviews.getInstance().showNotification(messages);
			}
			if(observers.size() > 0){
				// Observers added or removed from another thread wait until this loop ends,
				// since add and remove are synchronized too.
				for (MessageObserver observer : observers) {
					observer.onMessage(messages);
				}
			}
		}
		
	}
	
	/**
	 * Plain getter and setter that are not synchronized; the field starts as null.
	 */
	public String getSessionId(){
		return sessionId;
	}
	
	public void setSessionId(String id){
		sessionId = id;
	}
}
