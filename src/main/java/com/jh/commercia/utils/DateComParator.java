/*
 * Comparator that orders news newest first by creation date; a null item compares equal to
 * anything.
 */
package com.jh.commercia.utils;

import com.jh.commercia.bean.ReturnNewsDTO;

import java.util.Comparator;
import java.util.Date;

public class DateComParator implements Comparator<ReturnNewsDTO> {

	/**
	 * 按创建时间倒序排列，较新的排在前面
	 */
	public int compare(ReturnNewsDTO lhs, ReturnNewsDTO rhs) {
		if (lhs == null || rhs == null) {
			return 0;
		}
		Date oneInteger = lhs.getCreatedDate();
		Date twoInteger = rhs.getCreatedDate();
		if (oneInteger.equals(twoInteger)) {
			return 0;
		}
		// An older lhs returns 1, so it sorts after rhs.
		if (oneInteger.before(twoInteger)) {
			return 1;
		}
		return -1;
	}

}
