/*
 * Turns one parsed Container into a LinearLayout. Its size, margins, padding, orientation and
 * background come from the container. Then each element is added in order: nested Containers as
 * child LinearLayout$ instances, and Widgets as views from WidgetControler.reDraw. Only the
 * (Context, Container) constructor does this; the other constructors build an empty layout with no
 * container.
 */
package com.jh.placerTemplate.placer.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jh.placerTemplate.analytical.layout.model.Container;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.placer.WidgetControler;

/**
 * container对应的布局，把container换成了布局，其内部初始化具体就是container对应的内容
 * 
 */
public class LinearLayout$ extends LinearLayout {

	private Container container;
	/**
	 * Stays null unless the container constructor runs, and getPackageName depends on it.
	 */
	private Context context = null;

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
	}

	/**
	 * 实例化布局
	 * 
	 * @param context
	 * @param container
	 */
	public LinearLayout$(Context context, Container container) {
		super(context);
		this.context = context;
		this.container = container;
		init();
	}

	public LinearLayout$(Context context) {
		super(context);
	}

	public LinearLayout$(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		// Width is MATCH_PARENT only for "MATCH_PARENT", and height is WRAP_CONTENT only for
		// "WRAP_CONTENT"; any other string gives the other choice, e.g. a width of "200" becomes
		// WRAP_CONTENT. These string fields must be non-null.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(container.width.equals("MATCH_PARENT") ? LayoutParams.MATCH_PARENT
				: LayoutParams.WRAP_CONTENT, container.height.equals("WRAP_CONTENT") ? LayoutParams.WRAP_CONTENT
						: LayoutParams.MATCH_PARENT, container.weight);
		params.setMargins(container.marginLeft, container.marginTop, container.marginRight, container.marginBottom);
		this.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, container.paddingBottom);

		this.setLayoutParams(params);

		// An orientation string other than these two leaves LinearLayout's default, horizontal.
		if (container.orientation.equals("horizontal")) {
			this.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (container.orientation.equals("vertical")) {
			this.setOrientation(LinearLayout.VERTICAL);
		}
		// An empty string means no background; any other value must be a format Color.parseColor
		// accepts, or it throws IllegalArgumentException.
		if (!container.backgroundColor.equals("")) {
			int color = Color.parseColor(container.backgroundColor);
			this.setBackgroundColor(color);
		}
		initElements();
	}

	private void initElements() {
		// Elements become children in the same order they appear in the container.
		for (Object obj : container.elements) {
			if (obj instanceof Container) {
				Container c = (Container) obj;
				addView(new LinearLayout$(context, c));
			}
			if (obj instanceof Widget) {
				Widget w = (Widget) obj;
				View view = WidgetControler.getInstance(context).reDraw(w);
				if (view != null) {
					// 视图被复用时，先从上一次挂载的布局（记在tag中）里移除
					ViewGroup vg = (ViewGroup) view.getTag();
					if (vg != null) {
						vg.removeView(view);
					}
					// Storing this layout as the tag lets the next reuse detach the view from
					// here; the view must have no other parent, or addView throws.
					view.setTag(this);
					addView(view);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	public LinearLayout$(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getPackageName(){
		return context.getPackageName();
	}
}
