/*
 * Turns a quoted, bracketed, comma-separated string into a list of strings. It also replaces each
 * marker token inside the "content" field of a JSON string with a given label.
 */
package com.jh.contact.util;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
	
	private static int[] types = {R.string.str_null,R.string.str_voice,R.string.str_image,R.string.str_video,R.string.str_card,R.string.str_link,R.string.str_location,R.string.str_image};

	public static ArrayList<String> json2List(String listStr) {
		ArrayList<String> strings = null;
		if(listStr != null && !listStr.equals("")){
			strings = new ArrayList<String>();
			// Quotes and brackets are stripped before splitting, so ["a","b"] yields [a, b]. Null
			// or empty input returns null, not an empty list.
			String[] strList = listStr.replace("\"", "").replace("[", "").replace("]", "").split(",");
            for(String aStrList:strList){
                strings.add(aStrList);
            }
			
		}
			return strings;
	}
	
	private static String getPicTxtType(String extra, String type) throws JSONException {
		JSONObject json = new JSONObject(extra);
		String content = json.getString("content");
		// Matches tokens from /:<bo to ob>:/ with letters, digits, underscores or '|' between.
		// Each whole match is replaced by type.
		String regex = "/:<bo[\\d|\\w]+ob>:/";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		while(matcher.find()){
			String temp = matcher.group();
			content = content.replace(temp, type);
		}
		return content;
	}

}
