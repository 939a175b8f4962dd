/*
 * Returns an int for the given string argument; the constant repeats the interface's own name.
 */
package com.solvorio.addresspart.interfaces;

public interface IGetRedpintNum {
	public final static String IGetRedpintNum = "IGetRedpintNum";
	
	public int getRedpointNum(String whichNewToChange);
}
