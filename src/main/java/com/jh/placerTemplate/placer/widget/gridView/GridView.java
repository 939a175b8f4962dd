/*
 * Wraps a Grid widget in a LinearLayout whose inflated layout holds a horizontal scroll view and a
 * content container, and places a SonGridView in that container to draw the cells. The widget
 * constructor reads display metrics from an Activity context, then init builds and fills the child
 * grid and applies margins, padding, weight and an optional background drawable. The outer view
 * and the child share the same Grid object, so changes the child makes to it during construction
 * are visible here. initView$ re-applies the same settings from a new widget and hands that widget
 * to the child to resize and reload.
 */
package com.jh.placerTemplate.placer.widget.gridView;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jh.common.app.application.AppSystem;
import com.jh.placerTemplate.analytical.layout.model.Grid;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.placer.INotifyData;
import com.pelmedor.commonlib.R;

/**
 * 外围Grid，为了适应背景
 * 
 */
public class GridView extends LinearLayout implements INotifyData {
	private Context context;
	private Grid widget;
	private LinearLayout.LayoutParams layoutParams;
	private HorizontalScrollView hs_grid_hua;
	private LinearLayout ll_grid_content;

	/**
	 * Stays null when the widget had zero columns at construction.
	 */
	private SonGridView gridview;
	private int itemWidth;
	private DisplayMetrics dm;
	private int resId;

	private View view;

	public GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridView(Context context, Widget widget) {
		super(context);
		this.context = context;
		this.widget = (Grid) widget;
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		init(context);
	}

	private void init(Context context) {
		// A column count of zero skips all setup, so the child grid and layout params stay null. A
		// later initView$ call then skips the child grid.
		if (!(widget.colums == 0)) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.placer_template_gridview, this);
			ll_grid_content = (LinearLayout) view
					.findViewById(R.id.ll_grid_content);
			hs_grid_hua = (HorizontalScrollView) view
					.findViewById(R.id.hs_grid_hua);
			// The child clamps widget.xColums in its own init, so the itemWidth division below
			// uses the clamped value. Only colums is checked before dividing, so xColums must be
			// non-zero.
			gridview = new SonGridView(context, widget);
			// Building the child's items and adapter here also creates the adapter that reInitGrid
			// later refreshes.
			gridview.notify$();
			// Clearing the container first keeps exactly one child grid in it.
			ll_grid_content.removeAllViews();
			ll_grid_content.addView(gridview);
			ll_grid_content.setGravity(Gravity.CENTER);
			int width = dm.widthPixels - widget.marginLeft
					- widget.marginRight;
			itemWidth = width / widget.xColums;
			int heng = (widget.elements.size() / widget.colums);
			int xiao = widget.elements.size() % widget.colums;
			if (xiao > 0) {
				heng += 1;
			}
			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					widget.weight);
			layoutParams.setMargins(widget.marginLeft, widget.marginTop,
					widget.marginRight, widget.marginBottom);
			setPadding(widget.paddingLeft, widget.paddingTop,
					widget.paddingRight, widget.paddingBottom);
			setLayoutParams(layoutParams);

			// 背景图
			if (!TextUtils.isEmpty(widget.backgroundImage)) {
				// backgroundImage is a drawable resource name looked up in the app package;
				// getIdentifier returns 0 when nothing matches, so the background is then left as
				// it is.
				resId = AppSystem.getInstance().getContext().getResources()
						.getIdentifier(widget.backgroundImage, "drawable",
								AppSystem.getInstance().getContext().getPackageName());
				if (resId > 0) {
					setBackgroundResource(resId);
				}
			}

		}
	}

	public GridView(Context context) {
		super(context);
	}

	@Override
	public void notify$() {
	}

	@Override
	public String getWidgetID() {
		// Returns the id of the current widget, which initView$ can replace.
		return widget.id;
	}

	@Override
	public void reNotify$() {

	}

	@Override
	public void initView$(Widget widget) {
		// Divisions use the new widget's counts and are skipped when colums or xColums is zero,
		// as init allows a zero count.
		this.widget = (Grid) widget;
		int width = dm.widthPixels - widget.marginLeft
				- widget.marginRight;
		if (this.widget.xColums != 0) {
			itemWidth = width / this.widget.xColums;
		}
		if (this.widget.colums != 0) {
			int heng = (widget.elements.size() / this.widget.colums);
			int xiao = widget.elements.size() % this.widget.colums;
			if (xiao > 0) {
				heng += 1;
			}
		}
		// Params are null if init skipped setup for zero columns, so they are created here.
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					widget.weight);
		}
		// The constructor's weight applies only on creation, so reused params get the new weight
		// explicitly.
		layoutParams.weight = widget.weight;
		layoutParams.setMargins(widget.marginLeft, widget.marginTop,
				widget.marginRight, widget.marginBottom);
		setPadding(widget.paddingLeft, widget.paddingTop,
				widget.paddingRight, widget.paddingBottom);
		setLayoutParams(layoutParams);
		// 背景图
		if (!TextUtils.isEmpty(this.widget.backgroundImage)) {
			resId = AppSystem.getInstance().getContext().getResources()
					.getIdentifier(this.widget.backgroundImage, "drawable",
							AppSystem.getInstance().getContext().getPackageName());
			if (resId > 0) {
				setBackgroundResource(resId);
			}
		}
		// Re-running the child's sizing before reInitGrid lets the reload read the new widget's
		// elements.
		if (gridview != null) {
			gridview.initView$(widget);
			gridview.reInitGrid(getContext());
		}
	}

}
