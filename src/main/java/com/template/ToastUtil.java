/*
 * Registers a handler with NewsApplication that shows incoming pushed news in a dialog on the
 * given screen. The context must be an Activity, since the handler casts it to run its work on
 * that Activity's UI thread.
 */
package com.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jh.news.com.message.AppMessage;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.v4.newui.NewsPushDialog;
import com.jh.news.v4.newui.ToastNewsDialogImpl;

public class ToastUtil {
	NewsPushDialog newsdialog = null;

	public void setNewsDialogImpl(final Context context) {
		NewsApplication.getInstance().setNewsDialogImpl(
				new ToastNewsDialogImpl() {
					@Override
					public void receivedNews(final AppMessage newNews) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Each ToastUtil makes one dialog, on the first news item, and
								// reuses it. The listeners are set again on every news item, so
								// the right button opens the latest one. If the dialog is already
								// showing, only its message is updated; otherwise it is also
								// shown.
								if (newsdialog == null) {
									newsdialog = new NewsPushDialog(context,
											newNews.getTitle(), true);
								}
								newsdialog
										.setLeftButtonOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												newsdialog.dismiss();
											}
										});
								newsdialog
										.setRightButtonOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												newsdialog.dismiss();
												NewsApplication.getInstance()
														.immediatelyView(
																context,
																newNews);
											}
										});
								if (newsdialog.isShowing()) {
									newsdialog.setMessage(newNews.getTitle());
								} else {
									newsdialog.setMessage(newNews.getTitle());
									newsdialog.show();
								}

							}
						});
					}
				});
	}
}
