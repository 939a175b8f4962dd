/*
 * A scrolling strip of text tabs bound to a ViewPager. setViewPager installs a page listener and
 * builds one tab per page. The listener keeps currentPosition and currentPositionOffset in step
 * with the pager, and onDraw uses those two values to paint a faint baseline, a sliding indicator
 * and the dividers. Clicking a tab moves the pager, and selecting a page recolours the titles.
 * Style setters either repaint or restyle the tabs, but shouldExpand only takes effect when the
 * tabs are rebuilt.
 */
package com.jh.mypersonalpager.pagerslideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签栏：每页一个标题，当前页的标题变色，下方的游标随页面滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * 页面切换的监听
	 */
	public interface PageSelectedListener {
		void onPagerSelected(int position);
	}

	/**
	 * 点击标题的监听
	 */
	public interface TabTitleOnClickListener {
		void onTabTitleClick(int position);
	}

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;// 当前页
	/**
	 * Fraction, from 0 up to but not including 1, of the way from currentPosition to the next
	 * page; it places the indicator between two tabs.
	 */
	private float currentPositionOffset = 0f;// 当前页滑动的比例
	private boolean shouldExpand = false;// 标签是否平分宽度
	private int dividerColor = 0;
	private int underlineHeight = 2;
	private int indicatorHeight = 4;
	private int indicatorColor = 0xFF666666;
	private int textColor = Color.DKGRAY;
	private int selectedTextColor = Color.BLACK;
	private int textSize = 16;
	private Paint paint = new Paint();
	private PageSelectedListener pageSelectedListener;
	private TabTitleOnClickListener titleOnClickListener;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Filling the viewport lets the container stretch to the strip's width, which equal-width
		// tabs need when they would not fill it on their own.
		setFillViewport(true);
		// Needed because a ViewGroup skips onDraw by default, and the indicator is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
	}

	/**
	 * 绑定ViewPager，按它的页数重建标签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener replaces any listener already set on the pager; other code gets
		// page events only through PageSelectedListener.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				updateTabStyles();
				if (pageSelectedListener != null) {
					pageSelectedListener.onPagerSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the left page of the two being shown, so the indicator lies between
				// it and position + 1.
				currentPosition = position;
				currentPositionOffset = positionOffset;
				scrollToTab(position);
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, and a pager without an adapter gets no tabs.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			// Padding is in pixels.
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
					if (titleOnClickListener != null) {
						titleOnClickListener.onTabTitleClick(position);
					}
				}
			});
			// With shouldExpand, each tab gets zero width and weight 1, so all tabs share the
			// width equally; otherwise each tab is as wide as its text.
			LinearLayout.LayoutParams params = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, params);
		}
		// Resyncs with the pager's current page, since the pager may already be past page 0.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Text size is applied in pixels, so the default of 16 means 16 px.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
		}
		invalidate();
	}

	private void scrollToTab(int position) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			scrollTo(tab.getLeft(), 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		// 底部分割线
		paint.setColor(indicatorColor);
		// setAlpha must follow setColor, because setColor replaces the alpha with the colour's
		// own.
		paint.setAlpha(0x40);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// 游标：当前标签向下一个标签按滑动比例移动
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Example: current tab spans 0–100, next tab spans 100–250, offset 0.5; the indicator
			// then runs from 50 to 175.
			left = left + (next.getLeft() - left) * currentPositionOffset;
			right = right + (next.getRight() - right) * currentPositionOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		// 标签间的分隔线
		paint.setColor(dividerColor);
		// dividerColor starts at 0, which is fully transparent, so dividers stay invisible until a
		// colour is set.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), height / 4, tab.getRight(), height * 3 / 4, paint);
		}
	}

	/**
	 * 切换到指定页
	 */
	public void setCurrentTab(int position) {
		// Does nothing before setViewPager is called.
		if (pager != null) {
			pager.setCurrentItem(position);
		}
	}

	public void setOnPageSelectedListener(PageSelectedListener listener) {
		this.pageSelectedListener = listener;
	}

	public void setTitleOnClickListener(TabTitleOnClickListener listener) {
		this.titleOnClickListener = listener;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Layout params are fixed when tabs are created, so a change needs a rebuild. Before a
		// pager is set, the new value is simply used by setViewPager.
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * @param textSize 像素
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}
}
