/*
 * A vertical LinearLayout holding a text view and a tappable toggle label, both built in code;
 * text longer than three lines is capped at three until the label is tapped. The state lives in
 * mCollapsed. In a list it is read from, and written back to, a caller-owned SparseBooleanArray
 * keyed by row position, so recycled rows restore their own state.
 */
package com.jh.ssquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文字：超过几行时先收起，点"展开"/"收起"切换；列表里每行的收起状态记在SparseBooleanArray中
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_COLLAPSED_LINES = 3;

	private TextView mTv;
	private TextView mButton;
	private boolean mCollapsed = true;
	private SparseBooleanArray mCollapsedStatus;
	private int mPosition;

	public ExpandableTextView(Context context) {
		super(context);
		init(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTv = new TextView(context);
		mButton = new TextView(context);
		mButton.setOnClickListener(this);
		addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(CharSequence text) {
		mTv.setText(text);
		// getLineCount is 0 before the TextView has been laid out. So updateState runs now to
		// apply the current mode and runs again after layout, when the real line count is known.
		mTv.post(new Runnable() {
			@Override
			public void run() {
				updateState();
			}
		});
		updateState();
	}

	/**
	 * 列表中使用：按position取出该行之前的收起状态
	 */
	public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		// A row that has never been toggled defaults to collapsed (true).
		mCollapsed = collapsedStatus.get(position, true);
		setText(text);
	}

	public CharSequence getText() {
		return mTv.getText();
	}

	private void updateState() {
		boolean longText = mTv.getLineCount() > MAX_COLLAPSED_LINES;
		// The label stays visible while expanded, even for short text, so the user can collapse
		// again. When collapsed it shows only if the text has more than three lines.
		mButton.setVisibility(longText || !mCollapsed ? View.VISIBLE : View.GONE);
		mTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
		mButton.setText(mCollapsed ? "展开" : "收起");
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		if (mCollapsedStatus != null) {
			// The new state is written back so the row keeps it when its view is rebound to the
			// same position.
			mCollapsedStatus.put(mPosition, mCollapsed);
		}
		updateState();
	}
}
