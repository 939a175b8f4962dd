/*
 * Reads a menu definition from an XML asset with a SAX parser, turns each item element into a
 * SonMenuItem, and sorts the items by group order and then by item order. While parsing, it
 * records each item's id-to-name pair in the private MainMenuView preferences and commits them
 * when the closing menu tag is reached. The finished list goes to MenuControllerImpl, which keeps
 * only the first list it ever receives.
 */
package com.jh.mypersonalpager.analytical.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.templateinterface.model.SonMenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MenuConfigLoader {
	
	private static MenuConfigLoader instance;
    private SharedPreferences.Editor editor;
	
    private MenuConfigLoader() {
    	SharedPreferences preferences = AppSystem.getInstance().getContext().getSharedPreferences("MainMenuView", Context.MODE_PRIVATE);
    	editor = preferences.edit();
	}

	/**
	 * Lazily creates one shared loader; the preferences editor is opened once in the constructor
	 * and reused by every later parse.
	 */
	public static MenuConfigLoader newInstance() {
		if (instance == null) {
			instance = new MenuConfigLoader();
		}
		return instance;
	}

	/**
	 * I/O, parser-setup and SAX errors are printed and swallowed, so a missing asset leaves the
	 * controller unbuilt without any error reaching the caller.
	 */
	public void pase(Context context, String implConfigFileName) {
		try {
			InputStream is = context.getResources().getAssets().open(implConfigFileName);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			ParserHandler parserhandler = new ParserHandler();
			saxParser.parse(is, parserhandler);
			MenuControllerImpl.getInstance(parserhandler.getSonMenus());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}

	private class ParserHandler extends DefaultHandler {
		private StringBuilder s;
		private ArrayList<SonMenuItem> jhMenuItems;
		/**
		 * Order of the most recent group element; every item that follows inherits it until the
		 * next group starts.
		 */
		private int order;
		private SonMenuItem jhMenuItem;

		public ArrayList<SonMenuItem> getSonMenus() {
			return jhMenuItems;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			jhMenuItems = new ArrayList<SonMenuItem>();
			s = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			if (localName.equals("group")) {
				// A missing or empty order attribute counts as group 0.
				order = Integer.valueOf(TextUtils.isEmpty(attributes
						.getValue("order")) ? "0" : attributes
						.getValue("order"));
			}
			if (localName.equals("item")) {
				jhMenuItem = new SonMenuItem();
				jhMenuItem.setGroupOrder(order);
			}
			// Cleared at every start tag so that each end tag reads only the text written since
			// the latest start tag.
			s.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);

			// Appends rather than assigns because a SAX parser may split one element's text over
			// several calls.
			s.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			super.endElement(uri, localName, name);

			if (localName.equals("id")) {
				jhMenuItem.setId(s.toString());
			} else if (localName.equals("name")) {
				jhMenuItem.setName(s.toString());
			} else if (localName.equals("componentId")) {
				jhMenuItem.setComponentId(s.toString());
			} else if (localName.equals("icon")) {
				jhMenuItem.setIcon(s.toString());
			} else if (localName.equals("order")) {
				jhMenuItem.setOrder(Integer.valueOf(s.toString()));
			} else if (localName.equals("isArgs")) {
				jhMenuItem.setArgs(Boolean.valueOf(s.toString()));
			} else if (localName.equals("event")) {
				jhMenuItem.setEvent(s.toString().trim());
			} else if (localName.equals("show")) {
				// Only the exact text 1 makes an item visible; anything else, including true,
				// hides it.
				jhMenuItem.setShow("1".equals(s.toString()) ? true : false);
			} else if (localName.equals("method")) {
				jhMenuItem.setMethod(s.toString());
			} else if (localName.equals("item")) {
				jhMenuItems.add(jhMenuItem);
				editor.putString(jhMenuItem.getId(), jhMenuItem.getName());
			} else if (localName.equals("menu")) {
				// Sorting and committing happen once, at the closing menu tag, after all items are
				// collected.
				comparator(jhMenuItems);
				editor.commit();
			}
		}
	}

	private void comparator(ArrayList<SonMenuItem> jhMenuItems) {
		Collections.sort(jhMenuItems, new Comparator<Object>() {

			@Override
			public int compare(Object object1, Object object2) {
				SonMenuItem jhMenuItem1 = (SonMenuItem) object1;
				SonMenuItem jhMenuItem2 = (SonMenuItem) object2;
				// Items compare by group order first and by their own order inside a group, so
				// (group 1, order 2) sorts after (group 0, order 5), and (group 0, order 3) comes
				// before (group 0, order 5).
				return jhMenuItem1.getGroupOrder() == jhMenuItem2
						.getGroupOrder() ? jhMenuItem1.getOrder()
						- jhMenuItem2.getOrder() : jhMenuItem1.getGroupOrder()
						- jhMenuItem2.getGroupOrder();
			}
		});
	}
}
