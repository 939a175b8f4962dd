/*
 * Finds the current publisher's owner type and id and records them in the private "publishcontent"
 * SharedPreferences. For non-personal owners it also reads the SubId from the organization JSON.
 * execute must run before getOwnerInfo or getCreatorIdString return anything but null. Any failure
 * inside it, including a failed request or JSON parse, prints the stack trace and is rethrown as a
 * JHException.
 */
package com.jh.common.org;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

import org.json.JSONObject;

public class GetOwnerTypeAndId {

	private SharedPreferences.Editor editor;
	private SharedPreferences sp;

	protected AppIdOwnerIdTypeDTO ownerInfo;
	private String creatorIdString;

	public GetOwnerTypeAndId() {
		super();
	}

	public AppIdOwnerIdTypeDTO getOwnerInfo() {
		return ownerInfo;
	}

	public void execute() {
		try {
			// The preferences and editor are fetched once per instance and reused on later execute
			// calls.
			if (sp == null) {
				sp = AppSystem.getInstance().getContext()
						.getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
				editor = sp.edit();
			}

			GetOwerTypeTask typeTask = new GetOwerTypeTask();
			typeTask.doTask();
			ownerInfo = typeTask.getTypeDTO();

			JHHttpClient client = ContextDTO.getWebClient();
			String orgString = "";
			// Owner type 0 is stored as Personal with an empty owner id and an empty orgString;
			// any other type is stored as Enterprise.
			if (ownerInfo.getOwnerType() == 0) {
				editor.putString("publishcontent", "Personal");
				editor.putString("ownerid", "");
			} else {
				String orgStr = sp.getString("orgString", "");
				editor.putString("publishcontent", "Enterprise");
				editor.putString("ownerid", ownerInfo.getOwnerId());

				// A cached orgString is reused; the request, sending the owner id as orgId, runs
				// only when that cache is empty.
				if (TextUtils.isEmpty(orgStr)) {
					orgString = client.request(
							PublicUrls.GetOrgForeignInfoById(),
							"{\"orgId\":\"" + ownerInfo.getOwnerId() + "\"}");
				} else {
					orgString = orgStr;
				}
				JSONObject obj = new JSONObject(orgString);
				creatorIdString = obj.getString("SubId");
			}
			editor.putString("orgString", orgString);
			editor.putString("ownerInfo", GsonUtil.format(ownerInfo));
			// The edits are committed only here, so an exception anywhere above leaves the stored
			// preferences unchanged.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	public String getCreatorIdString() {
		return creatorIdString;
	}

}
