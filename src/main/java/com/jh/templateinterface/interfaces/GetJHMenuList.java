/*
 * Supplies menu items as JHMenuItem lists grouped in a map under string keys.
 */
package com.jh.templateinterface.interfaces;

import com.jh.templateinterface.menu.clickbinder.JHMenuItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface GetJHMenuList {
	public HashMap<String,ArrayList<JHMenuItem>> getMenu();

}
