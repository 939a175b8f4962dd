/*
 * Comparator that orders news by getMeters ascending, nearest first; a null item compares equal to
 * any other.
 */
package com.jh.commercia.utils;

import com.jh.commercia.bean.ReturnNewsDTO;

import java.util.Comparator;

public class DistanceComParator implements Comparator<ReturnNewsDTO> {

    /**
     * 按距离由近到远排序
     */
    public int compare(ReturnNewsDTO lhs, ReturnNewsDTO rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        Double oneInteger = lhs.getMeters();
        Double twoInteger = rhs.getMeters();

        // Double.compareTo places NaN after every other value, and -0.0 before 0.0.
        return oneInteger.compareTo(twoInteger);
    }

}
