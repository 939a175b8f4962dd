/*
 * Lazily created singleton that caches group display info per group id in two maps and fills them
 * from GroupDao on a miss. getGroupInfo returns a new map with "url" and "name" keys, or an empty
 * map when the group is not found for the current user.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.dao.GroupDao;

import java.util.HashMap;

public class ChatInfoCache {
	private static ChatInfoCache cache;
	private HashMap<String, String> urls = new HashMap<String, String>();
	private HashMap<String, String> names = new HashMap<String, String>();

	public static ChatInfoCache getInstance(){
		if(cache == null){
			synchronized(ChatInfoCache.class){
				if(cache == null){
					cache = new ChatInfoCache();
				}
			}
		}
		return cache;
	}
	
	public HashMap<String, String> getGroupInfo(Context con, String groupid){
		HashMap<String, String> map = new HashMap<String, String>();
		String url = urls.get(groupid);
		String s =  names.get(groupid);
		// Whether the cache hits depends only on the url entry: an empty url counts as a miss and
		// the group is looked up again under the current user's id.
		if(TextUtils.isEmpty(url)){
			String ownerid = OrgUserInfoDTO.getInstance().getUserId();
			GroupInfoDTO group = GroupDao.getInstance(con).findGroup(ownerid, groupid);
			if(group != null){
				url = group.getGroupId();
				// Cached entries are kept for the life of the singleton and are never removed.
				urls.put(groupid, url);
				String name = group.getGroupName();
				names.put(groupid, name);
				map.put("url", url);
				map.put("name", name);
			}
		}else{
			map.put("url", url);
			map.put("name", s);
		}
		return map;
	}
}
