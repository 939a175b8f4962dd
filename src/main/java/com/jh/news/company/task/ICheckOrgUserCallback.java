/*
 * Receives the three outcomes of CheckOrgUserStatusTask's organisation-membership check.
 */
package com.jh.news.company.task;

public interface ICheckOrgUserCallback {
	
	public void isOrgUser();
	
	public void isNotOrgUser();
	
	public void fail();
}
