/*
 * Builds a map from action name to ActionClass by pull-parsing the XML asset on every call; the
 * name and class attributes of each action element become one entry.
 */
package com.jh.webviewcomponent.utils;

import android.content.Context;
import android.util.Xml;

import com.jh.publicwebviewcomponentinterface.dto.ActionClass;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取动作配置（assets/actionclass.xml）：jhbrowser://动作名 和 MobileActionLoad.start 的动作名对应的处理类
 * <pre>
 * &lt;actions&gt;&lt;action name="MobileActionGoback" class="..."/&gt;&lt;/actions&gt;
 * </pre>
 */
public class ReadActionClassConfig {

	private static final String CONFIG_FILE = "actionclass.xml";

	public static HashMap<String, ActionClass> readActionConfig(Context context) {
		HashMap<String, ActionClass> actions = new HashMap<String, ActionClass>();
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only start tags named action are used; other elements and the nesting are
				// skipped, so the root element's name does not matter.
				if (eventType == XmlPullParser.START_TAG && "action".equals(parser.getName())) {
					ActionClass actionClass = new ActionClass();
					actionClass.setAction(parser.getAttributeValue(null, "name"));
					actionClass.setClassName(parser.getAttributeValue(null, "class"));
					// Keyed by the name attribute: a later duplicate replaces the earlier entry,
					// and a missing name gives a null key.
					actions.put(actionClass.getAction(), actionClass);
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset or malformed XML, is only printed; the entries
			// parsed before the error are kept and returned.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return actions;
	}
}
