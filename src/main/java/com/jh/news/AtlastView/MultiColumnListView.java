/*
 * Lays out a list adapter's items in rows of columnNumber cells, on top of PLA_AbsListView.
 * setAdapter wraps the caller's adapter in RowAdapter, which turns item positions into rows and
 * builds each row as a horizontal LinearLayout. getAdapter hands back the unwrapped adapter.
 */
package com.jh.news.AtlastView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 多列（两列）图片列表：适配器的列表项按顺序每 columnNumber 个排成一行。
 * getAdapter 返回调用者设置的适配器。
 */
public class MultiColumnListView extends PLA_AbsListView {

	private int columnNumber = 2;
	private ListAdapter itemAdapter;

	public MultiColumnListView(Context context) {
		super(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		itemAdapter = adapter;
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
	}

	@Override
	public ListAdapter getAdapter() {
		return itemAdapter;
	}

	/**
	 * 把列表项包装成行：第 row 行放第 row*columnNumber 起的 columnNumber 项
	 */
	private class RowAdapter extends BaseAdapter {

		private ListAdapter adapter;

		RowAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards the item adapter's change events, so the rows refresh when its data
			// changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			// Rounds up: 5 items in 2 columns give (5 + 1) / 2 = 3 rows, and the last row holds
			// item 4 and a Placeholder.
			return (adapter.getCount() + columnNumber - 1) / columnNumber;
		}

		@Override
		public Object getItem(int row) {
			return row;
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView;
			View[] oldChildren = new View[columnNumber];
			if (convertView instanceof LinearLayout) {
				rowView = (LinearLayout) convertView;
				for (int col = 0; col < columnNumber && col < rowView.getChildCount(); col++) {
					oldChildren[col] = rowView.getChildAt(col);
				}
				// Old cells are detached before the item adapter may reuse them as convert views
				// for the same column.
				rowView.removeAllViews();
			} else {
				rowView = new LinearLayout(parent.getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
			}
			for (int col = 0; col < columnNumber; col++) {
				int index = row * columnNumber + col;
				View child;
				int height = LinearLayout.LayoutParams.WRAP_CONTENT;
				if (index < adapter.getCount()) {
					// A Placeholder is never passed on as a convert view, because it is not one of
					// the item adapter's views.
					View old = oldChildren[col] instanceof Placeholder ? null : oldChildren[col];
					child = adapter.getView(index, old, rowView);
					if (child.getLayoutParams() != null) {
						// Keeps the cell's own layout height; width 0 with weight 1 gives every
						// column an equal share of the row.
						height = child.getLayoutParams().height;
					}
				} else {
					child = new Placeholder(parent.getContext());
				}
				rowView.addView(child, new LinearLayout.LayoutParams(0, height, 1));
			}
			return rowView;
		}
	}

	/**
	 * 最后一行不满时补位的空视图
	 */
	private static class Placeholder extends View {
		Placeholder(Context context) {
			super(context);
		}
	}

}
