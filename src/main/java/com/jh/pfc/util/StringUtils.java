/*
 * Parses a JSON record of mixed text and pictures, where "content" holds text with picture markers
 * and numbered "bmpguid"/"bmpPicPath" keys map each guid to an image path. displayDefaltPicText
 * turns the record into views in a LinearLayout, and changePicTxt returns the image paths in the
 * order their markers appear. StringToLong is a separate parse helper.
 */
package com.jh.pfc.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.ccp.utils.ImageLoader;
import com.jh.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
	
	/**
	 * Any parse failure, such as "12a" or null, returns 0, so a result of 0 cannot be told apart
	 * from a real zero.
	 */
	public static long StringToLong(String num){
		long b = 0;
		try {
			b = Long.parseLong(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 解析默认文件，把图文混排的展示出来
	 * @param mContext
	 * @param defpath
	 * @param picTxt
	 * @param currentPos
	 * @throws JSONException
	 */
	public static void displayDefaltPicText(Context mContext, String defpath,
			LinearLayout picTxt, int currentPos) throws JSONException {
		// Old children are removed first, so calling this again on the same layout replaces the
		// content instead of appending to it.
		picTxt.removeAllViews();
		Map<String, String> picList = new HashMap<String, String>();
		JSONObject jsonObj = new JSONObject(defpath);
		// "bmpcount" gives the number of pairs; with 2 the keys read are bmpguid0, bmpPicPath0,
		// bmpguid1 and bmpPicPath1, and a repeated guid keeps the later path.
		int size = jsonObj.getInt("bmpcount");
		for (int i = 0; i < size; i++) {
			String bmpPicPath = jsonObj.getString("bmpPicPath"+i);
			String bmpguid = jsonObj.getString("bmpguid"+i);
			picList.put(bmpguid, bmpPicPath);
		}
		String text = jsonObj.getString("content");
		// The generated GUID is used as the split token, so "a/:<boXob>:/b" becomes "a", "URL=X"
		// and "b" after the split.
		String flag = GUID.getGUID();
		text = text.replace("/:<bo", flag+"URL=").replace("ob>:/", flag);
		String[] picTextList = text.split(flag);
		int index = 0;
		for (String string : picTextList) {
			if (string.startsWith("URL=")) {
				string = string.replace("URL=", "");
				ImageView mImageView = new ImageView(mContext);
				mImageView.setPadding(10, 10, 10, 10);
				// The plain tag holds the caller's position, and the tag keyed by
				// Integer.MAX_VALUE holds this picture's zero-based order among the pictures only,
				// not among the text pieces.
				mImageView.setTag(currentPos);
				mImageView.setTag(Integer.MAX_VALUE, index);
				index++;
				picTxt.addView(mImageView);
				// A guid with no matching "bmpguid" entry passes a null path to the loader.
				ImageLoader.getInstance(mContext).DisplayImage(picList.get(string), mImageView);
			} else {
				// Empty pieces, such as the one between two adjacent markers, produce no TextView.
				if (!TextUtils.isEmpty(string)) {
					TextView mTextView = new TextView(mContext);
					mTextView.setPadding(0, 20, 0, 0);
					mTextView.setText(string);
					picTxt.addView(mTextView);
				}
			}
			
		}

	}

	/**
	 * 解析图文混排的URL地址
	 * @param picTxt
	 * @return
	 * @throws JSONException
	 */
	public static List<String> changePicTxt(String picTxt)
			throws JSONException {
		List<String> urlList = new ArrayList<String>();
		Map<String, String> picList = new HashMap<String, String>();
		JSONObject jsonObj = new JSONObject(picTxt);
		int size = jsonObj.getInt("bmpcount");
		for (int i = 0; i < size; i++) {
			String bmpPicPath = jsonObj.getString("bmpPicPath" + i);
			String bmpguid = jsonObj.getString("bmpguid" + i);
			picList.put(bmpguid, bmpPicPath);
		}

		String text = jsonObj.getString("content");

		// The character class accepts digits, word characters and a literal '|' between the
		// opening and closing markers.
		Pattern p = Pattern.compile("/:<bo[\\d|\\w]+ob>:/");
		Matcher m = p.matcher(text);
		while (m.find()) {
			String textID = m.group();
			String reg = textID.replace("/:<bo", "").replace("ob>:/", "");
			reg = reg.replace("\"", "");
			// A marker whose guid is not in picList adds null, so the list keeps one entry per
			// marker.
			String url = picList.get(reg);
			urlList.add(url);
		}
		return urlList;
	}
}
