/*
 * Vertical LinearLayout that wraps one scrollable content view between a generated header and a
 * generated footer. The header sits at index 0 with a negative top margin equal to its height, the
 * content is child 1, and the footer is appended after inflation. A pull only changes the header's
 * top margin, which shifts the whole column down to reveal the header or up to reveal the footer.
 * onInterceptTouchEvent decides whether a drag starts a pull, and onTouchEvent tracks the drag and
 * then either starts a refresh or snaps back. Callers must call the matching completion method
 * when loading ends.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的容器：布局中放一个可滚动的内容view（列表、ScrollView等），
 * 内容已在顶部时下拉出现头部并刷新，已在底部时上拉出现底部并加载更多
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Direction of the drag in progress; set when a pull is intercepted and reset on ACTION_UP or
	 * ACTION_CANCEL.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/**
	 * State of each end: IDLE while hidden or short of the threshold, RELEASE once letting go
	 * would trigger, and REFRESHING until the completion call; while either end is refreshing, new
	 * pulls are blocked.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private LinearLayout headerView;
	private TextView headerText;
	private TextView headerUpdated;
	private ProgressBar headerProgress;
	private LinearLayout footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private int headerHeight;
	private int footerHeight;

	private int pullState = PULL_NONE;
	private int headerState = STATE_IDLE;
	private int footerState = STATE_IDLE;
	/**
	 * Raw screen Y of the last handled event; raw coordinates keep the deltas steady even while
	 * this view moves under the finger.
	 */
	private int lastMotionY;
	/**
	 * Minimum drag in pixels before a pull is recognised, so small jitters still reach the
	 * content.
	 */
	private int touchSlop;

	/** 不能下拉刷新 */
	private boolean noRefresh = false;
	/** 不能上拉加载更多 */
	private boolean noAddMore = false;
	/**
	 * Idle footer text, restored after every pull or load; setFootviewText replaces it.
	 */
	private String footerIdleText = "上拉加载更多";

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		headerView = new LinearLayout(getContext());
		headerView.setOrientation(VERTICAL);
		headerView.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(getContext());
		headerProgress.setVisibility(View.GONE);
		headerText = new TextView(getContext());
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("下拉刷新");
		headerUpdated = new TextView(getContext());
		headerUpdated.setGravity(Gravity.CENTER);
		headerUpdated.setVisibility(View.GONE);
		headerView.addView(headerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		headerView.addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		headerView.addView(headerUpdated, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		footerView = new LinearLayout(getContext());
		footerView.setOrientation(HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(getContext());
		footerProgress.setVisibility(View.GONE);
		footerText = new TextView(getContext());
		footerText.setText(footerIdleText);
		footerView.addView(footerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		footerView.addView(footerText, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// 头部、底部用固定高度，头部用负的上边距藏在顶部之外，底部排在内容之后
		headerHeight = measureHeight(headerView);
		footerHeight = measureHeight(footerView);
		// Added at index 0 during construction, before any XML children are added, so the inflated
		// content always lands after it.
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		headerParams.topMargin = -headerHeight;
		addView(headerView, 0, headerParams);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs only for XML inflation, so the footer exists only when this view
		// comes from a layout file, and it lands after the content.
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	/**
	 * Measured with no constraints to get the natural height, and at least 1 pixel; a zero-height
	 * header would reach the release threshold of 0 at once.
	 */
	private int measureHeight(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return Math.max(view.getMeasuredHeight(), 1);
	}

	/**
	 * 内容view：头部之后的第一个子view
	 */
	private View getContentView() {
		// Assumes exactly one content view follows the header; with no content the footer becomes
		// child 1, which the checks below treat as being at both top and bottom.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private boolean isContentTop() {
		View content = getContentView();
		// canScrollVertically(-1) is false when the content cannot scroll further up, meaning its
		// first row is showing.
		return content == null || content == footerView || !content.canScrollVertically(-1);
	}

	private boolean isContentBottom() {
		View content = getContentView();
		return content == null || content == footerView || !content.canScrollVertically(1);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts with no pull, so the content still receives the DOWN event and
			// any normal scrolling.
			lastMotionY = y;
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// While a refresh or load is running, gestures pass through to the content.
			if (headerState == STATE_REFRESHING || footerState == STATE_REFRESHING) {
				return false;
			}
			int deltaY = y - lastMotionY;
			// A downward drag past the slop, with pull-down allowed and the content at its top,
			// makes this view take the rest of the gesture for onTouchEvent; lastMotionY is reset
			// so the pull is measured from this point.
			if (deltaY > touchSlop && !noRefresh && isContentTop()) {
				pullState = PULL_DOWN;
				lastMotionY = y;
				return true;
			}
			// An upward pull also needs the footer to be visible, so setFootViewVisible(false)
			// turns off load-more.
			if (deltaY < -touchSlop && !noAddMore && footerView.getVisibility() == View.VISIBLE
					&& isContentBottom()) {
				pullState = PULL_UP;
				lastMotionY = y;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Without an active pull, touches get the default LinearLayout handling.
		if (pullState == PULL_NONE) {
			return super.onTouchEvent(e);
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			lastMotionY = y;
			// 拉动距离减半，有阻尼感
			int topMargin = getHeaderTopMargin() + deltaY / 2;
			// When pulling down, the margin is kept at or above -headerHeight and reaches release
			// at 0, e.g. header 100 starting at -100: a 200 px drag adds 100 and reaches 0.
			if (pullState == PULL_DOWN) {
				topMargin = Math.max(topMargin, -headerHeight);
				setHeaderTopMargin(topMargin);
				headerState = topMargin >= 0 ? STATE_RELEASE : STATE_IDLE;
				headerText.setText(headerState == STATE_RELEASE ? "松开刷新" : "下拉刷新");
			} else {
				// When pulling up, the margin is kept at or below -headerHeight, and release also
				// needs the footer's height, e.g. header 100 and footer 60: a 120 px upward drag
				// moves the margin from -100 to -160.
				topMargin = Math.min(topMargin, -headerHeight);
				setHeaderTopMargin(topMargin);
				footerState = topMargin <= -(headerHeight + footerHeight) ? STATE_RELEASE : STATE_IDLE;
				footerText.setText(footerState == STATE_RELEASE ? "松开加载更多" : footerIdleText);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go past the threshold starts the refresh and keeps that end showing;
			// otherwise the header margin snaps back to hidden.
			if (pullState == PULL_DOWN) {
				if (headerState == STATE_RELEASE) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			} else {
				if (footerState == STATE_RELEASE) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			pullState = PULL_NONE;
			break;
		default:
			break;
		}
		// Every event of an active pull is consumed.
		return true;
	}

	/**
	 * 显示头部并开始刷新
	 */
	public void headerRefreshing() {
		// Can also be called from code to show the refreshing header without a drag; a margin of 0
		// shows the whole header.
		headerState = STATE_REFRESHING;
		setHeaderTopMargin(0);
		headerText.setText("正在刷新...");
		headerProgress.setVisibility(View.VISIBLE);
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footerState = STATE_REFRESHING;
		// Shifts the column up by the footer height, so the footer shows below the content.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerText.setText("正在加载...");
		footerProgress.setVisibility(View.VISIBLE);
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		// Must follow every header refresh, or new pulls stay blocked by the REFRESHING state.
		headerState = STATE_IDLE;
		setHeaderTopMargin(-headerHeight);
		headerText.setText("下拉刷新");
		headerProgress.setVisibility(View.GONE);
	}

	/**
	 * 刷新完成，并显示最后更新时间
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/**
	 * 刷新完成，并显示最后更新时间
	 */
	public void onHeaderRefreshComplete(Date lastUpdated) {
		// Formatted with the pattern yyyy-MM-dd HH:mm in the default locale and time zone.
		onHeaderRefreshComplete(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(lastUpdated));
	}

	/**
	 * 加载更多完成，收起底部
	 */
	public void onFooterRefreshComplete() {
		// Must follow every load-more, or new pulls stay blocked by the REFRESHING state.
		footerState = STATE_IDLE;
		setHeaderTopMargin(-headerHeight);
		footerText.setText(footerIdleText);
		footerProgress.setVisibility(View.GONE);
	}

	/**
	 * 头部显示的最后更新时间
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		// A null or empty value hides the time line instead of showing an empty label.
		if (lastUpdated != null && lastUpdated.length() > 0) {
			headerUpdated.setText("最后更新：" + lastUpdated);
			headerUpdated.setVisibility(View.VISIBLE);
		} else {
			headerUpdated.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否不能下拉刷新
	 */
	public void setNoRefresh(boolean noRefresh) {
		this.noRefresh = noRefresh;
	}

	/**
	 * 设置是否不能上拉加载更多
	 */
	public void setNoAddMore(boolean noAddMore) {
		this.noAddMore = noAddMore;
	}

	public void setFootViewVisible(boolean visible) {
		footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setFootviewText(int resId) {
		// Replaces the idle footer text at once and for every later reset.
		footerIdleText = getContext().getString(resId);
		footerText.setText(footerIdleText);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	/**
	 * 下拉刷新的监听
	 */
	public interface OnHeaderRefreshListener {
		/**
		 * Called synchronously from headerRefreshing; the listener's work must end with a call to
		 * onHeaderRefreshComplete.
		 */
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载更多的监听
	 */
	public interface OnFooterRefreshListener {
		/**
		 * Called synchronously when a pull-up is released; the listener's work must end with a
		 * call to onFooterRefreshComplete.
		 */
		public void onFooterRefresh(PullToRefreshView view);
	}
}
