/*
 * Handles scanned QR text that links to the group check page by opening the group information web
 * screen for the squareId in its query. Returns true only when that screen was started.
 */
package com.jh.contact.group.web;

import android.app.Activity;
import android.text.TextUtils;

import com.jh.qrcodecomponentinterface.IParseResult;
import com.jh.utils.UrlResolution;

import java.net.URLDecoder;
import java.util.Map;

public class GroupParseResult implements IParseResult {

	@Override
	public boolean parseResult(Activity context, String value) {
		try {

			// Any value without this fragment, or an empty value, returns false.
			String qrcodeGroupDetailUrl = "AppSquare/Check";

			if (!TextUtils.isEmpty(value)
					&& value.contains(qrcodeGroupDetailUrl)) {
				Map<String, String> mapRequest = UrlResolution
						.URLRequest(value);
				String id = "";
				if (mapRequest.keySet() != null) {
					// Keys match "squareId" ignoring case; if several match, the last one's value
					// wins after UTF-8 URL decoding.
					for (String strRequestKey : mapRequest.keySet()) {
						if (strRequestKey.equalsIgnoreCase("squareId")) {
							id = URLDecoder.decode(mapRequest.get(strRequestKey), "utf-8");
						}
					}
					if (!TextUtils.isEmpty(id)) {
						// The full scanned URL is passed as the page to load, along with the
						// decoded id.
						GroupWebActivity.startGroupWebActivity(context, "群信息", value, id,
								true);
						return true;
					} else {
						return false;
					}
				}

				return false;
			}

		} catch (Exception e) {
			// Parsing or decoding failures are logged and fall through to return false.
			e.printStackTrace();
		}

		return false;
	}

}
