/*
 * Vertical index strip that draws its entries in equal-height slots. A touch maps its y to a slot,
 * and when the slot changes the entry is reported to the listener and shown in the optional
 * TextView. The chosen slot stays highlighted until the finger lifts or the gesture is cancelled,
 * which also hides the TextView. resetSplitList rebuilds the list from the fixed alphabet and may
 * insert extra entries, which shifts every slot after them.
 */
package com.jh.common.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录右侧的字母索引条，触摸字母时回调并在提示框中显示该字母
 */
public class SideBarView extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * Entries actually drawn: LETTERS plus anything resetSplitList inserted; its size sets the
	 * slot height.
	 */
	private List<String> letters = new ArrayList<String>();
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the slot under the finger, -1 when no touch is active.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBarView(Context context) {
		this(context, null);
	}

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fills the list at construction so onDraw and onTouchEvent have slots from the start.
		resetSplitList(null, 0);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 在字母表的index处插入list中的项（如"↑"）
	 */
	public void resetSplitList(List<String> list, int index) {
		// LETTERS is copied afresh each time, so earlier insertions never pile up.
		letters.clear();
		for (String letter : LETTERS) {
			letters.add(letter);
		}
		if (list != null) {
			// index is a position in the freshly built 27-entry list, so it must be 0..27 or
			// addAll throws IndexOutOfBoundsException.
			letters.addAll(index, list);
		}
		invalidate();
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// e.g. a height of 540 with 27 entries gives 20 px per slot.
		float itemHeight = (float) getHeight() / letters.size();
		// Text takes 80% of the slot height or of the width, whichever is smaller, so letters fit
		// both short and narrow strips.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			// Centered horizontally; the baseline sits 20% of a slot above the slot's bottom edge,
			// e.g. slot 0 with 20 px slots draws at y 16.
			canvas.drawText(letters.get(i), getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// e.g. y 100 on a 540 px strip with 27 entries: 100 / 540 * 27 = 5, the sixth entry; the
		// cast truncates toward zero, so a y slightly above the top still gives 0.
		int index = (int) (event.getY() / getHeight() * letters.size());
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < letters.size()) {
			choose = index;
			String letter = letters.get(index);
			if (listener != null) {
				listener.onTouchingLetterChanged(letter);
			}
			if (textView != null) {
				textView.setText(letter);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Consumes every event so the view keeps getting the move and up events of the gesture.
		return true;
	}
}
