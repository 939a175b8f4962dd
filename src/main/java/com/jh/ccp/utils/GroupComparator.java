package com.jh.ccp.utils;

import android.text.TextUtils;

import com.jh.ccp.bean.GroupInfoDTO;

import java.util.Comparator;
import java.util.Locale;

/**
 * 
 * 组群排序类，按拼音首字母由小到大排序
 * 
 *
 */
public class GroupComparator implements Comparator<GroupInfoDTO> {
	/**
	 * Names starting with a letter sort before those that do not; others go by uppercase pinyin.
	 * Groups with empty names sort after named groups, and null groups sort last.
	 */
	@Override
	public int compare(GroupInfoDTO sortOne, GroupInfoDTO sortTwo) {
		if(sortOne==null||sortTwo==null){
			return sortOne==null ? (sortTwo==null ? 0 : 1) : -1;
		}
		String namOne = sortOne.getGroupName();
		if(TextUtils.isEmpty(namOne)){
			return TextUtils.isEmpty(sortTwo.getGroupName()) ? 0 : 1;
		}
		String namTwo = sortTwo.getGroupName();
		if(TextUtils.isEmpty(namTwo)){
			return -1;
		}
		// Character.isLetter is true for Chinese characters too, so both Chinese and Latin names
		// fall on the letter side.
		boolean isLetterOne = Character.isLetter(namOne.charAt(0));
		boolean isLetterTwo = Character.isLetter(namTwo.charAt(0));
		if(!isLetterOne&&isLetterTwo){
			//第一不是字母，第二是字母,第一排第二个
			return 1;
		}
		if(isLetterOne&&!isLetterTwo){
			//第一是字母,第二不是字母,第一排第一个
			return -1;
		}
		namOne = PinYinUtils.getPingYin(namOne).toUpperCase(Locale.CHINA);
		namTwo = PinYinUtils.getPingYin(namTwo).toUpperCase(Locale.CHINA);
		return namOne.compareTo(namTwo);
	}
}
