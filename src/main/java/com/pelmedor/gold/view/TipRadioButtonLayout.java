/*
 * Two-option tab bar whose left (rank) and right (earn) panels act like radio buttons. init
 * inflates the shared layout, wires one click listener to both panels and starts with the left
 * panel shown as selected. Clicks go through that listener, which swaps the selected state and
 * reports the change to the registered OnClickRadioListener. The setters change the text, the tip
 * icon image and the tip icon visibility on either side.
 */
package com.pelmedor.gold.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

@SuppressLint("NewApi")
public class TipRadioButtonLayout extends LinearLayout {

	private OnClickRadioListener onClickRadioListener;
	private Context context;
	private ImageView tip_iv;
	private ImageView tip_iv_left;
	private TextView tip_tv;
	private TextView tip_tv_left;
	private View view;
	private RelativeLayout tip_layout_rank;
	private RelativeLayout tip_layout_earn;
	/**
	 * Id of the panel last switched to through the listener, or -1 before any switch; a click on
	 * the panel already stored here is ignored.
	 */
	private int defaultCheckedId;

	private OnClickListener listener; 

	public TipRadioButtonLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();

	}

	public TipRadioButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}

	public TipRadioButtonLayout(Context context) {
		super(context);
		this.context = context;
		init();

	}

	void init() { 
		defaultCheckedId = -1;
		view = LayoutInflater.from(context).inflate(R.layout.tip_radio_layout, this,
				true);
		tip_iv_left = (ImageView) view.findViewById(R.id.tip_iv_left);
		tip_tv_left = (TextView) view.findViewById(R.id.tip_tv_left);
		tip_iv = (ImageView) view.findViewById(R.id.tip_iv);
		tip_tv = (TextView) view.findViewById(R.id.tip_tv);
		tip_layout_rank = (RelativeLayout) view.findViewById(R.id.tip_layout_rank);
		tip_layout_earn = (RelativeLayout) view.findViewById(R.id.tip_layout_earn);
		// The left tip icon starts hidden; callers show it with setLeftTipVisibility.
		setLeftTipVisibility(GONE);
		initListener();
		tip_layout_rank.setOnClickListener(listener);
		tip_layout_earn.setOnClickListener(listener);
		// No OnClickRadioListener exists yet during construction, so this click leaves
		// defaultCheckedId at -1 and fires nothing; the selected states are set directly on the
		// next two lines.
		tip_layout_rank.performClick();
		tip_layout_rank.setSelected(true);
		tip_layout_earn.setSelected(false);
	}

	private void initListener() { 
		listener = new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
            	if(view.getId() == R.id.tip_layout_earn) {
            		if (defaultCheckedId == R.id.tip_layout_earn)
						return;

					// Without a registered listener the click changes nothing, neither the stored
					// id nor the selected states, so a side switches only when a listener is told
					// about it.
					if (onClickRadioListener != null && defaultCheckedId != R.id.tip_layout_earn) {
						defaultCheckedId = R.id.tip_layout_earn; 
						tip_layout_earn.setSelected(true);
						tip_layout_rank.setSelected(false); 
						onClickRadioListener.onClickRightEvent();
					}
            		
            	} else if(view.getId() == R.id.tip_layout_rank) {
            		if (defaultCheckedId == R.id.tip_layout_rank)
						return;

					if (onClickRadioListener != null && defaultCheckedId != R.id.tip_layout_rank) {
						defaultCheckedId = R.id.tip_layout_rank; 
						tip_layout_rank.setSelected(true);
						tip_layout_earn.setSelected(false); 
						onClickRadioListener.onClickLeftEvent();
					}
            	} 
                
            } 
        }; 
  
	}

	/**
	 * Null or empty text clears the label.
	 */
	public void setRightText(String text) {
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		tip_tv.setText(text);
	}

	public void setLeftText(String text) {
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		tip_tv_left.setText(text);
	}
  
	/**
	 * mode is a View visibility value such as VISIBLE or GONE.
	 */
	public void setRightTipVisibility(int mode) {
		tip_iv.setVisibility(mode);
	}
 
	public void setLeftTipVisibility(int mode) {
		tip_iv_left.setVisibility(mode);
	}

	/**
	 * Left events come from the rank panel, right events from the earn panel.
	 */
	public static interface OnClickRadioListener {
		void onClickLeftEvent();

		void onClickRightEvent();
	}

	public OnClickRadioListener getOnClickRadioListener() {
		return onClickRadioListener;
	}

	public void setOnClickRadioListener(OnClickRadioListener onClickRadioListener) {
		this.onClickRadioListener = onClickRadioListener;
	}

	public void setLeftTipDrawable(int drawableId) {
		tip_iv_left.setBackgroundResource(drawableId);
	}

	public void setRightTipDrawable(int drawableId) {
		tip_iv.setBackgroundResource(drawableId);
	}

}
