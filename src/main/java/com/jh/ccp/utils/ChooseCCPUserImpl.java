/*
 * Hands a shared diary link to the recent-contacts picker by wrapping the link fields in one
 * link-type ChatEntity and passing it as a one-element list.
 */
package com.jh.ccp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jh.ccp.Constants;
import com.jh.ccp.activity.RecentContactsActivity;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.NoticeLinkTypeDTO;
import com.jh.chatPlatformInterface.interfaces.IChooseCCPUser;
import com.jh.util.GsonUtil;

import java.util.ArrayList;

public class ChooseCCPUserImpl implements IChooseCCPUser{

	private static ChooseCCPUserImpl instance;
	private ChooseCCPUserImpl(){}
	public static ChooseCCPUserImpl getInstance(){
		if(instance == null){
			instance = new ChooseCCPUserImpl();
		}
		return instance;
	}

	@Override
	public void transDiary(Activity context, String url, String title,
			String content, String pic) {
		ArrayList<ChatEntity> entities = new ArrayList<ChatEntity>();
		ChatEntity entity = new ChatEntity();
		NoticeLinkTypeDTO link = new NoticeLinkTypeDTO();
		link.setTitle(title);
		link.setFirstPicUrl(pic);
		link.setUrl(url);
		link.setWebContent(content);
		// The link is serialized to JSON with GsonUtil and stored as the entity's content, and the
		// file type is set to the link message constant.
		String json = GsonUtil.format(link);
		entity.setContent(json);
		entity.setFiletype(Constants.MES_LINK);
		entities.add(entity);
		Intent intent = new Intent(context, RecentContactsActivity.class);
		Bundle bundle = new Bundle();
		// The list goes in as a Serializable under "LIST", with the int extra "type" set to 5 next
		// to it.
		bundle.putSerializable("LIST", entities);
		intent.putExtra("type", 5);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
