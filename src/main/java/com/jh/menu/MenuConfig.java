/*
 * Loads the menu definition once per process from an asset XML file and splits it into main menu
 * items and groups of more-menu items. init drives a SAX parse with ParserHandler, which builds
 * one JHMenuItem per item element. The items are then split by parent id, and each list is sorted
 * by order. The singleton holds both lists, so getMainMenuItemList and getMoreMenuItemList return
 * null until init has run.
 */
package com.jh.menu;

import android.content.Context;
import android.text.TextUtils;

import com.jh.util.AssetXmlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 菜单配置：读取assets中的menuitem.xml，没有父菜单的项为主菜单，
 * 有父菜单的项按父菜单分组成为更多菜单
 */
public class MenuConfig {

	private static final String MENUITEM_XML_NAME = "menuitem.xml";
	private static final String EMPTY_ID = "00000000-0000-0000-0000-000000000000";

	private static MenuConfig instance;

	private List<JHMenuItem> mainMenuItemList;
	private List<MenuGroup> moreMenuItemList;

	private MenuConfig() {
	}

	public static synchronized MenuConfig getInstance() {
		if (instance == null) {
			instance = new MenuConfig();
		}
		return instance;
	}

	/**
	 * 第一次调用时读取菜单文件，读取失败时菜单为空
	 */
	public synchronized void init(Context context) {
		// A non-null list marks a completed init, so later calls, even with another Context, keep
		// the first result.
		if (mainMenuItemList != null) {
			return;
		}
		mainMenuItemList = new ArrayList<JHMenuItem>();
		moreMenuItemList = new ArrayList<MenuGroup>();
		ParserHandler handler = new ParserHandler();
		AssetXmlUtil.parse(context, MENUITEM_XML_NAME, handler);
		// A LinkedHashMap keeps groups in the order their parent id first appears in the file, so
		// the more-menu order follows the XML.
		LinkedHashMap<String, MenuGroup> groups = new LinkedHashMap<String, MenuGroup>();
		for (JHMenuItem item : handler.items) {
			String parentId = item.getParentid();
			// An empty parent id, or one equal to EMPTY_ID, makes the item a main menu item.
			if (TextUtils.isEmpty(parentId) || EMPTY_ID.equals(parentId)) {
				mainMenuItemList.add(item);
			} else {
				MenuGroup group = groups.get(parentId);
				if (group == null) {
					group = new MenuGroup();
					groups.put(parentId, group);
				}
				group.getItems().add(item);
			}
		}
		Comparator<JHMenuItem> byOrder = new Comparator<JHMenuItem>() {
			@Override
			public int compare(JHMenuItem item1, JHMenuItem item2) {
				return item1.getOrder() - item2.getOrder();
			}
		};
		// Collections.sort is stable, so items with equal order keep their file order. Example: A
		// (order 2, no parent), B (order 1, parent P) and C (order 1, no parent) give the main
		// list [C, A] and one group [B].
		Collections.sort(mainMenuItemList, byOrder);
		for (MenuGroup group : groups.values()) {
			Collections.sort(group.getItems(), byOrder);
			moreMenuItemList.add(group);
		}
	}

	public List<JHMenuItem> getMainMenuItemList() {
		return mainMenuItemList;
	}

	public List<MenuGroup> getMoreMenuItemList() {
		return moreMenuItemList;
	}

	/**
	 * 解析menuitem.xml中的item元素
	 */
	private class ParserHandler extends DefaultHandler {

		private List<JHMenuItem> items = new ArrayList<JHMenuItem>();
		private JHMenuItem item;
		/**
		 * Collects the text between tags, because characters may be delivered in several pieces
		 * for one element.
		 */
		private StringBuilder builder = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			if (qName.equals("item")) {
				item = new JHMenuItem();
			}
			// Cleared at every start tag, so the text seen at an end tag is only that element's
			// own content.
			builder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			builder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Elements outside an item element are ignored.
			if (item == null) {
				return;
			}
			String text = builder.toString().trim();
			if (qName.equals("item")) {
				items.add(item);
				item = null;
			} else if (qName.equals("id")) {
				item.setId(text);
			} else if (qName.equals("name")) {
				item.setName(text);
			} else if (qName.equals("icon")) {
				item.setIcon(text);
			} else if (qName.equals("iconum")) {
				item.setIconum(text);
			} else if (qName.equals("iconUrl")) {
				item.setIconUrl(text);
			} else if (qName.equals("class")) {
				item.setInvokeClassName(text);
			} else if (qName.equals("constructor")) {
				item.setConstructor(text);
			} else if (qName.equals("activity")) {
				item.setInvokeActivity(text);
			} else if (qName.equals("moreentry")) {
				item.setMoreentry(text);
			} else if (qName.equals("package")) {
				item.setPackage(text);
			} else if (qName.equals("url")) {
				item.setURL(text);
			} else if (qName.equals("type")) {
				item.setType(text);
			} else if (qName.equals("business")) {
				item.setBusiness(text);
			} else if (qName.equals("extended")) {
				item.setExtended(text);
			} else if (qName.equals("parentid")) {
				item.setParentid(text);
			} else if (qName.equals("order") && text.length() > 0) {
				item.setOrder(Integer.valueOf(text));
			}
		}
	}
}
