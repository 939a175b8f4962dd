/*
 * Orders NewlyContactsDto items newest first by comparing rhs's date to lhs's date.
 */
package com.jh.contact.util;

import com.jh.contact.domain.NewlyContactsDto;

import java.util.Comparator;

public class AdvertisiterComparator implements Comparator<NewlyContactsDto> {

	@Override
	public int compare(NewlyContactsDto lhs, NewlyContactsDto rhs) {
		return rhs.getDate().compareTo(lhs.getDate());
	}

}
