/*
 * An avatar view that shows either an image or the last character of a name, switching visibility
 * between iv_header and tv_header. The URL overloads load the remote image through ImageLoader,
 * passing the default contact picture as the fallback drawable. When the URL is empty they show
 * the name, or else a given resource or bitmap. The resource-id overloads all lead to the
 * three-argument setImageResource, where id 0 means the default. In the layout editor nothing is
 * inflated, so the child views exist only at run time.
 */
package com.jh.ssquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.pelmedor.commonlib.R;

public class HeaderView extends FrameLayout {

	private View headview;
	private TextView tv_header;
	private ImageView iv_header;
	
	
	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// isInEditMode is true in IDE previews; inflation is skipped there, leaving tv_header and
		// iv_header null.
		if(!isInEditMode())
		initView(context);
	}

	
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode())
		initView(context);
	}

	
	public HeaderView(Context context) {
		super(context);
		if(!isInEditMode())
		initView(context);
	}

	
	private void initView(Context context){
		headview = View.inflate(context, R.layout.ssquare_friend_headview_layout, null);
		tv_header = (TextView)headview.findViewById(R.id.tv_header);
		iv_header = (ImageView)headview.findViewById(R.id.iv_header);
		addView(headview);
	}
	
	/**
	 * A non-empty name wins over the image and src is ignored; for example, "abc" shows just "c".
	 */
	public void setImageResId(String name,int src){
		if(TextUtils.isEmpty(name)){
			tv_header.setVisibility(View.GONE);
			iv_header.setVisibility(View.VISIBLE);
			iv_header.setImageResource(src);
		}else{
			iv_header.setVisibility(View.GONE);
			tv_header.setVisibility(View.VISIBLE);
			tv_header.setText(name.substring(name.length()-1));
		}
	}
	
	public void setImageResource(String url,String name){
		if(TextUtils.isEmpty(url)){
			setImageResId(name, R.drawable.square_ic_contact_picture);
		}else{
			tv_header.setVisibility(View.GONE);
			iv_header.setVisibility(View.VISIBLE);
			int drawable = R.drawable.square_ic_contact_picture;
			ImageLoader.getInstance(getContext()).load1(iv_header, url, drawable);
		}
	}
	
	public void setImageResource(String url,String name,Bitmap bitmap){
		if(TextUtils.isEmpty(url)){
			// With no URL, a non-empty name shows as text; otherwise the given bitmap is shown.
			setImageResId(name, bitmap);
		}else{
			tv_header.setVisibility(View.GONE);
			iv_header.setVisibility(View.VISIBLE);
			int drawable = R.drawable.square_ic_contact_picture;
			ImageLoader.getInstance(getContext()).load1(iv_header, url, drawable);
		}
	}
	
	private void setImageResId(String name,Bitmap bm){
		if(TextUtils.isEmpty(name)){
			tv_header.setVisibility(View.GONE);
			iv_header.setVisibility(View.VISIBLE);
			iv_header.setImageBitmap(bm);
		}else{
			iv_header.setVisibility(View.GONE);
			tv_header.setVisibility(View.VISIBLE);
			tv_header.setText(name.substring(name.length()-1));
		}
	}
	
	public void setImageBitmap(Bitmap bm){
		tv_header.setVisibility(View.GONE);
		iv_header.setVisibility(View.VISIBLE);
		iv_header.setImageBitmap(bm);
	}
	
	public void setImageResource(int src,String name){
		// Passes true, which leaves the parent's background as it is.
		setImageResource(src, name, true);
	}
	
	public void setImageResource(int src,boolean bobiao){
		setImageResource(src, "", bobiao);
	}
	
	public void setImageResource(int src){
		// With an empty name, src 0 falls back to the default picture instead of text.
		setImageResource(src, "");
	}
	
	
	
	public void setImageResource(int src,String name,boolean bobiao){
		try {
			tv_header.setVisibility(View.GONE);
			iv_header.setVisibility(View.VISIBLE);
			// Id 0 counts as no image: setImageResId then shows the last character of a non-empty
			// name, undoing the visibility set just above.
			if(src == 0){
				setImageResId(name, R.drawable.square_ic_contact_picture);
			}else{
				iv_header.setImageResource(src);
			}
			// false clears the background of iv_header's parent to transparent; true leaves it
			// untouched.
			if(!bobiao){
				((View)iv_header.getParent()).setBackgroundColor(Color.TRANSPARENT);
			}
		} catch (Exception e) {
			// Any exception, such as one from an unknown resource id, falls back to the name text
			// or the default picture.
			setImageResId(name, R.drawable.square_ic_contact_picture);
		}
		
	}

}
