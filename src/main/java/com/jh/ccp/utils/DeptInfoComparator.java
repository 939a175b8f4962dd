/*
 * Orders departments by ascending sort value, for example 1 before 3. If either department is null
 * they compare as equal.
 */
package com.jh.ccp.utils;

import com.jh.ccp.bean.DeptInfoDTO;

import java.util.Comparator;

public class DeptInfoComparator implements Comparator<DeptInfoDTO> {

	@Override
	public int compare(DeptInfoDTO sortOne, DeptInfoDTO sortTwo) {
		int i = 0;
		if (sortOne != null && sortTwo != null) {
			Integer oneInteger = (Integer) sortOne.getSort();
			Integer twoInteger = (Integer) sortTwo.getSort();

			i = oneInteger.compareTo(twoInteger);
		}
		return i;

	}

}
