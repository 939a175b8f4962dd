/*
 * Shared string constants naming the component and a marker for a missing city code.
 */
package com.jh.lbscomponentinterface.constants;

public class LBSConstants {
    public static final String LBSCOMPONENT = "lbscomponent";
    public static final String NOCITYCODE = "nocitycode";
}
