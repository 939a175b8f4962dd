/*
 * Searches the text of one conversation's stored messages as the user types in an action-bar
 * SearchView, lists the matches, and opens the chat history at a chosen message. initData loads
 * the conversation's entities once into cacheData. Each non-empty query change cancels any tracked
 * SearchDataTask and starts a new one: its doTask filters cacheData, and its success copies the
 * results into mDataList and hands them to SearchAdapter. An empty query cancels the task and
 * gives the adapter an empty list instead. Tapping a matched entry launches ChatHistoryActivity
 * with the message time, chat id and chat type.
 */
package com.jh.ccp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jh.app.util.BaseTask;
import com.jh.ccp.ActivityManager;
import com.jh.ccp.adapter.SearchAdapter;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.SearchModel;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.message.OnSearchItemClickListener;
import com.jh.ccp.utils.SoftInputUtils;
import com.jh.ccp.view.SoftInputLayout;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchChatActivity extends BaseActivity {
	
	/**
	 * Search task currently tracked; replaced on each query change and set back to null when
	 * cancelled or when its results are applied.
	 */
	private SearchDataTask mSearchTask;
	private SoftInputLayout mMainLayout;
	private ListView mSearchListView;
	private SearchView mSearchView;
	private TextView mEmptyText;
	private SearchAdapter mAdapter;
	private String ownerId;
	private String chatId;
	private int chatType;
	/**
	 * All messages of this conversation, loaded once in initData; every query filters this list
	 * rather than reading storage again.
	 */
	private List<ChatEntity> cacheData = new ArrayList<ChatEntity>();

	/**
	 * Rows handed to the adapter; rebuilt from each finished search.
	 */
	private List<SearchModel> mDataList = new ArrayList<SearchModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatplatform_activity_search);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mMainLayout = (SoftInputLayout) findViewById(R.id.main_layout);
		mEmptyText = (TextView) findViewById(android.R.id.empty);
		mSearchListView = (ListView) findViewById(R.id.list_search);
		mSearchListView.setEmptyView(mEmptyText);
		// Touching the list hides the keyboard; returning false leaves the touch to the list, so
		// scrolling and item clicks still work.
		mSearchListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SoftInputUtils.hideSoftInputMethod(mContext);
				return false;
			}
		});
		mMainLayout.setOnResizeListener(new SoftInputLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// The layout growing taller means the soft keyboard closed, so the search field
				// drops focus to match.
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
		ownerId = OrgUserInfoDTO.getInstance().getUserId();
		// chatId and chatType come from the launching intent and are passed on unchanged to
		// ChatHistoryActivity; chatType is -1 when the extra is absent.
		chatId = getIntent().getStringExtra("chatId");
		chatType = getIntent().getIntExtra("chatType", -1);
		cacheData = ChatContentDao.getInstance(mContext).getChatEntitys(ownerId, chatId, 0);
		mAdapter = new SearchAdapter(mContext, mDataList);
		mSearchListView.setAdapter(mAdapter);
	}

	private void setListener() {
		// Only the chat-entity click acts; the other callbacks are left empty here.
		mAdapter.setmItemClickListener(new OnSearchItemClickListener() {
			@Override
			public void onUserInfoClick(UserInfoDTO userInfo) {
			}

			@Override
			public void onChatHistoryClick(ChatEntity chatEntity) {
			}

			@Override
			public void onGroupInfoClick(GroupInfoDTO groupInfo) {
			}

			@Override
			public void onChatEntityHistoryClick(ChatEntity chat) {
				Intent intent = new Intent(mContext, ChatHistoryActivity.class);
				// The message time goes as a string of epoch milliseconds, e.g. a Date at 1000 ms
				// becomes "1000", together with this conversation's id and type.
				String date = String.valueOf(chat.getDate().getTime());
				intent.putExtra("msgDate", date);
				intent.putExtra("chatId", chatId);
				intent.putExtra("chatType", chatType);
				intent.putExtra("isSearch", false);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search field is built in code with the action bar's themed context and is always
		// shown in the bar.
		mSearchView = new SearchView(mActionBar.getThemedContext());
		mSearchView.setQueryHint(getResources().getString(
				R.string.str_search_input));
		mSearchView.setOnQueryTextListener(new NewOnQueryTextListener());
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				return true;
			}
		});
		// Expanding and de-iconifying together opens the field ready for input as soon as the menu
		// is built.
		mSearchView.onActionViewExpanded();
		mSearchView.setIconified(false);
		menu.add(getResources().getString(R.string.str_search))
				.setActionView(mSearchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mFinish();
	}
	
	private void mFinish() {
		finish();
		ActivityManager.exitPre(ChatHistoryActivity.class.getName());
	}

	private List<SearchModel> filterChatEntityData(String filterStr) {
		if(cacheData.size() < 0) {
			cacheData = ChatContentDao.getInstance(mContext).getChatEntitys(ownerId, chatId, 0);
		}
		List<ChatEntity> tempChat = new ArrayList<ChatEntity>();
		List<SearchModel> searchModels = new ArrayList<SearchModel>();
		// 过滤类容
		if (!TextUtils.isEmpty(filterStr)) {
			tempChat.clear();
			// A message matches when, after emoticon tags are stripped, its lowercased or
			// uppercased text contains the query as typed; e.g. content "Hi" matches the query
			// "hi" through the lowercase copy, while the query "Hi" matches neither copy.
			for (ChatEntity chatEntity : cacheData) {
				String content = chatEntity.getContent();
				// Tags [express_1] through [express_60] are removed so emoticon markup never
				// matches a query; e.g. "ok[express_12]" is tested as "ok", and a message made
				// only of a tag becomes empty and is skipped.
				for(int i = 1; i <= 60; i++) {
					content = content.replace("[express_"+i+"]", "");
				}
				if (!TextUtils.isEmpty(content)
						&& (content.toLowerCase(Locale.CHINA).contains(filterStr) || content
								.toUpperCase(Locale.CHINA).contains(filterStr))) {
					tempChat.add(chatEntity);
				}
			}
			// Each hit is wrapped in a SearchModel of type 5, titled as a single-chat result, with
			// the entity kept as its object for the click handler.
			for (int i = 0; i < tempChat.size(); i++) {
				SearchModel model = new SearchModel();
				model.setType(5);
				model.setTitle(getString(R.string.str_search_single_chat));
				model.setObject(tempChat.get(i));
				searchModels.add(model);
			}
		}
		return searchModels;
	}

	class NewOnQueryTextListener implements SearchView.OnQueryTextListener {
		@Override
		public boolean onQueryTextSubmit(String query) {
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// The rows are dropped on every change and are refilled only when the new task
			// succeeds.
			mDataList.clear();
			if (!TextUtils.isEmpty(newText)) {
				if (null != mEmptyText) {
					mEmptyText.setVisibility(View.GONE);
					// The no-data text is set for a search that finds nothing, and the background
					// turns white while results are shown.
					mEmptyText.setText(getString(R.string.str_no_data));
				}
				mMainLayout.setBackgroundColor(getResources().getColor(
						R.color.white));
				// Cancelling before starting keeps at most one search task tracked in mSearchTask.
				cancelTask();
				mSearchTask = new SearchDataTask(newText);
				excuteTask(mSearchTask);
			} else {
				// 隐藏空提示信息按钮
				if (null != mEmptyText) {
					mEmptyText.setVisibility(View.GONE);
					mEmptyText.setText("");
				}
				// With no query, the background goes transparent and the adapter gets a fresh
				// empty list.
				mMainLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				cancelTask();
				List<SearchModel> dataList = new ArrayList<SearchModel>();
				mAdapter.updateListView(dataList, "");
			}
			// Returning false leaves SearchView's default handling of the change in place.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	class SearchDataTask extends BaseTask {
		private String filterStr;
		/**
		 * Results stay in the task until success copies them into mDataList.
		 */
		List<SearchModel> searchModels = new ArrayList<SearchModel>();

		/**
		 * @param filterStr
		 *            搜索过滤条件
		 */
		public SearchDataTask(String filterStr) {
			this.filterStr = filterStr;
		}

		@Override
		public void doTask() throws JHException {
			searchModels.clear();
			searchModels.addAll(filterChatEntityData(filterStr));
		}

		@Override
		public void fail(String errorMessage) {
			// A failed search only drops the tracked task; no rows are added.
			cancelTask();
		}

		@Override
		public void success() {
			// Results are applied only while mSearchTask is non-null; because cancelTask nulls it,
			// a task cancelled that way leaves the list untouched.
			if (null != mSearchTask) {
				mSearchTask.cancelTask();
				mSearchTask = null;
				mDataList.clear();
				mDataList.addAll(searchModels);
				mAdapter.updateListView(mDataList, filterStr);
			}
		}
	}
}
