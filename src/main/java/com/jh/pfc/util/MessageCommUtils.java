/*
 * Helpers for message items: one tags a message as single or multi-item, and the other opens an
 * item's link in CommWebActivity. A link that carries the redirect marker opens only after an
 * asynchronous code task succeeds, with the marker stripped and the returned code appended; other
 * links open at once.
 */
package com.jh.pfc.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.pfc.activity.CommWebActivity;
import com.jh.pfc.activity.MainActivity;
import com.jh.pfc.bean.GetCodeResponseDTO;
import com.jh.pfc.dao.task.GetMenuViewCodeTask;
import com.jh.pfc.dao.task.ITaskCallBack;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.platformComponentInterface.model.MessageModel;

import java.util.List;

public class MessageCommUtils {

	/**
	 * 将消息列表区分出来是单条还是多条
	 * 
	 * @param models
	 * @param msg
	 */
	public static void setMsgDataType(List<MessageItemModel> models,
			MessageModel msg) {
		// Exactly one item gives type 0; zero or several items give type 1.
		if (models.size() == 1) {
			msg.setMsgType(0);
		} else {
			msg.setMsgType(1);
		}
	}

	/**
	 * 链接中带有获取code的标记时，先获取code并拼接到链接后再打开；否则直接打开链接
	 * 
	 * @param mContext
	 * @param model
	 */
	public static void viewLinkAddCode(final Context mContext,
			final MessageItemModel model) {
		if (model.getUrl().contains("state=STATE#JHChat_redirect")) {
			// This branch requires mContext to be a MainActivity, because the task runs through
			// its excuteTask; a null result opens nothing.
			GetMenuViewCodeTask mGetMenuViewCodeTask = new GetMenuViewCodeTask(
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
								// Example: a?state=STATE#JHChat_redirect&x=1 becomes a?x=1, then
								// a?x=1&code=C. Only marker forms next to an & are removed.
								if (!TextUtils.isEmpty(code)) {
									// 去掉标记后拼接code
									String newLink = model.getUrl()
											.replace(
													"state=STATE#JHChat_redirect&", "")
											.replace(
													"&state=STATE#JHChat_redirect",
													"");
									String lastLink = newLink + "&code=" + code;
									bundle.putSerializable(
											"news_url", lastLink);
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								} else {
									// An empty code shows a short toast and opens no page.
									BaseToastV
											.getInstance(mContext)
											.showToastShort(
													"\u60a8\u7684\u8d26\u53f7\u6ca1\u6709\u5458\u5de5\u7f16\u53f7");
								}
							}
						}

						@Override
						public void fail(Object obj) {
							// Failure only defers to the base callback; no page is opened.
							super.fail(obj);
						}
					});
			((MainActivity) mContext).excuteTask(mGetMenuViewCodeTask);
		} else {
			Intent intent = new Intent(mContext, CommWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news_url", model.getUrl());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
}
