/*
 * COMPONENTNAME is public static but not final, so any code can reassign it.
 */
package com.solvorio.addresspart.interfaces;

public class AddressPartConstants {
	public static String COMPONENTNAME = "addresspart";
	
	
	
}
