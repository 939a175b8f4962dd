/*
 * A foreground colour span that also carries a keyword string and an optional contact, so text
 * marked with it can be traced back to both. keyWords and toCode return the same keyword.
 */
package com.jh.contact.domain;

import android.text.style.ForegroundColorSpan;

public class CompereColorSpan extends ForegroundColorSpan {

	protected String mKeyWords;
	
	private ContactDTO compereDto;

	public ContactDTO getCompereDto() {
		return compereDto;
	}

	public void setCompereDto(ContactDTO compereDto) {
		this.compereDto = compereDto;
	}

	public CompereColorSpan(int color, String keyWorks) {
		super(color);
		this.mKeyWords = keyWorks;
	}
	
	public String keyWords() {
		return mKeyWords;
	}
	
	protected String toCode() {
		return mKeyWords;
	}
}
