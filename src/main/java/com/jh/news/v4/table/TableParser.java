/*
 * Reads table.xml from the app assets and turns each "note" element into a CusTomTable, returning
 * the list sorted by its order attribute. getParser creates the singleton and captures the
 * application Context, which readTableDataFromFile later uses to open the asset. The order,
 * tabletype, value, bgorder and relationId attributes fill the table, and the element text becomes
 * its name. Errors are printed and swallowed, so callers receive whatever was collected, possibly
 * an empty list.
 */
package com.jh.news.v4.table;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.jh.common.app.application.AppSystem;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析有序菜单的XML文件
 * 
 */
public class TableParser {

	private static TableParser parser;
	private static Context context;
	
	private TableParser() {

	}
	
	public static TableParser getParser() {
		if (parser == null) {
			parser = new TableParser();
			// The Context is stored only when the parser is first created, and
			// readTableDataFromFile depends on it being set.
			context = AppSystem.getInstance().getContext();
		}
		return parser;
	}


	public List<CusTomTable> getCusTomTableFromXML() {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		List<CusTomTable> tables = new ArrayList<CusTomTable>();
		try {
			// A failure here, or while advancing with next(), ends the loop through the outer
			// catch and returns only the notes gathered so far.
			xmlPullParser.setInput(readTableDataFromFile(), "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:

						if ("note".equalsIgnoreCase(xmlPullParser.getName())) {
							CusTomTable table = new CusTomTable();
							// The order attribute is required: a missing or non-numeric value
							// throws, the inner catch prints it, and that note is not added.
							int order = Integer
									.parseInt(xmlPullParser.getAttributeValue(
											null, "order"));
							String type = xmlPullParser.getAttributeValue(null,
									"tabletype");
							String url = xmlPullParser.getAttributeValue(null,
									"value");
							String bgStr = xmlPullParser.getAttributeValue(null,
									"bgorder");
							String storeAppId = xmlPullParser.getAttributeValue(null,
									"relationId");
							// -1 marks an absent or empty bgorder. A non-numeric value throws, and
							// the whole note is dropped.
							int bgOrder = -1;
							if(!TextUtils.isEmpty(bgStr)){
								bgOrder = Integer.parseInt(xmlPullParser
										.getAttributeValue(null, "bgorder"));
							}
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the next() below moves past this note.
							String name = xmlPullParser.nextText();
							// Matching ignores case, so tabletype "Gold" maps to TABLETYPE_GOLD
							// (2).
							int tableType = switchType(type);
							table.setBgOrder(bgOrder);
							table.setCusTomIconType(tableType);
							table.setRelationId(storeAppId);
							table.setHrefUrl(url);
							table.setName(name);
							table.setOrder(order);
							tables.add(table);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A note that fails to parse is skipped; the parser still moves on.
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderList(tables);
	}

	/**
	 * 匹配类型
	 * 
	 * @param type
	 * @return
	 */
	private int switchType(String type) {
		// A null or unknown type falls back to TABLETYPE_HOME (0), because equalsIgnoreCase with a
		// null argument returns false.
		int tableType = TableManager.TABLETYPE_HOME;
		if ("home".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_HOME;
		} else if ("revelations".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_REVELATIONS;
		} else if ("gold".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_GOLD;
		} else if ("more".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_MORE;
		} else if ("custom".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_CUSTOM;
		}
		return tableType;
	}

	private List<CusTomTable> orderList(List<CusTomTable> tables) {
		// Sorts ascending by order, so orders 3, 1, 2 become 1, 2, 3. Collections.sort is stable,
		// so entries with equal orders keep their file order.
		Collections.sort(tables, new Comparator<CusTomTable>() {
			public int compare(CusTomTable o1, CusTomTable o2) {
				return o1.getOrder() - o2.getOrder();
			}
		});
		return tables;
	}

	/**
	 * 从assets里获取table.xml数据
	 * 
	 * @return
	 */
	private InputStream readTableDataFromFile() {
		InputStream inStream = null;
		try {
			// On IOException the trace is printed and null is returned to the caller.
			inStream = context.getAssets().open("table.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inStream;
	}
}
