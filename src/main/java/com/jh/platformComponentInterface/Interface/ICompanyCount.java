/*
 * Declares clearCount, a no-argument callback that IInterface.setCompanyCount takes.
 */
package com.jh.platformComponentInterface.Interface;

public interface ICompanyCount {
	
	public void clearCount();

}
