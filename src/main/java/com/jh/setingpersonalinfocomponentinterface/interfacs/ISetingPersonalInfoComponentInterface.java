/*
 * Declares a component contract, named by its InterfaceName constant, for checking whether a
 * member has set personal info, initializing that info, and registering an IGetInfoStatus
 * callback.
 */
package com.jh.setingpersonalinfocomponentinterface.interfacs;

import android.content.Context;

public interface ISetingPersonalInfoComponentInterface {
    public static final String InterfaceName = "ISetingPersonalInfoComponentInterface";

    public boolean isSetPersonalInfo(final Context content,final String MemberId,final boolean isShow);

    public void initPersonalInfo(final Context content,final String MemberId);

    public void setiGetInfoStatus(final Context content,final IGetInfoStatus iGetInfoStatus);
}
