/*
 * Declares a component entry point that takes a Context, tagged with a component name and an
 * interface name.
 */
package com.jh.chatcomponentInterface;

import android.content.Context;

public interface IStartChatHomePagerActivity {

    public static final String ComponentName = "ChatComponent";

    public static final String InterfaceName = "IStartChatHomePagerActivity";

    public void startChatHomePagerActivity(Context context);
}
