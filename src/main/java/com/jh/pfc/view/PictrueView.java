/*
 * Shows a picture message as a loading logo animation plus a still thumbnail, a GIF or a
 * placeholder image. setContent reads the thumbnail from the message model. When the thumbnail is
 * empty, it parses the model's JSON content into PictrueInfo, copies the URL and thumbnail back
 * into the model and saves them through MessageDao. What gets drawn depends on whether external
 * storage is present and on whether the thumbnail contains ".gif".
 */
package com.jh.pfc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.ccp.bean.PictrueInfo;
import com.jh.pfc.dao.MessageDao;
import com.jh.pfc.util.AnimationUtil;
import com.jh.pfc.util.FileUtils;
import com.jh.ccp.utils.ImageLoader;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

public class PictrueView extends FrameLayout {

	private ImageView mImage;
	private TextView mProgress;
	private ImageView mLogo;
	private GifView iv_image_gif;

	public PictrueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PictrueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PictrueView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(final Context context) {
		View view = View.inflate(context, R.layout.picture_view_layout, null);
		iv_image_gif = (GifView)view.findViewById(R.id.pfc_iv_image_gif);
		mImage = (ImageView) view.findViewById(R.id.iv_image);
		mLogo = (ImageView) view.findViewById(R.id.iv_logo);
		mProgress = (TextView) view.findViewById(R.id.tv_progress);
		addView(view);

	}

	public void setProgress(int progress) {
	}

	public void setContent(MessageItemModel itemModel) {
		AnimationUtil animation = new AnimationUtil(getContext());
		// The logo animation starts on every call, whether or not an image is found.
		animation.startAnimation(mLogo);

		String thumbnail = itemModel.getThumbnail();
		String url = itemModel.getUrl();
		if (TextUtils.isEmpty(thumbnail)) {
			String content = itemModel.getContent();
			PictrueInfo info = GsonUtil.fromJson(content, PictrueInfo.class);
			// A null parse result leaves the model untouched and the thumbnail empty, which leads
			// to the damaged-image placeholder when storage is present.
			if (info != null) {
				// The parsed URL is stored as the model's local path, not as its URL.
				itemModel.setLocalpath(info.getUrl());
				thumbnail = info.getThumbnail();
				itemModel.setThumbnail(thumbnail);
				MessageDao.getInstance(getContext()).updatePictrueInfo(itemModel);
			}
		}
		
		// Without external storage no thumbnail is loaded, and the no-SD-card image is shown
		// instead.
		if (FileUtils.hasSD()) {
			if (TextUtils.isEmpty(thumbnail)) {
				mImage.setImageResource(R.drawable.image_damage);
			} else {
				// The GIF test is a substring match, so any thumbnail containing ".gif" anywhere
				// takes the GIF branch.
				if(!thumbnail.contains(".gif")){
					ImageLoader.getInstance(getContext()).DisplayImage(thumbnail, mImage);
					iv_image_gif.setVisibility(View.GONE);
					mImage.setVisibility(View.VISIBLE);
				}else{
					// The GIF view is shown and given the launcher icon, then the model's URL
					// rather than the thumbnail, while the still image view is hidden.
					iv_image_gif.setVisibility(View.VISIBLE);
					mImage.setVisibility(View.GONE);
					iv_image_gif.setMovieResource(R.drawable.ic_launcher);
					iv_image_gif.setMovieResource(url);
				}
			}
		} else {
			mImage.setImageResource(R.drawable.bg_no_sdcard);
		}
	}

	/**
	 * Shows or hides the whole container around the loading logo. The argument takes a View
	 * visibility constant such as View.GONE.
	 */
	public void setLoadVisible(int visible) {
		((View)mLogo.getParent()).setVisibility(visible);
	}

}
