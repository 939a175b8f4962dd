/*
 * Takes press notices as a string or a RedPointEvent; RedPointNotifier implements it and relays
 * both to its listeners.
 */
package com.jh.templateinterface.menu.clickbinder;

import com.jh.templateinterface.event.RedPointEvent;

/**
 * 进入到指定导航项以后，提示该项小红点消失,传递id或者RedPointEvent,实例可使用RedPointNotifier
 */
public interface INotifyRedPoint {

	void notifyPress(String menuuuid);
	void notifyPress(RedPointEvent e);
}
