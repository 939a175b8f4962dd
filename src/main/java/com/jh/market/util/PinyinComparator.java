/*
 * Orders user entries by their short letter and pinyin. An entry whose short letter starts with a
 * letter comes before one that starts with any other character. Within each of these two groups,
 * entries are ordered by their pinyin strings.
 */
package com.jh.market.util;

import android.text.TextUtils;

import com.jh.contact.friend.model.UserBasicDTO;

import java.util.Comparator;

/**
 * 用户信息的排序比较实现
 */
public class PinyinComparator implements Comparator<UserBasicDTO>
{

	@Override
	public int compare(UserBasicDTO sortOne, UserBasicDTO sortTwo)
	{
		// An empty short letter sorts before a non-empty one; two empty short letters compare
		// as equal.
		int compareRet = -1;

		// If either side is null, the pair compares as equal (0).
		if (sortOne != null && sortTwo != null)
		{
			compareRet = TextUtils.isEmpty(sortTwo.getShortLetter()) ? 0 : -1;
			if (!TextUtils.isEmpty(sortOne.getShortLetter()))
			{
				if (TextUtils.isEmpty(sortTwo.getShortLetter()))
				{
					compareRet = 1;
				}
				else
				{
					boolean isSortOneLetter = Character
							.isLetter(sortOne.getShortLetter().charAt(0));
					boolean isSortTwoLetter = Character
							.isLetter(sortTwo.getShortLetter().charAt(0));
					// When both short letters are non-empty, a non-letter first character sorts
					// after a letter: "#" against "a" gives 1, and "a" against "#" gives -1. Two
					// of the same kind compare by pinyin.
					if (!isSortOneLetter && isSortTwoLetter)
					{
						compareRet = 1;
					}
					else
					{
						if (!isSortOneLetter || isSortTwoLetter)
						{
							String sortOnePinYin = sortOne.getPinYin();
							String sortTwoPinYin = sortTwo.getPinYin();
							compareRet = sortOnePinYin
									.compareTo(sortTwoPinYin);

						}
						else
						{
							compareRet = -1;
						}
					}
				}
			}
		}
		else
		{
			compareRet = 0;
		}
		return compareRet;
	}

}
