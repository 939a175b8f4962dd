/*
 * An ImageView that reads a Boolean tag under R.id.imageload_success after each image set through
 * setImageResource or setImageDrawable, and reports it to a registered ImageInterFace. A true tag
 * calls dismissFont and a false tag calls isFail. With no listener or no tag, setting an image
 * behaves like a plain ImageView.
 */
package com.jh.placerTemplate.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jh.placerTemplate.imageInterface.ImageInterFace;
import com.pelmedor.commonlib.R;

/**
 * 自定义Imageview，设置图片后根据加载结果回调
 *
 */
public class CustomImageView extends ImageView {
	
	private ImageInterFace mImageInterFace;
	
	public void setmImageInterFace(ImageInterFace tmImageInterFace) {
		this.mImageInterFace = tmImageInterFace;
	}
	
    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context) {
        super(context);
    }
    
    @Override
    public void setImageResource(int resId) {
    	super.setImageResource(resId);
    	if(mImageInterFace != null){ 
			Boolean tag = null;
			try {
				// The tag is read after the image is set. A value that is not a Boolean throws
				// ClassCastException, which is caught and leaves tag null, so no callback fires.
				tag = (Boolean) this.getTag(R.id.imageload_success);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(tag != null){
				if(tag){
					mImageInterFace.dismissFont();
				}else{
					mImageInterFace.isFail();
				}
			}
		}
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
    	super.setImageDrawable(drawable);
    	if(mImageInterFace != null){ 
			Boolean tag = null;
			try {
				tag = (Boolean) this.getTag(R.id.imageload_success);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(tag != null){
				if(tag){
					mImageInterFace.dismissFont();
				}else{
					mImageInterFace.isFail();
				}
			}
		}
    }

}
