/*
 * Parses offline message payloads and group lists from JSON text. The two offline parsers read an
 * array of arrays, where each inner array holds one message in fixed positions, and fill MsgEntity
 * objects. Picture-and-text messages (filetype 7) are re-encoded by parsePicTxt. parseOffLineData
 * splits bracketed text by hand rather than with a JSON parser, and parseListData wraps the input
 * itself when Gson cannot read it as a list of lists.
 */
package com.jh.ccp.message;

import android.text.TextUtils;

import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCPMessageParse {
	/**
	 * Non-static inner class, so it is created from a CCPMessageParse instance; fileType holds the
	 * numeric type as text.
	 */
	public class MsgEntity {
		private String fileType;
		private String content; // 消息内容
		private String date; // 时间
		private String fromuId;
		private String msgId;

		public String getFromuId() {
			return fromuId;
		}

		public void setFromuId(String fromuId) {
			this.fromuId = fromuId;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getFileType() {
			return fileType;
		}

		public void setFileType(String fileType) {
			this.fileType = fileType;
		}

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

	}

	public List<MsgEntity> parseSingleOffMessageJson(String msgJson) {
		List<MsgEntity> msgEntitList = new ArrayList<MsgEntity>();
		msgEntitList.clear();

		// The try wraps the whole loop, so a JSONException stops parsing and returns the messages
		// built before it.
		try {
			JSONArray jsonArray = new JSONArray(msgJson);
			// Single-chat layout per inner array: 0 the message object, 1 the message id, 2 the
			// date string; extra positions are ignored.
			for (int i = 0; i < jsonArray.length(); i++) {
				MsgEntity msg = new MsgEntity();
				JSONArray jsJsonArray = new JSONArray(jsonArray.get(i)
						.toString());
				for (int j = 0; j < jsJsonArray.length(); j++) {
					if (j == 0) {
						JSONObject jsonObject = new JSONObject(
								jsJsonArray.get(j).toString());
						String content = jsonObject.get("content").toString();
						int fileType = (Integer) jsonObject.get("filetype");

						// picture-and-text message
						if (7 == fileType) {
							content = parsePicTxt(jsonObject, content);
						}
						msg.setFileType(fileType + "");
						msg.setContent(content);
					} else if (j == 1) {
						msg.setMsgId(jsJsonArray.get(j).toString());
					} else if (j == 2) {
						msg.setDate((String) jsJsonArray.get(j));
					}
				}
				msgEntitList.add(msg);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msgEntitList;
	}

	public List<MsgEntity> parseGroupOffMessageJson(String msgJson) {
		List<MsgEntity> msgEntitList = new ArrayList<MsgEntity>();
		msgEntitList.clear();

		try {
			JSONArray jsonArray = new JSONArray(msgJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				MsgEntity msg = new MsgEntity();
				JSONArray jsJsonArray = new JSONArray(jsonArray.get(i)
						.toString());
				// Group layout adds the sender first: 0 sender id, 1 message object, 2 message id,
				// 3 date.
				for (int j = 0; j < jsJsonArray.length(); j++) {
					if (j == 0) {
						msg.setFromuId(jsJsonArray.get(j).toString());
					} else if (j == 1) {
						JSONObject jsonObject = new JSONObject(
								jsJsonArray.get(j).toString());
						String content = jsonObject.get("content").toString();
						int fileType = (Integer) jsonObject.get("filetype");

						// picture-and-text message
						if (7 == fileType) {
							content = parsePicTxt(jsonObject, content);
						}

						msg.setFileType(fileType + "");
						msg.setContent(content);
					} else if (j == 2) {
						msg.setMsgId(jsJsonArray.get(j).toString());
					} else if (j == 3) {
						msg.setDate((String) jsJsonArray.get(j));
					}
				}
				msgEntitList.add(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msgEntitList;
	}

	/**
	 * 
	 * 解析图文信息
	 * 
	 * @param object
	 * 
	 * @param content
	 * 
	 */
	public static String parsePicTxt(JSONObject object, String content) {
		HashMap<String, String> strMap = new HashMap<String, String>();
		ArrayList<String> pathList = new ArrayList<String>();
		try {
			strMap.put("content", content);

			// Copies content, bmpcount and, for each index i, the keys bmpPicPath i and bmpguid i,
			// so bmpcount 2 yields six keys. A missing key ends the loop early and keeps what was
			// already copied.
			int bmpcount = object.getInt("bmpcount");
			strMap.put("bmpcount", bmpcount + "");
			for (int i = 0; i < bmpcount; i++) {
				String bmpPicPath = object.getString("bmpPicPath" + i);
				String bmpGuid = object.getString("bmpguid" + i);
				strMap.put("bmpPicPath" + i, bmpPicPath);
				strMap.put("bmpguid" + i, bmpGuid);
				pathList.add(bmpPicPath);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The map is serialized back to a JSON string, which replaces the message content.
		String string = GsonUtil.toJson(strMap);
		return string;
	}

	/** 解析json内容成 list集合结构 */
	public static List<List> parseOffLineData(String msg) {
		// Strips the outer brackets, then splits where a ] and a [ meet around a comma:
		// "[[a,b],[c,d]]" becomes "[a,b]" and "[c,d]", then lists a,b and c,d.
		String substring = msg.substring(1, msg.length() - 1);
		String[] split = substring.split("(?<=\\])\\s*,\\s*(?=\\[)");
		List<List> groupMSG = new LinkedList<List>();
		for (String string : split) {
			String substring2 = string.substring(1, string.length() - 1);
			// Every comma splits, including one inside a value, and the parts keep any quotes or
			// spaces.
			String[] split2 = substring2.split(",");
			List<String> msg0 = Arrays.asList(split2);
			groupMSG.add(msg0);
		}
		return groupMSG;
	}

	public static List<List> parseListData(String grplistString) {
		List<List> grpList = null;
		try {
			grpList = GsonUtil.parseList(grplistString, List.class);
		} catch (Exception e) {
			// If parsing throws, text starting with [ becomes one list of strings and other text a
			// single-item list; empty input leaves the result null.
			if (!TextUtils.isEmpty(grplistString)) {
				if (grplistString.startsWith("[")) {
					grpList = new LinkedList<List>();

					List<String> grpInfo = GsonUtil.parseList(grplistString,
							String.class);
					grpList.add(grpInfo);
				} else {
					grpList = new LinkedList<List>();
					List<String> msg0 = new LinkedList<String>();
					msg0.add(grplistString);
					grpList.add(msg0);
				}
			}
		}
		return grpList;
	}

}
