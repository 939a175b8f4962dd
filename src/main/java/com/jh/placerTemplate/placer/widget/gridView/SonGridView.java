/*
 * Draws a Grid widget's elements as image cells in a fixed-size GridView that does not scroll.
 * init derives cell width and height from screen width minus margins and padding, sets the view's
 * exact total size and configures the columns. notify$ builds the menu item list and creates the
 * adapter, and reInitGrid reloads that list and refreshes the adapter, so reInitGrid depends on
 * notify$ having run first. The adapter builds one ImageView per element, with padding used as a
 * cell border.
 */
package com.jh.placerTemplate.placer.widget.gridView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jh.placerTemplate.analytical.layout.model.Grid;
import com.jh.placerTemplate.analytical.layout.model.Image;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.analytical.menu.MenuControllerImpl;
import com.jh.placerTemplate.placer.INotifyData;
import com.jh.placerTemplate.placer.widget.imageView.ImageView;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid中的内部Grid,适应menu、广告位
 * 
 */
public class SonGridView extends android.widget.GridView implements INotifyData {
	private Context context;
	private Grid widget;
	private DisplayMetrics dm;

	private int customNum;
	private int rowNum;
	private int size;

	private int itemWidth;

	private Drawable drawable_2;

	private List<JHMenuItem> items;
	private GridViewAdapter adapter;
	private int itemHeight;

	public SonGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SonGridView(Context context, Widget widget) {
		super(context);
		this.context = context;
		this.widget = (Grid) widget;
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		init(context);
	}

	private void init(Context context) {
		if (!(widget.colums == 0)) {
			int width = dm.widthPixels - widget.marginLeft
					- widget.marginRight - widget.paddingLeft -widget.paddingRight;
			// These writes change the shared Grid itself: xColums never exceeds colums and equals
			// it in pager mode.
			if (widget.colums < widget.xColums) {
				widget.xColums = widget.colums;
			}
			if(widget.isPager){
				widget.xColums = widget.colums;
			}
			// Example: 1000 px available and xColums 4 give 250 px cells; in pager mode,
			// proportion 0.5 and 2 rows give 1000*0.5/2 = 250 px height, otherwise cells are
			// square.
			itemWidth = width / widget.xColums;
			if(widget.isPager){
				itemHeight = (int) (width*widget.proportion/widget.row);
			}else{
				itemHeight = itemWidth;
			}
			int heng = widget.row;
				// The view gets an exact size of colums cells by row cells; with colums 4 and row
				// 2 at 250 px this is 1000 by 500 px.
				int totalWidth = (itemWidth * widget.colums );
				int totalHeight = (heng * itemHeight );
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(totalWidth,
						totalHeight);
				setLayoutParams(lp);

			setColumnWidth(itemWidth);
			setPadding(0, 0, 0, 0);

			setGravity(Gravity.CENTER);
			// The selector is loaded only once, so re-running init keeps the existing drawable.
			if (drawable_2 == null) {
				drawable_2 = getResources().getDrawable(
						R.drawable.common_about_top_background);
				setSelector(drawable_2);
			}
			setStretchMode(SonGridView.STRETCH_COLUMN_WIDTH);
			setNumColumns(widget.colums);
			setVerticalScrollBarEnabled(false);

			size = widget.elements.size();
			rowNum = size / widget.colums + size % widget.colums > 0 ? 1 : 0;

		}
	}

	public SonGridView(Context context) {
		super(context);
	}

	@Override
	public void notify$() {
		if (!(widget.colums == 0)) {
			initGrid(context);
		}

	}

	private void initGrid(Context context) {
		// The list is built once and only includes elements whose id exists in the main menu, so
		// it can be shorter than elements; later calls only replace the adapter.
		if (items == null) {
			items = new ArrayList<JHMenuItem>();
			ArrayList<Widget> widgets = widget.elements;
			HashMap<String, JHMenuItem> mainMenu = MenuControllerImpl
					.getInstance().getMainMenu();
			for (Widget w : widgets) {
				if (mainMenu.containsKey(w.id)) {
					JHMenuItem item = mainMenu.get(w.id);
					items.add(item);
				}
			}
		}
		adapter = new GridViewAdapter();
		setAdapter(adapter);
	}

	public void reInitGrid(Context context) {
		if (!(widget.colums == 0)) {
			if (items == null) {
				items = new ArrayList<JHMenuItem>();
			}
			// Clearing and refilling the existing list lets notifyDataSetChanged refresh the
			// adapter already attached.
			items.clear();
			ArrayList<Widget> widgets = widget.elements;
			HashMap<String, JHMenuItem> mainMenu = MenuControllerImpl
					.getInstance().getMainMenu();
			for (Widget w : widgets) {
				if (mainMenu.containsKey(w.id)) {
					JHMenuItem item = mainMenu.get(w.id);
					items.add(item);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	final class GridViewAdapter extends BaseAdapter {

		/**
		 * Shared by every cell: half of an element's non-zero marginBottom, at least 1. A
		 * marginBottom of 6 gives 3, and 1 gives 0, clamped to 1.
		 */
		private int border = 1;

		public int getCount() {
			// The count follows the elements rather than the menu items, so getItem returns null
			// past the end of the item list.
			return widget.elements.size();
		}

		public Object getItem(int position) {
			if (position < items.size()) {
				return items.get(position);
			} else {
				return null;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView image;
			LinearLayout mLinearLayout;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.placer_template_gridview_item, null);
				holder.mLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_item);
				// The fixed cell size is set only on newly created rows; recycled rows keep the
				// size they were created with.
				LayoutParams layoutParams = new LayoutParams(itemWidth,itemHeight);
				convertView.setLayoutParams(layoutParams);
				holder.image = new ImageView(context);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row reuses its holder's ImageView, so the old one is removed before
				// it is added again.
				holder.mLinearLayout.removeAllViews();
			}

			Widget w = widget.elements.get(position);
			Image image = null;
			if (w instanceof Image) {
				image = (Image) w;
			} else {
				// Elements that are not images get a placeholder Image so every cell still draws.
				image = new Image();
				image.id = "1"; // 没有实际意义
			}

			if ((image.marginBottom != 0) && (border != (image.marginBottom / 2))) {
				border = image.marginBottom / 2;
			}

			if (border < 1) {
				border = 1;
			}

			// These assignments change the element stored in the widget, so after its first bind
			// marginBottom is 0 and that element no longer changes border.
			image.borderColor = widget.dividerColor;

			int cnum = (position + 1) % widget.colums;
			int rnum = ((position + 1) / widget.colums)
					+ ((cnum > 0) ? 1 : 0);

			image.paddingTop = border;

			image.paddingRight = border;

			image.paddingLeft = border;
			image.paddingBottom = border;

			image.marginBottom = 0;

			// 去掉图片左右边距
			image.marginLeft = 0;
			image.marginRight = 0;
			image.marginBottom = 0;

			// Hides the red point before loading the image into the view.
			holder.image.setRedPointInVisible();
			
			holder.image.setImageView(image, true);
			holder.mLinearLayout.addView(holder.image);
			
			return convertView;
		}
	}

	@Override
	public void reNotify$() {

	}

	@Override
	public void initView$(Widget widget) {
		// This only re-runs sizing; the item list is rebuilt when reInitGrid is called afterwards.
		this.widget = (Grid) widget;
		init(context);
	}

	@Override
	public String getWidgetID() {
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		   // Move events are consumed and never reach the grid or its cells, which stops
		   // scrolling; down and up still pass, so taps work.
		   if (ev.getAction() == MotionEvent.ACTION_MOVE) {  
	            return true; // 禁止Gridview进行滚动  
	        }  
	  
	        return super.dispatchTouchEvent(ev);  
	}
}
