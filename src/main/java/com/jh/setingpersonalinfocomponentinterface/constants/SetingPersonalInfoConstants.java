/*
 * Holds the component name string for the personal-info setting component.
 */
package com.jh.setingpersonalinfocomponentinterface.constants;

public class SetingPersonalInfoConstants {
    public static String COMPONENTNAME = "settingpersonalinfo";
}
