/*
 * Orders contacts by ascending distance, and breaks ties by the pinyin of their names without
 * regard to case, treating a missing name as an empty string. If either contact is null, the
 * result is Integer.MAX_VALUE.
 */
package com.jh.contact.util;

import android.text.TextUtils;

import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.domain.ContactDTO;

import java.util.Comparator;

/**
 * 按距离排序的Comparator
 *
 */
public class ContactComparatorByDistance implements Comparator<ContactDTO> {

    @Override
    public int compare(ContactDTO left, ContactDTO right) {
        if ((right == null) || (left == null))
            return Integer.MAX_VALUE;
        int comparison;
        Integer leftInt = left.getDistance();
        Integer rightInt = right.getDistance();
        // Distances of 300 and 1200 give a negative result, so the nearer contact sorts first; the
        // names are only compared when the two distances are equal.
        comparison = leftInt.compareTo(rightInt);
        if (comparison == 0) {
            //距离相同时按名字拼音排序
            String leftName = TextUtils.isEmpty(left.getName()) ? "" : left.getName();
            String rightName = TextUtils.isEmpty(right.getName()) ? "" : right.getName();

            leftName = PinYinUtils.getPingYin(leftName);
            rightName = PinYinUtils.getPingYin(rightName);
            comparison = leftName.compareToIgnoreCase(rightName);
        }
        return comparison;
    }
}
