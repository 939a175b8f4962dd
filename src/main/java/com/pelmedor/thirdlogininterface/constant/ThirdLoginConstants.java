/*
 * Holds the thirdlogin component name in a non-final static field.
 */
package com.pelmedor.thirdlogininterface.constant;

public class ThirdLoginConstants
{
    public static String ThirdLogin = "thirdlogin";
}
