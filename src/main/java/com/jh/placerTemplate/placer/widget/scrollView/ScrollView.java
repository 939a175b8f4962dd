/*
 * Shows a Scroll model's elements as a single row by copying them into a Grid and handing that to
 * a GridView child. The grid gets one column per element and an xColums value capped at
 * PlacerTemplateApp.colums. initView$ updates that same grid and passes it to the existing
 * GridView, so it relies on the widget constructor having run init first.
 */
package com.jh.placerTemplate.placer.widget.scrollView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jh.placerTemplate.PlacerTemplateApp;
import com.jh.placerTemplate.analytical.layout.model.Grid;
import com.jh.placerTemplate.analytical.layout.model.Scroll;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.placer.INotifyData;
import com.jh.placerTemplate.placer.widget.gridView.GridView;

public class ScrollView extends LinearLayout implements INotifyData {

	private Scroll widget;
	private Context context;
	private GridView view;
	private Grid grid;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	public ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollView(Context context, Widget widget) {
		super(context);
		this.context = context;
		this.widget = (Scroll) widget;
		init();
	}

	private void init() {
		grid = new Grid();
		grid.elements = widget.elements;
		grid.dividerColor = widget.dividerColor;
		grid.divider = widget.divider;
		// One column per element puts every element in a single row, for example 7 elements give 7
		// columns.
		grid.colums = widget.elements.size();
		// xColums takes the smaller of the model's colums and the app-wide limit; 6 against a
		// limit of 4 gives 4.
		grid.xColums = widget.colums > PlacerTemplateApp.colums ? PlacerTemplateApp.colums : widget.colums;
		view = new GridView(context, grid);
		view.notify$();
		addView(view);
	}

	public ScrollView(Context context) {
		super(context);

	}

	@Override
	public void notify$() {

	}

	/**
	 * get 当前控件id；
	 */
	@Override
	public String getWidgetID() {
		return widget.id;
	}

	@Override
	public void reNotify$() {

	}

	@Override
	public void initView$(Widget widget) {
		this.widget = (Scroll) widget;
		grid.elements = this.widget.elements;
		grid.dividerColor = this.widget.dividerColor;
		grid.divider = this.widget.divider;
		grid.colums = this.widget.elements.size();
		grid.xColums = this.widget.colums > PlacerTemplateApp.colums ? PlacerTemplateApp.colums : this.widget.colums;
		// The child reloads from the updated grid rather than being replaced.
		view.initView$(grid);
	}

}
