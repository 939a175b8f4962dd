/*
 * Sorts message summaries newest first: descending by top date, and descending by message date
 * when the top dates are equal.
 */
package com.jh.ccp.utils;

import com.jh.ccp.bean.MessageSummary;

import java.util.Comparator;

public class TimeComparator implements Comparator<MessageSummary>{

	@Override
	public int compare(MessageSummary lhs, MessageSummary rhs) {
		int iret;
		iret = rhs.getTopDate().compareTo(lhs.getTopDate());//降序
		if(iret==0){
			iret = rhs.getMessageDate().compareTo(lhs.getMessageDate());//降序
		}
		return iret;
	}
	
}
