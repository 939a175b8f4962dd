/*
 * Parses a menu XML asset with SAX into JHMenuItem lists grouped by the type attribute of each
 * mainmenu element, sorts each list by order and hands the map to MenuControllerImpl to build its
 * singleton. While parsing, each item's id and name are written to a SharedPreferences editor,
 * which is committed when the menu element closes. The handler keeps one current item and one
 * current list, so item and mainmenu elements cannot nest within themselves. Text of each element
 * is gathered in one reusable buffer.
 */
package com.jh.template.menu;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 菜单配置解析类
 * 
 */
public class MenuConfigLoader {

	private static MenuConfigLoader instance = null;

	private MenuConfigLoader() {
		SharedPreferences sp = AppSystem.getInstance().getContext()
				.getSharedPreferences("MainMenuView", Context.MODE_PRIVATE);
		// One editor is kept for the loader's life and shared by every parse.
		editor = sp.edit();
	}

	public static MenuConfigLoader newInstance() {
		if (instance == null) {
			instance = new MenuConfigLoader();
		}
		return instance;
	}

	/**
	 * 创建一个XML解析器
	 */
	public void pase(Context context, String implConfigFileName) {

		try {
		
			// The name is looked up in the app's assets, for example Constant.MENUITEM_XML_NAME.
			InputStream is = context.getResources().getAssets().open(implConfigFileName);
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Needed so localName is filled in; the handler compares only localName.
			factory.setNamespaceAware(true);
			SAXParser paser = factory.newSAXParser();

			ParserHandler handler = new ParserHandler();

			paser.parse(is, handler);
			// Only the first call builds the controller from this map; later calls return the
			// existing controller and ignore the new map. If parsing throws one of the caught
			// exceptions, the trace is printed and no controller is built, so getInstance() stays
			// null.
			MenuControllerImpl.getInstance(handler.getMainMenus());

		} catch (IOException e) {
			e.printStackTrace();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();

		} catch (SAXException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 解析menuitem.xml具体xml解析实现类，<br>
	 * 为了解析xml的时候不用驱动的调用每一个通知方法，<br>
	 * 解析器暴露了一个解析调用传出接口（startElement）<br>
	 * 和一个解析调用进入接口（ endElement），看接口文档 <br>
	 * 一个跟节点肯定是要调用一个开始方法（startElement）<br>
	 * 一个具体的一个元素的解析肯定是，先调用startElement，<br>
	 * 然后再调用这个元素的属性解析方法，看接口文档<br>
	 * startDocument-->startElement(调用根节点解析)-->startElement (调用子节点S1元素开始解析)-->
	 * endElement(关闭表示一个完整的子节点S1元素)
	 * -->startElement(调用子节点节点S2元素开始解析)
	 * -->endElement(关闭表示一个完整的对象S2元素)-->endElement
	 * (标签根节点解析完毕)-->endDoncument
	 * 
	 */
	private class ParserHandler extends DefaultHandler {

		private StringBuilder builder;
		private JHMenuItem jhMenuItem;
		private ArrayList<JHMenuItem> jhMenuItems;

		/**
		 * Position key to sorted item list; a repeated type replaces the earlier list.
		 */
		private HashMap<String, ArrayList<JHMenuItem>> mainMenus;

		/**
		 * Type attribute of the open mainmenu, used as its key when it closes.
		 */
		private String position;

		public HashMap<String, ArrayList<JHMenuItem>> getMainMenus() {
			return mainMenus;
		}

		/**
		 * 文档开始
		 */
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// A fresh map per document, so each parse yields only its own menus.
			mainMenus = new HashMap<String, ArrayList<JHMenuItem>>();
			builder = new StringBuilder();
		}

		/**
		 * 开始元素
		 * 
		 * @param uri
		 *            命名空间URI
		 * @param localName
		 *            元素名（不带命名空间）
		 * @param qName
		 *            元素名（带命名空间）
		 * @param attributes
		 *            属性集合
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// 遍历每个元素
			if (localName.equals("mainmenu")) {
				position = attributes.getValue("type");
				jhMenuItems = new ArrayList<JHMenuItem>();
			}
			if (localName.equals("item")) {
				jhMenuItem = new JHMenuItem();
			}
			// Cleared at every start tag so the buffer holds only the text of the element being
			// read.
			builder.setLength(0);
		}

		/**
		 * 获取值
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// Appended, not set, because the parser may deliver one element's text in several
			// chunks.
			builder.append(ch, start, length);
		}

		/**
		 * 结束元素
		 *
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// Each leaf element's text goes to the item most recently opened by an item start tag.
			if (localName.equals("id")) {
				jhMenuItem.setId(builder.toString());
			} else if (localName.equals("name")) {
				jhMenuItem.setName(builder.toString());
			} else if (localName.equals("class")) {
				
				jhMenuItem.setInvokeClassName(builder.toString());
			} else if (localName.equals("constructor")) {
				jhMenuItem.setConstructor(builder.toString());
				
			} else if (localName.equals("activity")) {
				jhMenuItem.setInvokeActivity(builder.toString());
				
			} else if (localName.equals("moreentry")) {
				jhMenuItem.setMoreentry(builder.toString());
				
			} else if (localName.equals("icon")) {
				jhMenuItem.setIcon(builder.toString());
				
			} else if (localName.equals("order")) {
				// Text is not trimmed, so order, appnum and parentflag must be plain digits;
				// anything else throws NumberFormatException, which pase does not catch.
				jhMenuItem.setOrder(Integer.valueOf(builder.toString()));
				
			} else if (localName.equals("relationId")) {
				jhMenuItem.setRelationId(builder.toString());
				
			} else if (localName.equals("package")) {
				jhMenuItem.setPackage(builder.toString());
				
			} else if (localName.equals("appnum")) {
				jhMenuItem.setAppnum(Integer.valueOf(builder.toString()));
				
			} else if (localName.equals("url")) {
				jhMenuItem.setURL(builder.toString());
				
			} else if (localName.equals("iconum")) {
				jhMenuItem.setIconum(builder.toString());
				
			} else if (localName.equals("type")) {
				jhMenuItem.setType(builder.toString());
				
			} else if (localName.equals("business")) {
				jhMenuItem.setBusiness(builder.toString());
				
			} else if (localName.equals("extended")) {
				jhMenuItem.setExtended(builder.toString());
				
			} else if (localName.equals("hascontent")) {
				jhMenuItem.setHascontent(builder.toString());
				
			} else if (localName.equals("parentid")) {
				jhMenuItem.setParentid(builder.toString());
				
			} else if (localName.equals("parentflag")) {
				jhMenuItem.setParentflag(Integer.valueOf(builder.toString()));
				
			} else if (localName.equals("item")) {
				// An item joins the current list only when its end tag is reached, after all its
				// fields are set.
				jhMenuItems.add(jhMenuItem);
				editor.putString(jhMenuItem.getId(), jhMenuItem.getName());
			} else if (localName.equals("mainmenu")) {
				// Sorted before storing, so every list in the map is in order sequence.
				comparator(jhMenuItems);
				mainMenus.put(position, jhMenuItems);
			} else if (localName.equals("menu")) {
				// The id-to-name pairs are saved in one commit when the menu element closes.
				editor.commit();
			}
		}
	}

	private SharedPreferences.Editor editor;

	/**
	 * Sorts in place by ascending order; Collections.sort is stable, so items with equal order
	 * keep document order, e.g. orders 3, 1, 1 become 1, 1, 3.
	 */
	private void comparator(ArrayList<JHMenuItem> jhMenuItems) {
		Collections.sort(jhMenuItems, new Comparator() {

			@Override
			public int compare(Object item0, Object item1) {
				JHMenuItem jhMenuItem0 = (JHMenuItem) item0;
				JHMenuItem jhMenuItem1 = (JHMenuItem) item1;
				Integer order0 = jhMenuItem0.getOrder();
				Integer order1 = jhMenuItem1.getOrder();
				return order0.compareTo(order1);
			}
		});  
	}

}
