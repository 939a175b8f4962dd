/*
 * Shows a list of UserDefineDTO entries fetched by GetVisibleSettingTask, and swaps in a reload
 * view when there is no network or the fetch fails. onCreate builds the views first. It then
 * creates the adapter over a list the activity owns and starts the fetch. The callback refills
 * that same list in place and refreshes the adapter.
 */
package com.jh.market.friends.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseToastV;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.friend.model.UserDefineDTO;
import com.jh.contact.friend.task.GetVisibleSettingTask;
import com.jh.contact.task.ICallBack;
import com.jh.market.friends.adapter.VisibleSettingAdapter;
import com.jh.util.DensityUtil;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class VisibleSettingActivity extends BaseActivity {
	private ListView lv_visible;
	private View reLoadView; // 重新加载的view
	private TextView hintView; // 重新加载的提示View
	private VisibleSettingAdapter adapter;
	private List<UserDefineDTO> userPropertyList;// 属性对象集合
	private View blankView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_activity_visible_setting);
		initView();
		// initView must run first because initData uses lv_visible, and the footer has to be added
		// before setAdapter, an order that older ListView versions require.
		initData();
	}

	private void initData() {
		userPropertyList = new ArrayList<UserDefineDTO>();
		adapter = new VisibleSettingAdapter(this, userPropertyList);
		lv_visible.setAdapter(adapter);
		getVisibleSetting();
	}

	private void getVisibleSetting() {
		if (!NetUtils.isNetworkConnected(this)) {
			BaseToastV.getInstance(this).showToastShort("网络链接不可用，操作失败");
			lv_visible.setVisibility(View.GONE);
			reLoadView.setVisibility(View.VISIBLE);
		} else {
			GetVisibleSettingTask getVisibleSettingTask = new GetVisibleSettingTask(
					new ICallBack<List<UserDefineDTO>>() {
						@Override
						public void success(List<UserDefineDTO> t) {
							// A null result counts as a failure and shows the reload view; an
							// empty list still shows the list, holding only the blank footer.
							if (t != null) {
								lv_visible.setVisibility(View.VISIBLE);
								reLoadView.setVisibility(View.GONE);
								// Clearing and refilling keeps the list object the adapter was
								// built with, so notifyDataSetChanged picks up the new rows.
								userPropertyList.clear();
								userPropertyList.addAll(t);
								adapter.notifyDataSetChanged();
							} else {
								lv_visible.setVisibility(View.GONE);
								reLoadView.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void fail(List<UserDefineDTO> t) {
							lv_visible.setVisibility(View.GONE);
							reLoadView.setVisibility(View.VISIBLE);
						}
					});
			excuteTask(getVisibleSettingTask);
		}
	}

	private void initView() {
		mActionBar.setTitle("可见设置");
		lv_visible = (ListView) findViewById(R.id.lv_visible);
		reLoadView = findViewById(R.id.rl_reload);
		hintView = (TextView) findViewById(R.id.tv_hint);
		hintView.setText("获取数据失败");
		addBlankFooter();
	}

	private void addBlankFooter() {
		blankView = new View(this);
		// A blank footer 120 dp tall, converted to pixels, leaves space below the last row.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 120));
		blankView.setLayoutParams(params);
		lv_visible.addFooterView(blankView);
	}

	/**
	 * Reruns the fetch, including its network check, for example after the reload view has been
	 * shown.
	 */
	public void onLoad(View v) {
		getVisibleSetting();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			onBackPressed();
		}
		// Returns true for every item, so all menu selections are treated as handled here, not
		// only home.
		return true;
	}

}
