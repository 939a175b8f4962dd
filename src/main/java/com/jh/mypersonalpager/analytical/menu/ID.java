/*
 * Holds a single string identifier, which starts as an empty string.
 */
package com.jh.mypersonalpager.analytical.menu;

public class ID {
	public String id="";
}
