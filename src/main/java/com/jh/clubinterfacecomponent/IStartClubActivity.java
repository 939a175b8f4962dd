/*
 * Declares a component method taking a Context, an anchor View and three strings, tagged with
 * component and interface name constants.
 */
package com.jh.clubinterfacecomponent;

import android.content.Context;
import android.view.View;

public interface IStartClubActivity {

    public static final String ComponentName = "clubComponent";

    public static final String InterfaceName = "IStartClubActivity";

    public void showPop(Context context, View view, String title, String isUnion, String logo);
}
