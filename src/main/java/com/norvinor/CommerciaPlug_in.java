/*
 * Forwards business-information calls (parent names, unread counts, intents and fragments for that
 * component's pages) to an implementation resolved once from the ImplerControl registry. The
 * lazily created singleton's constructor performs the lookup. Each method guards on the stored
 * reference. When the component is absent, calls do nothing and results fall back to null or 0, so
 * callers must handle those defaults.
 */
package com.norvinor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.commercia.Interface.IOpenInterface;
import com.jh.commercia.constants.CommerciaConstants;
import com.jh.templateinterface.interfaces.BaseFragment_;
import com.jh.component.getImpl.ImplerControl;

/**
 * 商情组件的代理。
 * 实现在构造时从组件注册表中取得；组件未集成时各方法不做事并返回默认值。
 */
public class CommerciaPlug_in {

	private IOpenInterface impl;
	private static CommerciaPlug_in instance;

	public static CommerciaPlug_in getInstance() {
		if (instance == null) {
			instance = new CommerciaPlug_in();
		}
		return instance;
	}

	private CommerciaPlug_in() {
		// The registry is queried once per process-wide instance, and a null result stays null for
		// every later call.
		impl = (IOpenInterface) ImplerControl.getInstance().getImpl(CommerciaConstants.COMPONENTNAME, IOpenInterface.IOpenInterface, null);
	}

	public String getParentName(String partId) {
		if (impl != null) {
			return impl.getParentName(partId);
		}
		return null;
	}

	public int getNoReadByLevelOne(String appId) {
		if (impl != null) {
			return impl.getNoReadByLevelOne(appId);
		}
		// With no implementation there are no unread items, so the count is zero rather than an
		// error.
		return 0;
	}

	public void saveState(String oldCId, String newCId) {
		if (impl != null) {
			impl.saveState(oldCId, newCId);
		}
	}

	public Intent getCommerciaActivityIntent(Context context, String appId, String partId, String partName,
			String defaultDetailId, String flipItems, String pageTitle, String signUrl) {
		if (impl != null) {
			return impl.getCommerciaActivityIntent(context, appId, partId, partName, defaultDetailId, flipItems, pageTitle, signUrl);
		}
		// A null Intent means the component is not present; callers must check it before passing
		// it to startActivity.
		return null;
	}

	public Intent getCommerciaActivityIntent2(Activity activity, String appId, String cId, String cName,
			String oneItemValue, String pageTitle) {
		if (impl != null) {
			return impl.getCommerciaActivityIntent2(activity, appId, cId, cName, oneItemValue, pageTitle);
		}
		return null;
	}

	public BaseFragment_ getCommerciaFragment(String appId, String cId, String cName, int orderBy, int fromtype,
			boolean isUseNewId, String oneCName, int templateId, String backName, String defaultDetail, String cParentId) {
		if (impl != null) {
			return impl.getCommerciaFragment(appId, cId, cName, orderBy, fromtype, isUseNewId, oneCName,
					templateId, backName, defaultDetail, cParentId);
		}
		// Null here means the host gets no fragment to embed.
		return null;
	}

	public void queryData(Context context, Runnable run) {
		if (impl != null) {
			impl.queryData(context, run);
		}
	}
}
