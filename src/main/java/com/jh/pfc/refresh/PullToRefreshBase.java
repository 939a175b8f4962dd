/*
 * Vertical container that puts a text header above a refreshable child built by the subclass.
 * onInterceptTouchEvent takes a vertical drag once it passes the touch slop and the child reports
 * it is at its top or bottom. onTouchEvent then updates the header text during the move and starts
 * a refresh or a load when the finger lifts. Pull down and pull up share one state field, so a
 * refresh or load in progress blocks both until the matching complete method resets it.
 */
package com.jh.pfc.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：顶部是提示头，下面是可刷新的视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * Damping divisor: the finger travels 2.5 times the pull distance that is counted.
	 */
	private static final float OFFSET_RADIO = 2.5f;
	protected T mRefreshableView;
	private TextView mHeaderView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	/**
	 * Pulling up to load is off by default; only pull-down refresh is on.
	 */
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	/**
	 * REFRESHING is used for both refresh and load; NONE and RESET both mean idle.
	 */
	private ILoadingLayout.State mState = ILoadingLayout.State.NONE;
	/**
	 * Set on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures every move from this
	 * point.
	 */
	private float mLastMotionY = -1;
	/**
	 * Damped drag since ACTION_DOWN: positive when pulling down, negative when pulling up.
	 */
	private int mPullDistance;
	/**
	 * Smallest movement, in pixels, that the platform treats as a scroll rather than a tap.
	 */
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical, so the header sits above the refreshable view.
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		mHeaderView.setVisibility(View.GONE);
		// Starts GONE and takes no space until a pull shows it.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Calls the abstract factory from the constructor, before the subclass's own fields are
		// set up, so implementations must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the refreshable view fill whatever space the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新视图是否已滚到顶部
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 可刷新视图是否已滚到底部
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	/**
	 * Also true during a pull-up load, since both use the same state.
	 */
	public boolean isPullRefreshing() {
		return mState == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * 下拉刷新结束
	 */
	public void onPullDownRefreshComplete() {
		// Hides the header so the list takes the full height again.
		mState = ILoadingLayout.State.RESET;
		mHeaderView.setVisibility(View.GONE);
	}

	/**
	 * 上拉加载结束
	 */
	public void onPullUpRefreshComplete() {
		// Only clears the state; the header is not touched by a load.
		mState = ILoadingLayout.State.RESET;
	}

	/**
	 * 开始下拉刷新
	 */
	protected void startRefreshing() {
		// A second trigger while busy is ignored, so the listener fires once per refresh.
		if (isPullRefreshing()) {
			return;
		}
		mState = ILoadingLayout.State.REFRESHING;
		mHeaderView.setText("正在加载...");
		mHeaderView.setVisibility(View.VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 开始上拉加载
	 */
	protected void startLoading() {
		// Does nothing when the last load reported no more data or when a refresh or load is
		// already running.
		if (!mHasMoreData || mState == ILoadingLayout.State.REFRESHING) {
			return;
		}
		mState = ILoadingLayout.State.REFRESHING;
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start point and clears the pull from the last gesture; returning false
			// lets the child handle taps and normal scrolling.
			mLastMotionY = event.getY();
			mPullDistance = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Measured from ACTION_DOWN, not from the previous move, so a slow drag still crosses
			// the slop.
			float deltaY = event.getY() - mLastMotionY;
			// Takes the gesture only for a downward drag beyond the slop when the child is at its
			// top.
			if (mPullRefreshEnabled && deltaY > mTouchSlop && isReadyForPullDown()) {
				return true;
			}
			// -deltaY is the upward distance, so this matches a drag up beyond the slop while the
			// child is at its bottom.
			if (mPullLoadEnabled && -deltaY > mTouchSlop && isReadyForPullUp()) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A 250-pixel downward drag gives a pull distance of 100; an upward drag gives a
			// negative value.
			mPullDistance = (int) ((event.getY() - mLastMotionY) / OFFSET_RADIO);
			if (mPullDistance > 0 && !isPullRefreshing()) {
				mHeaderView.setVisibility(View.VISIBLE);
				// The text switches once the pull is taller than the header: with a 60-pixel
				// header, 100 shows the release prompt and 40 the pull prompt.
				mHeaderView.setText(mPullDistance > mHeaderView.getHeight() ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting after a pull past the header height starts the refresh; a shorter pull falls
			// through.
			if (mPullDistance > 0 && mPullDistance > mHeaderView.getHeight()) {
				startRefreshing();
			} else if (mPullDistance < 0 && mPullLoadEnabled) {
				startLoading();
			} else if (!isPullRefreshing()) {
				mHeaderView.setVisibility(View.GONE);
			}
			// Reset so the next gesture starts from zero.
			mPullDistance = 0;
			return true;
		default:
			// Consumes every other event so the gesture stays with this container.
			return true;
		}
	}
}
