/*
 * Holds a single string id, empty by default, with no behaviour.
 */
package com.jh.placerTemplate.analytical.menu;

public class ID{

	public String id = "";
	
}
