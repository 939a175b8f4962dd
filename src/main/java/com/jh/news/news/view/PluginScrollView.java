/*
 * A horizontal tab strip that builds one clickable button for each ReturnPartDTO in testList
 * inside layout_2, which sits in a horizontal scroll view. Clicking a tab moves the ViewPager to
 * the same index and calls buttonSelected, which swaps the highlight and then calls autoScrollView
 * to keep the chosen tab and its neighbour in view. The list index, the child index in layout_2
 * and the pager page all refer to the same part. setViewPager must be called before any tab is
 * clicked, and setTestList rebuilds every button and selects the first one.
 */
package com.jh.news.news.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.news.com.utils.Common;
import com.jh.news.news.model.ReturnPartDTO;
import com.pelmedor.commonlib.R;

import java.util.List;

public class PluginScrollView extends RelativeLayout {
	private MyHorizontalScrollView scrollview;

	private LinearLayout layout_2;

	/**
	 * -1 means no tab is selected yet; autoScrollView skips scrolling when the previous value was
	 * -1.
	 */
	private int currentSelectedButton = -1;

	private Context context;

	private final int fontsize = 16;

	private final int jiange = 10;

	private ViewPager viewpager;

	/**
	 * Arrow-scroll step in pixels; it stays 114 until onLayout measures the first button.
	 */
	private int singleButtonWidth = 114;

	/**
	 * 指示按钮的控制器，包括左右指示箭头，及点击左右箭头事件监听
	 */
	private ScrollIndicator indicator;

	private List<ReturnPartDTO> testList;

	public PluginScrollView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PluginScrollView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	public PluginScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		// Inflating with this as the root attaches the layout's views directly to this view.
		View view = View.inflate(context, R.layout.plugin_scrollview, this);
		scrollview = (MyHorizontalScrollView) view
				.findViewById(R.id.my_horizontal_scrollview);
		scrollview.setHorizontalScrollBarEnabled(false);
		scrollview
				.setOnComputeScrollListener(new MyHorizontalScrollView.OnComputeScrollListener() {
					public void computeScroll(View view) {
					}
				});
		layout_2 = (LinearLayout) view.findViewById(R.id.layout);
		// Both arrows share one listener, which tells them apart by view id.
		indicator = new ScrollIndicator(context);
		IndicatorArrowClickListener l = new IndicatorArrowClickListener();
		indicator.setLeftArrowClickListener(l);
		indicator.setRightArrowClickListener(l);
	}

	/**
	 * After each layout, the first button's real width becomes the arrow-scroll step; with no
	 * buttons the old value is kept.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (layout_2 != null) {
			View childView = layout_2.getChildAt(0);
			if (childView != null) {
				singleButtonWidth = childView.getWidth();
			}
		}
	}

	public void setViewPager(ViewPager v) {
		this.viewpager = v;
	}

	public void setTestList(List<ReturnPartDTO> v) {
		this.testList = v;
		initButtons();
	}
	
	public boolean hasNew(final int position){
		// Positions past the last button return false instead of looking up a missing child.
		if(layout_2.getChildCount() > position){
		View dot = layout_2.getChildAt(position).findViewById(R.id.has_message);
		return dot.getVisibility() == View.VISIBLE;
		}else{
			return false;
		}
	}

	/**
	 * Finds the part by id, ignoring case, and shows its dot; e.g. with parts A, B, C and id "b",
	 * s stops at 1. An unknown id or a missing button changes nothing.
	 */
	public void hasNew(String partId) {
		int s = 0;
		boolean flag = false;
		if (testList != null) {
			for (ReturnPartDTO v : testList) {
				if (v.getPartId().equalsIgnoreCase(partId)) {
					flag = true;
					break;
				}
				s++;
			}
			if (flag && layout_2.getChildCount() > s) {
				View dot = layout_2.getChildAt(s).findViewById(R.id.has_message);
				dot.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same search as hasNew(String); INVISIBLE hides the dot but keeps its space in the layout.
	 */
	public void resetNew(String partId) {
		int s = 0;
		boolean flag = false;
		if (testList != null) {
			for (ReturnPartDTO v : testList) {
				if (v.getPartId().equalsIgnoreCase(partId)) {
					flag = true;
					break;
				}
				s++;
			}
			if (flag && layout_2.getChildCount() > s) {
				View dot = layout_2.getChildAt(s).findViewById(R.id.has_message);
				dot.setVisibility(View.INVISIBLE);
			}
		}
	}

	public List<ReturnPartDTO> getTestList() {
		return this.testList;
	}

	private void initButtons() {
		if (testList != null) {
			// Reset before rebuilding, so the buttonSelected(0) call below has no old button to
			// clear and does not scroll.
			currentSelectedButton = -1;
			layout_2.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			for (int i = 0; i < testList.size(); i++) {
				// A final copy of the index for the click listener.
				final int j = i;
				View button = inflater.inflate(R.layout.part_item, null);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						viewpager.setCurrentItem(j, true);
						buttonSelected(j);
					}
				});
				TextView name = (TextView) button.findViewById(R.id.part_name);
				name.setText(testList.get(i).getPartName());
				// -2 is WRAP_CONTENT for width and -1 is MATCH_PARENT for height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						-2, -1);
				// Only the last button gets a right margin, tab_divide wide.
				if(i == testList.size() - 1){
					params.setMargins(0, 0, (int)context.getResources().getDimension(R.dimen.tab_divide), 0);
				}

				this.layout_2.addView(button, new LinearLayout.LayoutParams(params));

			}
			if (testList.size() > 0) {
				buttonSelected(0);
			}
		}
	}

	/**
	 * Converts sp to pixels with rounding, e.g. 16 sp at scaledDensity 2.0 gives 16 * 2 + 0.5 =
	 * 32.5, which becomes 32.
	 */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public int size() {
		return testList == null ? 0 : testList.size();
	}

	public void buttonSelected(int textviewPosition) {
		int oldPosition = currentSelectedButton;
		// Selecting the tab that is already selected does nothing, so it neither redraws nor
		// scrolls.
		if (textviewPosition != currentSelectedButton) {
			if (currentSelectedButton != -1) {
				getButtonInLayout(currentSelectedButton).setSelected(false);
				getButtonInLayout(currentSelectedButton)
						.setBackgroundResource(R.drawable.columntitlebg_nor);
			}

			getButtonInLayout(textviewPosition).setSelected(true);
			// The selected background is looked up by name at run time, while the normal one is a
			// fixed resource.
			getButtonInLayout(textviewPosition).setBackgroundResource(
					Common.getDrawableResId(context, "columntitlebg"));
			currentSelectedButton = textviewPosition;
			autoScrollView(textviewPosition, oldPosition);
		}
	}

	/**
	 * 
	 * <p>
	 * Summary: 根据栏目名称获得位置，找不到时返回0
	 * </p>
	 */
	public int getCurrentPosition(String name) {
		// A case-insensitive name match; an unknown name returns 0, which is the same result as a
		// match on the first tab.
		for (int i = 0; i < testList.size(); i++) {
			if (testList.get(i).getPartName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return 0;
	}

	public void scrollToFirst() {
		scrollview.scrollTo(0, 0);
	}

	private void autoScrollViewOld(final int location) {
		final int displayX = this.scrollview.getScrollX();
		final int displayMaxX = getWidth() + displayX;
		int icoScrollX = 0;
		for (int i = 0; i < location; i++) {
			icoScrollX += layout_2.getChildAt(i).getWidth();
		}

		int icoScrollMaxX = layout_2.getChildAt(location).getWidth()
				+ icoScrollX;
		if (icoScrollX < displayX) {
			this.scrollview.smoothScrollBy(
					icoScrollX - displayX
							- Integer.parseInt("" + context.getResources()
									.getDimension(R.dimen.tab_divide)), 0);
		} else if (icoScrollMaxX > displayMaxX) {
			this.scrollview.smoothScrollBy(icoScrollMaxX - displayMaxX, 0);
		}
	}

	private void autoScrollView(final int curPosition, final int oldPosition) {
		if (oldPosition == -1) {
			return;
		}
		// getCurrentButtonPositionX(count) adds up every button width, giving the full strip
		// length.
		int totleCount = layout_2.getChildCount();
		int totleLength = getCurrentButtonPositionX(totleCount);
		int screenWidth = getWidth();
		if (curPosition > oldPosition) {// 向右邊移動
			// Moving right: once the new tab's centre is at or past the strip's middle, scroll by
			// the mean width of it and the next tab. If the tab after next would end past the
			// right edge, scroll by that overflow instead, and never by more than what is still
			// hidden. E.g. with 100 px tabs, a 300 px strip, 6 tabs and scrollX 0, picking tab 2
			// gives scrollLength 100, bLength 400, overflow 100, hidden 300, so the strip scrolls
			// by 100.
			if (checkCurrentButtonInMid(curPosition, false)) {// 如果currentButton能找到中間位置
				if (scrollview.getScrollX() + screenWidth < totleLength) {// 判断是否还没有滚动到末尾
					int scrollLength = layout_2.getChildAt(curPosition)
							.getWidth();// 当前位置的宽度
					if (curPosition < totleCount && curPosition + 1 < totleCount && curPosition + 2 < totleCount) {
						scrollLength = (scrollLength + layout_2.getChildAt(
								curPosition + 1).getWidth()) / 2;
						int bLength = getCurrentButtonPositionX(curPosition + 2)
								- scrollview.getScrollX();
						if (bLength > screenWidth) {
							scrollLength = bLength - screenWidth;
						}
					}
					int hidenLength = totleLength - scrollview.getScrollX()
							- getWidth();
					if (hidenLength > scrollLength) {
						scrollview.smoothScrollBy(scrollLength, 0);
					} else {
						scrollview.smoothScrollBy(hidenLength, 0);
					}
				}
			} else {// 如果currentButton不能找到中间位置
				if (curPosition == 0) {// 判断是否是第一位置
					if (scrollview.getScrollX() > 0) {// 判断是否已经自动滚回到了顶部
						scrollview.smoothScrollBy(-scrollview.getScrollX(), 0);
					}
				} else {
					// Short of the middle, only scroll back far enough to show the previous tab's
					// left edge, and only if it starts left of the visible area.
					int prButtonPX = getCurrentButtonPositionX(curPosition - 1);// 等于之前buttonX的位置
					if (prButtonPX < scrollview.getScrollX()) {// 如果上一个bt的位置已经不可见
						scrollview.smoothScrollBy(prButtonPX
								- scrollview.getScrollX(), 0);
					}
				}

			}
		} else {// 向左邊移動
			// Moving left: once the tab's centre is at or before the middle, scroll back by the
			// mean width of it and the previous tab. If the previous tab starts at or left of the
			// visible edge, scroll back just enough to show it, never past scrollX 0. E.g. with
			// 100 px tabs at scrollX 250, picking tab 2 gives preButtonPX 100 - 250 = -150, so the
			// strip scrolls back 150 to scrollX 100.
			if (checkCurrentButtonInMid(curPosition, true)) {
				if (scrollview.getScrollX() > 0) {
					int scrollLength = layout_2.getChildAt(curPosition)
							.getWidth();
					if (curPosition > 0) {
						scrollLength = (scrollLength + layout_2.getChildAt(
								curPosition - 1).getWidth()) / 2;
						int preButtonPX = getCurrentButtonPositionX(curPosition - 1)// 前一个button相对可见区域的位置
								- scrollview.getScrollX();
						
						if(preButtonPX <= 0){// 前一个button已不可见时，以preButtonPX的长度来移动。
							scrollLength = - preButtonPX;
						}
					}

					int hidenLength = scrollview.getScrollX();
					if (hidenLength > scrollLength) {
						scrollview.smoothScrollBy(-scrollLength, 0);
					} else {
						scrollview.smoothScrollBy(-hidenLength, 0);
					}
				}
			} else {
				if (curPosition == totleCount) {// 判断是否是最后位置
					if (totleLength - scrollview.getScrollX() > getWidth()) {// 判断是否还没有滚动到末尾
						scrollview.smoothScrollBy(totleLength
								- scrollview.getScrollX() - getWidth(), 0);
					}
				} else {
					// getCurrentButtonPositionX(curPosition + 2) is where the next tab ends, so a
					// positive value is how far that tab sticks out past the right edge.
					int postButtonPX = getCurrentButtonPositionX(curPosition + 2)// 后面button超出可见区域的长度
							- scrollview.getScrollX() - getWidth();
					if (postButtonPX > 0) {// 如果后面的bt已经不可见
						scrollview.smoothScrollBy(postButtonPX, 0);
					}
				}
			}
		}
	}

	/**
	 * 
	 * <p>
	 * Summary:判断当前button 是否可以找到中间位置。
	 * true 是否向前移动
	 * </p>
	 */
	private boolean checkCurrentButtonInMid(int position, boolean isMoveBack) {
		// Compares the tab's centre with the strip's centre, doubled to avoid division: 2 * (x -
		// scrollX) + width against the view width. Moving back is true when the centre is at or
		// left of the middle; moving forward is true when it is at or right of it.
		int displayX = scrollview.getScrollX();
		int currentX = getCurrentButtonPositionX(position);
		int dis = currentX - displayX;
		if (isMoveBack) {
			return dis * 2 + layout_2.getChildAt(position).getWidth() <= getWidth();
		} else {
			return dis * 2 + layout_2.getChildAt(position).getWidth() >= getWidth();
		}
	}

	/**
	 * Returns the sum of the widths of all buttons before position, which is that button's left x.
	 * Position 0 returns the tab_divide dimension instead of 0.
	 */
	private int getCurrentButtonPositionX(int position) {
		int icoScrollX = 0;
		if(position == 0){
			icoScrollX += (int) context.getResources().getDimension(R.dimen.tab_divide);
		}else{
			for (int i = 0; i < position; i++) {// 计算出当前button位置
				icoScrollX += layout_2.getChildAt(i).getWidth();
			}
		}
		return icoScrollX;
	}

	private View getButtonInLayout(int i) {
		View view = this.layout_2.getChildAt(i);
		return view;
	}

	/**
	 * Each arrow scrolls by one measured tab width: left for the left arrow, right for the right
	 * arrow.
	 */
	private class IndicatorArrowClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imgview_arrow_left) {
				scrollview.smoothScrollBy(-singleButtonWidth, 0);
			} else if (v.getId() == R.id.imgview_arrow_right) {
				scrollview.smoothScrollBy(singleButtonWidth, 0);
			}
		}

	}
}
