/*
 * Reads the same XML asset format through a new, unshared object and builds two differently
 * filtered lists from it. getThirdPartList maps account type, name, description, icon, bound URL,
 * bound state and order. getThirdPartListLogin maps only icon, login URL, order, name and type.
 * Each getter parses the asset again on every call into a new list, sorts it ascending by order
 * and returns it. A path changed with setCfgPath applies to the next getter call.
 */
package com.jh.common.login.third;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.jh.common.app.application.AppSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThirdPartConfig_new {
	private String cfgPath = "thirdpart.xml";

	/**
	 * Reassigned by each getter; the fields only carry the new list from the getter into its read
	 * method.
	 */
	private ArrayList<ThirdAppInfoDTO> thirdparts;
	private ArrayList<ThirdAppInfoDTO> thirdpartslogin;

	public void setCfgPath(String path) {
		this.cfgPath = path;
	}

	public String getCfgPath() {
		return this.cfgPath;
	}
	public ArrayList<ThirdAppInfoDTO> getThirdPartList(Context context) {
		thirdparts = new ArrayList<ThirdAppInfoDTO>();
		readThirdPartConfig(context);
		return thirdparts;
	}
	public ArrayList<ThirdAppInfoDTO> getThirdPartListLogin(Context context) {
		thirdpartslogin = new ArrayList<ThirdAppInfoDTO>();
		readThirdPartConfigForLogin(context);
		return thirdpartslogin;
	}
	/**
	 * Strips newlines, then parses; null or unparsable text gives 0, so "12\n" gives 12 and "x"
	 * gives 0.
	 */
	private int stringToInt(String str) {
		int i = 0;
		if (str != null) {
			str = str.replace("\n", "");
			try {
				i = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return i;
	}
	@SuppressLint("NewApi")
	private void readThirdPartConfig(Context context) {
		try {
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			// The asset is opened through the application context held by AppSystem.
			Document doc = docBuilder.parse(AppSystem.getInstance()
					.getContext().getResources().getAssets().open(cfgPath));
			doc.getDocumentElement().getElementsByTagName("thirdpart");
			NodeList list = doc.getElementsByTagName("item");
			for (int j = 0; j < list.getLength(); j++) {
				Node node = list.item(j);
				NodeList subnodes = node.getChildNodes();
				ThirdAppInfoDTO thirdPartItem = new ThirdAppInfoDTO();
				// Whitespace text nodes and unmapped tags such as loginurl are skipped in this
				// list; a repeated tag overwrites the earlier value.
				for (int jj = 0; jj < subnodes.getLength(); jj++) {
					Node subnode = subnodes.item(jj);
					if (subnode.getNodeName().equals("type")) {
						thirdPartItem.setAccountSrc(stringToInt(subnode
								.getTextContent()));
					} else if (subnode.getNodeName().equals("name")) {
						thirdPartItem.setName(subnode.getTextContent().replace(
								"\n", ""));
					} else if (subnode.getNodeName().equals("des")) {
						thirdPartItem.setDes(subnode.getTextContent().replace(
								"\n", ""));
					} else if (subnode.getNodeName().equals("icon")) {
						thirdPartItem.setIconname(subnode.getTextContent()
								.replace("\n", ""));
					}else if (subnode.getNodeName().equals("boundurl")) {
						thirdPartItem.setBoundUrl(subnode.getTextContent()
								.replace("\n", ""));
					} else if (subnode.getNodeName().equals("boundstate")) {
						thirdPartItem.setBoundState(stringToInt(subnode
								.getTextContent()));
					} else if (subnode.getNodeName().equals("order")) {
						thirdPartItem.setOrder(stringToInt(subnode
								.getTextContent()));
					}
				}
				Log.d("JPC", thirdPartItem.toString());
				thirdparts.add(thirdPartItem);
			}
			// Stable ascending sort by order; items with equal order keep their document order.
			Collections.sort(thirdparts, new Comparator<ThirdAppInfoDTO>() {
				
				@Override
				public int compare(ThirdAppInfoDTO lhs, ThirdAppInfoDTO rhs) {
					Integer lh = lhs.getOrder();
					Integer rt = rhs.getOrder();
					return lh.compareTo(rt);
				}
			});
			
		} catch (Exception e) {
			// On a parse or I/O failure the getter still returns the items read so far, unsorted.
			e.toString();
			e.printStackTrace();
		}
	}
	/* 登陆的列表 */
	@SuppressLint("NewApi")
	private void readThirdPartConfigForLogin(Context context) {
		try {
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = docBuilder.parse(AppSystem.getInstance()
					.getContext().getResources().getAssets().open(cfgPath));
			doc.getDocumentElement().getElementsByTagName("thirdpart");
			// Each item element at any depth becomes one login entry.
			NodeList list = doc.getElementsByTagName("item");
			for (int j = 0; j < list.getLength(); j++) {
				Node node = list.item(j);
				NodeList subnodes = node.getChildNodes();
				ThirdAppInfoDTO thirdPartItem = new ThirdAppInfoDTO();
				// Only five tags are mapped, so description, bound URL and bound state keep
				// whatever the DTO's defaults are.
				for (int jj = 0; jj < subnodes.getLength(); jj++) {
					Node subnode = subnodes.item(jj);
					if (subnode.getNodeName().equals("icon")) {
						thirdPartItem.setIconname(subnode.getTextContent().replace("\n", ""));
					} else if (subnode.getNodeName().equals("loginurl")) {
						thirdPartItem.setLoginUrl(subnode.getTextContent().replace("\n", ""));
					} else if (subnode.getNodeName().equals("order")) {
						thirdPartItem.setOrder(stringToInt(subnode.getTextContent()));
					}else if (subnode.getNodeName().equals("name")) {
						thirdPartItem.setName(subnode.getTextContent().replace("\n", ""));
					}else if (subnode.getNodeName().equals("type")) {
						thirdPartItem.setAccountSrc(stringToInt(subnode.getTextContent()));
					}
				}
				Log.d("JPC", thirdPartItem.toString());
				thirdpartslogin.add(thirdPartItem);
			}
			// Same ordering rule as the full list: ascending by order, with ties kept in document
			// order.
			Collections.sort(thirdpartslogin, new Comparator<ThirdAppInfoDTO>() {
				
				@Override
				public int compare(ThirdAppInfoDTO lhs, ThirdAppInfoDTO rhs) {
					Integer lh = lhs.getOrder();
					Integer rt = rhs.getOrder();
					return lh.compareTo(rt);
				}
			});
			
		} catch (Exception e) {
			// A failure is printed and swallowed; the caller gets the partial, unsorted login
			// list.
			e.toString();
			e.printStackTrace();
		}
	}
}
