/*
 * Implements IStartGroupWeb by forwarding the title, URL and id unchanged to GroupWebActivity's
 * static starter.
 */
package com.jh.contact.util;

import android.content.Context;

import com.jh.contact.group.web.GroupWebActivity;
import com.jh.publicContactinterface.IStartGroupWeb;

public class StartGroupWeb implements IStartGroupWeb {

    public StartGroupWeb() {
    }

    @Override
    public void startGroupWebActivity(Context context, String title, String url, String id) {
        GroupWebActivity.startGroupWebActivity(context, title, url, id);
    }
}
