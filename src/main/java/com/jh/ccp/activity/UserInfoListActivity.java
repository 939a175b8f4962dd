/*
 * Shows the signed-in user's contacts so one can be picked as the recipient of forwarded or shared
 * content. The list comes from the cached starred users in CCPAppinit. If that cache is empty, it
 * comes from the local database through LoadUserInfoListTask. If the database is also empty, it is
 * fetched from the network, written to the database by AddAllUserToDBTask, and then shown. The
 * field userList is the shared master list: the adapter, the background search, the scroll label
 * and every task read or change it. A row click sets userInfo, then either handles an ACTION_SEND
 * share or forwards the payload chosen by the "type" extra. In both cases the message is saved,
 * sent, the chat is opened and the activity closes.
 */
package com.jh.ccp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jh.app.util.BaseTask;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.adapter.ContactsAdapter;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.DeptAndUserInfoReqDTO;
import com.jh.ccp.bean.DeptInfoDTO;
import com.jh.ccp.bean.GetDeptUserInfoDTO;
import com.jh.ccp.bean.NoticeLinkTypeDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.DeptInfoDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.dao.task.DeptAndUserInfoTask;
import com.jh.ccp.dao.task.ITaskCallBack;
import com.jh.ccp.utils.ContactCommUtil;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.NetUtils;
import com.jh.ccp.utils.NotifcationUtils;
import com.jh.ccp.utils.PinYinUtils;
import com.jh.ccp.utils.PinyinComparator;
import com.jh.ccp.utils.SoftInputUtils;
import com.jh.ccp.utils.StringUtils;
import com.jh.ccp.view.HeaderView;
import com.jh.ccp.view.SideBarView;
import com.jh.ccp.view.SoftInputLayout;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserInfoListActivity extends BaseActivity {

	private SoftInputLayout mMainLayout;

	private ListView mSortListView;

	private TextView mDialog;

	private TextView mFrameTextView;

	private LinearLayout mFrameLayout;

	private ContactsAdapter mAdapter;

	public SideBarView mSideBar;

	private PinyinComparator pinyinComparator;

	/**
	 * Master contact list. LoadUserInfoListTask puts starred users at its front with sort letter
	 * "☆". Search results are filtered from it. The scroll label indexes it by list position minus
	 * the header count.
	 */
	private List<UserInfoDTO> userList = new ArrayList<UserInfoDTO>();

	/**
	 * Recipient chosen by the last row click. saveMessage and the chat launch read it, so they
	 * must only run after onItemClick has set it.
	 */
	private UserInfoDTO userInfo;

	/**
	 * Search currently in flight. cancelTask and SearchDataTask.success set it back to null, so a
	 * result is applied only while it is still recorded here.
	 */
	private SearchDataTask mSearchTask;

	private SearchView mSearchView;

	/**
	 * Taken from the "type" extra, defaulting to 0 (NOTICE_LINK). It picks which bundle key
	 * initData reads and how handleTransmitContent forwards the payload.
	 */
	private int type;
	private ChatEntity chatEntity;
	private NoticeLinkTypeDTO noticeLink;
	private ArrayList<ChatEntity> transfers;
	public static final int NOTICE_LINK = 0;
	public static final int TRANSMIT_IMG = 1;

	/**
	 * Created while the activity is built, so runnables posted to it run on the thread that owns
	 * the views.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() only schedules the close, so the layout and data setup below still run in this
		// call.
		if(!SharedPreferencesUtil.getInstance().isLogin()){
			CCPAppinit.getInstance(mContext).startLogin(this);
			finish();
		}
		mActionBar.setTitle(getString(R.string.str_contacts));
		setContentView(R.layout.view_contact_layout);
		initView();
		initData();
	}

	private void initView() {

		pinyinComparator = new PinyinComparator();

		mMainLayout = (SoftInputLayout) findViewById(R.id.main_layout);

		mSortListView = (ListView) findViewById(R.id.list_view);

		mSideBar = (SideBarView) findViewById(R.id.sidebar);
		mSideBar.addStarIcon();

		mDialog = (TextView) findViewById(R.id.dialog);

		mSideBar.setTextView(mDialog);

		mFrameLayout = (LinearLayout) findViewById(R.id.frame_tag);

		mFrameTextView = (TextView) findViewById(R.id.frame_tv_tag);

		// 设置右侧触摸监听
		mSideBar.setOnTouchingLetterChangedListener(new onTouchingLetterChangedListen());
		mSortListView.setOnItemClickListener(new onItemClickListen());
		mSortListView.setOnScrollListener(new LvScrollEvent());

		// This header row shifts every data row down by one. The click, scroll and side-bar code
		// all adjust positions with getHeaderViewsCount() for that reason.
		addGroupHeadView();
		NotifcationUtils.setNoDataView(mContext, mSortListView, null);
		
		// Returning false leaves the touch to the list, so scrolling and item clicks still work
		// after the keyboard is hidden.
		mSortListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SoftInputUtils.hideSoftInputMethod(mContext);
				return false;
			}
		});

		
		mMainLayout.setOnResizeListener(new SoftInputLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// The layout growing taller (h > oldh) means the soft keyboard went away, so the
				// search box drops focus to match.
				if (h > oldh && mSearchView != null) {
					mSearchView.clearFocus();
				}
			}
		});
		
		

	}
	
	/**
	 * 添加部门入口
	 * 
	 */
	private void addDeptHeadView() {
		// Builds a department header row with the same layout as the group row; tapping it opens
		// DeptListActivity with its search box turned off.
		View view =LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader =(HeaderView)view.findViewById(R.id.header_view);
		TextView tvName =(TextView)view.findViewById(R.id.tv_user_name);
		hvHeader.setImageResource(R.drawable.ic_dept);// 设置图标
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(getResources().getString(R.string.str_dept));  //设置部门名称
		view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DeptListActivity.class);
                intent.putExtra("search_show_box", false);
                mContext.startActivity(intent);
            }
        });
		
		mSortListView.addHeaderView(view);
	}
	
	/**
	 * 添加群列表入口
	 * 
	 */
	private void addGroupHeadView() {
		View view =LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader =(HeaderView)view.findViewById(R.id.header_view);
		TextView tvName =(TextView)view.findViewById(R.id.tv_user_name);
		hvHeader.setImageResource(R.drawable.ic_group);// 设置图标
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(getResources().getString(R.string.str_group)); //设置群列表名称
		view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupListActivity.class);
                intent.putExtra("group_show_icon", false);
                intent.putExtra("isForward", true);
                // For a share, only the action is passed on to the group list. Otherwise the
                // extras are copied, so the group screen gets the same "type" and payload this
                // screen received.
                String action = getIntent().getAction();
                if(Intent.ACTION_SEND.equals(action)){
                    intent.setAction(action);
                } else {
                    intent.putExtras(getIntent().getExtras());
                }
                mContext.startActivity(intent);
            }
        });
		
		mSortListView.addHeaderView(view);
	}

	private void initData() {
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		if(intent!=null){
			type=intent.getIntExtra("type", 0);
			// Bundle keys by type: 0 reads "noticeLink", 1 to 4 read "chatEntity", 5 reads the
			// batch under "LIST". Any other value reads nothing.
			switch (type) {
			case NOTICE_LINK:
				if(bundle!=null)
				noticeLink=(NoticeLinkTypeDTO)bundle.getSerializable("noticeLink");
				break;
			case TRANSMIT_IMG:
			case 2:// 转发图片
			case 3:
			case 4:
				if(bundle!=null)
				chatEntity=(ChatEntity) bundle.getSerializable("chatEntity");
				break;
			case 5:// 批量转发
				transfers=(ArrayList<ChatEntity>)bundle.getSerializable("LIST");
				break;
			}
		}
		
		mAdapter = new ContactsAdapter(mContext,false);
		mSortListView.setAdapter(mAdapter);
		loadUserAndDeptInfoData();
	}
	
	// 加载联系人和部门数据
	private void loadUserAndDeptInfoData() {
		// A non-empty starred cache is shown straight away, minus the entry whose userId equals
		// the signed-in user's. For example, a cache of 3 that includes oneself shows 2 rows.
		// Otherwise the list is loaded from the database off the main path.
		if (CCPAppinit.mMarkUserList != null && CCPAppinit.mMarkUserList.size() != 0) {
			List<UserInfoDTO> temp = new ArrayList<UserInfoDTO>();
			// 去掉自己
			for (int i = 0; i < CCPAppinit.mMarkUserList.size(); i++) {
				UserInfoDTO user = CCPAppinit.mMarkUserList.get(i);
				if (!user.getUserId().equals(OrgUserInfoDTO.getInstance().getUserId())) {
					temp.add(user);
				}
			}

			userList.addAll(temp);
			mAdapter.updateListView(userList);

		} else {
			// 获取当前机构树下通讯录全量数据
			excuteTask(new LoadUserInfoListTask());
		}
	}
	
	/**
	 * load user info data from network
	 */
	private void loadUserInfoDataFromNetwork(String lastUpdatedTime) {
		DeptAndUserInfoReqDTO reqDTO = new DeptAndUserInfoReqDTO();
		// The org id comes from the "orgId" entry of appId.xml in assets. The time string is sent
		// as given.
		reqDTO.setOrgId(AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId"));
		reqDTO.setStrDateTime(lastUpdatedTime);
		((BaseActivity) mContext).excuteTask(new DeptAndUserInfoTask(reqDTO, new ITaskCallBack() {

			@Override
			public void success(Object obj) {
				GetDeptUserInfoDTO dto = (GetDeptUserInfoDTO) obj;
				// A null result, or a failure (whose callback is empty), leaves the list as it is.
				if (dto != null) {
					((BaseActivity) mContext).excuteTask(new AddAllUserToDBTask(dto));
				}
			}

			@Override
			public void fail(Object obj) {
			}
		}));
	}

	/**
	 * Synchronized on the activity. It assigns sort letters using the server date, sorts by pinyin
	 * and upserts the users into the user table. Because it sorts the caller's list in place,
	 * AddAllUserToDBTask.success later shows them in this order.
	 */
	private synchronized void dealRefreshUserData(List<UserInfoDTO> temp, String curServerDate) {

		if (temp != null && temp.size() > 0) {
			List<UserInfoDTO> mMarkUserList = new ArrayList<UserInfoDTO>();

			ContactCommUtil.setListDataSortLetters(temp, false, curServerDate, mMarkUserList);

			if (temp != null) {
				Collections.sort(temp, pinyinComparator);
			}

			// 更新user info表
			UserInfoDao.getInstance(mContext).updateOrInsertUserInfos(temp, true, null);
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 */
	private void setListDataSortLetters(List<UserInfoDTO> list) {
		// Appends to userList rather than replacing it and skips null entries. Each entry gets its
		// sort letter before it is added.
		for (int i = 0; i < list.size(); i++) {
			UserInfoDTO userInfo = list.get(i);
			if(userInfo!=null){
				ContactCommUtil.setSingleSortLetters(userInfo);
				userList.add(userInfo);
			}
		}
	}


	/**
	 * 发送文本或图片
	 */
	public void handleShareContent() {
		Intent intent = getIntent();
		String type = intent.getType();
		if (TextUtils.isEmpty(type)) {
			return;
		}
		if ("text/plain".equals(type)) { // Handle text being sent
			handleSendText(intent);
		} else if (type.startsWith("image/")) { // Handle single image being sent
			handleSendImage(intent);
		}
	}

	private void handleSendText(Intent intent) {
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		// When the text holds a URL, it is sent as a link message. The title falls back to a
		// string resource. The body is the text with the URL removed, so "Read this " plus a URL
		// gives body "Read this ". An empty body falls back to a default share string.
		String url = StringUtils.containsUrl(text);
		if (!TextUtils.isEmpty(url)) {
			NoticeLinkTypeDTO link = new NoticeLinkTypeDTO();
			link.setUrl(url);
			if (TextUtils.isEmpty(title)) {
				link.setTitle(getString(R.string.str_share_title));
			} else {
				link.setTitle(title);
			}
			String webText = text.replace(url, "");
			if (TextUtils.isEmpty(webText)) {
				link.setWebContent(getString(R.string.str_share_text));
			} else {
				link.setWebContent(webText);
			}
			String content = GsonUtil.format(link);
			ChatEntity entity = new ChatEntity();
			entity.setContent(content);
			// saveMessage does not copy chattype; it sets CHAT_SINGLE itself.
			entity.setChattype(1);
			entity.setFiletype(Constants.MES_LINK);
			transferMessage(entity);
		} else {
			ChatEntity entity = new ChatEntity();
			entity.setContent(text);
			entity.setChattype(1);
			entity.setFiletype(Constants.MES_TEXT);
			transferMessage(entity);
		}
	}

	private void handleSendImage(Intent intent) {
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			// If the URI cannot be resolved to a file path, the method returns and the screen
			// stays open.
			String fileurl = StringUtils.getImagePath(this, imageUri);
			if (fileurl == null) {
				return;
			}
            ChatEntity entity = new ChatEntity();
            entity.setLocalpath(fileurl);
            // The original file path also serves as the thumbnail.
            entity.setThumbnail(fileurl);
            entity.setChattype(1);
            entity.setFiletype(Constants.MES_IMAGE);
            transferMessage(entity);
		} 
	}

	public void handleTransmitContent() {
		// Type 2 marks the entity as an image and then falls through to the shared path. Types 1,
		// 3 and 4 keep the file type they arrived with.
		switch (type) {
		case NOTICE_LINK://转发公告
			String content = GsonUtil.format(noticeLink);
			ChatEntity entity = new ChatEntity();
			entity.setContent(content);
			entity.setChattype(1);
			entity.setFiletype(Constants.MES_LINK);
			transferMessage(entity);
			break;
		case 2: //转发图片
			chatEntity.setFiletype(Constants.MES_IMAGE);
		case TRANSMIT_IMG:
		case 3:
		case 4:
			chatEntity.setChattype(1);
			transferMessage(chatEntity);
			break;
		case 5://批量转发
			transferChatMessage();
			break;
		}		
	}

	public void transferChatMessage() {
		// Each entity is saved and sent on its own, then a single chat with the recipient is
		// opened.
		for (ChatEntity ce : transfers) {
			saveMessage(ce);
		}
		ChatActivity.startChatActivity(this, Constants.CHAT_SINGLE, userInfo.getUserId());
		finish();
	}

	public void transferMessage(ChatEntity ce) {
		saveMessage(ce);
		// Closing after opening the chat means Back does not return to this picker.
		ChatActivity.startChatActivity(this, Constants.CHAT_SINGLE, userInfo.getUserId());
		finish();
	}

	public void saveMessage(ChatEntity ce) {
		// A new entity is built instead of sending ce. It gets a fresh message id, the current
		// time, the signed-in user as owner, and the recipient as both chat id and from id. Only
		// content, file type, paths, duration and size are copied from ce.
		ChatEntity entity = new ChatEntity();
		entity.setOwnerid(OrgUserInfoDTO.getInstance().getUserId());
		entity.setContent(ce.getContent());
		entity.setFiletype(ce.getFiletype());
		entity.setChatid(userInfo.getUserId());
		entity.setFromid(userInfo.getUserId());
		entity.setChattype(Constants.CHAT_SINGLE);
		// Each call gets a new GUID, so a batch forward produces distinct message ids.
		entity.setMessageid(GUID.getGUID());
		entity.setIssend(Constants.MES_SEND);
		entity.setDate(new Date(System.currentTimeMillis()));
		entity.setLocalpath(ce.getLocalpath());
		entity.setThumbnail(ce.getThumbnail());
		entity.setLocalDate(entity.getDate());
		entity.setDuration(ce.getDuration());
		entity.setTotalsize(ce.getTotalsize());
		// The message is sent only if the database insert reports success.
		if (ChatContentDao.getInstance(this).addChatContent(entity)) {
			CCPAppinit.getInstance(mContext).sendMessage(entity);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Builds the search box and keeps it shown in the action bar.
		mSearchView = new SearchView(mActionBar.getThemedContext());
		mSearchView.setQueryHint(getResources().getString(R.string.str_search_input));
		mSearchView.setOnQueryTextListener(new NewOnQueryTextListener());
		menu.add(getResources().getString(R.string.str_search)).setActionView(mSearchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Every item is reported as handled; only the home item does anything.
		return true;
	}

	class NewOnQueryTextListener implements SearchView.OnQueryTextListener {

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submitting does nothing more, because filtering already runs on every text change.
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Each edit cancels the previous search so only the latest query's result is applied.
			// Clearing the text restores the full userList.
			if (!TextUtils.isEmpty(newText)) {
				cancelTask();
				mSearchTask = new SearchDataTask(newText);
				excuteTask(mSearchTask);
			} else {
				cancelTask();
				mAdapter.updateListView(userList);
			}

			return false;
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private List<UserInfoDTO> filterUserInfoData(String filterStr) {
		// An entry matches if its lower- or upper-cased name, its pinyin initials, or the
		// lower-cased initials contain filterStr, which is used as typed. For example, name "Li"
		// and filter "l" match through "li". Entries in the "☆" section are skipped, and the
		// matches are sorted by pinyin.
		List<UserInfoDTO> filterDateList = new ArrayList<UserInfoDTO>();
		if (userList == null || userList.size() == 0) {
			return filterDateList;
		}
		if (TextUtils.isEmpty(filterStr)) {
			return filterDateList;
		} else {
			filterDateList.clear();
			for (UserInfoDTO userInfo : userList) {
				String name = userInfo.getName();
				String pinyin = PinYinUtils.getFirstSpell(name);
				if (!TextUtils.isEmpty(name)
						&& ((name.toLowerCase(Locale.CHINA).contains(filterStr))
								|| name.toUpperCase(Locale.CHINA).contains(filterStr)
								|| pinyin.contains(filterStr) || pinyin.toLowerCase(
								Locale.CHINA).contains(filterStr))) {
					if (userInfo.getSortLetters().equals("☆")) {
						continue;
					}
					filterDateList.add(userInfo);
				}
			}

			Collections.sort(filterDateList, pinyinComparator);
		}
		return filterDateList;
	}

	private void cancelTask() {
		// Setting the field to null as well is what makes an older task's success skip its update.
		if (mSearchTask != null) {
			mSearchTask.cancelTask();
			mSearchTask = null;
		}

	}

	class SearchDataTask extends BaseTask {

		private String filterStr;

		private List<UserInfoDTO> tempInfos;

		public SearchDataTask(String filterStr) {
			this.filterStr = filterStr;
		}

		@Override
		public void doTask() throws JHException {
			tempInfos = filterUserInfoData(filterStr);
		}

		@Override
		public void fail(String errorMessage) {
			cancelTask();
		}

		@Override
		public void success() {
			// If the search was cancelled in the meantime, the field is null and this result is
			// dropped.
			if (mSearchTask != null) {
				mSearchTask.cancelTask();
				mSearchTask = null;
				mAdapter.updateListView(tempInfos);

			}
		}
	}

	class onTouchingLetterChangedListen implements SideBarView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			String strTop = mContext.getResources().getString(R.string.str_top_contact);
			// The "top" entry scrolls to row 0, the first header. A letter scrolls to its
			// section's first row offset by the header count. A position of -1 means no contact
			// has that letter, so nothing scrolls.
			if (s.equals(strTop)) {
				mSortListView.setSelection(0);
			} else {
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mSortListView.setSelection(position + mSortListView.getHeaderViewsCount());
				}
			}
		}
	}

	class onItemClickListen implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header rows come first in the ListView, so subtracting their count gives the adapter
			// index.
			position = position - mSortListView.getHeaderViewsCount();
			// With no network, only a toast is shown and no recipient is chosen.
			if (!NetUtils.isNetworkConnected(mContext)) {
				showToast(R.string.str_no_network);
			}else{
				userInfo = (UserInfoDTO) mAdapter.getItem(position);
				Intent intent =getIntent();
				String action =intent.getAction() ;
				if(Intent.ACTION_SEND.equals(action)){
					handleShareContent();
				} else {
					handleTransmitContent();
				}
				
			}
		}
	}

	class LoadUserInfoListTask extends BaseTask {

		@Override
		public void doTask() throws JHException {
			// Loads everyone but the signed-in user, gives each a sort letter and sorts by pinyin.
			// Starred users get "☆", are sorted and are inserted at the front. For example, 10
			// users with 2 starred gives 12 rows with the 2 starred ones first.
			List<UserInfoDTO> templist = UserInfoDao.getInstance(mContext).getUserInfoExceptMyself(
					OrgUserInfoDTO.getInstance().getUserId());
			List<UserInfoDTO> mMarkUserList = UserInfoDao.getInstance(mContext).getStarMarkUserInfos();

			if (templist != null && templist.size() != 0) {
				setListDataSortLetters(templist);
			}

			// 排序
			Collections.sort(userList, pinyinComparator);
			// 高亮人员
			for (int i = 0; i < mMarkUserList.size(); i++) {
				mMarkUserList.get(i).setSortLetters("☆");
			}
			// 对列表进行排序
			Collections.sort(mMarkUserList, pinyinComparator);
			// 添加高亮人员到头部
			userList.addAll(0, mMarkUserList);
		}

		@Override
		public void fail(String errorMessage) {
		}

		@Override
		public void success() {
			// An empty local list triggers a full download from the network.
			if (userList != null && userList.size() > 0) {
				mAdapter.updateListView(userList);
			} else {
				loadUserInfoDataFromNetwork("");
			}
		}
	}
	class LvScrollEvent implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Converts the first visible row to a userList index to show the floating section
			// label. Starred rows show the star-mark text. Header rows or indexes past the end
			// hide the label.
			firstVisibleItem = firstVisibleItem - mSortListView.getHeaderViewsCount();
			if (userList != null && firstVisibleItem >= 0 && firstVisibleItem < userList.size()) {
				mFrameLayout.setVisibility(View.VISIBLE);
				String sortStr = userList.get(firstVisibleItem).getSortLetters();
				if ("☆".equals(sortStr)) {
					mFrameTextView.setText(R.string.str_star_mark);
				} else {
					mFrameTextView.setText(sortStr);
				}
			} else {
				mFrameLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Image loading is told when a fling starts and when scrolling stops; on stop the
			// adapter refreshes its rows.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				ImageLoader.getInstance(mContext).setScroll(false);
				mAdapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				ImageLoader.getInstance(mContext).setScroll(true);
				break;
			}
		}
	}
	
	class AddAllUserToDBTask extends BaseTask {

		private List<UserInfoDTO> temp;
		private GetDeptUserInfoDTO dto;

		public AddAllUserToDBTask(GetDeptUserInfoDTO dto) {
			this.dto = dto;
		}

		@Override
		public void doTask() throws JHException {
			// Saves the department list, clearing the department table first, and gathers every
			// department's users into one list. With no departments, temp stays null and the
			// refresh below does nothing.
			List<DeptInfoDTO> deptList = dto.getDeptListInfo();

			if (deptList != null && deptList.size() != 0) {
				DeptInfoDao.getInstance(mContext).addDeptInfoAndClearTable(deptList);
				temp = new ArrayList<UserInfoDTO>();
				for (int i = 0; i < deptList.size(); i++) {
					DeptInfoDTO deptInfo = deptList.get(i);
					if (deptInfo != null) {
						List<UserInfoDTO> item = deptInfo.getUserInfoList();
						if (item != null && item.size() != 0) {
							temp.addAll(item);
						}
					}
				}
			}
			dealRefreshUserData(temp, dto.getCurServerDate());
		}

		@Override
		public void fail(String errorMessage) {
		}

		@Override
		public void success() {
			// Replaces userList with the downloaded users. The adapter update is posted through
			// the handler.
			if (temp != null && temp.size() > 0) {
				userList.clear();
				userList.addAll(temp);
				handler.post(new Runnable() {

					@Override
					public void run() {
						mAdapter.updateListView(userList);
					}
				});
			}

		}
	}
}
