/*
 * Holds the component name string for the red paper component.
 */
package com.jh.redpaperinterface.constants;

public class RedpaperConstants {
    public static String REDPAPERCOMPONENTNAME = "redpaper";

}
