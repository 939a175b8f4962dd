/*
 * A ListView with a pull-down header and a load-more footer, driven by a three-value state.
 * Dragging while the first row is visible moves the header's top padding and switches to
 * RELEASE_REFRESH past 50 pixels. Lifting the finger then moves to REFRESHING and calls
 * onDownPullRefresh, and the owner must call hideHeaderView to return to DOWN_PULL. Reaching the
 * bottom when scrolling stops or flings shows the hidden footer and calls onLoadMoring until
 * hideFooterView hides it again. The view registers itself as its own scroll listener and forwards
 * scroll events to an optional outer one.
 */
package com.jh.ccp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.pelmedor.commonlib.R;

/**
 * 具有下拉刷新、上拉加载更多人的ListView
 * 
 */
@SuppressLint("HandlerLeak")
public class RefreshListView extends ListView implements OnScrollListener {

	public static final int DOWN_PULL = 0;// 默认状态
	public static final int RELEASE_REFRESH = 1;// 松开刷新
	public static final int REFRESHING = 2;// 刷新中
	private int currentState = DOWN_PULL; // 当前状态

	private View headerView;
	private int downY;
	private boolean isLoadMoring = false;
	private View footerView;
	private int footerViewHeight;
	private boolean isScrollToBottom;
	private int firstVisibleItemPosition;
	private OnRefreshListener mOnRefreshListener;
    private OnScrollListener scrollListener;
    /**
     * Because the constructor takes this view's single OnScrollListener slot, other code receives
     * scroll events through this setter instead.
     */
    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
		setOnScrollListener(this);
	}
	
	/**
	 * The value is not checked; anything other than the three constants takes the default branch
	 * on release.
	 */
	public void setCurrentState(int status) {
		this.currentState = status;
	}

	// 初始化底部上拉加载更多控件
	private void initFooterView() {
		footerView = View.inflate(getContext(), R.layout.listview_footer, null);

		// Measuring with zero specs gives the footer's natural height, which is then used as a
		// negative top padding to hide it until loading starts.
		footerView.measure(0, 0); // 主动通知系统去测量孩子的高宽
		footerViewHeight = footerView.getMeasuredHeight();

		addFooterView(footerView);

		footerView.setPadding(0, -footerViewHeight, 0, 0);
	}

	// 初始化顶部下拉刷新控件
	private void initHeaderView() {
		headerView = View.inflate(getContext(), R.layout.listview_header, null);
		addHeaderView(headerView);
		headerView.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			downY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:// 移动

			// 计算偏移量
			adjustHeaderPadding(ev);
			break;
		case MotionEvent.ACTION_UP:// 抬起
			// Releasing always snaps the header back to zero padding, whatever the state.
			headerView.setPadding(0, 0, 0, 0);
			switch (currentState) {
			case DOWN_PULL:
				setHeaderStatusClickToLoad();
				// In DOWN_PULL the list moves to position 1 when it is at the top with data,
				// scrolling the header out of view.
				setSecondPositionVisible();
				return super.onTouchEvent(ev);
			case RELEASE_REFRESH:
				onDropDown();
				return super.onTouchEvent(ev);
			case REFRESHING:
			default:

				break;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 使第二条正常显示
	 */
	public void setSecondPositionVisible() {
		if (getAdapter() == null || getAdapter().getCount() <= 0 || getFirstVisiblePosition()!=0)
			return;
		
		setSelection(1);
	}
	
	// 设置头布局为可点击加载
	private void setHeaderStatusClickToLoad() {
		if (currentState == RELEASE_REFRESH) {
			return;
		}
		currentState = DOWN_PULL;
	}

	// 当头布局下拉
	public void onDropDown() {
		
		// Guarded so a repeat call while refreshing does not call the listener again.
		if (currentState != REFRESHING && mOnRefreshListener != null) {
			currentState = REFRESHING;
			mOnRefreshListener.onDownPullRefresh();
		}

	}
	
	// 计算头布局偏移量
	private void adjustHeaderPadding(MotionEvent ev) {
		int historySize = ev.getHistorySize();// 获取历史记录个数

		for (int i = 0; i < historySize; i++) {

			if (downY == 0) {
				downY = (int) ev.getHistoricalY(i);
			}

			float moveY = ev.getHistoricalY(i);
			// Padding follows the finger at two thirds of its travel, for example a 90 pixel drag
			// gives 60, past the 50 pixel threshold; when downY is 0 the first historical sample
			// is taken as the start.
			int paddingTop = (int) ((moveY - downY) / 1.5f);

			headerView.setPadding(headerView.getPaddingLeft(), paddingTop,
					headerView.getPaddingRight(), headerView.getPaddingBottom());
			Log.i("paddingTop", "paddingTop:" + paddingTop + ",downY" + downY);
			// 只有第一条展示出来下拉刷新功能才开启
			if (firstVisibleItemPosition == 0 && paddingTop > 50
					&& currentState != REFRESHING) {

				if (paddingTop > 50 && currentState == DOWN_PULL) {
					currentState = RELEASE_REFRESH;
				} else if (paddingTop < 50 && currentState == RELEASE_REFRESH) {
					currentState = DOWN_PULL;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 空闲状态
		// 惯性滑动状态
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isScrollToBottom && !isLoadMoring) {

			// isLoadMoring stays true until hideFooterView, so further stops at the bottom do not
			// request more data.
			isLoadMoring = true;
			footerView.setPadding(0, 0, 0, 0);

			// Selecting the last position scrolls the newly shown footer into view.
			setSelection(getCount());// 让加载更多进入焦点
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onLoadMoring();

			}
		}
		if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.firstVisibleItemPosition = firstVisibleItem;
		// Once the first row is scrolled away, header padding is reset unless a refresh is
		// running.
		if (firstVisibleItemPosition != 0 && currentState != REFRESHING) {

			// 当不是第0个位置显示的时候，代表隐藏了headerView,并且不是正在刷新（状态不是刷新）
			headerView.setPadding(0, 0, 0, 0);
		}

		// Bottom means the last position is visible, for example first 10 plus 5 visible equals a
		// total of 15.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// 到达底部
			isScrollToBottom = true;
		} else {
			// 没有到达底部
			isScrollToBottom = false;

		}
		
		if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
	}

	public void setOnRefreshListener(OnRefreshListener mOnRefreshListener) {

		this.mOnRefreshListener = mOnRefreshListener;

	}

	/**
	 * 隐藏头布局
	 */
	public void hideHeaderView() {
		// Only the state is reset; the header keeps its zero padding.
		currentState = DOWN_PULL;
	}

	/**
	 * 隐藏脚布局
	 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		isLoadMoring = false;
	}

}
