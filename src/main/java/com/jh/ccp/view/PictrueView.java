/*
 * Frame layout that shows a chat picture in one of two views: a static thumbnail in an ImageView,
 * or a GIF in a view supplied by the platform plugin. setContent reads the entity's thumbnail and
 * JSON content. When the thumbnail is missing, it fills it and the local path in from the parsed
 * PictrueInfo and saves them through ChatContentDao. It then chooses which view is visible. The
 * logo is animated on each setContent call, and setLoadVisible shows or hides the container
 * holding it.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.PictrueInfo;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.plug_in.PlatformPlug_in;
import com.jh.ccp.utils.AnimationUtil;
import com.jh.ccp.utils.FileUtils;
import com.jh.ccp.utils.ImageLoader;
import com.jh.platformComponentInterface.Interface.IGifView;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

public class PictrueView extends FrameLayout {
	private ImageView mImage;
	private ImageView mLogo;
	private TextView mProgress;
	 private View iv_image_gif;
	private  RelativeLayout ccp_iv_image_gif;
	
	public PictrueView(Context context) {
		super(context);
		initView(context);
	}

	public PictrueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PictrueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.picture_view_layout_ccp, null);
		ccp_iv_image_gif = (RelativeLayout) view.findViewById(R.id.ccp_iv_image_gif);
		// The plugin may return null; the GIF container then stays empty and GIF thumbnails are
		// loaded into the ImageView instead.
		iv_image_gif = PlatformPlug_in.getInstance().getGifView(context);
	      if(iv_image_gif!=null){
	    	  ccp_iv_image_gif.addView(iv_image_gif);
	      }
		mImage = (ImageView) view.findViewById(R.id.ccp_iv_image);
		mLogo = (ImageView) view.findViewById(R.id.ccp_iv_logo);
		mProgress = (TextView) view.findViewById(R.id.ccp_tv_progress);
		addView(view);
		
	}
	  
    /**
     * Shows the damaged-image resource in the GIF view; does nothing when the plugin supplied no
     * GIF view.
     */
    public void setDefaultGif(){
    	  if(iv_image_gif == null){
    		  return;
    	  }
    	  IGifView gifv = (IGifView) iv_image_gif;
    	  gifv.setMovieResource(R.drawable.image_damage);
    }
	public void setProgress(int progress){
	}
	
	public void setContent(ChatEntity entity){
		AnimationUtil animationUtil = new AnimationUtil(getContext());
		animationUtil.startAnimation(mLogo);
		String thumbnail = entity.getThumbnail();
		String url = entity.getLocalpath();
		String content=entity.getContent();
		// The content is parsed as PictrueInfo JSON; when that succeeds, its url replaces the
		// local path as the GIF source.
		PictrueInfo gsonUtil=GsonUtil.fromJson(content, PictrueInfo.class);
		if(gsonUtil!=null){
			url = gsonUtil.getUrl();
			}
		// The backfill and database update run only when the entity has no thumbnail, so once a
		// thumbnail is stored, later calls skip the update.
		if(TextUtils.isEmpty(thumbnail)&&gsonUtil!=null){
			entity.setLocalpath(gsonUtil.getUrl());
			thumbnail = gsonUtil.getThumbnail();
			entity.setThumbnail(thumbnail);
			ChatContentDao.getInstance(getContext()).updatePictrueInfo(entity);
		}
		
		// Without an SD card, only a placeholder is set in the ImageView and nothing is loaded;
		// the visibility of the two views is left as it was.
		if(FileUtils.hasSD()){
			if(!(TextUtils.isEmpty(thumbnail))){
				// Thumbnails containing ".gif" are played in the GIF view from url when one exists;
				// others are loaded into the ImageView.
				if(!thumbnail.contains(".gif") || iv_image_gif == null){
					ImageLoader.getInstance(getContext()).DisplayImage(thumbnail, mImage);
					ccp_iv_image_gif.setVisibility(View.GONE);
					mImage.setVisibility(View.VISIBLE);
				}else{
					ccp_iv_image_gif.setVisibility(View.VISIBLE);
					mImage.setVisibility(View.GONE);
					IGifView gifv = (IGifView) iv_image_gif;
					gifv.setMovieResource(R.drawable.ic_launcher);
					gifv.setMovieResource(url);
				}
				
			}else {
				// A thumbnail that is still empty after the backfill shows the damaged-image
				// placeholder.
				mImage.setImageResource(R.drawable.image_damage);
			}
		}else {
			mImage.setImageResource(R.drawable.bg_no_sdcard);
		}
	}
	
    /**
     * Acts on the parent of mLogo, not mLogo itself; expects View.VISIBLE, INVISIBLE or GONE.
     */
    public void setLoadVisible(int visibile){
    	((View)mLogo.getParent()).setVisibility(visibile);
    }
    
}
