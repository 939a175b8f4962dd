/*
 * Fetches the owner info through GetOwerTypeTask, then the organization profile from the service
 * that fits the owner type, on the calling thread. The profile gets the owner type, and a relative
 * logo path is turned into a thumbnail URL on the file server. Callers read the owner info, the
 * parsed profile and the raw JSON through the getters after execute.
 */
package com.jh.common.org;

import android.text.TextUtils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

public class GetOwnerAndOrgInfo{


	protected AppIdOwnerIdTypeDTO ownerInfo;
	protected OrgInfoDto orgInfo;
	/**
	 * Raw response JSON, kept so a caller can store the profile as it came.
	 */
	private String orgString = null;

	public AppIdOwnerIdTypeDTO getOwnerInfo() {
		return ownerInfo;
	}

	public OrgInfoDto getOrgInfo() {
		return orgInfo;
	}
	
	public String getOrgString(){
		return orgString;
	}

	/**
	 * Blocks while both requests run, because doTask is called directly instead of being
	 * scheduled. JHException is thrown without a throws clause, so it is unchecked and callers are
	 * not forced to catch it.
	 */
	public void execute(){
		try {
			GetOwerTypeTask typeTask = new GetOwerTypeTask();
			typeTask.doTask();
			ownerInfo = typeTask.getTypeDTO();
			JHHttpClient webClient = ContextDTO.getWebClient();
			// Owner type 0 looks up by SubId, any other type by orgId, both using the owner id.
			if(ownerInfo.getOwnerType() == 0){
				//用户
				orgString = webClient.request(PublicUrls.GetOrgInfoNewBySubId(),"{\"SubId\":\"" + ownerInfo.getOwnerId() + "\"}");
			}else{
				//租户
				orgString = webClient.request(PublicUrls.GetOrgBaseInfoByOrgId(),"{\"orgId\":\"" + ownerInfo.getOwnerId() + "\"}");
			}
			// An empty response leaves orgInfo null without an error.
			if (!TextUtils.isEmpty(orgString)) {
				orgInfo = GsonUtil.parseMessage(orgString, OrgInfoDto.class);
				// The owner type is copied onto the profile, so the details screen can choose
				// between user and organization URLs.
				orgInfo.setOwnerType(ownerInfo.getOwnerType());
				String logoUrl = orgInfo.getLogoUrl();
				if(!TextUtils.isEmpty(logoUrl) && !logoUrl.startsWith("http://")){
					orgInfo.setLogoUrl(AddressConfig.getInstance().getFileServerAddress()
							+ "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage//GetImageThumbnail?imgURL="
							+ orgInfo.getLogoUrl() + "&width=100&height=100");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Every failure, including a null owner or a parse error, is rethrown as a JHException
			// with no message.
			throw new JHException();
		}
	}

	
}
