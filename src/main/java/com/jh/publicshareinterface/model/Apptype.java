/*
 * Holds one static app-type value shared by the whole process; it stays 0 until setApptype is
 * called.
 */
package com.jh.publicshareinterface.model;

public class Apptype {

	private static int apptype;

	public static int getApptype() {
		return Apptype.apptype;
	}

	public static void setApptype(int apptype) {
		Apptype.apptype = apptype;
	}

}
