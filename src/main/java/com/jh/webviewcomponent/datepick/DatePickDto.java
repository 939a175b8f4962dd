/*
 * Carries preTime, the starting time DatePick hands to the dialog factory.
 */
package com.jh.webviewcomponent.datepick;

public class DatePickDto {

	long preTime;
	
	public long getPreTime() {
		return preTime;
	}
	
	public void setPreTime(long pretime) {
		this.preTime = pretime;
	}

}
