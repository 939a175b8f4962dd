/*
 * Lookup key plus a method that returns the activity class to launch.
 */
package com.jh.startpageInterface.interfaces;

public interface IOpenInterface {
	public static final String IOpenInterface = "IOpenInterface";
	public Class<?> getStartActivity();
}
