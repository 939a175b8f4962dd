/*
 * Static, mutable holders shared across the app: the component name, a menu item list, a
 * string-keyed menu map that starts null, and a two-slot defaultLoad array.
 */
package com.jh.templateinterface.constants;

import com.jh.templateinterface.menu.clickbinder.JHMenuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateConstants {

	public static String TEMPLATE_COMPONENT_NAME = "template";

	public static ArrayList<JHMenuItem> items = new ArrayList<JHMenuItem>();
	
	public static HashMap<String, ArrayList<JHMenuItem>> menu;

	public static String[] defaultLoad = new String[2];
}
