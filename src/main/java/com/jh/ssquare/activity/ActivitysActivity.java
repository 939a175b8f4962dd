/*
 * Shows the current user's square activities from the ActivitysDAO cache at once, then fetches
 * from the network when ListRefreshManager reports a refresh is due or when the user pulls down. A
 * successful fetch replaces the cached list, and update() redraws from the cache;
 * ActivityJoinStatusManager also calls update() after a join status change. mActivitys is the
 * adapter's backing list, so it is cleared and refilled in place rather than replaced.
 */
package com.jh.ssquare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.adapter.ActivitysAdapter;
import com.jh.ssquare.cache.ActivitysDAO;
import com.jh.ssquare.callback.IGetActivityListCa;
import com.jh.ssquare.common.ActivityJoinStatusManager;
import com.jh.ssquare.common.ListRefreshManager;
import com.jh.ssquare.dto.ActivityDTO;
import com.jh.ssquare.dto.ActivityListReqDTO;
import com.jh.ssquare.webservices.GetActivityListTask;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场活动列表：和动态列表一样先显示本地缓存，需要刷新时（ListRefreshManager）或下拉时从网络取；
 * 点一项进入活动详情，参与活动后（ActivityJoinStatusManager）按缓存更新
 */
public class ActivitysActivity extends SquareBaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, ActivityJoinStatusManager.IActivityJoinStatusUpdate {

	private PullToRefreshView mRefreshView;
	private List<ActivityDTO> mActivitys = new ArrayList<ActivityDTO>();
	private ActivitysAdapter adapter;
	private ActivitysDAO activitysDAO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_activity_fragment);
		activitysDAO = new ActivitysDAO(this);
		mRefreshView = (PullToRefreshView) findViewById(R.id.activity_refresh_view);
		ListView listView = (ListView) findViewById(R.id.activity_list_view);
		adapter = new ActivitysAdapter(this, mActivitys);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mActivitys directly, the same list the adapter shows.
				ActivityDTO dto = mActivitys.get(position);
				ActivityDetailActvity.startActivity(ActivitysActivity.this, dto.getId(), dto.getActTheme());
			}
		});
		// 活动不分页，只有下拉刷新
		mRefreshView.setNoAddMore(true);
		mRefreshView.setOnHeaderRefreshListener(this);
		// Registered here and unregistered in onDestroy, so join updates reach only a live screen.
		ActivityJoinStatusManager.getInstance().register(this);
		// The cache is shown before any network call, so the list appears even when offline.
		update();
		if (ListRefreshManager.getInstance().activitysNeedRefresh() && NetworkUtils.isNetworkAvailable(this)) {
			getActivitysFromNet();
		}
	}

	@Override
	protected void onDestroy() {
		ActivityJoinStatusManager.getInstance().unRegister(this);
		super.onDestroy();
	}

	/**
	 * 按本地缓存显示
	 */
	@Override
	public void update() {
		mActivitys.clear();
		mActivitys.addAll(activitysDAO.getActivitys(ContextDTO.getCurrentUserId()));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getActivitysFromNet();
	}

	private void getActivitysFromNet() {
		// The fetch is reported to ListRefreshManager before the task runs, for pull-down and
		// automatic fetches alike.
		ListRefreshManager.getInstance().activitysUpdateStatus();
		excuteTask(new GetActivityListTask(new ActivityListReqDTO(), new IGetActivityListCa() {
			@Override
			public void onSuccess(List<ActivityDTO> list) {
				// A null list keeps the old cache; a non-null one, even an empty one, replaces the
				// user's cached activities by deleting and then inserting.
				if (list != null) {
					activitysDAO.deleteActivitys(ContextDTO.getCurrentUserId());
					activitysDAO.insertActivitys(list, ContextDTO.getCurrentUserId());
				}
				mRefreshView.onHeaderRefreshComplete();
				update();
			}

			@Override
			public void onFail(String error) {
				// Only the pull header is closed; the list keeps showing the cached activities.
				mRefreshView.onHeaderRefreshComplete();
			}
		}));
	}
}
