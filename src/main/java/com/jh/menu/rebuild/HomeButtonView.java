/*
 * A menu button built by inflating a layout into this FrameLayout. Its icon, title, red dot and
 * unread badge are then driven through the child views found in initView. Every constructor calls
 * initView, so the child fields are set before any setter runs.
 */
package com.jh.menu.rebuild;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

/**
 * 菜单按钮：图标、名称、小红点和未读数
 */
public class HomeButtonView extends FrameLayout {
	private ImageView image;
	private TextView textView;
	private TextView homebutton_point;
	private TextView noReadCount;

	public HomeButtonView(Context context) {
		super(context);
		initView(context);
	}

	public HomeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as the root attaches the layout's views directly to the button.
		View view = LayoutInflater.from(context).inflate(R.layout.mainmenu_item, this);
		image = (ImageView) view.findViewById(R.id.but_image);
		textView = (TextView) view.findViewById(R.id.but_title);
		homebutton_point = (TextView) view.findViewById(R.id.homebutton_point);
		noReadCount = (TextView) view.findViewById(R.id.noReadCount);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setImageResource(int resId) {
		image.setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bm) {
		image.setImageBitmap(bm);
	}

	/**
	 * 显示或隐藏小红点
	 */
	public void setVisiblePoint(int visibility) {
		homebutton_point.setVisibility(visibility);
		// The red-dot background is applied again on every call, whatever the visibility.
		homebutton_point.setBackgroundResource(R.drawable.message_marker);
	}

	/**
	 * 未读数，0时隐藏，超过99显示99+
	 */
	public void setNoReadCount(int num) {
		// Negative counts fall to the else branch and are shown as they are; 150 shows 99+, and 7
		// shows 7.
		if (num == 0) {
			noReadCount.setVisibility(View.GONE);
			noReadCount.setText("0");
		} else {
			noReadCount.setText(num > 99 ? "99+" : String.valueOf(num));
			noReadCount.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// Passes the selected state to the title and the icon, so their own state-based colours
		// and images follow the button.
		super.setSelected(selected);
		textView.setSelected(selected);
		image.setSelected(selected);
	}
}
