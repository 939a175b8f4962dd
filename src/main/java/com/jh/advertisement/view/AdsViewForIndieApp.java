/*
 * A variant of AdvertisementView that carries an author id and passes it to
 * AdvertiseOperateManager with every browse and click report. It loads with a position argument,
 * and for first-page ads it tells AdvertiseShow as soon as the bitmap is set instead of after a
 * slide animation.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.jh.advertisement.manager.AdvertiseLoadManager;
import com.jh.advertisement.manager.AdvertiseOperateManager;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.io.File;

public class AdsViewForIndieApp extends AdvertisementView {
/**
 * Kept here because the parent's context field is private.
 */
private Context context;
private String  authorId;
	public AdsViewForIndieApp(Context context) {
		super(context);
		this.context = context;
	}

	public AdsViewForIndieApp(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AdsViewForIndieApp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public String getAuthorId() {
		return authorId;
	}

	@Override
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	@Override
	public void browseAdvertise(int productType) {
		// Types 0 and 1 report the single ad and do nothing when none is set; type 2 reports the
		// content-page list; any other type does nothing.
		switch (productType) {
		case 0:// 首页独占的广告
			if(advertisebean !=null){
				AdvertiseOperateManager.getInstance().browseAdvertise(context, advertisebean,
						0,authorId);
			}
			break;
		case 1:
			if(advertisebean !=null){
				AdvertiseOperateManager.getInstance().browseAdvertise(context, advertisebean,
						1,authorId);
			}
			break;
		case 2:// 内容页广告的通业务
			AdvertiseOperateManager.getInstance().browseAdvertise(context, advertisementInfos,
					2,authorId);
			break;
		}
	}

	@Override
	public void clickAdvertise(AdvertiseResponseDTO advertisebean,
			int productType) {
		// A null ad is ignored, so no click is reported.
		if(advertisebean !=null){
			AdvertiseOperateManager.getInstance().clickAdvertise(context, advertisebean, productType,authorId);
		}

	}


	public void startLoadAdvertise(int productType, int position) {
		AdvertiseLoadManager
				.loadAdvertise(context, productType,position);
	}

	@Override
	public void FillDataByFirstPage(AdvertiseResponseDTO advertisebean,
			String localUrl) {
		this.advertisebean = advertisebean;
		
		// No animation or visibility change here; the listener is told right away with the
		// position given to setAdvertiseShow.
		File Image = new File(localUrl);
		if (Image != null && Image.exists() && Image.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(localUrl);
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				setBackgroundDrawable(bd);
				if (advertiseShow != null) {
					advertiseShow.advertiseShowing(this, position);
					}
			}
		}

	}

	@Override
	public void listenAdsInscreen(int position) {
		// Starts a content-page (type 2) load with the position, without the on-screen check done
		// by the parent's no-argument version.
		startLoadAdvertise(2,position);
	}

}
