/*
 * Shows a pull-to-refresh list of recommended notices, with a banner for new messages and a
 * comment input box. Pages are fetched from a web service on an executor. Each result is merged
 * into the notice list and written to RecommendsDAO, and the load type is then posted to the
 * Handler. The Handler resets the refresh controls and reloads the whole list from the DAO, so the
 * cache decides what is shown. The banner count comes from MyMessagesDAO and is redrawn whenever
 * CircleMessageHandler reports a new message.
 */
package com.jh.ssquare.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.activity.MyNewMessagesActivity;
import com.jh.ssquare.adapter.SquareMessageAdapter;
import com.jh.ssquare.cache.MyMessagesDAO;
import com.jh.ssquare.cache.RecommendsDAO;
import com.jh.ssquare.callback.IGetCirclesRecommend;
import com.jh.ssquare.callback.ISendComment;
import com.jh.ssquare.common.ListRefreshManager;
import com.jh.ssquare.common.NoticeActions;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.common.StoreUtils;
import com.jh.ssquare.common.StringUtils;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.GetReCommendsParms;
import com.jh.ssquare.dto.GetReCommendsReqDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.message.CircleMessageHandler;
import com.jh.ssquare.webservices.GetRecommendsTask;
import com.jh.ssquareinterfacecomponent.callback.IMessageHandler;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The view is its own listener for header and footer pulls, for keyboard resize and for praise
 * clicks coming from the adapter's popup.
 */
public class SquareView extends RelativeLayout  implements SoftInputLayout.OnResizeListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener{
    private View mNoticeMessageView;
    private TextView mTvMessageNum;
	/**
	 * The first visible row and its pixel offset, saved when scrolling stops and restored after
	 * every reload from the cache.
	 */
	private int listViewCurPos;
	private int listViewTopPos;
	private MyMessagesDAO myMessagesDAO;
	/**
	 * The same list instance is handed to the adapter, and the code below only changes it in place
	 * with clear and addAll, so the adapter sees each change after a notify.
	 */
	private ArrayList<NoticeContentDTO> mNotices;
	private SquareMessageAdapter adapter;
	private RecommendsDAO recommendsDAO;

	protected InputMethodManager imm;

	private PullToRefreshView mRefreshView; 
	private SoftInputLayout softInputLayout;

	protected ConcurrenceExcutor excutor;
	private ShareEditView editView;
	private RelativeLayout root;
	private  IMessageHandler messageHandler;
	
	private LayoutInflater inflater;
	private ListView mListView;
	private Context context;
	private RelativeLayout mRlNoData;
	private NoticeActions noticeActions;
	private ImageView iv_no_data_icon;
	private TextView mHint;
	private ImageView loadingImageView;
	private AnimationDrawable animationDrawable;
	/**
	 * A message code for the Handler below, handled alongside the SquareConstants codes.
	 */
	private static final int SHOW_INPUTSOFT = 10;
	
	/**
	 * Bound to the looper of the thread that builds the view. Message 1 comes from the new-message
	 * callback and redraws the banner on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				updateNewMessageView();
			}
		}
	};
	
	public SquareView(Context context) {
		super(context);
		init(context);
	}

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SquareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void showToast(int SourceId) {
		Toast.makeText(context, SourceId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The order matters here: initView must create mNotices and the adapter before the cache load
	 * and the network load use them.
	 */
	private void init(Context context) {
		messageHandler=new IMessageHandler() {
			 
            @Override
            public void hasNewMessage() {
                myHandler.sendEmptyMessage(1);
            }
        };
		// The callback does no UI work itself. It only posts message 1, so the banner update runs
		// on myHandler's thread.
		CircleMessageHandler.getInstance().registMessage(messageHandler);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.ssquare_activity_micro_share, this, true);

		myMessagesDAO=new MyMessagesDAO(context);
		recommendsDAO = new RecommendsDAO(context);
		imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		initView(view);
		excutor=new ConcurrenceExcutor(1);
		// Praise and comment actions run on the same executor, and their completion reaches the
		// adapter only through REFRESH_ADAPTER_DATA on the Handler.
		noticeActions = new NoticeActions(context, excutor, SquarePartType.recommend, new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SquareConstants.REFRESH_ADAPTER_DATA);
			}
		});
		// Cached notices are shown at once. A first network load follows only when
		// ListRefreshManager asks for one and a network is up; otherwise setVisible picks between
		// the list and the empty state.
		getAppForumDataFromLocalCache();
		if ( needFresh() &&NetworkUtils.isNetworkAvailable(context)) {
			getAppForumDataFromNetServices(SquareConstants.LOADTYPE_FIRST);
		}else {
			setVisible();
		}
	}

	/**
	 * Re-reads the unread count for the current user, showing the banner for any count above zero
	 * and hiding it at zero.
	 */
	private void updateNewMessageView() {
		int count=myMessagesDAO.getNewMessageCount(ContextDTO.getCurrentUserId());
		mTvMessageNum.setText(count+"条新消息");
		mNoticeMessageView.findFocus();
		if(count>0){
		    mNoticeMessageView.setVisibility(View.VISIBLE);
		}else{
			mNoticeMessageView.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Builds a request for 20 notices. FIRST asks for page 0 with no anchor. REFRESH asks for page
	 * 0, anchored at the newest notice. ADDMORE asks for page 1, anchored at the oldest notice.
	 * For example, with three notices A, B and C, REFRESH sends A's id and packet and ADDMORE
	 * sends C's; ADDMORE on an empty list sends a random UUID instead.
	 */
	private void getAppForumDataFromNetServices(final int loadType) {
		// Only the first load and a refresh report to ListRefreshManager; paging does not.
		if (loadType!=SquareConstants.LOADTYPE_ADDMORE) {
		ListRefreshManager.getInstance().recommendsUpdateStatus();
		}
		String packet="";
		GetReCommendsParms param = new GetReCommendsParms();
		param.setLoginUserId(ILoginService.getIntance().getLastUserId());
		param.setPageCount(20);
		if (loadType == SquareConstants.LOADTYPE_FIRST) {
			// The spinner is shown only when nothing is on screen yet, and the callbacks hide it
			// under the same condition.
			if ((mNotices==null||mNotices.size()==0)&&NetworkUtils.isNetworkAvailable(context))
				setProgressViewVisible(true);
			param.setIUSInfoPager(0);
		} else if (loadType == SquareConstants.LOADTYPE_REFRESH) {
			param.setIUSInfoPager(0);
			if (mNotices != null && mNotices.size() > 0) {
				param.setLastId(mNotices.get(0).getNoticeId());
				packet=mNotices.get(0).getPacket();
			}
		}else if (loadType == SquareConstants.LOADTYPE_ADDMORE) {
			param.setIUSInfoPager(1);
			if (mNotices != null && mNotices.size() > 0) {
				param.setLastId(mNotices.get(mNotices.size() - 1).getNoticeId());
				packet=mNotices.get(mNotices.size() - 1).getPacket();
			} else {
				param.setLastId(UUID.randomUUID().toString());
			}
		}
		GetReCommendsReqDTO info = new GetReCommendsReqDTO();
		info.setAppId(AppSystem.getInstance().getAppId());
		info.setParam(param);
		info.setPacket(packet);
		GetRecommendsTask task = new GetRecommendsTask(context, info,
				new IGetCirclesRecommend() {

					@Override
					public void onSuccess(List<NoticeContentDTO> noticeList) {
						if (mNotices==null||mNotices.size()==0)
							setProgressViewVisible(false);
						if (noticeList != null && noticeList.size() > 0) {
							SquareView.this.processData(noticeList);
							// FIRST swaps out the list and deletes the user's cached recommends
							// before the insert below, so the cache keeps only the new page.
							// REFRESH puts the new notices at the front, and ADDMORE appends them.
							if (loadType == SquareConstants.LOADTYPE_FIRST) {
								mNotices.clear();
								mNotices.addAll(0, noticeList);
								recommendsDAO.deleteRecommends(ContextDTO.getCurrentUserId());
							} else if (loadType == SquareConstants.LOADTYPE_REFRESH) {
								mNotices.addAll(0, noticeList);
							} else {
								mNotices.addAll(noticeList);
							}
							recommendsDAO.insertRecommends(noticeList, ContextDTO.getCurrentUserId());
						}
						// The load type is used directly as the message code. The Handler's cases
						// use the same constants to close the header or the footer.
						if (loadType == SquareConstants.LOADTYPE_FIRST) {
							handler.sendEmptyMessage(SquareConstants.LOADTYPE_FIRST);
						} else if (loadType == SquareConstants.LOADTYPE_REFRESH) {
							handler.sendEmptyMessage(SquareConstants.LOADTYPE_REFRESH);
						} else if (loadType == SquareConstants.LOADTYPE_ADDMORE) {
							handler.sendEmptyMessage(SquareConstants.LOADTYPE_ADDMORE);
						}
					}

					@Override
					public void onFail(String errorMessage) {
						if (mNotices==null||mNotices.size()==0)
							setProgressViewVisible(false);
						if (loadType == SquareConstants.LOADTYPE_FIRST) {
							handler.sendEmptyMessage(SquareConstants.LOADTYPE_FIRST);
						} else if (loadType == SquareConstants.LOADTYPE_REFRESH) {
							handler.sendEmptyMessage(SquareConstants.LOADTYPE_REFRESH);
						} else if (loadType == SquareConstants.LOADTYPE_ADDMORE) {
							handler.sendEmptyMessage(SquareConstants.LOADTYPE_ADDMORE);
						}
					}
				});
		excutor.addTask(task);
	}

	private boolean needFresh() {
		return ListRefreshManager.getInstance().recommendsNeedRefresh();
	}

	/**
	 * Resolves the child views, wires the listeners and creates the shared list and adapter; the
	 * no-data panel and the input box start hidden.
	 */
	private void initView(View view) {
		try {
			iv_no_data_icon = (ImageView) view.findViewById(R.id.iv_no_data_icon);
			loadingImageView = (ImageView) view.findViewById(R.id.loading_ImageView);
			mRlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data) ;
			root =(RelativeLayout) view.findViewById(R.id.rl_root);
			mHint = (TextView) view.findViewById(R.id.tv_no_data_hint);
			mRefreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view);
			mListView= (ListView) view.findViewById(R.id.list_view);
			editView=(ShareEditView) view.findViewById(R.id.edietext);
			mRlNoData.setVisibility(View.GONE);
			softInputLayout=(SoftInputLayout)view.findViewById(R.id.main_layout);
			softInputLayout.setOnResizeListener(this);
			softInputLayout.setVisibility(View.VISIBLE);
			
			mRefreshView.onHeaderRefreshComplete(TimeUtils.formatDateTime(new Date(), AppSystem.getInstance().getContext()));
			// Tapping the empty panel shows the loading hint and retries a first load.
			mRlNoData.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mRlNoData.setVisibility(View.GONE);
	            	setHide(context.getString(R.string.square_str_loading));
					getAppForumDataFromNetServices(SquareConstants.LOADTYPE_FIRST);
				}
			});

			// The banner header is added before setAdapter is called, as a ListView requires on
			// older platform versions.
			View layout = getHeadView();
			if (layout != null)
				mListView.addHeaderView(layout);
			
			
			mNotices = new ArrayList<NoticeContentDTO>();
			// The cast requires the view to be built with an Activity context.
			adapter = new SquareMessageAdapter((Activity)context,mNotices,SquarePartType.recommend);
			adapter.setSendComment(new ISendComment(){

				@Override
				public void send(NoticeContentDTO notice) {
					sendComment(notice,null,null);
				}	
			});
			mListView.setAdapter(adapter);
			// Praise taps in the adapter's popup arrive at this view's onClick.
			adapter.setClickPraise(this);
			editView.setVisibility(View.GONE);
			mListView.setOnScrollListener(mListViewScrollListener);
			
			// Any touch on the list closes the comment box; returning false leaves the touch to
			// the list so scrolling still works.
			mListView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideInputLayout();
					return false;
				}
			});
			mRefreshView.setOnFooterRefreshListener(this);
			mRefreshView.setOnHeaderRefreshListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the banner in a LinearLayout that carries AbsListView layout params, which a list
	 * header needs. The banner can then be set to GONE while the wrapper stays in the list.
	 */
	private View getHeadView() {
		mNoticeMessageView = View.inflate(context, R.layout.ssquare_view_message_notice, null);
		mNoticeMessageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyNewMessagesActivity.startActivity(context);
				v.setVisibility(View.GONE);
			}
		});
		mTvMessageNum = (TextView) mNoticeMessageView.findViewById(R.id.tv_notice_message_num);
		int newMesCount=myMessagesDAO.getNewMessageCount(ContextDTO.getCurrentUserId());
		if(newMesCount>0){
		    mTvMessageNum.setText(newMesCount+"条新消息");
		}else{
			mNoticeMessageView.setVisibility(View.GONE);
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		layout.addView(mNoticeMessageView);
		return layout;
	}
	
	private void setHide(String hide) {
		SpannableStringBuilder style = new SpannableStringBuilder(hide);
		mHint.setText(style);
	}
	
	/**
	 * Sends a logged-out user to login. Otherwise it opens the input box. With an empty replyuid
	 * it is a comment on the notice and restores the saved draft for this user and notice, with
	 * the cursor at the end; with a replyuid it uses a "reply to" hint with the name and no draft.
	 */
	public void sendComment(NoticeContentDTO notice,String replyuid,final String replyName){
		if(!ILoginService.getIntance().isUserLogin()){
			LoginActivity.startLogin(context);
		}else{
			editView.setVisibility(View.VISIBLE);
			editView.onBack();
			editView.editTextRequestFocus();
			String content="";
			if(TextUtils.isEmpty(replyuid)){
				editView.setHint(context.getString(R.string.square_str_comment));
				content= StoreUtils.getInstance(context).getChatDraft(context,ContextDTO.getCurrentUserId(),notice.getNoticeId());
				if(TextUtils.isEmpty(content)){
					content="";
				}
				editView.setText(content);
				editView.setSelection(content.length());
			}else{
				editView.setHint(context.getResources().getString(R.string.square_str_reply_to)+replyName+":");
			}
			if(imm.isActive()){
				changeInputSoftWare();
			}
			// Each call replaces the send listener, so a send always goes to the notice and reply
			// target of the last call.
			editView.setOnSendListener(new ShareEditView.OnSendListener() {
				@Override
				public void onSend(String content) {
					// Emptiness is checked on the trimmed raw text, but the text sent is the
					// result of StringUtils.regexBlank. Blank input leaves the box open and sends
					// nothing.
					String regexBlank=StringUtils.regexBlank(content.trim());
					if(!TextUtils.isEmpty(content.trim())){
						if(TextUtils.isEmpty(replyuid))
						{
							
						}
						editView.setText("");
						editView.setVisibility(View.GONE);
						imm.hideSoftInputFromWindow(editView.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						noticeActions.sendComment(notice,regexBlank,replyuid,replyName);
					}
				}
			});
		
		}
	}
	
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		private boolean isSend;
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SquareConstants.GET_NOTICE_TIMEOUT:
				setVisible();
				setHide(context.getString(R.string.square_str_network_connect_timeout));
				showToast(R.string.square_str_get_fail);
				break;
			case SquareConstants.LOADTYPE_FIRST:
				// A first load reopens both the header and the footer, since a new first page
				// makes paging valid again.
				mRefreshView.setNoRefresh(false);
				mRefreshView.onHeaderRefreshComplete(TimeUtils.formatDateTime(new Date(), AppSystem.getInstance().getContext()));
				mRefreshView.setNoAddMore(false);				
				mRefreshView.onFooterRefreshComplete();		
				getAppForumDataFromLocalCache();
				setVisible();
				break;
			case SquareConstants.LOADTYPE_REFRESH:
				mRefreshView.setNoRefresh(false);			
				mRefreshView.onHeaderRefreshComplete(TimeUtils.formatDateTime(new Date(), AppSystem.getInstance().getContext()));
				getAppForumDataFromLocalCache();
				setVisible();
				break;
			case SquareConstants.LOADTYPE_ADDMORE:
				mRefreshView.setNoAddMore(false);
				mRefreshView.onFooterRefreshComplete();
				getAppForumDataFromLocalCache();
				setVisible();
				break;
			case SquareConstants.NO_NETWORK:
				setVisible();
				setHide(context.getString(R.string.square_str_network_connection_is_not_available));
				Toast.makeText(context, R.string.square_str_network_connection_is_not_available, Toast.LENGTH_SHORT).show();
				// NO_NETWORK closes both the header and the footer, because it is sent from both
				// pulls.
				if (mRefreshView != null) {
					mRefreshView.onHeaderRefreshComplete();
					mRefreshView.onFooterRefreshComplete();
				}
				break;
			case SquareConstants.REFRESH_ADAPTER_DATA:
				adapter.notifyDataSetChanged();
				break;
			case SHOW_INPUTSOFT:
				changeInputSoftWare();
			default:
				break;
			}
			if(isSend){
				isSend=false;
				mListView.setSelection(listViewCurPos);
			}
		}
	};
	private void changeInputSoftWare() {
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
	}
	
	

	/**
	 * 隐藏输入框
	 */
	private void hideInputLayout(){
		if(editView.getVisibility()!=View.GONE){
			setDraft();
			editView.onBack();
			editView.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(editView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	private void saveState(int noticeListViewPosition,int noticeListViewTop) {
		this.listViewCurPos = noticeListViewPosition;
		this.listViewTopPos = noticeListViewTop;
	}
	/**
	 * 从本地数据库获取数据
	 */
	public void getAppForumDataFromLocalCache() {
		mNotices.clear();
		List<NoticeContentDTO> dtos = getDataFromLocal(Long.MAX_VALUE, -1);
		if (dtos != null && dtos.size() > 0) {
			SquareView.this.processData(dtos);
			mNotices.addAll(dtos);
		}
		adapter.notifyDataSetChanged();
		mListView.setSelectionFromTop(listViewCurPos, listViewTopPos);
		
	}

	/**
	 * The draft is keyed by current user and by the notice the adapter's popup was opened for.
	 * Nothing is stored when either of them is null.
	 */
	protected void setDraft() {
		String content=editView.getText();
		if(ContextDTO.getCurrentUserId()!=null&&adapter.getPopupwindowNotice()!=null){
		StoreUtils.getInstance(context).setChatDraft(context,ContextDTO.getCurrentUserId(), adapter.getPopupwindowNotice().getNoticeId(), content);
		}
	}

	/**
	 * With no notices, it shows the no-data panel with its icon and hides the list container;
	 * otherwise it does the reverse.
	 */
	public void setVisible() {
        if((mNotices==null||mNotices.size()<=0)&&!(SquarePartType.recommend == SquarePartType.topicDetail)){
		setHide(context.getString(R.string.square_no_data));
		mRlNoData.setVisibility(View.VISIBLE);
		loadingImageView.setVisibility(View.GONE);
		iv_no_data_icon.setVisibility(View.VISIBLE);

		softInputLayout.setVisibility(View.GONE);
        }else{
        	mRlNoData.setVisibility(View.GONE);
        	softInputLayout.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * The animation is taken lazily from the loading image's background, which must be an
	 * AnimationDrawable. Showing it reuses the no-data panel with the icon swapped for the
	 * spinner.
	 */
	public void setProgressViewVisible(boolean b) {
		if (animationDrawable==null) {
			animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
		}
		if(b){
			setHide(context.getString(R.string.square_str_loading));
			mRlNoData.setVisibility(View.VISIBLE);
			iv_no_data_icon.setVisibility(View.GONE);
			loadingImageView.setVisibility(View.VISIBLE);
			animationDrawable.start();			
		}else{
			animationDrawable.stop();
			mRlNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds display fields to each notice: a relative time text and whether the current user posted
	 * it. Each notice must have a non-null user id.
	 */
	protected void processData(List<NoticeContentDTO> list) {
		for (NoticeContentDTO noticeContentDTO : list) {
			String interval = TimeUtils.getInterval(noticeContentDTO.getSendTime());
			noticeContentDTO.setDateString(interval);
			noticeContentDTO.setMime(noticeContentDTO.getUserId().equals(ContextDTO.getCurrentUserId()));
		}
	}

	protected List<NoticeContentDTO> getDataFromLocal(long time,int pageCount) {
		return recommendsDAO.getRecommends(ContextDTO.getCurrentUserId());
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// While offline, NO_NETWORK closes the footer and shows the no-network hint.
		if(!NetUtils.isNetworkConnected(context)){
			// Offline paging reports through message NO_NETWORK, which shows the no-network hint and
			// closes both header and footer.
			mRefreshView.setNoRefresh(false);
			handler.sendEmptyMessage(SquareConstants.NO_NETWORK);
		}else{
			// Paging is blocked until the Handler's ADDMORE case clears the flag.
			mRefreshView.setNoAddMore(true);
			getAppForumDataFromNetServices(SquareConstants.LOADTYPE_ADDMORE);
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// While offline, the header is closed with the current time and the no-network hint is
		// posted.
		if (!NetUtils.isNetworkConnected(context)) {
			mRefreshView.setNoRefresh(false);
			mRefreshView.onHeaderRefreshComplete(TimeUtils.formatDateTime(new Date(), AppSystem.getInstance().getContext()));
			handler.sendEmptyMessage(SquareConstants.NO_NETWORK);
		} else {
			// A pull from the top runs a FIRST load rather than REFRESH, so it replaces both the
			// list and the cache with page 0.
			mRefreshView.setNoRefresh(true);
			getAppForumDataFromNetServices(SquareConstants.LOADTYPE_FIRST);
		}
	}
	
	/**
	 * Image loading and adapter updates pause during a fling. When scrolling stops they resume
	 * with a notify, and the first visible row and its top offset are saved, using 0 when no child
	 * is laid out.
	 */
	private AbsListView.OnScrollListener mListViewScrollListener=new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int curPosition;
			int curTop;
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				ImageLoader.getInstance(context).setScroll(false);
				adapter.setScroll(false);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				curPosition = mListView.getFirstVisiblePosition();
				View firstView = mListView.getChildAt(0);
				if (firstView != null) {
					curTop = firstView.getTop();
				} else {
					curTop = 0;
				}
				saveState(curPosition, curTop);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 正在滚动
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 手指抛动时候
 				ImageLoader.getInstance(context).setScroll(true);
				adapter.setScroll(true);
				break;
			default:
				break;
			}
		}	
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * A logged-in user toggles praise on the popup's notice; the adapter's praise cache for that
	 * notice is removed first so the row shows the new state. The popup is dismissed in both
	 * branches.
	 */
	@Override
	public void onClick(View v) {
		if (ILoginService.getIntance().isUserLogin()) {
			final NoticeContentDTO notice = adapter.getPopupwindowNotice();
			adapter.removePraiseCache(notice.getNoticeId());
			noticeActions.togglePraise(notice);
			adapter.getPopupWindow().dismiss();

		} else {
			LoginActivity.startLogin(context);
			adapter.getPopupWindow().dismiss();

		}
	}

}
