/*
 * Loads the map from layout type to main activity out of the formats_app.xml asset once and then
 * serves the cached map. getFormats turns each format element's activity and layoutType attributes
 * into a Format keyed by layoutType.
 */
package com.jh.component.format;

import com.jh.common.app.application.AppSystem;
import com.jh.util.AssetXmlUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * 界面布局配置解析类，读取assets/formats_app.xml：<br>
 * &lt;format layoutType="布局类型" activity="主界面activity全名"/&gt;
 */
public class FormatConfigLoader {

	private static final String CONFIG_FILE = "formats_app.xml";

	private static FormatConfigLoader instance = null;

	private HashMap<String, Format> formats;

	private FormatConfigLoader() {
	}

	public static synchronized FormatConfigLoader newInstance() {
		if (instance == null) {
			instance = new FormatConfigLoader();
		}
		return instance;
	}

	/**
	 * layoutType -> 布局
	 */
	public synchronized HashMap<String, Format> getFormats() {
		if (formats == null) {
			// Built in a local map and assigned only after parse returns. A repeated layoutType
			// keeps the last element, and a missing layoutType attribute gives a null key.
			final HashMap<String, Format> loaded = new HashMap<String, Format>();
			AssetXmlUtil.parse(AppSystem.getInstance().getContext(), CONFIG_FILE, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					if (qName.equals("format")) {
						Format format = new Format();
						format.setActivity(attributes.getValue("activity"));
						loaded.put(attributes.getValue("layoutType"), format);
					}
				}
			});
			formats = loaded;
		}
		return formats;
	}
}
