/*
 * Orders users by their numeric sort value first. Ties are broken by putting names whose sort
 * letter is a letter before "#" or "☆", then by comparing pinyin. Both sort letters and pinyin
 * must be non-empty, as setSingleSortLetters leaves them.
 */
package com.jh.ccp.utils;

import com.jh.ccp.bean.UserInfoDTO;

import java.util.Comparator;

public class DeptComparator implements Comparator<UserInfoDTO> {
	@Override
	public int compare(UserInfoDTO sortOne, UserInfoDTO sortTwo) {
		int i = 0;
		// A null on either side compares as equal.
		if (sortOne != null && sortTwo != null) {
			if (sortOne.getSort() != sortTwo.getSort()) {
				Integer oneInteger = (Integer) sortOne.getSort();
				Integer twoInteger = (Integer) sortTwo.getSort();

				return oneInteger.compareTo(twoInteger);

			}

			boolean bA = Character.isLetter(sortOne.getSortLetters().charAt(0));
			boolean bB = Character.isLetter(sortTwo.getSortLetters().charAt(0));

			if (!bA && bB) {// a非字母，b字母
				i = 1;
			} else if (bA && !bB) {// a字母，b非字母
				i = -1;
			} else {// 都是字母或都不是字母
				String sortOnePinYin = sortOne.getPinYin();
				String sortTwoPinYin = sortTwo.getPinYin();
				i = sortOnePinYin.compareTo(sortTwoPinYin);
			}
		}
		return i;
	}
}
