/*
 * Holds the string "mvpcategory" in one public static field.
 */
package com.pelmedor.categoryinterface.constants;

public class MVPCategoryConstants {

	public static String MVPCategory = "mvpcategory";

}
