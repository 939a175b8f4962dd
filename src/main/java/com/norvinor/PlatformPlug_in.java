/*
 * Forwards cloud-platform calls to an implementation resolved once from the ImplerControl
 * registry. These include socket and app-id registration callbacks, company unread counts,
 * internal office entry, emoji text, bitmap loading and the main activity class. Setters pass
 * callbacks straight through. Getters fall back to neutral defaults when the component is absent:
 * null, 0, or the input text unchanged.
 */
package com.norvinor;

import android.content.Context;
import android.graphics.Bitmap;

import com.jh.platformComponentInterface.Interface.ICompanyCount;
import com.jh.platformComponentInterface.Interface.IInitDefaultSocket;
import com.jh.platformComponentInterface.Interface.IInterface;
import com.jh.platformComponentInterface.Interface.IRegisterAppId;
import com.jh.platformComponentInterface.constants.PlatformConstants;
import com.jh.component.getImpl.ImplerControl;

/**
 * 云平台组件的代理。
 * 实现在构造时从组件注册表中取得；组件未集成时各方法不做事并返回默认值。
 */
public class PlatformPlug_in {

	private IInterface impl;
	private static PlatformPlug_in instance;

	public static PlatformPlug_in getInstance() {
		if (instance == null) {
			instance = new PlatformPlug_in();
		}
		return instance;
	}

	private PlatformPlug_in() {
		// impl is set only in this constructor, so a missing component stays missing for the
		// instance's lifetime.
		impl = (IInterface) ImplerControl.getInstance().getImpl(PlatformConstants.Platform_COMPONENT_NAME, IInterface.IInterface, null);
	}

	public void setInitDefault(IInitDefaultSocket initDefault) {
		if (impl != null) {
			impl.setInitDefault(initDefault);
		}
	}

	public void setRegisterAppId(IRegisterAppId registerAppId) {
		if (impl != null) {
			impl.setRegisterAppId(registerAppId);
		}
	}

	public String getRegisterAppId() {
		if (impl != null) {
			return impl.getRegisterAppId();
		}
		return null;
	}

	public void setCompanyCount(ICompanyCount companyCount) {
		if (impl != null) {
			impl.setCompanyCount(companyCount);
		}
	}

	public int findCompanyUnReadSummary(String companyId) {
		if (impl != null) {
			return impl.findCompanyUnReadSummary(companyId);
		}
		return 0;
	}

	public void internalOffice(Context context, String appId, String name, int type) {
		if (impl != null) {
			impl.internalOffice(context, appId, name, type);
		}
	}

	public String getEmojiText(Context context, String text) {
		if (impl != null) {
			return impl.getEmojiText(context, text);
		}
		// Without the platform component no emoji conversion happens; the caller receives exactly
		// the text it passed in.
		return text;
	}

	public Bitmap getBitmap(Context context, String uri, int maxWidth, int maxHeight) {
		if (impl != null) {
			return impl.getBitmap(context, uri, maxWidth, maxHeight);
		}
		// Null here means no bitmap could be produced, so callers need a placeholder path.
		return null;
	}

	public Class<?> getMainActivityClass() {
		if (impl != null) {
			return impl.getMainActivityClass();
		}
		// Callers that start the main activity must handle a null class when the platform
		// component is absent.
		return null;
	}
}
