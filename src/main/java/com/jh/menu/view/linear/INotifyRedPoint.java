/*
 * Callback that receives the id of a pressed menu button.
 */
package com.jh.menu.view.linear;

public interface INotifyRedPoint {
	public void notifyPress(String btnId);
}
