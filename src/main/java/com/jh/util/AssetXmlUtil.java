/*
 * Opens an asset by name and streams it through a new SAX parser into the caller's handler. The
 * method returns nothing, so callers read the result from the handler's own state after the call.
 */
package com.jh.util;

import android.content.Context;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * 用SAX解析assets中的配置文件；文件不存在或解析出错时只打印异常，handler中是已读到的部分
 */
public class AssetXmlUtil {

	public static void parse(Context context, String fileName, DefaultHandler handler) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			// A new factory and parser are made on every call, so nothing is shared between calls.
			SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			// is stays null when open failed. The finally block closes the stream even after a
			// parse error.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
