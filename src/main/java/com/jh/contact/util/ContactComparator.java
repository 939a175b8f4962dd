/*
 * Orders contacts with isNormal true before the others, then by the pinyin of their names without
 * regard to case. A null or empty name sorts as an empty string. If either contact is null, the
 * result is Integer.MAX_VALUE.
 */
package com.jh.contact.util;

import android.text.TextUtils;

import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.domain.ContactDTO;

import java.util.Comparator;

public class ContactComparator implements Comparator<ContactDTO> {

    @Override
    public int compare(ContactDTO left, ContactDTO right) {
        if ((right == null) || (left == null))
            return Integer.MAX_VALUE;

        int leftInt = left.isNormal() ? 1 : 0;
        int rightInt = right.isNormal() ? 1 : 0;
        // For a normal left contact and a non-normal right one this is 0 - 1 = -1, so the left
        // contact sorts first.
        int comparison = rightInt - leftInt;

        String leftName = TextUtils.isEmpty(left.getName()) ? "" : left.getName();
        String rightName = TextUtils.isEmpty(right.getName()) ? "" : right.getName();

        leftName = PinYinUtils.getPingYin(leftName);
        rightName = PinYinUtils.getPingYin(rightName);

        if (comparison == 0)
            comparison = leftName.compareToIgnoreCase(rightName);
        return comparison;
    }
}
