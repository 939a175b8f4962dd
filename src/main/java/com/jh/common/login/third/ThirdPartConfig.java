/*
 * Loads third-party account entries from an XML asset into a list of ThirdAppInfoDTO sorted by
 * order, kept in one shared instance. getInstance creates that instance on its first call and
 * parses right away. A path set through setCfgPath therefore only takes effect on a later init
 * call. Each item element becomes one DTO, with its child elements mapped by tag name and numeric
 * fields parsed leniently.
 */
package com.jh.common.login.third;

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

public class ThirdPartConfig {
	private String cfgPath = "thirdpart.xml";
	private ArrayList<ThirdAppInfoDTO> thirdparts;
	/**
	 * Created by the first getInstance call; later calls return it and ignore the context they
	 * pass.
	 */
	private static ThirdPartConfig config = null;

	private ThirdPartConfig(Context context) {
		init(context);
	}

	public static ThirdPartConfig getInstance(Context context) {
		if (config == null) {
			config = new ThirdPartConfig(context);
		}
		return config;
	}

	public void setCfgPath(String path) {
		this.cfgPath = path;
	}

	public String getCfgPath() {
		return this.cfgPath;
	}

	/**
	 * Swaps in a new list before reading, so calling init again reloads the list instead of
	 * appending to it; a list obtained earlier keeps its old contents.
	 */
	public void init(Context context) {
		thirdparts = new ArrayList<ThirdAppInfoDTO>();
		readMenuConfig(context);
	}

	public ArrayList<ThirdAppInfoDTO> getThirdPartList() {
		return thirdparts;
	}

	/**
	 * Strips newlines, then parses. Null or unparsable text gives 0: "\n3\n" gives 3, but " 3"
	 * gives 0 because spaces are kept.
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

	private void readMenuConfig(Context context) {
		try {
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			// The asset is opened through the application context held by AppSystem.
			Document doc = docBuilder.parse(AppSystem.getInstance()
					.getContext().getResources().getAssets().open(cfgPath));
			doc.getDocumentElement().getElementsByTagName("thirdpart");
			// Matches item elements at any depth in the document.
			NodeList list = doc.getElementsByTagName("item");
			for (int j = 0; j < list.getLength(); j++) {
				Node node = list.item(j);
				NodeList subnodes = node.getChildNodes();
				ThirdAppInfoDTO thirdPartItem = new ThirdAppInfoDTO();
				// Child nodes include whitespace text nodes, which match no tag and are skipped; a
				// repeated tag overwrites the earlier value.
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
					} else if (subnode.getNodeName().equals("loginurl")) {
						thirdPartItem.setLoginUrl(subnode.getTextContent()
								.replace("\n", ""));
					} else if (subnode.getNodeName().equals("boundurl")) {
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
			// Ascending by order; Collections.sort is stable, so items with equal order keep their
			// document order.
			Collections.sort(thirdparts, new Comparator<ThirdAppInfoDTO>() {

				@Override
				public int compare(ThirdAppInfoDTO lhs, ThirdAppInfoDTO rhs) {
					Integer lh = lhs.getOrder();
					Integer rt = rhs.getOrder();
					return lh.compareTo(rt);
				}
			});

		} catch (Exception e) {
			// A missing asset or malformed XML is printed and swallowed; the list keeps the items
			// added before the failure, unsorted.
			e.toString();
			e.printStackTrace();
		}
	}
}
