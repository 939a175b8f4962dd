/*
 * Exposes one public static final string, componentName, set to gold.
 */
package com.norradex.goldappInterface.constants;

public class Constant {
	public static final String componentName = "gold";
}
