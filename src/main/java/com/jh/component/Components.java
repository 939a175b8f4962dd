/*
 * Parses the component XML once, on first use, with a SAX handler into a LinkedHashMap keyed by
 * component name in document order; every query reads that map. impl and handler elements attach
 * to the most recent component element. The first call needs AppSystem's context to be available,
 * since parsing reads the asset through it.
 */
package com.jh.component;

import com.jh.common.app.application.AppSystem;
import com.jh.util.AssetXmlUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用包含的组件，读取assets/components_app.xml：<br>
 * &lt;component name="组件名" init="AppInit实现类"&gt;<br>
 * &lt;impl interface="接口名" class="实现类"/&gt;<br>
 * &lt;handler class="消息处理类"/&gt;<br>
 * &lt;/component&gt;
 */
public class Components {

	private static final String CONFIG_FILE = "components_app.xml";

	/**
	 * Null until the first getComponents call, then kept for the life of the process.
	 */
	private static LinkedHashMap<String, Component> components;

	/**
	 * Parsed entry of one component; init stays null when the element has no init attribute.
	 */
	private static class Component {
		private String init;
		private HashMap<String, String> impls = new HashMap<String, String>();
		private ArrayList<String> handlers = new ArrayList<String>();
	}

	/**
	 * synchronized so concurrent first callers parse only once and all see the same map.
	 */
	private static synchronized Map<String, Component> getComponents() {
		if (components == null) {
			ConfigHandler handler = new ConfigHandler();
			AssetXmlUtil.parse(AppSystem.getInstance().getContext(), CONFIG_FILE, handler);
			components = handler.components;
		}
		return components;
	}

	/**
	 * 应用中是否有名为name的组件
	 */
	public static boolean hasComponent(String name) {
		// Exact, case-sensitive name match, which is why the checks below use the configured
		// spelling.
		return getComponents().containsKey(name);
	}

	public static boolean hasContact() {
		return hasComponent("contact");
	}

	public static boolean hasAdvertisement() {
		return hasComponent("advertisement");
	}

	public static boolean hasNormalWeb() {
		return hasComponent("normalWeb");
	}

	public static boolean hasGold() {
		return hasComponent("gold");
	}

	public static boolean hasPayment() {
		return hasComponent("payment");
	}

	public static boolean hasShare() {
		return hasComponent("share");
	}

	public static boolean hasAccountManager() {
		return hasComponent("accountManager");
	}

	public static boolean hasJhMarket() {
		return hasComponent("jhMarket");
	}

	public static boolean hasSettingPersonalInfo() {
		return hasComponent("settingpersonalinfo");
	}

	/**
	 * 组件名 -> 组件的AppInit实现类，按配置中的顺序
	 */
	public static LinkedHashMap<String, String> getInitClasses() {
		// Components without an init class are skipped; the rest keep configuration order.
		LinkedHashMap<String, String> inits = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Component> entry : getComponents().entrySet()) {
			if (entry.getValue().init != null) {
				inits.put(entry.getKey(), entry.getValue().init);
			}
		}
		return inits;
	}

	/**
	 * 组件中接口的实现类名，没有时返回null
	 */
	public static String getImplClassName(String component, String interfaceName) {
		Component c = getComponents().get(component);
		// Null both when the component is absent and when it lists no such interface.
		return c == null ? null : c.impls.get(interfaceName);
	}

	/**
	 * 各组件的消息处理类名
	 */
	public static List<String> getMessageHandlerClasses() {
		// Handlers from all components, in component order and then document order; duplicates are
		// kept.
		List<String> handlers = new ArrayList<String>();
		for (Component c : getComponents().values()) {
			handlers.addAll(c.handlers);
		}
		return handlers;
	}

	private static class ConfigHandler extends DefaultHandler {
		/**
		 * A repeated component name replaces the earlier entry but keeps its first position, as
		 * LinkedHashMap does on re-insertion.
		 */
		private LinkedHashMap<String, Component> components = new LinkedHashMap<String, Component>();
		/**
		 * Last component element opened; impl and handler elements must come after one, or this is
		 * still null.
		 */
		private Component current;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// Compares qName, the element name as written, so names must appear without a
			// namespace prefix.
			if (qName.equals("component")) {
				current = new Component();
				current.init = attributes.getValue("init");
				components.put(attributes.getValue("name"), current);
			} else if (qName.equals("impl")) {
				current.impls.put(attributes.getValue("interface"), attributes.getValue("class"));
			} else if (qName.equals("handler")) {
				current.handlers.add(attributes.getValue("class"));
			}
		}
	}
}
