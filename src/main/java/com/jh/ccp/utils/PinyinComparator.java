/*
 * Orders users so that those whose sort letters start with a letter come first, and sorts within
 * each group by plain string order of their pinyin.
 */
package com.jh.ccp.utils;

import android.text.TextUtils;

import com.jh.ccp.bean.UserInfoDTO;

import java.util.Comparator;

/**
 * 排序比较
 * 
 */
public class PinyinComparator implements Comparator<UserInfoDTO> {

    @Override
    public int compare(UserInfoDTO sortOne, UserInfoDTO sortTwo) {
    	
    	// If either user is null, the result stays 0, so a null counts as equal to anything.
    	int result = 0;
    	if (sortOne != null && sortTwo != null) {
	    	// Empty or null sort letters count as not a letter, and null pinyin as empty.
	    	boolean bA = !TextUtils.isEmpty(sortOne.getSortLetters()) && Character.isLetter(sortOne.getSortLetters().charAt(0));
	    	boolean bB = !TextUtils.isEmpty(sortTwo.getSortLetters()) && Character.isLetter(sortTwo.getSortLetters().charAt(0));
	    	// E.g. sort letters "#" against "A" returns 1, so the "#" user is placed after.
	    	if(!bA && bB){
	    		result = 1;
	    	} else if (bA && !bB){
	    		result = -1;
	    	} else {
	    		String sortOnePinYin = sortOne.getPinYin() == null ? "" : sortOne.getPinYin();
	    		String sortTwoPinYin = sortTwo.getPinYin() == null ? "" : sortTwo.getPinYin();
	    		// compareTo is case-sensitive and compares UTF-16 values, so "Zhang" sorts before
	    		// "li".
	    		result = sortOnePinYin.compareTo(sortTwoPinYin);
	    	}
    	}
    	return result;
    }

}
