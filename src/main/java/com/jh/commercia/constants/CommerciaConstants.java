/*
 * Holds shared static string constants for the commercia component.
 */
package com.jh.commercia.constants;

public class CommerciaConstants {

	public static String COMPONENTNAME = "commercia";

	public static final String FROM_NOTE = "fromNote";
}
