/*
 * Searches contacts by name or name initials from an action-bar SearchView. It either opens a
 * contact's details or, when launched with search_show_box, lets the user tick and untick group
 * members from a list passed in by the caller. initData picks the source list, which is the passed
 * list or CCPAppinit.mUserList. Each query change cancels the tracked SearchDataTask and starts
 * one that filters and sorts that source, and its success pushes the results to
 * SearchUserInfoAdapter. Selection state lives in each UserInfoDTO's checked flag, in mCheckIdList
 * and in mAlreadyCount, and the home and back exits call setDataResult so the caller receives the
 * chosen ids.
 */
package com.jh.ccp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jh.app.util.BaseTask;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.adapter.SearchUserInfoAdapter;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.utils.NotifcationUtils;
import com.jh.ccp.utils.PinYinUtils;
import com.jh.ccp.utils.PinyinComparator;
import com.jh.ccp.utils.SoftInputUtils;
import com.jh.ccp.view.SoftInputLayout;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: SearchUserInfoActivity
 * @Description: 用户搜索页面(和群组相关)
 */
public class SearchUserInfoActivity extends BaseActivity {
	private SearchDataTask mSearchTask;
	private SoftInputLayout mMainLayout;
	private ListView mSearchListView;
	private SearchView mSearchView;
	private SearchUserInfoAdapter mAdapter;
	/**
	 * True in selection mode, set from the search_show_box extra; it decides the source list, the
	 * click behaviour and whether a result is returned.
	 */
	private boolean isShowCheckBox = false;
	private PinyinComparator pinyinComparator; // 拼音排序
	private List<UserInfoDTO> mDataList = new ArrayList<UserInfoDTO>(); // 列表显示的数据
	/**
	 * In selection mode, the list searched instead of the global user list.
	 */
	private ArrayList<UserInfoDTO> mCheckList = new ArrayList<UserInfoDTO>(); //穿过来可以选的对象(和群组相关)
	/**
	 * Ids of the currently ticked users; seeded from the caller and returned in setDataResult.
	 */
	private ArrayList<String> mCheckIdList = new ArrayList<String>();
	/**
	 * Number of users already ticked, seeded from search_check_count and compared with the group
	 * maximum before each new tick.
	 */
	private int mAlreadyCount = 0;
	/**
	 * Chat type from the caller; when it equals 3, the group maximum is not checked on ticking.
	 */
	private int addType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_userinfo);
		initView();
		initData();
		setListener();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		pinyinComparator = new PinyinComparator();
		mMainLayout = (SoftInputLayout) findViewById(R.id.main_layout);
		mSearchListView = (ListView) findViewById(R.id.list_search_userinfo);
		NotifcationUtils.setNoDataView(mContext, mSearchListView, null, false, null);
		mSearchListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏软键盘
				SoftInputUtils.hideSoftInputMethod(mContext);
				return false;
			}
		});
		mMainLayout.setOnResizeListener(new SoftInputLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h > oldh) {
					// 软键盘隐藏的监听事件
					if (null != mSearchView) {
						mSearchView.clearFocus();
					}
				}
			}
		});
	}

	private void initData() {
		isShowCheckBox = getIntent().getBooleanExtra("search_show_box", false);
		if (isShowCheckBox) {
			addType = getIntent().getIntExtra("chatType", 0);
			mAlreadyCount = getIntent().getIntExtra("search_check_count", 0);
			// In selection mode the caller must supply both search_check_userid and
			// search_check_list, whose entries fill the initial view.
			mCheckIdList.addAll(getIntent().getStringArrayListExtra(
							"search_check_userid"));
			mCheckList = (ArrayList<UserInfoDTO>) getIntent().getSerializableExtra(
							"search_check_list");
			mDataList.addAll(mCheckList);
		} else {
			// Otherwise the whole global user list is shown until a query is typed.
			mDataList.addAll(CCPAppinit.mUserList);
		}
		mAdapter = new SearchUserInfoAdapter(mContext, mDataList,isShowCheckBox);
		mSearchListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mAdapter.setmItemClickListener(new OnUserItemClickListener() {
			@Override
			public void onUserInfoClick(UserInfoDTO userInfo) {
				// In selection mode a click toggles the user's checked flag and keeps mCheckIdList
				// and mAlreadyCount in step with it.
				if (isShowCheckBox) {
					if (userInfo.isChecked()) {
						// 如果已经选中，点击取消选中
						userInfo.setChecked(userInfo.isChecked() ? false : true);
						mCheckIdList.remove(userInfo.getUserId());
						mAlreadyCount -- ;
						mAdapter.notifyDataSetChanged();
					} else {
						// When addType is 3 ticking has no upper bound; otherwise a tick is
						// refused with a toast once mAlreadyCount reaches getGroupMax, e.g. with a
						// maximum of 10 and 10 already counted, the next click only shows the
						// notice.
						if (3 == addType) {
							userInfo.setChecked(userInfo.isChecked() ? false : true);
							mCheckIdList.add(userInfo.getUserId());
							mAlreadyCount ++ ;
							mAdapter.notifyDataSetChanged();
						} else {
							if (mAlreadyCount >= CCPAppinit.getInstance(mContext).getGroupMax()) {
								String notice = String.format(
										mContext.getResources().getString(R.string.str_group_max), CCPAppinit.getInstance(mContext).getGroupMax());
								showToast(notice);
							} else {
								userInfo.setChecked(userInfo.isChecked() ? false : true);
								mCheckIdList.add(userInfo.getUserId());
								mAlreadyCount ++ ;
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					// Outside selection mode, the bundle's contact_details entry names the key,
					// contact_details_bean, under which the clicked user is stored for
					// ContactDetailsActivity.
					Bundle bundle = new Bundle();
					bundle.putString("contact_details", "contact_details_bean");
					bundle.putSerializable("contact_details_bean", userInfo);
					ContactDetailsActivity.startActivity(mContext, bundle);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mSearchView = new SearchView(mActionBar.getThemedContext());
		mSearchView.setQueryHint(getResources().getString(R.string.str_search_input));
		mSearchView.setOnQueryTextListener(new NewOnQueryTextListener());
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				return true;
			}
		});
		mSearchView.onActionViewExpanded();
		mSearchView.setIconified(false); // 是否变成Icon
		menu.add(getResources().getString(R.string.str_search))
				.setActionView(mSearchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button leaves, returning the selection first and then finishing with the
		// slide-down animation; every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			setDataResult();
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		}
		return true;
	}

	private List<UserInfoDTO> filterUserInfoData(List<UserInfoDTO> list,String filterStr) {
		List<UserInfoDTO> filterDateList = new ArrayList<UserInfoDTO>(); // 过滤后的数据
		// A null or empty source list, or an empty filter, gives an empty result.
		if (list != null && list.size() != 0) {
			filterDateList.clear();
			if (!TextUtils.isEmpty(filterStr)) {
				for (UserInfoDTO userInfo : list) {
					String name = userInfo.getName();
					String spell = PinYinUtils.getFirstSpell(name);
					// A user matches when the name, lowercased or uppercased, contains the filter,
					// or when the first-letter spelling from PinYinUtils contains it as is or
					// lowercased; empty names never match.
					if (!TextUtils.isEmpty(name)
							&& (name.toLowerCase(Locale.CHINA).contains(filterStr)
									|| name.toUpperCase(Locale.CHINA).contains(filterStr)
									|| spell.contains(filterStr) || spell
									.toLowerCase(Locale.CHINA).contains(
											filterStr))) {
						filterDateList.add(userInfo);
					}
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		return filterDateList;
	}

	private void setClearData(List<UserInfoDTO> list) {
		// Restores the whole source after the query is cleared by handing the adapter a new list
		// of the same user objects, so their checked flags carry over.
		List<UserInfoDTO> filterDateList = new ArrayList<UserInfoDTO>();
		if (list != null && list.size() != 0) {
			for (UserInfoDTO userInfo : list) {
				filterDateList.add(userInfo);
			}
			mAdapter.updateListView(filterDateList);
		} else {
			List<UserInfoDTO> dataList = new ArrayList<UserInfoDTO>();
			mAdapter.updateListView(dataList);
		}
	}

	class NewOnQueryTextListener implements SearchView.OnQueryTextListener {
		@Override
		public boolean onQueryTextSubmit(String query) {
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// mDataList is emptied on each change and refilled only by a successful search.
			mDataList.clear();
			if (!TextUtils.isEmpty(newText)) {
				cancelTask();
				mSearchTask = new SearchDataTask(newText);
				excuteTask(mSearchTask);
			} else {
				cancelTask();
				// An empty query restores the full source for the current mode.
				if (isShowCheckBox) {
					setClearData(mCheckList);
				} else {
					setClearData(CCPAppinit.mUserList);
				}
			}
			return false;
		}
	}

	private void cancelTask() {
		if (mSearchTask != null) {
			mSearchTask.cancelTask();
			mSearchTask = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, returns the result and finishes; the method
		// returns false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setDataResult();
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back also returns the selection before finishing with the slide-down animation.
		setDataResult();
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}

	class SearchDataTask extends BaseTask {
		private String filterStr;
		private List<UserInfoDTO> searchInfoDTOs = new ArrayList<UserInfoDTO>();
		public SearchDataTask(String filterStr) {
			this.filterStr = filterStr;
		}

		@Override
		public void doTask() throws JHException {
			searchInfoDTOs.clear();
			// The search runs over the same source that an empty query restores: the passed
			// candidates in selection mode, otherwise CCPAppinit.mUserList.
			if (isShowCheckBox) {
				searchInfoDTOs.addAll(filterUserInfoData(mCheckList, filterStr));
			} else {
				searchInfoDTOs.addAll(filterUserInfoData(CCPAppinit.mUserList, filterStr));
			}
		}

		@Override
		public void fail(String errorMessage) {
			cancelTask();
		}

		@Override
		public void success() {
			// Results are applied only while mSearchTask is non-null; a task cleared by cancelTask
			// leaves the list as it is.
			if (null != mSearchTask) {
				mSearchTask.cancelTask();
				mSearchTask = null;
				mDataList.clear();
				mDataList.addAll(searchInfoDTOs);
				mAdapter.updateListView(mDataList);
			}
		}
	}

	private void setDataResult() {
		// Only selection mode sets a result: the ticked ids under search_check_userid with result
		// code 201.
		if (isShowCheckBox) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("search_check_userid", mCheckIdList);
			setResult(201, intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Callback type registered on the adapter in setListener, receiving the tapped user.
	 */
	public interface OnUserItemClickListener {
		void onUserInfoClick(UserInfoDTO userInfo);

	}
	
}
