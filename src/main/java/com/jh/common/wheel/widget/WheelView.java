/*
 * Picker view that draws adapter items itself rather than adding child views: each frame it asks
 * the adapter for the items around currentItem, lays them out and paints them onto the canvas,
 * shifted by scrollingOffset during a drag. Dragging adds to scrollingOffset, and whenever that
 * passes half an item height scroll calls moveTo, which changes currentItem and notifies the
 * change listeners. Release snaps the offset back to 0, and a tap without a drag is turned into an
 * item index for the click listeners.
 */
package com.jh.common.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jh.common.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直的选择滚轮：当前项显示在中间，上下拖动切换，点击某一项时通知OnWheelClickedListener
 */
public class WheelView extends View {
	/**
	 * Measured height is this many item heights, so five items show at rest.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private boolean drawShadows = true;

	/**
	 * 0 means not measured yet; getItemHeight fills it lazily from item 0.
	 */
	private int itemHeight = 0;
	// 拖动时当前项偏离中间的像素
	private float scrollingOffset = 0;
	/**
	 * y of the previous event; each move scrolls by the difference from it.
	 */
	private float lastY;
	/**
	 * y of the down event; the slop check measures from here.
	 */
	private float downY;
	/**
	 * True once the drag passed touchSlop; on release it decides between a drag and a tap.
	 */
	private boolean scrolling = false;
	private int touchSlop;
	// 位置（相对当前项）-> 复用的项
	private SparseArray<View> itemViews = new SparseArray<View>();
	private Paint linePaint = new Paint();
	private Paint shadowPaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		// Cached views came from the old adapter and the new items may be taller or shorter, so
		// both caches are reset.
		itemViews.clear();
		itemHeight = 0;
		// Measured width and height depend on the adapter's items, so layout must run again.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 超出范围的项：循环滚轮取模，否则忽略。这里直接切换，不做动画
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// e.g. count 12: -1 becomes 11 and 13 becomes 1; adding count turns Java's negative
			// remainder positive.
			index = ((index % count) + count) % count;
		}
		// Any partial drag offset is dropped so the item lands centered.
		scrollingOffset = 0;
		if (index != currentItem) {
			// The same index triggers no change listener call.
			moveTo(index, count);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			// Item 0 measured without limits stands for the height of every row.
			View view = adapter.getItem(0, null, null);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight();
		}
		// 40 px when there are no items or the item measured 0; a 0 is not cached, so a later call
		// measures again.
		return itemHeight > 0 ? itemHeight : 40;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (getItemsCount() > 0) {
			// Width comes from the last item only, plus horizontal padding.
			View view = adapter.getItem(getItemsCount() - 1, null, null);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = view.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
		}
		// resolveSize keeps to an exact or at-most spec from the parent.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		int width = getWidth();
		float center = getHeight() / 2f;
		// 5 / 2 + 1 = 3, so slots -3..3 are drawn: -2..2 fill the view and one extra on each side
		// covers the gap a drag opens.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// The cache is keyed by slot offset, not adapter index, so the same seven views are
			// reused while currentItem changes.
			View view = adapter.getItem(index, itemViews.get(i), null);
			itemViews.put(i, view);
			// These views have no parent, so they must be measured and laid out here before draw.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			// e.g. height 200, h 40: slot 0 spans y 80..120 and slot -1 spans 40..80;
			// scrollingOffset moves all slots together.
			canvas.translate(0, center - h / 2f + i * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// 选中项上下的线
		canvas.drawLine(0, center - h / 2f, width, center - h / 2f, linePaint);
		canvas.drawLine(0, center + h / 2f, width, center + h / 2f, linePaint);
		if (drawShadows) {
			float shadow = center - h / 2f;
			// Gradients run from each edge to the selection lines so rows fade toward top and
			// bottom; they are rebuilt every draw because the height may change.
			shadowPaint.setShader(new LinearGradient(0, 0, 0, shadow, 0xCCFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, width, shadow, shadowPaint);
			shadowPaint.setShader(new LinearGradient(0, getHeight(), 0, getHeight() - shadow, 0xCCFFFFFF, 0x00FFFFFF,
					Shader.TileMode.CLAMP));
			canvas.drawRect(0, getHeight() - shadow, width, getHeight(), shadowPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled or empty wheel leave the touch to other views.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		int h = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			downY = y;
			scrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger jitter within the system touch slop still counts as a tap, not a drag.
			if (!scrolling && Math.abs(y - downY) > touchSlop) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				// Scrolls by the movement since the previous event, not since down.
				scroll(y - lastY, h);
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				// No fling: the offset is dropped so the current item snaps to the center.
				scrollingOffset = 0;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Tap position relative to the center in whole items, e.g. height 200, h 40, y
				// 150: round(50 / 40) = 1, the item after the current one.
				int item = currentItem + Math.round((y - getHeight() / 2f) / h);
				// Taps past either end of a non-cyclic wheel are ignored; for cyclic wheels the
				// modulo wraps the index, for in-range ones it changes nothing.
				if (cyclic || (item >= 0 && item < getItemsCount())) {
					int count = getItemsCount();
					item = ((item % count) + count) % count;
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, item);
					}
				}
			}
			break;
		}
		// Consumes the gesture so its moves and up reach this view.
		return true;
	}

	/**
	 * 拖动dy像素，偏移超过半项时切换到上一项/下一项
	 */
	private void scroll(float dy, int h) {
		int count = getItemsCount();
		scrollingOffset += dy;
		// Dragging down moves toward earlier items, e.g. h 40, offset 0, dy +25: 25 > 20, so
		// offset becomes -15 and currentItem goes back one; the loops allow several items per
		// event.
		while (scrollingOffset > h / 2f && (cyclic || currentItem > 0)) {
			scrollingOffset -= h;
			moveTo(currentItem - 1, count);
		}
		while (scrollingOffset < -h / 2f && (cyclic || currentItem < count - 1)) {
			scrollingOffset += h;
			moveTo(currentItem + 1, count);
		}
		// Non-cyclic ends cannot be overdragged: an offset beyond the first or last item is
		// cleared.
		if (!cyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	private void moveTo(int index, int count) {
		int old = currentItem;
		// Normalizes into 0..count-1, then notifies every change listener, once per step during a
		// drag.
		currentItem = ((index % count) + count) % count;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}
}
