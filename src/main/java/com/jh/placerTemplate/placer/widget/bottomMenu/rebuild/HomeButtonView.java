package com.jh.placerTemplate.placer.widget.bottomMenu.rebuild;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.image.ImageLoader;
import com.jh.menu.view.linear.MoreMenuView;
import com.jh.placerTemplate.imageInterface.ImageInterFace;
import com.jh.placerTemplate.placer.widget.bottomMenu.util.IconToDrawUtil;
import com.jh.placerTemplate.ui.CustomImageView;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

/**
 * One bottom-menu button: icon, title, a point marker and an unread badge. An icon URL holding
 * several entries split by ";" picks the entry for the current theme when pressed or selected.
 */
public class HomeButtonView extends FrameLayout implements ImageInterFace{
	private TextView textView;
	private CustomImageView image;
	private TextView noReadCount;
	private TextView homebutton_point;
    private View view;
	private Context context;
	private JHMenuItem item;
	private boolean isSuccess;
	/**
	 * Tracks the selected state this class last applied, so repeated setSelected calls with the
	 * same value reload nothing.
	 */
	private boolean isSelect;
	
	public HomeButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Only this constructor inflates the layout; the others leave every child view null, so their
	 * setters would throw.
	 */
	public HomeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context,attrs);
	}

	public HomeButtonView(Context context) {
		super(context);
		this.context = context;
	}
	
	private void initView(Context context,AttributeSet attrs){
		 LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 view = inflater.inflate(R.layout.mainmenu_item, this);
		 image = (CustomImageView) view.findViewById(R.id.but_image);
		 image.setmImageInterFace(this);
		 textView = (TextView) view.findViewById(R.id.but_title);
		 homebutton_point = (TextView) view.findViewById(R.id.homebutton_point);
		 noReadCount = (TextView) view.findViewById(R.id.noReadCount);
		 init(attrs);
		 this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressed feedback applies only while unselected and only when the icon URL lists
				// more than one entry; returning false lets click handling go on.
				if(!isSelect){
				if(!TextUtils.isEmpty(item.getIconUrl())){
					if(item.getIconUrl().contains(";")){
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							setBackState(true);
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							setBackState(false);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							setBackState(false);
						}
					}
				}
				}
				return false;
			}
		});
	}

	/**
	 * Loads the icon for the new state: the theme entry when selected, entry 0 otherwise. With
	 * "a?id=b/x.png;c?id=d/y.png" and theme 1, "c?id=d/y.png" becomes "c#d/y.png" and splits to
	 * "c" and "d/y.png".
	 */
	@Override
	public void setSelected(boolean selected) {
		if(isSelect==selected){
			isSuccess = false;
		}else{
		isSelect = selected;
		String[] iconUrls = item.getIconUrl().split(";");
		String iconUrl = null;
		int themeIndex = 0;
		if(selected){
			themeIndex = CommonUtils.getThemeIndex(context);
			textView.setSelected(true);
		}else{
			themeIndex = 0;
			textView.setSelected(false);
		}
		try{
			// A theme index past the list leaves iconUrl null, so no image is loaded.
			iconUrl = iconUrls[themeIndex];
		}catch(Exception e){
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(iconUrl)){
			String s;
			try{
				s = iconUrl.replaceAll("\\?id=", "#");
			}catch(Exception e){
				e.printStackTrace();
				isSuccess = false;
				super.setSelected(selected);
				return;
			}
			String[] split = s.split("#");
			if(split != null && split.length > 1){
				// split[1] holds the file path after "?id="; a URL without that marker loads
				// nothing.
				if(split[1].endsWith(".png") || split[1].endsWith(".jpg")){
					Drawable drawable = null;
					// Icons not flagged for update come from the bundled copy named by the last
					// path segment.
					if(!item.isUpdate()){
						drawable = MoreMenuView.formAssert(AppSystem.getInstance().getContext(), split[1].substring(split[1].lastIndexOf("/") + 1));
					}
					if(drawable != null){
						BitmapDrawable bd = (BitmapDrawable) drawable;
		                if (bd != null) {
		                	Bitmap bm = bd.getBitmap();
		                    if (bm != null) {
		                    	view.setTag(R.id.imageload_success, true);
		                    	image.setImageBitmap(bm);
		                    	isSuccess = true;
		                    }
		                }
					}else{
						// Otherwise load from the network address before "?id="; when it is empty,
						// use entry 0's address.
						String str = split[0];
	        			if(TextUtils.isEmpty(str)){
	        				try{
	        					str = iconUrls[0].replaceAll("\\?id=", "#").split("#")[0];
	        				}catch(Exception e){
	        					e.printStackTrace();
	        				}
	        			}
	        			ImageLoader.load(AppSystem.getInstance().getContext(), image, str, 0, 1024, 1024);
	        			isSuccess = true;
					}
				}
			}else{
				isSuccess = false;
			}
		}
		super.setSelected(selected);
	}
}
	
	/**
	 * Same icon choice as setSelected for touch feedback, but it leaves isSelect and the view's
	 * selected state alone.
	 */
	private void setBackState(boolean selected) {
		String[] iconUrls = item.getIconUrl().split(";");
		String iconUrl = null;
		int themeIndex = 0;
		if(selected){
			themeIndex = CommonUtils.getThemeIndex(context);
			textView.setSelected(true);
		}else{
			themeIndex = 0;
			textView.setSelected(false);
		}
		try{
			iconUrl = iconUrls[themeIndex];
		}catch(Exception e){
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(iconUrl)){
			String s;
			try{
				s = iconUrl.replaceAll("\\?id=", "#");
			}catch(Exception e){
				e.printStackTrace();
				isSuccess = false;
				return;
			}
			String[] split = s.split("#");
			if(split == null || split.length < 2){
				isSuccess = false;
			}else{
				if(split[1].endsWith(".png") || split[1].endsWith(".jpg")){
					Drawable drawable = null;
					
					if(!item.isUpdate()){
						drawable = MoreMenuView.formAssert(AppSystem.getInstance().getContext(), split[1].substring(split[1].lastIndexOf("/") + 1));
					}
					if(drawable != null){
						BitmapDrawable bd = (BitmapDrawable) drawable;
		                if (bd != null) {
		                	Bitmap bm = bd.getBitmap();
		                    if (bm != null) {
		                    	view.setTag(R.id.imageload_success, true);
		                    	image.setImageBitmap(bm);
		                    	isSuccess = true;
		                    }
		                }
					}else{
						String str = split[0];
	        			if(TextUtils.isEmpty(str)){
	        				try{
	        					str = iconUrls[0].replaceAll("\\?id=", "#").split("#")[0];
	        				}catch(Exception e){
	        					e.printStackTrace();
	        				}
	        			}
	        			ImageLoader.load(AppSystem.getInstance().getContext(), image, str, 0, 1024, 1024);
	        			isSuccess = true;
					}
				}
			} 
		}
	}

	public ImageView getImage(){
		return image;
	}
	
	public void setImageResource(int imagenormal) {
		image.setImageResource(imagenormal);
	}
	public void setImageDrawable(Drawable drawable){
		image.setImageDrawable(drawable);
	}
	public void setImageBitmap(Bitmap bmp){
		image.setImageBitmap(bmp);
	}
	
	
	public void setText(int text) {
		textView.setText(text);
	}
	
	/**
	 * Warms the image cache with the theme entry's network address so a later press or selection
	 * shows quickly.
	 */
	public void setJHMenuItem(JHMenuItem item){
		this.item = item;
		if(!TextUtils.isEmpty(item.getIconUrl())){
			if(item.getIconUrl().contains(";")){
				String[] iconUrls = item.getIconUrl().split(";");
				String iconUrl = null;
				int themeIndex = CommonUtils.getThemeIndex(context);
				try{
					iconUrl = iconUrls[themeIndex];
				}catch(Exception e){
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(iconUrl)){
					String s;
					try{
						s = iconUrl.replaceAll("\\?id=", "#");
					}catch(Exception e){
						e.printStackTrace();
						return;
					}
					String[] split = s.split("#");
					if(split != null){
						ImageLoader.getInstance(context).preLoadImage(split[0],1024,1024);
					}
				} 
			}
		}
	}

	
	public void setText(java.lang.CharSequence text){
		textView.setText(text);
	}
	
	public void setVisiblePoint(int visibility) {
		homebutton_point.setVisibility(visibility);
		homebutton_point.setBackgroundResource(R.drawable.message_marker);
	}
	
	/**
	 * Zero hides the badge; counts over 99 show "99+" in a smaller font to fit the 15dp badge.
	 */
	public void setNoReadCount(int num){
		if(num == 0){
			noReadCount.setVisibility(View.GONE);
			noReadCount.setText("0");
		} else {
			ViewGroup.LayoutParams params2 = noReadCount.getLayoutParams();
			params2.width = DensityUtil.dip2px(AppSystem.getInstance().getContext(), 15);
			params2.height = DensityUtil.dip2px(AppSystem.getInstance().getContext(), 15);
			noReadCount.setLayoutParams(params2);
			if(num > 99) {
				noReadCount.setTextSize(8);
			} else {
				noReadCount.setTextSize(9);
			}
			noReadCount.setText(num > 99 ? "99+" : String.valueOf(num));
			noReadCount.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * 显示小红点
	 */
	public void setRedPoint() {
		homebutton_point.setVisibility(View.VISIBLE);
		homebutton_point.setBackgroundResource(R.drawable.message_marker);
	}
	
	public void setYellowPoint() {
		homebutton_point.setVisibility(View.VISIBLE);
		homebutton_point.setBackgroundResource(R.drawable.gold_new_item_message);
	}
	public void setTextResource(int textnormal) {
		ColorStateList c = getContext().getResources().getColorStateList(
				textnormal);
		textView.setTextColor(c);
	}

	/**
	 * Reads title, icon and text color by index from the HomeButtonView styleable; a missing id
	 * falls back to 0.
	 */
	void init(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HomeButtonView);
		String Title = a.getString(1);
		int image = a.getResourceId(0, 0);
		int textcolor = a.getResourceId(2, 0);
		
		setText(Title);
		setImageResource(image);
		setTextResource(textcolor);
		
	}


	@Override
	public void setImageSideiItemDto(SideiItemDto t) {
			
	}


	public void setRedPointVisible(int visible){
		homebutton_point.setBackgroundResource(R.drawable.message_marker);
		homebutton_point.setVisibility(visible);
	}
	
	public void setRedPointImg(Drawable drawable){
		homebutton_point.setBackgroundDrawable(drawable);
	}
	
	public  void setRedPointImg(int resid){
		homebutton_point.setBackgroundResource(resid);
	}
	
	public void setRedPointContent(String num){
		homebutton_point.setText(num);
	}
	
	public void setRedPostion(int verb){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			     android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			     android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(verb);
		homebutton_point.setLayoutParams(layoutParams);
	}
	
	public void setImagePostion(int verb){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			      android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			      android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(verb);
		image.setLayoutParams(layoutParams);
	}

	private String getPackageName() {
		return context.getPackageName();
	}
	
	/**
	 * Called when the remote icon fails: detaches the callback so it is not repeated, then uses
	 * the icon number's drawable, else an "assets/" file, else a drawable resource named by the
	 * icon.
	 */
	@Override
	public void isFail() {
		if(item != null){
			((CustomImageView)view.findViewById(R.id.but_image)).setmImageInterFace(null);
			String temicon = item.getIcon();
			String icoNum = item.getIconum();
			if(IconToDrawUtil.getDrawResId(context, icoNum) != 0){
				((ImageView) view.findViewById(R.id.but_image)).setImageResource(IconToDrawUtil.getDrawResId(context, icoNum));
				view.findViewById(R.id.homebutton_point).setBackgroundResource(R.drawable.message_marker);
			}else{
				// Assets named in the icon string that cannot be found fall back to a default menu
				// icon.
				if(temicon.startsWith("assets/")){
					Drawable drawable = MoreMenuView.formAssert(getContext(), temicon.substring(temicon.lastIndexOf("/") + 1));
					if(drawable != null){
						BitmapDrawable bd = (BitmapDrawable) drawable;
						Bitmap bm = bd.getBitmap();
						((ImageView) view.findViewById(R.id.but_image)).setImageBitmap(bm);
					}else{
						((ImageView) view.findViewById(R.id.but_image)).setImageResource(R.drawable.menu_icon11);
					}
				}else{
					int resId = getResources().getIdentifier(item.getIcon(), "drawable", getPackageName());
					((ImageView) view.findViewById(R.id.but_image)).setImageResource(resId);
				}
				view.findViewById(R.id.homebutton_point).setBackgroundResource(R.drawable.message_marker);
			}
		}
	}

	@Override
	public void dismissFont() {
		
	}
}
