/*
 * Handles SonMenuItem clicks; MenuBinder uses SonMenuClickHandler for views tagged with one.
 */
package com.jh.templateinterface.menu.clickbinder;

import android.content.Context;

import com.jh.templateinterface.model.SonMenuItem;

public interface SonIMenuClickHandler {
	boolean click(Context context, SonMenuItem item);
	
	boolean click(SonMenuItem item, Class... clazzs);
}
