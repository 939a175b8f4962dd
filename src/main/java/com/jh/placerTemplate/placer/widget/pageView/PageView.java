/*
 * Shows a paged strip of grids with a row of dot indicators beneath. The widget constructor reads
 * the screen metrics, then init inflates the layout once, adds the pager and dot row to its
 * container, and sizes this view to the screen width. notify$ then cuts the first child Grid's
 * elements into pages of row times colums items, renders each as a SonGridView and hands them to
 * initPage, which builds the dots and the adapter. notify$ depends on init having built the pager
 * and dot row, which happens only when the page has at least one element.
 */
package com.jh.placerTemplate.placer.widget.pageView;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.placerTemplate.analytical.layout.model.Grid;
import com.jh.placerTemplate.analytical.layout.model.Page;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.placer.INotifyData;
import com.jh.placerTemplate.placer.widget.gridView.SonGridView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class PageView extends LinearLayout implements INotifyData {
	private ViewPager vp_content;
	private LinearLayout pointGroup;
	private DisplayMetrics dm;
	private Context context;
	private View view;
	private Page widget;
	private TextView iamgeDesc;
	private int lastPosition = 0;
	private List<View> list;

	public PageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageView(Context context, Widget widget) {
		super(context);
		this.context = context;
		this.widget = (Page) widget;
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		init(context);
	}

	private void init(Context context) {
		// With no elements nothing is built, so the pager and dot row stay null.
		if (widget.elements.size() > 0) {

			// The pager layout is inflated once, while view is still null.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.placer_template_pageview, this);
				// The layout holds only a container: the pager and the dots at its foot are built here.
				RelativeLayout container = (RelativeLayout) view.findViewById(R.id.rl_turnview);
				vp_content = new ViewPager(context);
				// The pager fills the container and the dot row added next is drawn over its
				// bottom centre.
				container.addView(vp_content, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				pointGroup = new LinearLayout(context);
				RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				pointParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				pointParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				container.addView(pointGroup, pointParams);
				int size = widget.elements.size();
				if (size > 0) {
					Grid grid = (Grid) widget.elements.get(0);
				}
			}

			int maxHeight = 0;

			for (int i = 0; i < widget.elements.size(); i++) {
				Widget w = widget.elements.get(i);
				if (w instanceof Grid) {
					Grid g = (Grid) w;
					int height = (dm.widthPixels / g.colums + 10) * g.row;
					if (maxHeight < height) {
						maxHeight = height;
					}
				}
			}
			// Width is the full screen width and height is width times proportion; for example
			// 1080 px at 0.5 gives 540 px.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dm.widthPixels,
					(int) (dm.widthPixels * widget.proportion));
			layoutParams.setMargins(widget.marginLeft, widget.marginTop, widget.marginRight, widget.marginBottom);
			this.setPadding(widget.paddingLeft, widget.paddingTop, widget.paddingRight, widget.paddingBottom);
			this.setLayoutParams(layoutParams);
		}
	}

	public PageView(Context context) {
		super(context);

	}

	@Override
	public void notify$() {
		// Every call rebuilds the page list from scratch and expects element 0 of the page to be a
		// Grid.
		list = new ArrayList<View>();
		Grid grid = (Grid) widget.elements.get(0);
		// The flag is set on the source grid so every page copy below inherits it through the
		// isPager copy.
		grid.isPager = true;
		ArrayList<Widget> listChild = new ArrayList<Widget>();
		listChild.addAll(grid.elements);
		Grid gridChild = null;
		// split the grid's elements into pages of row * colums items
		for (int i = 0; i < listChild.size(); i++) {
			// With row 2 and colums 4 each page takes 8 items; 19 items open pages at i = 0, 8 and
			// 16.
			if (i % (grid.row * grid.colums) == 0) {
				gridChild = new Grid();
				gridChild.colums = grid.colums;
				gridChild.divider = grid.divider;
				gridChild.dividerColor = grid.dividerColor;
				gridChild.id = grid.id;
				gridChild.isPager = grid.isPager;
				gridChild.marginBottom = grid.marginBottom;
				gridChild.marginLeft = grid.marginLeft;
				gridChild.marginRight = grid.marginRight;
				gridChild.marginTop = grid.marginTop;
				gridChild.paddingBottom = grid.paddingBottom;
				gridChild.paddingLeft = grid.paddingLeft;
				gridChild.paddingRight = grid.paddingRight;
				gridChild.paddingTop = grid.paddingTop;
				gridChild.proportion = grid.proportion;
				gridChild.row = grid.row;
				gridChild.weight = grid.weight;
				gridChild.xColums = grid.xColums;
				gridChild.elements = new ArrayList<Widget>();
			}
			gridChild.elements.add(listChild.get(i));
			// A page closes when it is full or at the last item, so the 19 items above give pages
			// of 8, 8 and 3.
			if ((i + 1) % (grid.row * grid.colums) == 0 || i == listChild.size() - 1) {
				// Each page grid is rendered immediately so the adapter receives finished views.
				SonGridView gridView = new SonGridView(context, gridChild);
				gridView.notify$();
				list.add(gridView);
			}
		}
		initPage(context);
	}

	/**
	 * Requires list, pointGroup and vp_content to be set first; it draws one dot per page with the
	 * first one enabled, in place of the dots of an earlier notification.
	 */
	private void initPage(Context context) {
		pointGroup.removeAllViews();
		lastPosition = 0;
		for (int i = 0; i < list.size(); i++) {
			ImageView point = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A fixed 20 px gap separates the dots.
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			pointGroup.addView(point);
		}

		vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The modulo maps the pager position onto a dot index in the range 0 to list size
				// minus one.
				int newPosition = position % list.size();
				pointGroup.getChildAt(newPosition).setEnabled(true);
				pointGroup.getChildAt(lastPosition).setEnabled(false);
				lastPosition = newPosition;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The adapter is set after the dots and listener exist, so page changes always find
		// matching dots.
		vp_content.setAdapter(new ViewPagerAdapter(list));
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
		// Since the layout already exists, rerunning init only refreshes the size, margins and
		// padding; pages change only on the next notify$.
		this.widget = (Page) widget;
		init(context);
	}
}
