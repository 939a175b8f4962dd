/*
 * Orders recent sessions with the customer-service entry first, then pinned sessions by newest pin
 * time, then the rest by newest date.
 */
package com.jh.contact.util;

import com.jh.contact.domain.NewlyContactsDto;

import java.util.Comparator;
import java.util.Date;

public class SessionsComparator implements Comparator<NewlyContactsDto> {
    @Override
    public int compare(NewlyContactsDto o1, NewlyContactsDto o2) {
        int result = -1;
        String fristID = "service8239b3e5-1875-e97d-718e-f148cb510b58";//客服的目录ID
        // Two service entries compare as equal.
        if (fristID.equals(o1.getSceneType())){
            return fristID.equals(o2.getSceneType()) ? 0 : result;
        }
        if (fristID.equals(o2.getSceneType())) {
            result = 1;
        } else if (o2.isTop()) {
            if (o1.isTop()){
                return o2.getTopTime().compareTo(o1.getTopTime());
            }else {
                result = 1;
            }
        } else if (o1.isTop()){
            result = -1;
        }else {
            // Operands are swapped so later dates sort first, e.g. a 10:00 session before a 09:00
            // one.
            Date s1 = o2.getDate();
            Date s2 = o1.getDate();
            result = s1.compareTo(s2);
        }
        return result;
    }
}
