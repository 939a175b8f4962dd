/*
 * Holds the accountManager component name as a mutable static string.
 */
package com.jh.accountManager.Constants;

public class AccountManagerConstants {
    /*账号组件名*/
    public static String COMPONENTNAME = "accountManager";
}
