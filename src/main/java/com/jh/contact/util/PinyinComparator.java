/*
 * Orders contacts so those whose sort letter starts with a letter come first, then by the pinyin
 * form of the name; a null argument compares as equal.
 */
package com.jh.contact.util;

import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.domain.ContactDTO;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactDTO> {

	public int compare(ContactDTO o1, ContactDTO o2) {
		int result = 0;
		if (o1 != null && o2 != null) {
			boolean isLet1 = Character.isLetter(o1.getSortLetters().charAt(0));
			boolean isLet2 = Character.isLetter(o2.getSortLetters().charAt(0));
			if(!isLet1 && isLet2){
				result = 1;
			}else if(isLet1 && !isLet2) {
				result = -1;
			}else {
				String s1 = PinYinUtils.getPingYin(o1.getName());
				String s2 = PinYinUtils.getPingYin(o2.getName());
				result = s1.compareTo(s2);
			}
		}
		return result;
	}

}
