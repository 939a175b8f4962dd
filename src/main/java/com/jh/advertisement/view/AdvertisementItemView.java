/*
 * One row in the content-page ad list: a title, a name line, a thumbnail loaded from a URL and a
 * fixed share badge. AdvertisementView fills it in order: title, image URL, name, then
 * setIsPublicAd, which is the call that actually loads the image, so the URL has to be set before
 * it.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.pelmedor.commonlib.R;

public class AdvertisementItemView extends RelativeLayout {
	private Context context;
	private TextView advertiseTV;
	private ImageView adImg;
	private ImageView pic;
	private TextView  advertise_name;
	private LayoutInflater inflater;
	/**
	 * Copy of the shown title, returned by getAdvertiseTitle.
	 */
	private String advertisetitle;
	private String imgUrl;
	private String advertiseUrl;
	
	
	public AdvertisementItemView(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// Inflates into this view, then gives the root full width and content height.
		View layout = inflater.inflate(R.layout.advertisement_item_view, this, true);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		advertiseTV = (TextView)findViewById(R.id.advertise_tv);
		adImg = (ImageView)findViewById(R.id.adImg);
		pic=(ImageView)findViewById(R.id.pic);
		advertise_name = (TextView)findViewById(R.id.advertise_name);
	}
	
	public void setAdvertiseTitle(String advertisetitle) {
		this.advertisetitle = advertisetitle;
		advertiseTV.setText(advertisetitle);
	}

	public void setAdvertiseImg(String advertiseurl){
		// Only stores the URL; nothing is loaded until setIsPublicAd runs.
		this.imgUrl = advertiseurl;
	}
	
	
	public void setAdvertiseName(String advertiseName){
		// A null or empty name falls back to a fixed prompt text.
		if(TextUtils.isEmpty(advertiseName)){
			advertise_name.setText("点击链接赠送金币哦!");
		}else{
			advertise_name.setText(advertiseName);
		}
		
	}
	
	public String getAdvertiseTitle() {
		return advertisetitle;
	}

	public void setAdvertiseTitleColor(int advertisetitlecolor) {
		advertiseTV.setTextColor(advertisetitlecolor);
	}

	public void setAdvertiseTitleSize(float advertisetitlesize) {
		advertiseTV.setTextSize(advertisetitlesize);
	}

	public String getAdvertiseUrl() {
		return advertiseUrl;
	}

	public void setAdvertiseUrl(String advertiseUrl) {
		// Only stored and returned; nothing in this class reads it.
		this.advertiseUrl = advertiseUrl;
	}
	public void setIsPublicAd(boolean isPublicAd){
    	// Loads the stored imgUrl into adImg, passing the default drawable, so a call before
    	// setAdvertiseImg passes a null URL.
    	ImageLoader.load(context, adImg, imgUrl, R.drawable.defaultimg,100,100);
    	// The badge image is set on every call.
    	pic.setBackgroundResource(R.drawable.tggyshare);
	}
	
	
	
}
