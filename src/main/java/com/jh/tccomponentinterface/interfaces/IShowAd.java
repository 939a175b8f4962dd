package com.jh.tccomponentinterface.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.jh.tccomponentinterface.model.PlatformADDto;

import java.util.List;

public interface IShowAd {
	/**
	 * Name used as the lookup key for this interface.
	 */
	public static final String IShowAd = "IShowAd";

	/**
	 * 开屏广告
	 * @param activity
	 * @param view
	 * @param adPlat
	 * @param adappid
	 */
	public void splashAD(Activity activity, ViewGroup view, String adPlat, String adappid);
	/**
	 * 底部横幅广告
	 * @param activity
	 * @param view
	 * @param adPlat
	 * @param adappid
	 */
	public void bannerAD(Activity activity, ViewGroup view, String adPlat, String adappid);
	
	/**
	 * 缓存插入广告库
	 * @param context
	 * @param dto
	 */
	public void insertPlatformADDto(Context context, PlatformADDto dto);
	
	/**
	 * 读取插入的广告平台
	 * @param context
	 * @param adpos
	 */
	public String getADPlat(Context context, String adpos);
	
	/**
	 * 读取指定平台的配置
	 * @param context
	 * @param adpos
	 * @param adPlat
	 */
	public PlatformADDto getSpecialConfig(Context context, String adpos, String adPlat);
	
	/**
	 * 读取缓存的广告配置
	 * @param context
	 */
	public List<PlatformADDto> getADConfig(Context context);
	
	
	
}
