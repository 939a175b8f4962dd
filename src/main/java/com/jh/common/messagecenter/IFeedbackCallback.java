/*
 * Callback handed the context, the responder id and the content of one feedback reply.
 */
package com.jh.common.messagecenter;

import android.content.Context;

public interface IFeedbackCallback {
	public void hasFeed(Context context, String responserId, String content);
}
