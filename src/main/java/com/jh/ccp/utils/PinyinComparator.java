package com.jh.ccp.utils;

import com.jh.ccp.bean.UserInfoDTO;

import java.util.Comparator;

/**
 * 排序比较
 * 
 */
public class PinyinComparator implements Comparator<UserInfoDTO> {

    /**
     * Entries whose sort letter is a letter come before all others; within a group the order is by
     * pinyin. A null argument compares as equal.
     */
    @Override
    public int compare(UserInfoDTO sortOne, UserInfoDTO sortTwo) {
    	
    	int result = 0;
    	if (sortOne != null && sortTwo != null) {
	    	// Sort letters and pinyin must be non-empty and non-null, or this throws.
	    	boolean bA = Character.isLetter(sortOne.getSortLetters().charAt(0));
	    	boolean bB = Character.isLetter(sortTwo.getSortLetters().charAt(0));
	    	if(!bA && bB){
	    		result = 1;
	    	} else if (bA && !bB){
	    		result = -1;
	    	} else {
	    		String sortOnePinYin = sortOne.getPinYin();
	    		String sortTwoPinYin = sortTwo.getPinYin();
	    		result = sortOnePinYin.compareTo(sortTwoPinYin);
	    	}
    	}
    	return result;
    }

}
