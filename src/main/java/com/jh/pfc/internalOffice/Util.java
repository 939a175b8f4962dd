/*
 * Opens a menu link in a web view, adding an authorization code when the link asks for one. When
 * the link contains the marker "state=STATE#JHChat_redirect", a code-fetch task runs on the
 * executor. Its callback strips the marker, appends the code and starts the JH web view, or shows
 * a no-permission toast when the code is empty. Any other link goes straight to CommWebActivity.
 */
package com.jh.pfc.internalOffice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.pfc.activity.CommWebActivity;
import com.jh.pfc.bean.GetCodeResponseDTO;
import com.jh.pfc.dao.task.ITaskCallBack;
import com.jh.pfc.util.StoreUtils;
import com.jh.publicwebviewcomponentinterface.controller.WebviewController;

public class Util {

	/**
	 * Each Util instance has its own executor, which runs the code-fetch tasks.
	 */
	private ConcurrenceExcutor concurrenceExcutor = new ConcurrenceExcutor(1);

	public void viewLinkAddCode(final Context mContext, final String link,
			final String btnname, int theme) {
		// The theme is stored before either branch, so the page that opens uses it.
		StoreUtils.getInstance().setTheme(mContext, theme);
		if (link.contains("state=STATE#JHChat_redirect")) {
			concurrenceExcutor
					.addTask(new com.jh.pfc.dao.task.GetMenuViewCodeTask(
							mContext, new ITaskCallBack() {

								@Override
								public void success(Object obj) {
									super.success(obj);

									GetCodeResponseDTO getCode = (GetCodeResponseDTO) obj;
									if (getCode != null) {
										String code = getCode.getCode();
										Intent intent = new Intent(mContext,
												CommWebActivity.class);
										Bundle bundle = new Bundle();
										if (!TextUtils.isEmpty(code)) {
											// Removes the marker whether it comes before or after
											// other parameters, then appends the code. For
											// example, "a?state=STATE#JHChat_redirect&id=1" with
											// code c1 becomes "a?id=1&code=c1".
											String newLink = link.replace(
													"state=STATE#JHChat_redirect&",
													"").replace(
													"&state=STATE#JHChat_redirect",
													"");
											String lastLink = newLink
													+ "&code=" + code;
											bundle.putSerializable("news_url",
													lastLink);
											bundle.putString("button_name",
													btnname);
											bundle.putBoolean("from_where",
													true);
											intent.putExtras(bundle);
											WebviewController.getInstance().startJHWebview(mContext, btnname, lastLink,
													false);
										} else {
											BaseToastV
													.getInstance(mContext)
													.showToastShort("您无权限查看此栏目");
										}

									}

								}

								@Override
								public void fail(Object obj) {
									super.fail(obj);

								}
							}));
			// The executor is started only after the task is queued.
			concurrenceExcutor.start();
		} else {
			// Links without the marker are opened as they are, with news_url, button_name and
			// from_where set to true.
			Intent intent = new Intent(mContext, CommWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news_url", link);
			bundle.putString("button_name", btnname);
			bundle.putBoolean("from_where", true);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}

	}
}
