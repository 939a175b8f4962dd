/*
 * Runs a live search over contacts, groups and chat history from an action-bar search view. Each
 * text change cancels the pending SearchDataTask and starts a new one. That task runs the three
 * filters against the shared lists in CCPAppinit, merges the results and sorts them by type; only
 * the newest task may publish to the adapter. Tapping a group whose members are not yet cached
 * fetches them over the socket first. The group-members listener registered in onCreate then saves
 * them and opens the group details, and onDestroy unregisters it.
 */
package com.jh.ccp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jh.app.util.BaseTask;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.adapter.SearchAdapter;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.SearchModel;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.message.CCPMessageHandler;
import com.jh.ccp.message.CCPMessageLisener;
import com.jh.ccp.message.OnSearchItemClickListener;
import com.jh.ccp.message.protocol.CCPSocketApi;
import com.jh.ccp.utils.GroupComparator;
import com.jh.ccp.utils.PinYinUtils;
import com.jh.ccp.utils.PinyinComparator;
import com.jh.ccp.utils.SoftInputUtils;
import com.jh.ccp.view.SoftInputLayout;
import com.jh.common.messagecenter.protocal.SocketException;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends BaseActivity {
	private SoftInputLayout mMainLayout;
	private ListView mSearchListView;
	private TextView mEmptyText;

	/**
	 * Result list handed to the adapter; it is cleared on every text change and refilled only when
	 * the current search task succeeds.
	 */
	private List<SearchModel> mDataList = new ArrayList<SearchModel>();
	private PinyinComparator pinyinComparator;
	private SearchView mSearchView;

	private SearchAdapter mAdapter;
	private SearchDataTask mSearchTask;
	/**
	 * Last non-empty query, replayed in onActivityResult so results can be rebuilt after returning
	 * from group details.
	 */
	private String mKey = "";

	private String mOwnerId;

	/**
	 * Group waiting for a member fetch; the members listener fills it in and opens its details.
	 */
	private GroupInfoDTO mGroupInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatplatform_activity_search);

		initView();
		// initData must run before setListener, because setListener calls into mAdapter, which
		// initData creates.
		initData();
		setListener();
		getGroupMembersListener();
	}

	private void initView() {
		pinyinComparator = new PinyinComparator();
		mMainLayout = (SoftInputLayout) findViewById(R.id.main_layout);
		mEmptyText = (TextView) findViewById(android.R.id.empty);
		mSearchListView = (ListView) findViewById(R.id.list_search);
		mSearchListView.setEmptyView(mEmptyText);
		mSearchListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any touch of the list; returning false lets the list still
				// scroll and handle item clicks.
				SoftInputUtils.hideSoftInputMethod(mContext);
				return false;
			}
		});

		/**
		 * 设置键盘监听事件
		 */
		mMainLayout.setOnResizeListener(new SoftInputLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// The layout growing taller is how the keyboard closing shows up here; clearing
				// focus keeps the search view from reopening it.
				if (h > oldh) {
					if (mSearchView != null) {
						mSearchView.clearFocus();
					}
				}
			}
		});
	}

	private void initData() {
		mOwnerId = OrgUserInfoDTO.getInstance().getUserId();
		// Chat history is loaded only when the shared cache is empty. The task stores it on
		// success, so a search that runs before then finds no chat matches.
		if (CCPAppinit.mChatEntities.size() == 0) {
			excuteTask(new LoadChatEntitiesTask());
		}

		mAdapter = new SearchAdapter(mContext, mDataList);
		mSearchListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mAdapter.setmItemClickListener(new OnSearchItemClickListener() {

			@Override
			public void onUserInfoClick(UserInfoDTO userInfo) {
				Bundle bundle = new Bundle();
				bundle.putString("contact_details",
						"contact_details_bean");
				bundle.putSerializable(
						"contact_details_bean", userInfo);
				ContactDetailsActivity.startActivity(mContext, bundle);
			}

			@Override
			public void onGroupInfoClick(GroupInfoDTO groupInfo) {
				// Empty members means they have not been fetched. The socket request is sent and
				// the result arrives through the group-members listener; otherwise the details
				// open at once.
				if(TextUtils.isEmpty(groupInfo.getMembers())) {
					if(!TextUtils.isEmpty(groupInfo.getGroupId())) {
						try {
							mGroupInfo = groupInfo;
							showLoading(getResources().getString(R.string.str_init_group_members));
							CCPSocketApi.getInstance(mContext).fetchGroupMembers(groupInfo.getGroupId());
						} catch (SocketException e) {
							hideLoading();
							showToast(getResources().getString(R.string.str_get_group_members_failed));
						}
					}
				} else {
					Intent intent = new Intent(mContext,
							GroupDetailsActivity.class);
					intent.putExtra("group_details",
							groupInfo.getGroupId());
					startActivityForResult(intent,
							200);
				}
			}

			@Override
			public void onChatHistoryClick(ChatEntity chatEntity) {
				// The message time in milliseconds is passed as a string, together with the chat
				// type and id.
				String date = String.valueOf(chatEntity.getDate().getTime());
				ChatActivity.startChatActivity(mContext,
						chatEntity.getChattype(), chatEntity.getChatid(),
						date, true);
			}

			@Override
			public void onChatEntityHistoryClick(ChatEntity chat) {
			}
		});
	}
	
	private void getGroupMembersListener() {
		CCPMessageHandler.getInstance().setGetGroupMembersListener(new CCPMessageLisener.OnGetGroupMembersListener() {
			@Override
			public void success(String groupid, String members, int count) {
				hideLoading();
				if(mGroupInfo != null) {
					mGroupInfo.setMembers(members);
					mGroupInfo.setCount(count);
					GroupDao.getInstance(mContext).updateGroup(mGroupInfo);
					Intent intent = new Intent(mContext,
							GroupDetailsActivity.class);
					intent.putExtra("group_details",
							mGroupInfo.getGroupId());
					startActivityForResult(intent,
							200);
				}
			}
			
			@Override
			public void fail() {
				hideLoading();
				// The failure toast goes through mHandler with message code 0.
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * This Handler belongs to the thread that creates the activity, so showToast runs there; code
	 * 0 is the only message handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast(getResources().getString(R.string.str_get_group_members_failed));
				break;
				
			}
		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search view exists only after the menu is built, which is why other methods check
		// mSearchView for null.
		mSearchView = new SearchView(mActionBar.getThemedContext());
		mSearchView.setQueryHint(getResources().getString(
				R.string.str_search_input));
		mSearchView.setOnQueryTextListener(new NewOnQueryTextListener());
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Returning true consumes the close request, so the search field stays expanded.
				return true;
			}
		});

		// Expanding the view and turning off iconified mode opens the input field as soon as the
		// screen appears.
		mSearchView.onActionViewExpanded();
		mSearchView.setIconified(false);
		menu
				.add(getResources().getString(R.string.str_search))
				.setActionView(mSearchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes with the same slide animation as the back key; every item returns true.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
			break;
		}
		return true;
	}

	/**
	 * 高度过滤联系人匹配名字
	 * 
	 * @param filterStr
	 * @return
	 */
	private List<SearchModel> filterUserInfoData(String filterStr) {
		List<SearchModel> modelList = new ArrayList<SearchModel>();
		// With no cached contacts, or an empty query below, the result is an empty list.
		if (CCPAppinit.mUserList == null || CCPAppinit.mUserList.size() == 0) {
			return modelList;
		}
		List<UserInfoDTO> filterDateList = new ArrayList<UserInfoDTO>();
		if (TextUtils.isEmpty(filterStr)) {
			return modelList;
		} else {
			filterDateList.clear();
			for (UserInfoDTO userInfo : CCPAppinit.mUserList) {
				String name = userInfo.getName();
				String firstSpell = PinYinUtils.getFirstSpell(name);
				// A contact matches if the lower- or upper-cased name contains the query, or if
				// its first-letter spelling contains it either as is or lower-cased. The query
				// itself is never case-folded, so a mixed-case query such as "Zh" matches neither
				// case-folded form of the name.
				if (!TextUtils.isEmpty(name)
						&& (name.toLowerCase(Locale.CHINA).contains(filterStr)
								|| name.toUpperCase(Locale.CHINA).contains(
										filterStr)
								|| firstSpell.contains(filterStr)
								|| firstSpell.toLowerCase(Locale.CHINA)
										.contains(filterStr))) {
					filterDateList.add(userInfo);
				}
			}
		}

		// Matches are sorted with PinyinComparator and wrapped as type 1 with the contact section
		// title.
		Collections.sort(filterDateList, pinyinComparator);
		for (int i = 0; i < filterDateList.size(); i++) {
			SearchModel model = new SearchModel();
			setSpanIndex(model, filterStr, filterDateList.get(i).getName(),
					false);
			model.setType(1);
			model.setTitle(getResources().getString(R.string.str_search_contact));
			model.setObject(filterDateList.get(i));
			modelList.add(model);
		}
		return modelList;
	}

	/**
	 * 高度过滤聊天记录匹配聊天记录
	 * 
	 * @param filterStr
	 * @return
	 */
	private List<SearchModel> filterChatHistoryData(String filterStr) {
		List<SearchModel> modelList = new ArrayList<SearchModel>();
		// Both a null and an empty chat cache give no chat results.
		if (CCPAppinit.mChatEntities == null || CCPAppinit.mChatEntities.size() == 0) {
			return modelList;
		}
		List<ChatEntity> filterDateList = new ArrayList<ChatEntity>();
		if (TextUtils.isEmpty(filterStr)) {
			return modelList;
		} else {
			filterDateList.clear();
			for (ChatEntity chatEntity : CCPAppinit.mChatEntities) {
				String content = chatEntity.getContent();
				// Removes the tokens [express_1] to [express_60] before matching, so text inside
				// those codes never counts as a hit.
				for(int i=1; i<=60; i++) {
					content = content.replace("[express_" + i + "]", "");
				}
				if (!TextUtils.isEmpty(content)
						&& (content.toLowerCase(Locale.CHINA).contains(filterStr) ||
								content.toUpperCase(Locale.CHINA).contains(
										filterStr))) {
					filterDateList.add(chatEntity);
				}
			}
		}
		sortChatHistoryData(filterDateList);

		for (int i = 0; i < filterDateList.size(); i++) {
			SearchModel model = new SearchModel();
			setSpanIndex(model, filterStr,
					filterDateList.get(i).getContent(), true);
			// Single chats become type 4 and group chats type 3. Any other chat type keeps
			// SearchModel's default type and gets no title.
			if(filterDateList.get(i).getChattype() == Constants.CHAT_SINGLE) {
				model.setType(4);
				model.setTitle(getResources().getString(R.string.str_search_single_chat));
			} else if(filterDateList.get(i).getChattype() == Constants.CHAT_GROUP){
				model.setType(3);
				model.setTitle(getResources().getString(R.string.str_search_group_chat));
			}
			model.setObject(filterDateList.get(i));
			modelList.add(model);
		}
		return modelList;
	}

	/**
	 * 按照时间进行排序
	 * 
	 * @param filterDateList
	 */
	private void sortChatHistoryData(List<ChatEntity> filterDateList) {
		// Orders chats newest first by comparing the second date to the first; a null entity
		// compares equal to anything.
		Collections.sort(filterDateList, new Comparator<ChatEntity>() {
			@Override
			public int compare(ChatEntity sortOne, ChatEntity sortTwo) {
				int compareTo = 0;
				if (sortOne != null && sortTwo != null) {
					Long one = sortOne.getDate().getTime();
					Long two = sortTwo.getDate().getTime();
					compareTo = two.compareTo(one);
				}
				return compareTo;
			}
		});
	}

	/**
	 * 模糊过滤条目名称
	 * 
	 * @param filterStr
	 * @return
	 */
	private List<SearchModel> filterGroupInfoData(String filterStr) {
		List<SearchModel> modelList = new ArrayList<SearchModel>();

		// When the shared group list is empty, it is reloaded from GroupDao for the signed-in user
		// and written back to CCPAppinit.
		if (CCPAppinit.mGroupList == null
				|| CCPAppinit.mGroupList.size() == 0) {
			CCPAppinit.mGroupList = GroupDao.getInstance(mContext)
					.findGroups(OrgUserInfoDTO.getInstance().getUserId());
		}
		List<GroupInfoDTO> filterDateList = new ArrayList<GroupInfoDTO>();
		if (TextUtils.isEmpty(filterStr)) {
			return modelList;
		} else {
			filterDateList.clear();
			for (GroupInfoDTO groupInfo : CCPAppinit.mGroupList) {
				// Groups are matched on the name the adapter resolves for the group id, using the
				// same rule as contacts.
				String name = mAdapter.getUserName(groupInfo.getGroupId(), 0);
				String firstSpell = PinYinUtils.getFirstSpell(name);
				if (!TextUtils.isEmpty(name)
						&& (name.toLowerCase(Locale.CHINA).contains(filterStr)
								|| name.toUpperCase(Locale.CHINA).contains(
										filterStr)
								|| firstSpell.contains(filterStr)
								|| firstSpell.toLowerCase(Locale.CHINA)
										.contains(filterStr))) {
					filterDateList.add(groupInfo);
				}
			}
		}

		// Matches are sorted with GroupComparator and emitted as type 2 with the group section
		// title.
		Collections.sort(filterDateList, new GroupComparator());
		for (int i = 0; i < filterDateList.size(); i++) {
			SearchModel model = new SearchModel();
			setSpanIndex(model, filterStr, filterDateList.get(i).getGroupName(),
					false);
			model.setType(2);
			model.setTitle(getResources().getString(R.string.str_search_group));
			model.setObject(filterDateList.get(i));
			modelList.add(model);
		}
		return modelList;
	}

	/**
	 * 设置SpanIndex所在位置
	 * 
	 * @param searchModel
	 * @param filterStr
	 * @param content
	 */
	private void setSpanIndex(SearchModel searchModel, String filterStr,
			String content, boolean isChat) {
		// Finds where the query sits in the text, trying each form in order: lower-cased text,
		// then upper-cased text, then for non-chat entries the first-spell string with signs, as
		// is and then lower-cased. For example, content "Zhang" with query "zh" matches at 0 in
		// "zhang", giving span 0 to 2. If nothing matches, no span is set.
		if (searchModel != null && !TextUtils.isEmpty(content)) {
			int startIndex = content.toLowerCase(Locale.CHINA).indexOf(filterStr);
			if(startIndex != -1) {
				searchModel.setSpanIndex(startIndex, startIndex + filterStr.length());
			} else {
				int startUpIndex = content.toUpperCase(Locale.CHINA).indexOf(filterStr);
				if(startUpIndex != -1) {
					searchModel.setSpanIndex(startUpIndex, startUpIndex + filterStr.length());
				} else {
					if(!isChat) {
						String firstSpell = PinYinUtils.getFirstSpellHaveSign(content);
						int firstSpellIndex = firstSpell.indexOf(filterStr);
						if(firstSpellIndex != -1) {
							searchModel.setSpanIndex(firstSpellIndex, firstSpellIndex + filterStr.length());
						} else {
							int lowerCaseIndex = firstSpell.toLowerCase(Locale.CHINA).indexOf(filterStr);
							if(lowerCaseIndex != -1) {
								searchModel.setSpanIndex(lowerCaseIndex, lowerCaseIndex + filterStr.length());
							}
						}
					}
				}
			}
		}
	}
	
	private void cancelTask() {
		// Dropping the reference as well as cancelling means a late success from the old task
		// fails the identity check in success().
		if (mSearchTask != null) {
			mSearchTask.cancelTask();
			mSearchTask = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of back exits with the slide animation; false is returned for every key,
		// including back.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}
		return false;
	}

	class NewOnQueryTextListener implements
			SearchView.OnQueryTextListener {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submitting does nothing, because results already update on each text change.
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			mDataList.clear();
			if (!TextUtils.isEmpty(newText)) {
				mKey = newText;
				// The text "no data" is set while the view stays hidden; ListView shows its empty
				// view by itself once the adapter reports no rows.
				if (mEmptyText != null) {
					mEmptyText.setVisibility(View.GONE);
					mEmptyText.setText(getString(R.string.str_no_data));
				}
				mMainLayout.setBackgroundColor(getResources().getColor(
						R.color.white));
				// Cancels the previous search before starting a new one, so only results for the
				// latest text are kept.
				cancelTask();
				mSearchTask = new SearchDataTask(newText);
				excuteTask(mSearchTask);
			} else {
				// A cleared query stops any pending search, blanks the empty text, makes the
				// background transparent and gives the adapter an empty list and an empty key.
				if (mEmptyText != null) {
					mEmptyText.setVisibility(View.GONE);
					mEmptyText.setText("");
				}
				mMainLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				cancelTask();
				List<SearchModel> dataList = new ArrayList<SearchModel>();
				mAdapter.updateListView(dataList, "");
			}
			return false;
		}
	}

	class SearchDataTask extends BaseTask {

		private String filterStr;
		private List<SearchModel> searchModelsList = new ArrayList<SearchModel>();

		public SearchDataTask(String filterStr) {
			this.filterStr = filterStr;
		}

		@Override
		public void doTask() throws JHException {
			// Merges contacts, then groups, then chats. Collections.sort is stable, so sorting by
			// type 1 to 4 keeps each filter's own order within its section: pinyin for contacts,
			// GroupComparator for groups, newest first for chats.
			searchModelsList.clear();
			searchModelsList.addAll(filterUserInfoData(filterStr));
			searchModelsList.addAll(filterGroupInfoData(filterStr));
			searchModelsList.addAll(filterChatHistoryData(filterStr));
			Collections.sort(searchModelsList, new Comparator<SearchModel>() {
				@Override
				public int compare(SearchModel o1, SearchModel o2) {
					Integer one = o1.getType();
					Integer two = o2.getType();
					return one.compareTo(two);
				}
				
			});
		}

		@Override
		public void fail(String errorMessage) {
			cancelTask();
		}

		@Override
		public void success() {
			// Results from a superseded task are thrown away; only the task still stored in
			// mSearchTask publishes its list.
			if (mSearchTask == SearchDataTask.this) {
				mSearchTask.cancelTask();
				mSearchTask = null;
				mDataList.clear();
				mDataList.addAll(searchModelsList);
				mAdapter.updateListView(mDataList, filterStr);
			}
		}
	}

	class LoadChatEntitiesTask extends BaseTask {

		/**
		 * Filled in doTask and published to the shared cache only in success; if loading fails,
		 * the cache stays as it was.
		 */
		private List<ChatEntity> chatEntitys;

		public void doTask() throws JHException {
			chatEntitys = ChatContentDao.getInstance(mContext)
					.getMineAllChatEntitys(mOwnerId, 0);
		}

		public void fail(String errorMessage) {
		}

		public void success() {
			CCPAppinit.mChatEntities = chatEntitys;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 200 comes from group details and 301 is the result code that triggers a refresh.
		// The query is cleared first because setting the same text again would not count as a
		// change, so the search would not rerun.
		if (requestCode == 200
				&& resultCode == 301) {
			if(mSearchView != null) {
				mSearchView.setQuery("", true);
				mSearchView.setQuery(mKey, true);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Uses the same exit animation as the home button and the back key.
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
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
		// Clears the singleton's listener so member replies no longer reach this destroyed
		// activity.
		CCPMessageHandler.getInstance().setGetGroupMembersListener(null);
		super.onDestroy();
	}
}
