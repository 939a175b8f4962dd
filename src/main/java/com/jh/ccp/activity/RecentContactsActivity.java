/*
 * Shows the signed-in user's recent chats as a searchable list, so that one tapped conversation
 * can receive forwarded or shared content. On creation it reads the forward type and its payload
 * from the launching intent, then runs a task that loads recent contacts. That task fills in names
 * and avatars from the group and user tables and drops rows with no match. Typing in the action
 * bar search starts a filter task over the loaded list. Tapping a row records the chosen contact
 * and builds a ChatEntity, either from a system share (ACTION_SEND) or from the forwarded payload.
 * Each message is stored, handed on for sending when the store succeeds, and then the chat opens
 * and this screen closes.
 */
package com.jh.ccp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jh.app.util.BaseTask;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.adapter.RecentContactAdapter;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.NoticeLinkTypeDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.RecentContactModel;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.NetUtils;
import com.jh.ccp.utils.PinYinUtils;
import com.jh.ccp.utils.SoftInputUtils;
import com.jh.ccp.utils.StringUtils;
import com.jh.ccp.view.SideBarView;
import com.jh.ccp.view.SoftInputLayout;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 分享过来后，最近的聊天列表
 */
public class RecentContactsActivity extends BaseActivity {


    // 首页发布的通知转发
    public static final int NOTICE_LINK = 0;

    // 图片类型(分享或转发的图片)
    public static final int TRANSMIT_IMG = 1;


    // 转发的通知链接文字
    private NoticeLinkTypeDTO noticeLink;

    // 转发的消息
    private ChatEntity chatEntity;


    // 转发类型(0, 首页发布的通知转发; 1-4, 转发单条消息(2 按图片转发); 5, 转发消息列表)
    private int type;



	/**
	 * Root layout whose resize callback tells when the visible area grows, which is used to drop
	 * focus from the search field.
	 */
	private SoftInputLayout mMainLayout;
	
	/**
     * 首字母提示
     */
	private TextView mDialog;
	
	/**
	 * 联系人
	 */
	private ListView mSortListView;
	
	/**
	 * 侧边栏,首字母选择
	 */
	public SideBarView mSideBar;
	
	/**
	 * Tag frame from the shared contact layout; initView hides it and nothing here shows it again.
	 */
	private LinearLayout mFrameLayout;
    /**
     * 标题栏搜索条件输入
     */
    private SearchView mSearchView;
	
	/**
	 * 搜索联系人
	 */
	private SearchDataTask mSearchTask;
	
    /**
     * 最近联系人列表
     */
    private List<RecentContactModel> mRecentModels = new ArrayList<RecentContactModel>();
    
	/**
	 * 联系人Adapter
	 */
	private RecentContactAdapter mAdapter;
	
	/**
	 * 转发的消息列表
	 */
	private ArrayList<ChatEntity> transfers;

	/**
	 * Contact row the user tapped. saveMessage and both transfer methods read its chat id and chat
	 * type, so the click handler must set it before any of them runs.
	 */
	private RecentContactModel mModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// finish() only marks the activity to close, so the view and data setup below still runs
		// in this call when no user is logged in.
		if(!SharedPreferencesUtil.getInstance().isLogin()){
			CCPAppinit.getInstance(mContext).startLogin(RecentContactsActivity.this);
			finish();
		}
		
		mActionBar.setTitle(getString(R.string.str_chat_recent));
		setContentView(R.layout.view_contact_layout);
		initView();
		initData();

	}
	
	/**
	 * The side bar, its letter popup and the tag frame from the shared contact layout stay hidden
	 * here. The list gets a header row plus click, scroll and touch handlers.
	 */
	private void initView() {
		mMainLayout = (SoftInputLayout)findViewById(R.id.main_layout);
		mSortListView = (ListView) findViewById(R.id.list_view);
	    mSideBar = (SideBarView) findViewById(R.id.sidebar);
	    mSideBar.setVisibility(View.GONE);
	    mDialog = (TextView) findViewById(R.id.dialog);
	    mDialog.setVisibility(View.GONE);
	    mFrameLayout = (LinearLayout) findViewById(R.id.frame_tag);
	    mFrameLayout.setVisibility(View.GONE);
	    
	    mSortListView.setOnItemClickListener(new onItemClickListen());
	    mSortListView.setOnScrollListener(new LvScrollEvent());
	    
	    addCreateChatHeadView();

		// Touching the list hides the keyboard. Returning false leaves the touch to the list, so
		// scrolling and row clicks still work.
		mSortListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SoftInputUtils.hideSoftInputMethod(mContext);
				return false;
			}
		});
		
		mMainLayout.setOnResizeListener(new SoftInputLayout.OnResizeListener(){

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A taller layout than before means the keyboard has closed, so the search view
				// loses focus. For example, a height change from 800 to 1200 clears focus, while
				// 1200 to 800 does nothing.
				if(h > oldh){
					if(mSearchView != null){
						mSearchView.clearFocus();
					}
				}
			}});
	}
	
	/**
	 * 发起聊天
	 */
	private void addCreateChatHeadView() {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_create_chat, null);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.create_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-targets the launching intent itself to UserInfoListActivity, so its extras
				// (type, payload and any share data) travel on to the contact picker unchanged.
				Intent intent = getIntent();
				if(intent != null){
					intent.setClass(mContext, UserInfoListActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		// The header takes list position 0, so every contact row sits one position later than its
		// adapter index; the click handler subtracts the header count to make up for it.
		mSortListView.addHeaderView(view);
	}
	
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(intent != null){
			// When the extra is absent the type defaults to 0, which is NOTICE_LINK. Types 1 to 4
			// carry one ChatEntity under "chatEntity" and type 5 carries a list under "LIST". Any
			// other type loads no payload.
			type = intent.getIntExtra("type", 0);
			switch (type) {
			case NOTICE_LINK:
				if(bundle != null){
					noticeLink = (NoticeLinkTypeDTO) bundle.getSerializable("noticeLink");
				}
				break;
			case TRANSMIT_IMG:
			case 2:
			case 3:
			case 4:
				if(bundle != null){
					chatEntity = (ChatEntity) bundle.getSerializable("chatEntity");
				}
				break;
			case 5:
				transfers = (ArrayList<ChatEntity>) bundle.getSerializable("LIST");
				break;
			default:
				break;
			}
		}
		mAdapter = new RecentContactAdapter(mContext);
		mSortListView.setAdapter(mAdapter);
		
		// The adapter starts empty and is filled only when the load task's success() calls
		// notifyDatas.
		excuteTask(new LoadUserInfoListTask());
	}
	
	/**
	 * 分享内容过来
	 */
	public void handleShareContent(){
		Intent intent = getIntent();
		String type = intent.getType();
		if(!TextUtils.isEmpty(type)){
			if(type.equals("text/plain")){// 分享文本
				handleSendText(intent);
			}else if(type.startsWith("image/")){// 分享图片
				handleSendImage(intent);
			}
		}
	}
	
	
	/**
	 * 处理分享文字
	 * 
	 * @param intent
	 */
	private void handleSendText(Intent intent){
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		// A non-empty result from containsUrl is treated as the URL in the text and produces a
		// link card. Otherwise the whole text is sent as a plain text message.
		String url = StringUtils.containsUrl(text);
		if(!TextUtils.isEmpty(url)){
			NoticeLinkTypeDTO link = new NoticeLinkTypeDTO();
			link.setUrl(url);
			if(TextUtils.isEmpty(title)){
				link.setTitle(getString(R.string.str_share_title));
			}else{
				link.setTitle(title);
			}
			// The card body is the shared text with every occurrence of the URL removed. When
			// nothing remains, a default share string fills it instead.
			String webText = text.replace(url, "");
			if(TextUtils.isEmpty(webText)){
				link.setWebContent(getString(R.string.str_share_text));
			}else{
				link.setWebContent(webText);
			}
			// The link object is serialized by GsonUtil.format into the message content, the same
			// form handleTransmitContent builds for NOTICE_LINK.
			String content = GsonUtil.format(link);
			ChatEntity entity = new ChatEntity();
			entity.setContent(content);
			entity.setChattype(1);
			entity.setFiletype(Constants.MES_LINK);
			transferMessage(entity);
		}else{
			ChatEntity entity = new ChatEntity();
			entity.setContent(text);
			entity.setChattype(1);
			entity.setFiletype(Constants.MES_TEXT);
			transferMessage(entity);
		}
	}
	
	/**
	 * 处理分享图片
	 * @param intent
	 */
	private void handleSendImage(Intent intent){
		// A share with no EXTRA_STREAM URI is ignored, and the activity stays open.
		Uri imageUri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			// 获取图片路径
			String fileurl = StringUtils.getImagePath(this, imageUri);
			// Shared images without a path, or that resolve to this app's own private data
			// directory, are dropped, so the share stays silent and the activity remains open.
			if (fileurl == null || isInAppDataDir(fileurl)) {
				return;
			}
			
			ChatEntity entity = new ChatEntity();
			// The same resolved path serves as both the local file and the thumbnail.
			entity.setLocalpath(fileurl);
			entity.setThumbnail(fileurl);
			entity.setChattype(1);
			entity.setFiletype(Constants.MES_IMAGE);
			transferMessage(entity);
		}
	}
	
	/**
	 * 路径是否位于本应用的私有数据目录下
	 * @param path
	 */
	private boolean isInAppDataDir(String path) {
		// An empty path counts as outside the data directory.
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		try {
			// Both paths are made canonical, so symbolic links or ".." segments are resolved
			// before comparing. The separator suffix stops a sibling directory matching by prefix:
			// with a data dir of /d/app, the path /d/appx/f does not match, but /d/app/f does.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved it is treated as inside, so the image is dropped.
			return true;
		}
	}
	
	/**
	 * 处理转发的内容
	 */
	public void handleTransmitContent(){
		switch (type) {
		case NOTICE_LINK:
			// The notice link received in initData is serialized as the content of a new link
			// message.
			String content = GsonUtil.format(noticeLink);
			ChatEntity entity = new ChatEntity();
			entity.setContent(content);
			entity.setChattype(1);
			entity.setFiletype(Constants.MES_LINK);
			transferMessage(entity);
			break;
		// Type 2 has no break. It marks the forwarded entity as an image and then falls through to
		// the single-message path shared with types 1, 3 and 4.
		case 2:
			chatEntity.setFiletype(Constants.MES_IMAGE);
		case TRANSMIT_IMG:
		case 3:
		case 4:
			chatEntity.setChattype(1);
			transferMessage(chatEntity);
			break;
		case 5:
			transferChatMessage();
			break;
		// Unknown types do nothing, so the tap leaves the screen open with nothing saved.
		default:
			
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search view is created only here, so mSearchView stays null until the menu is built;
		// the resize listener checks for that.
		mSearchView = new SearchView(mActionBar.getThemedContext());
		mSearchView.setQueryHint(getResources().getString(R.string.str_search_input)); 
		mSearchView.setOnQueryTextListener(new NewOnQueryTextListener());
		menu.add(getResources().getString(R.string.str_search))
	    .setActionView(mSearchView)
	    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	/**
	 * Empty or unloaded data, or an empty query, gives an empty list. A contact matches when its
	 * lower-cased name, upper-cased name, first-letter spelling or lower-cased spelling contains
	 * the query as typed. Rows with an empty name are skipped, and matches are sorted by the
	 * model's natural order.
	 */
	private List<RecentContactModel> filterUserInfoData(String filterStr){
		
		List<RecentContactModel> filterDateList = new ArrayList<RecentContactModel>();
		
		if(mRecentModels == null || mRecentModels.size() == 0){
			return filterDateList;
		}
		
		if(!TextUtils.isEmpty(filterStr)){
			filterDateList.clear();
			for(RecentContactModel model : mRecentModels){
				String name = model.getName();
				String firstSpell = PinYinUtils.getFirstSpell(name);
				if(!TextUtils.isEmpty(name)){
					if (name.toLowerCase(Locale.CHINA).contains(filterStr) || name.toUpperCase(Locale.CHINA).contains(filterStr)
	        				|| firstSpell.contains(filterStr) || firstSpell.toLowerCase(Locale.CHINA).contains(filterStr)) {
						filterDateList.add(model);
	                }
				}
			}
		}
		Collections.sort(filterDateList);
		return filterDateList;
	}
	
    class onItemClickListen implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Turns the list position into an adapter index by removing the header rows. For
            // example, position 3 with one header selects adapter item 2.
            int index = position - mSortListView.getHeaderViewsCount();
            // With no network the tap only shows a toast, and nothing is saved or sent.
            if (!NetUtils.isNetworkConnected(mContext)) {
                showToast(R.string.str_no_network);
            } else {
                mModel = mAdapter.getItem(index);
                
                Intent intent = getIntent();
                String action = intent.getAction();
                // ACTION_SEND means the activity was opened by a system share. Any other action
                // means an in-app forward described by type.
                if (Intent.ACTION_SEND.equals(action)) {
                    handleShareContent();
                }else{
                	handleTransmitContent();
                }
            }
        }
        
    }
	
	/**
	 * Filters the loaded list for one query. success() applies the result only while mSearchTask
	 * is still set, then cancels and clears it. Once cancelTask() has cleared the field, a late
	 * success() leaves the list as it is.
	 */
	class SearchDataTask extends BaseTask {

		private String filterStr;

		private List<RecentContactModel> tempInfos;

		public SearchDataTask(String filterStr) {
			super();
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
			if (mSearchTask != null) {
				mSearchTask.cancelTask();
				mSearchTask = null;
				mAdapter.notifyDatas(tempInfos);
			}
		}
	}
    
    /**
     * 取消搜索任务
     */
    private void cancelTask() {
        if (mSearchTask != null) {
            mSearchTask.cancelTask();
            mSearchTask = null;
        }
    }
    
    class NewOnQueryTextListener implements SearchView.OnQueryTextListener{
    	
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submitting is consumed without action, because filtering already follows each text
			// change.
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Each change cancels the running search and starts a new one. Clearing the text
			// restores the full recent list directly, without a task.
			if (!TextUtils.isEmpty(newText)) {
				cancelTask();
				mSearchTask = new SearchDataTask(newText);
				excuteTask(mSearchTask);
			} else {
				cancelTask();
				mAdapter.notifyDatas(mRecentModels);
			}
			return false;
		}
    
    }
    
    
    /**
     * Builds the recent list from stored summaries sorted by the model's natural order. Group rows
     * take the group name and its members as header, and single rows take the user's name and
     * icon. Rows whose group or user is no longer found are removed. Rows of any other chat type
     * keep their stored values.
     */
    class LoadUserInfoListTask extends BaseTask {

		@Override
		public void doTask() throws JHException {

			String ownerId = OrgUserInfoDTO.getInstance().getUserId();
			mRecentModels = SummaryDao.getInstance(mContext).getRecentContacts();
        	// Unmatched rows are collected here and removed after the loop, because removing them
        	// inside the for-each over mRecentModels would throw ConcurrentModificationException.
        	List<RecentContactModel> delModels = new ArrayList<RecentContactModel>();
        	Collections.sort(mRecentModels);
        	for(RecentContactModel model : mRecentModels){
        		if(model.getChattype() == Constants.CHAT_GROUP){
        			GroupInfoDTO group = GroupDao.getInstance(mContext).findGroup(ownerId,model.getChatid());
        			if(group != null){
        				model.setName(group.getGroupName());
        				model.setHeader(group.getMembers());
        			}else{
        				delModels.add(model);
        			}
        		}else if(model.getChattype() == Constants.CHAT_SINGLE){
        			UserInfoDTO userInfo = UserInfoDao.getInstance(mContext).getUserInfo(model.getChatid());
        			if(userInfo != null){
        				model.setName(userInfo.getName());
        				model.setHeader(userInfo.getHeaderIcon());
        			}else{
        				delModels.add(model);
        			}
        		}
        	}
        	
        	for(RecentContactModel recentContactModel : delModels){
        		mRecentModels.remove(recentContactModel);
        	}
		}

		@Override
		public void fail(String errorMessage) {
		}

		@Override
		public void success() {
			mAdapter.notifyDatas(mRecentModels);
		}
	}
    
    class LvScrollEvent implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		/**
		 * While flinging, the image loader is told the list is scrolling. When scrolling stops,
		 * the flag is cleared and the adapter is refreshed so rows bind again. Touch scrolling
		 * changes neither.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 滚动停止
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				ImageLoader.getInstance(mContext).setScroll(false);
				mAdapter.notifyDataSetChanged();
				break;

			// 滚动中
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				ImageLoader.getInstance(mContext).setScroll(true);
				break;

			default:
				break;
			}
		}
    	
    }
    
    /*************************************** 转发过程 *****************************************/
    /**
     * 转发消息列表
     */
    public void transferChatMessage(){
    	// Each message in the list is saved and handed on for sending in order, all to the same
    	// chosen chat, before that chat opens.
    	for(ChatEntity ce : transfers){
    		saveMessage(ce);
    	}
    	// 跳到选中转发的聊天界面
    	ChatActivity.startChatActivity(RecentContactsActivity.this, mModel.getChattype(), mModel.getChatid());
    	finish();
    }
    
    /**
     * 转发单条消息
     */
    public void transferMessage(ChatEntity ce){
    	saveMessage(ce);
    	// 跳到选中转发的聊天界面
    	ChatActivity.startChatActivity(RecentContactsActivity.this, mModel.getChattype(), mModel.getChatid());
    	finish();
    }
    
    /**
     * 保存消息
     * 
     * @param ce
     */
    public void saveMessage(ChatEntity ce){
    	// Builds a fresh entity, so the source message itself is not modified. Content, file type,
    	// paths, duration and size are copied. Chat id, sender id and chat type all come from the
    	// chosen contact, and the message gets a new GUID and the current time as both its date
    	// and local date.
    	ChatEntity entity = new ChatEntity();
		entity.setOwnerid(OrgUserInfoDTO.getInstance().getUserId());
		entity.setContent(ce.getContent());
		entity.setFiletype(ce.getFiletype());
		entity.setChatid(mModel.getChatid());
		entity.setFromid(mModel.getChatid());
		entity.setChattype(mModel.getChattype());
		entity.setMessageid(GUID.getGUID());
		entity.setIssend(Constants.MES_SEND);
		entity.setDate(new Date(System.currentTimeMillis()));
		entity.setLocalpath(ce.getLocalpath());
		entity.setThumbnail(ce.getThumbnail());
		entity.setLocalDate(entity.getDate());
		entity.setDuration(ce.getDuration());
		entity.setTotalsize(ce.getTotalsize());
		// The message is handed to CCPAppinit for sending only when the database insert reports
		// success.
		if (ChatContentDao.getInstance(this).addChatContent(entity)){
			CCPAppinit.getInstance(mContext).sendMessage(entity);
		}
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) button closes the screen. Every menu item reports as handled, including
		// ones that do not match.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
}
