/*
 * Renders a Text layout model as a text view inside a LinearLayout and binds a menu click to it.
 * The Widget constructor or initView$ stores the model and calls init, which applies text, size,
 * colour, weight, margins and padding. notify$ then looks up the model's id in the main menu map.
 */
package com.jh.placerTemplate.placer.widget.textView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jh.placerTemplate.analytical.layout.model.Text;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.analytical.menu.MenuControllerImpl;
import com.jh.placerTemplate.placer.INotifyData;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;

import java.util.HashMap;

public class TextView extends LinearLayout implements INotifyData {

	private Context context;
	private Text widget;
	private android.widget.TextView view;

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor sets a model. After the other constructors, initView$ is needed before
	 * notify$ or getWidgetID, because both read widget.id.
	 */
	public TextView(Context context, Widget widget) {
		super(context);
		this.context = context;
		this.widget = (Text) widget;
		init();
	}

	private void init() {
		// The inner view is built once and reused, so a second initView$ restyles it instead of
		// adding another child.
		if(view == null){
			view = new android.widget.TextView(context);
			addView(view);
		}
		
		view.setText(widget.text);
		view.setTextSize(widget.textSize);
		// Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
		view.setTextColor(Color.parseColor(widget.textColor));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, widget.weight);
		params.setMargins(widget.marginLeft, widget.marginTop,
				widget.marginRight, widget.marginBottom);
		setPadding(widget.paddingLeft, widget.paddingTop, widget.paddingRight,
				widget.paddingBottom);
		setLayoutParams(params);
	}

	public TextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void notify$() {
		HashMap<String, JHMenuItem> menuMaps = MenuControllerImpl.getInstance()
				.getMainMenu();
		if(menuMaps.containsKey(widget.id)){
			JHMenuItem item = menuMaps.get(widget.id);
			// The container itself, not the inner view, is passed to the binder.
			MenuBinder.getInstance(context).setClickListener(this, item);
			initMenuitem(item);
		}	
		
	}

	private void initMenuitem(JHMenuItem item) {
		
		
	}

	@Override
	public String getWidgetID() {
		return widget.id;
	}

	@Override
	public void reNotify$() {
		
		
	}

	@Override
	public void initView$(Widget widget) {
		this.widget = (Text)widget;
		init();
		
	}

}
