// Stand-in for the SDK-ad component "tcad" (IShowAd), which shows splash and banner ads of Tencent GDT
// ("0") and Baidu ("1") through their SDKs; neither SDK can be had and no ad network is reachable, so
// every ad request answers "no ad" and leaves the given container as it is. The ad slot
// configuration it is handed is kept, as the component keeps it, in the preferences file "tcad".
package com.jh.tcad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jh.tccomponentinterface.interfaces.IShowAd;
import com.jh.tccomponentinterface.model.PlatformADDto;

import java.util.ArrayList;
import java.util.List;

public class ShowAdImpl implements IShowAd {
	private static final String SP_NAME = "tcad";
	private static final String CONFIG = "adConfig";

	/** 开屏广告：没有广告平台可用，不展示广告 */
	@Override
	public void splashAD(Activity activity, ViewGroup view, String adPlat, String adappid) {
	}

	/** 横幅广告：没有广告平台可用，不展示广告 */
	@Override
	public void bannerAD(Activity activity, ViewGroup view, String adPlat, String adappid) {
	}

	/** 缓存广告配置：同一位置同一平台的配置被替换 */
	@Override
	public void insertPlatformADDto(Context context, PlatformADDto dto) {
		List<PlatformADDto> list = getADConfig(context);
		for (int i = list.size() - 1; i >= 0; i--) {
			PlatformADDto old = list.get(i);
			if (same(old.getAdPos(), dto.getAdPos()) && same(old.getAdPlat(), dto.getAdPlat())) {
				list.remove(i);
			}
		}
		list.add(dto);
		sp(context).edit().putString(CONFIG, new Gson().toJson(list)).commit();
	}

	/** 该位置最先插入的平台，没有时为null */
	@Override
	public String getADPlat(Context context, String adpos) {
		for (PlatformADDto dto : getADConfig(context)) {
			if (same(dto.getAdPos(), adpos)) {
				return dto.getAdPlat();
			}
		}
		return null;
	}

	@Override
	public PlatformADDto getSpecialConfig(Context context, String adpos, String adPlat) {
		for (PlatformADDto dto : getADConfig(context)) {
			if (same(dto.getAdPos(), adpos) && same(dto.getAdPlat(), adPlat)) {
				return dto;
			}
		}
		return null;
	}

	@Override
	public List<PlatformADDto> getADConfig(Context context) {
		String json = sp(context).getString(CONFIG, null);
		List<PlatformADDto> list = json == null ? null
				: new Gson().<List<PlatformADDto>>fromJson(json, new TypeToken<List<PlatformADDto>>() {
				}.getType());
		return list != null ? list : new ArrayList<PlatformADDto>();
	}

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
