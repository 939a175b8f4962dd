/*
 * Carries a user's level data: growth still needed for the next level, VIP and user flags, the
 * level number and a list of level images. GetUserLevelTask fills it by parsing a service reply.
 * The list getter sorts the stored list in place by ascending display order on every call, so a
 * non-null list always comes back ordered.
 */
package com.jh.ssquareinterfacecomponent.dto;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserLevelDTO
{
	private float GrowToNextNeedValue;
	/** VIP标记 */
	private boolean IsVIP;
	/** 用户标记 */
	private boolean IsUser;
	/** VIP或者用户级别（根据isVIP）标识是VIP还是用户级别，每种根据成长值分成不同得级别 */
	private int Level;
	
	/** 级别图片列表，按显示顺序排序后返回 */
	private List<UserLevelGrowValueImageDTO> UserLevelGrowValueImageDTOList;
	/**
	 * 获取GrowToNextNeedValue
	 * 
	 * @return GrowToNextNeedValue
	 */
	public float getGrowToNextNeedValue()
	{
		return GrowToNextNeedValue;
	}
	
	
	/**
	 * 设置GrowToNextNeedValue
	 * 
	 * @param GrowToNextNeedValue
	 *            要设置的 GrowToNextNeedValue
	 */
	public void setGrowToNextNeedValue(float GrowToNextNeedValue)
	{
		this.GrowToNextNeedValue = GrowToNextNeedValue;
	}
	
	/**
	 * 获取isVIP
	 * 
	 * @return isVIP
	 */
	public boolean isIsVIP()
	{
		return IsVIP;
	}
	
	
	/**
	 * 设置isVIP
	 * 
	 * @param isVIP
	 *            要设置的 isVIP
	 */
	public void setIsVIP(boolean isVIP)
	{
		this.IsVIP = isVIP;
	}
	
	/**
	 * 获取isUser
	 * 
	 * @return isUser
	 */
	public boolean isIsUser()
	{
		return IsUser;
	}
	
	
	/**
	 * 设置isUser
	 * 
	 * @param isUser
	 *            要设置的 isUser
	 */
	public void setIsUser(boolean isUser)
	{
		this.IsUser = isUser;
	}
	
	/**
	 * 获取level
	 * 
	 * @return level
	 */
	public int getLevel()
	{
		return Level;
	}
	
	
	/**
	 * 设置level
	 * 
	 * @param level
	 *            要设置的 level
	 */
	public void setLevel(int level)
	{
		this.Level = level;
	}

	/**
	 * 获取UserLevelGrowValueImageDTOList
	 * 
	 * @return UserLevelGrowValueImageDTOList
	 */
	public List<UserLevelGrowValueImageDTO> getUserLevelGrowValueImageDTOList()
	{
		// Orders by DisplayOrder ascending and treats equal orders as ties; Collections.sort is
		// stable, so tied images keep their received order. Orders 3, 1, 2 become 1, 2, 3.
		Comparator<UserLevelGrowValueImageDTO> comparator = new Comparator<UserLevelGrowValueImageDTO>()
		{
			public int compare(UserLevelGrowValueImageDTO lhs,
					UserLevelGrowValueImageDTO rhs)
			{
				// Compares with < and > rather than subtracting, so extreme int orders cannot
				// overflow the result.
				if (lhs.getDisplayOrder() < rhs.getDisplayOrder())
				{
					return -1;
				}
				else if (lhs.getDisplayOrder() > rhs.getDisplayOrder())
				{
					return 1;
				}
				else
					return 0;
			}
		};
		
		// A list never set is returned as null, unsorted; sorting mutates the stored list itself,
		// and an unmodifiable list would throw UnsupportedOperationException here.
		if (UserLevelGrowValueImageDTOList != null)
		{
			Collections.sort(UserLevelGrowValueImageDTOList, comparator);
		}
		return UserLevelGrowValueImageDTOList;
	}
	
	
	/**
	 * 设置UserLevelGrowValueImageDTOList
	 * 
	 * @param userLevelGrowValueImageDTOList
	 *            要设置的 UserLevelGrowValueImageDTOList
	 */
	public void setUserLevelGrowValueImageDTOList(
			List<UserLevelGrowValueImageDTO> userLevelGrowValueImageDTOList)
	{
		// Keeps the caller's reference without copying, so the getter's later sort also reorders
		// the caller's list.
		this.UserLevelGrowValueImageDTOList = userLevelGrowValueImageDTOList;
	}

	
	
}
