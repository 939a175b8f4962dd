/*
 * Stores the current user's group permissions and an "obtained" flag in the orgAuth preferences
 * file, keyed by the current user id, and answers whether the user belongs to a given group.
 * saveOrgAuth writes the list as JSON and drops the in-memory map, so the next checkOrgAuthById
 * rebuilds it from preferences. Exceptions from storage or user lookup are logged and the read
 * methods then return null or false.
 */
package com.jh.news.limit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.bean.ContextDTO;
import com.jh.net.JHIOException;
import com.jh.news.limit.dto.AppGroupDTO;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 
 *	存储集团权限
 */
public class OrgAuthPreferencesManger {
	private static OrgAuthPreferencesManger preferences;
	private final String PRE_NAME = "orgAuth";
	private final String KEY_ORGAUTH = "orgAuth";
	private final String KEY_ORGAUTHOBTAIN = "orgAuthObtain";
	/**
	 * Group id to the same id, used only as a set for checkOrgAuthById.
	 */
	private HashMap<String, String> orgAuthMap;
	/**
	 * User id the in-memory cache was built for.
	 */
	private String orgAuthUserId;

	/**
	 * Returns null when the user id cannot be read, so the cache owner comparison still works.
	 */
	private String currentUserId() {
		try {
			return String.valueOf(ContextDTO.getCurrentUserId());
		} catch (JHIOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Created lazily on first use and shared by all callers afterwards.
	 */
	public static OrgAuthPreferencesManger getInstances() {
		if (preferences == null)
			preferences = new OrgAuthPreferencesManger();
		return preferences;
	}

	private OrgAuthPreferencesManger() {
	}

	/**
	 * 
	 * 保存集团权限
	 * 
	 * @param
	 * dtos 
	 */
	public void saveOrgAuth(Context context,
			List<ReturnAppGroupDTO> dtos) {
		try {
			// Cleared before writing so a cached map never outlives the stored list it was built
			// from.
			if (orgAuthMap != null) {
				orgAuthMap.clear();
				orgAuthMap = null;
			}
			SharedPreferences pre = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			AppGroupDTO dto = new AppGroupDTO();
			dto.setDtos(dtos);
			// The list is wrapped in AppGroupDTO; a null list is stored as a wrapper with no
			// entries, which getOrgAuth returns as its null list.
			editor.putString(KEY_ORGAUTH + ContextDTO.getCurrentUserId(),
					GsonUtil.format(dto));
			editor.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (JHIOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 已拿到集团权限信息
	 * 
	 * @param 
	 * obtain   
	 */
	public void saveOrgAuthObtain(Context context, boolean obtain) {
		try {
			SharedPreferences pre = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean(KEY_ORGAUTHOBTAIN + ContextDTO.getCurrentUserId(),obtain);
			editor.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (JHIOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取集团权限
	 */
	public List<ReturnAppGroupDTO> getOrgAuth(Context context) {
		// Stays null when nothing is stored, the JSON is empty, or a caught exception occurs.
		List<ReturnAppGroupDTO> list = null;
		try {
			SharedPreferences pre = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
			String json = pre.getString(
					KEY_ORGAUTH + ContextDTO.getCurrentUserId(), null);
			// An absent key gives null and an empty string is treated the same, so both yield
			// null.
			if (!TextUtils.isEmpty(json)) {
				AppGroupDTO dto = GsonUtil.fromJson(json, AppGroupDTO.class);
				if(dto != null)
					list = dto.getDtos();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (JHIOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 是否拿到集团权限数据
	 */
	public boolean isOrgAuthObtain(Context context) {
		// Defaults to false when the key is missing or reading fails.
		boolean obtain = false;
		try {
			SharedPreferences pre = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
			obtain = pre.getBoolean(
					KEY_ORGAUTHOBTAIN + ContextDTO.getCurrentUserId(), false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (JHIOException e) {
			e.printStackTrace();
		}
		return obtain;
	}

	/**
	 * 
	 * 是否有集团的新闻权限
	 * 
	 * @param ownerId
	 */
	public boolean checkOrgAuthById(Context context, String ownerId) {
		// The cache is rebuilt whenever it is empty or the user has changed, so a user with no
		// permissions re-reads preferences on every call.
		String userId = currentUserId();
		// A map built for another user is discarded. Example: built for u1, now u2 is logged in,
		// so it is rebuilt from u2's stored list.
		if (orgAuthMap != null && !TextUtils.equals(userId, orgAuthUserId)) {
			orgAuthMap.clear();
			orgAuthMap = null;
		}
		// An empty map is rebuilt too, so a user with no groups re-reads preferences on every
		// call.
		if (orgAuthMap == null || orgAuthMap.size() == 0) {
			if (orgAuthMap == null)
				orgAuthMap = new HashMap<String, String>();
			orgAuthUserId = userId;
			List<ReturnAppGroupDTO> dtos = getOrgAuth(context);
			if (dtos != null && dtos.size() > 0) {
				for (ReturnAppGroupDTO returnAppGroupDTO : dtos) {
					// Duplicate group ids in the stored list are put once.
					if (!orgAuthMap.containsKey(returnAppGroupDTO.getId()))
						orgAuthMap.put(returnAppGroupDTO.getId(),
								returnAppGroupDTO.getId());
				}
			}
		}
		// With stored groups A and B, checking A returns true and checking C returns false.
		return orgAuthMap.containsKey(ownerId);
	}

	/**
	 * 查看当前登录用户是否拥有集团新闻权限
	 * 
	 * @param context
	 */
	public boolean checkOrgAuth(Context context) {
		// True when at least one group is stored for the current user; this reads preferences each
		// time and skips the map.
		List<ReturnAppGroupDTO> dtos = getOrgAuth(context);
		if (dtos != null && dtos.size() > 0)
			return true;
		return false;
	}

}
