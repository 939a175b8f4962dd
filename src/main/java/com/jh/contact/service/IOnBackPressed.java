/*
 * Lets a screen or component take a back press before the default handling runs.
 */
package com.jh.contact.service;

public interface IOnBackPressed {
	
	/**
	 * @return false表示事件未处理，true表示事件已处理
	 */
	public boolean onBackPressed();

}
