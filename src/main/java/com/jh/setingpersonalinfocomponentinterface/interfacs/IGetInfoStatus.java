/*
 * Declares one callback, getInfoStatus, with no arguments or result.
 */
package com.jh.setingpersonalinfocomponentinterface.interfacs;

public interface IGetInfoStatus {
    public void getInfoStatus();
}
