/*
 * Builds a horizontally scrolling row of tab buttons, one per ReturnPartDTO, inside a single
 * horizontal LinearLayout created in init. setTestList rebuilds every button and selects the first
 * one. Clicking a button moves the attached ViewPager, if one is set, then marks that button
 * selected and centres it with a posted smooth scroll. The two hasNew methods read or set each
 * button's has_message badge, one by index and one by part id. setViewPager may come before or
 * after setTestList, because the click handler reads the field only at click time.
 */
package com.jh.commercia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.commercia.bean.ReturnPartDTO;
import com.jh.commercia.utils.Common;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 商情的栏目按钮条：每个栏目一个按钮（名称和新消息红点），点击切换到对应的页，选中的按钮滚到可见处
 */
public class PluginScrollViewCommercia extends HorizontalScrollView {

	/**
	 * Sole child of the scroll view; its child at index i is the button for testList entry i, and
	 * every index lookup in this class relies on that.
	 */
	private LinearLayout layout;
	private ViewPager viewpager;
	private List<ReturnPartDTO> testList;
	/**
	 * -1 表示还没有选中的按钮
	 */
	private int currentSelectedButton = -1;

	public PluginScrollViewCommercia(Context context) {
		super(context);
		init();
	}

	public PluginScrollViewCommercia(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PluginScrollViewCommercia(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The scroll bar is hidden, and the row wraps its width so it can grow wider than the screen
	 * and scroll.
	 */
	private void init() {
		setHorizontalScrollBarEnabled(false);
		layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager v) {
		this.viewpager = v;
	}

	/**
	 * v must be non-null, because initButtons reads its size straight away.
	 */
	public void setTestList(List<ReturnPartDTO> v) {
		this.testList = v;
		initButtons();
	}

	private void initButtons() {
		// Reset before the views are removed, so that buttonSelected(0) below is not skipped as
		// already selected and does not try to clear a stale index.
		currentSelectedButton = -1;
		layout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < testList.size(); i++) {
			// Copied to a final local so each anonymous listener keeps its own position.
			final int j = i;
			// Inflated against the row to get the right layout params but not attached, since
			// addView below attaches it.
			View button = inflater.inflate(R.layout.part_item, layout, false);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewpager != null) {
						viewpager.setCurrentItem(j, true);
					}
					buttonSelected(j);
				}
			});
			TextView name = (TextView) button.findViewById(R.id.part_name);
			name.setText(testList.get(i).getPartName());
			layout.addView(button);
		}
		// An empty list leaves no button selected and currentSelectedButton at -1.
		if (testList.size() > 0) {
			buttonSelected(0);
		}
	}

	/**
	 * 选中第 position 个按钮，取消原来选中的
	 */
	public void buttonSelected(int position) {
		// Reselecting the current button, or passing an out-of-range position, does nothing, so
		// repeated calls are harmless.
		if (position == currentSelectedButton || position < 0 || position >= layout.getChildCount()) {
			return;
		}
		// The bound check keeps a stale index from reaching getChildAt.
		if (currentSelectedButton != -1 && currentSelectedButton < layout.getChildCount()) {
			View old = layout.getChildAt(currentSelectedButton);
			old.setSelected(false);
			old.setBackgroundResource(0);
		}
		final View button = layout.getChildAt(position);
		button.setSelected(true);
		button.setBackgroundResource(Common.getDrawableResId(getContext(), "columntitlebg"));
		currentSelectedButton = position;
		// Posted so the button's left and width are read after layout; the target centres it, e.g.
		// left 300, view width 480 and button width 120 give scroll x 300 - 180 = 120.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(button.getLeft() - (getWidth() - button.getWidth()) / 2, 0);
			}
		});
	}

	/**
	 * 第 position 个栏目是否显示着新消息红点
	 */
	public boolean hasNew(int position) {
		// Out-of-range positions report false instead of throwing.
		if (position < 0 || position >= layout.getChildCount()) {
			return false;
		}
		return layout.getChildAt(position).findViewById(R.id.has_message).getVisibility() == View.VISIBLE;
	}

	/**
	 * 按栏目的未读数显示（大于0）或隐藏该栏目的红点
	 */
	public void hasNew(String partId, int count) {
		// Before setTestList is called there are no buttons, so nothing changes.
		if (testList == null) {
			return;
		}
		// Both bounds are checked so the loop never asks for a child the row lacks; part ids match
		// case-insensitively, and only the first match is updated.
		for (int i = 0; i < testList.size() && i < layout.getChildCount(); i++) {
			if (testList.get(i).getPartId().equalsIgnoreCase(partId)) {
				// INVISIBLE rather than GONE keeps the badge's space, so the button's width does
				// not change when the badge toggles.
				layout.getChildAt(i).findViewById(R.id.has_message)
						.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
				break;
			}
		}
	}
}
