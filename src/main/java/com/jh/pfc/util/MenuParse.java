/*
 * Turns a JSON menu body into a MenuList. Each entry of the top-level "button" array goes through
 * parseMenuButton, which builds a view or click button from its Type; when the entry's fields
 * don't fit those, it builds a complex button whose Sub_button entries are parsed recursively by
 * the same method.
 */
package com.jh.pfc.util;

import com.jh.pfc.menu.ClickButton;
import com.jh.pfc.menu.ComplexButton;
import com.jh.pfc.menu.MenuButton;
import com.jh.pfc.menu.MenuList;
import com.jh.pfc.menu.ViewButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuParse {
	/**
	 * 转换成菜单对象
	 * 
	 * @param body
	 */
	public static MenuList getParseMenuList(String body) {

		MenuList menuList = new MenuList();
		try {
			// Any JSONException, such as a missing "button" array, skips setButton and returns the
			// empty MenuList.
			JSONObject jsonObject = new JSONObject(body);
			JSONArray jArray = jsonObject.getJSONArray("button");
			MenuButton[] menuButton = new MenuButton[jArray.length()];
			for (int i = 0; i < jArray.length(); i++) {
				jsonObject = (JSONObject) jArray.get(i);
				// An entry whose Type is neither view nor click comes back as null and is stored
				// as null.
				menuButton[i] = parseMenuButton(jsonObject);
			}
			menuList.setButton(menuButton);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return menuList;
	}

	/**
	 * 解析菜单
	 * 
	 * @param jsonObject
	 */
	private static MenuButton parseMenuButton(JSONObject jsonObject) {
		ViewButton viewButton = null;
		ClickButton clickButton = null;
		ComplexButton complexButton = null;
		try {
			// A missing Type or Name throws here and sends the object to the complex-button path.
			String type = jsonObject.getString("Type");
			String name = jsonObject.getString("Name");
			if (type.equals("view")) {
				viewButton = new ViewButton();
				viewButton.setType(type);
				viewButton.setName(name);
				// viewButton is already set when a missing Url throws; if there is no Sub_button
				// either, the catch falls through and this view button is returned without a url.
				viewButton.setUrl(jsonObject.getString("Url"));
			} else if (type.equals("click")) {
				clickButton = new ClickButton();
				clickButton.setType(type);
				clickButton.setName(name);
				clickButton.setKey(jsonObject.getString("Key"));
			}
		} catch (JSONException e) {
			try {
				// 转换成复杂按钮 complexButton
				complexButton = new ComplexButton();
				complexButton.setName(jsonObject.getString("Name"));
				JSONArray jsonArr = (JSONArray) jsonObject.get("Sub_button");
				MenuButton[] menuButtons = new MenuButton[jsonArr.length()];
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					menuButtons[i] = parseMenuButton(jsonObj);
				}
				complexButton.setSub_button(menuButtons);
				return complexButton;
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		MenuButton menu = null;
		if (viewButton != null) {
			menu = viewButton;
		} else {
			menu = clickButton;
		}
		return menu;
	}
}
