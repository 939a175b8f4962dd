/*
 * Drives the favourites panel of the comment-and-favourite activity. It fills a ListView under a
 * user header, keeps the favourite total shown both on the header button and in the activity, and
 * hands the switch to the comment panel back to the activity. The constructor runs getHead,
 * initView, QueryFavoriteCount and loadData in that order. getHead must come first because
 * initView adds headView to the list, and loadUserInfo, reached through getHead, sets the user
 * field that loadData and the footer refresh call. Favourites come first from the local database
 * and then from the server through User, and each result replaces the whole adapter list.
 */
package com.jh.news.news.mycommentandfavourite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BrateBex.MyPersonalPagerReflction;
import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.imageandtest.view.CircleImageView;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity_new;
import com.jh.news.news.activity.NewsContentActivity_forVideo;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.mycommentandfavourite.callBackInterFace.MyFavouriteInterFace;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.QueryViewCountDto;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class MyFavourite implements View.OnClickListener,MyFavouriteInterFace{
	/**
	 * Holds only the latest count query, so onDestroyView can cancel just that one.
	 */
	private BaseTask baseTask;
	private ConcurrenceExcutor concurrenceExcutor;
	private MyCommentAndFavouriteActivity_new activity;
	private ListView lvMyFavourite;
	private List<ReturnNewsDTO> myAllFavouriteNews;
	private MyFavouriteAdapter_new adapter;
	private LinearLayout nocollectshow;
	private User user;
	private PullToRefreshView refreshControl;
	private ProgressDialog loadDialog;
	/**
	 * Set to 1 while a load started by loadData has not yet dismissed the dialog, and 0 otherwise.
	 * recoverDialog checks it.
	 */
	private int loadDialogState = 0;
	/**
	 * Mirrors whether the panel is visible; showDialog puts the dialog on screen only while this
	 * is true.
	 */
	private boolean isShow = false;
	
	private View favouriteView;
	/** header中的视图 */
	View headView;
	private Button my_comment_btn;// 我的评论按钮
	private Button my_collect_btn;// 我的收藏按钮
	private Button my_comment_edit_btn;// 编辑按钮
	private CircleImageView user_Avatar;
	private TextView user_nickname;
	private ImageView user_gender;
	private TextView user_signature;
	/**
	 * Size of the list after the last footer load.
	 */
	private int newsize;
    /**
     * Size of the list after the last successful full or footer load.
     */
    private int currentsize;
    /**
     * Favourite total on display. It is set from the server count, raised to the cache size when
     * that is larger, and lowered by setNumberSubtract.
     */
    private int newTotalCount;
	
	
	public MyFavourite(MyCommentAndFavouriteActivity_new activity) {
		this.activity = activity;
		myAllFavouriteNews = new ArrayList<ReturnNewsDTO>();
		concurrenceExcutor = new ConcurrenceExcutor(1);
		// Every view of this panel, the list included, is found under favouriteview.
		favouriteView = activity.findViewById(com.pelmedor.commonlib.R.id.favouriteview);
		//获取头部
		getHead();
		//初始化view
		initView(favouriteView);
		//获取文章收藏数量
		QueryFavoriteCount();
		//加载数据
		loadData();
	}
	
	
	/**
	 * For example, a count of 7 gives the label 评论, three spaces, then 7.
	 */
	public void setCommentCount(int commentResult) {
		my_comment_btn.setText("评论"+"   "+commentResult);
	}
	/**
	 * The parameter is a count, despite sharing its name with the list field. The label uses two
	 * spaces instead of three.
	 */
	private void setFavouriteCount(int myAllFavouriteNews) {
		my_collect_btn.setText("收藏"+"  "+myAllFavouriteNews);
	}
	
	private void QueryFavoriteCount(){
		baseTask = new BaseTask(){
			
			@Override
			public void doTask() throws JHException {
				try {
					final JHHttpClient httpClient = ContextDTO.getWebClient();
					JsonObject jsonObject = new JsonObject();
					// The request body is JSON with the current userId and appId, sent
					// gzip-requested to the favourite count endpoint.
					jsonObject.addProperty("userId", ContextDTO.getUserId());
					jsonObject.addProperty("appId", AppSystem.getInstance().getAppId()); 
					final String result = httpClient.requestGzip(HttpUtil.QUERYFAVORITECOUNT, jsonObject.toString());
					if(!TextUtils.isEmpty(result)){
						final QueryViewCountDto dto = GsonUtil.parseMessage(result, QueryViewCountDto.class);
						// A negative count is ignored and newTotalCount keeps its earlier value;
						// for example, data -1 leaves a shown 5 as 5.
						if(dto.getData() >= 0){
							newTotalCount = dto.getData();
						}
					}
				} catch (Exception e) {
					// Any failure, whether network or parsing, is rethrown wrapped in JHException.
					throw new JHException(e);
				}
			}
			@Override
			public void success() {
				super.success();
				// The activity and this panel's button are updated from the same value so they
				// agree.
				activity.setFavouriteCount(newTotalCount);
				setFavouriteCount(newTotalCount);
			}
		};
		// With no network, no task is queued and the shown count stays as it is, though baseTask
		// already points at the new task.
		if(NetworkUtils.isNetworkAvailable(activity)){
			concurrenceExcutor.addTask(baseTask);
		}
	}
	
	/**
	 * 初始化视图
	 * @param view
	 */
	private void initView(View view) {
		lvMyFavourite = (ListView) view
				.findViewById(R.id.activity_my_favourite_listview);
		lvMyFavourite.setDivider(null);
		// 无收藏时的占位图片
		nocollectshow = (LinearLayout) view.findViewById(R.id.nocollectshow);
		refreshControl = (PullToRefreshView) view.findViewById(R.id.refreshcontrol);
		//不使用下拉加载
		refreshControl.setNoRefresh(true);
		refreshControl.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The footer pull loads more through User. The adapter is then reset with whatever
				// list User returns; nothing is appended here.
				user.queryMoreMyFavouriteNews(activity,new Runnable() {
					
					@Override
					public void run() {
						boolean result = user.getRetrunFavoritesDTO().isResult();
						if (result) {
							myAllFavouriteNews = user.getMyFavouriteNews();
							newsize = myAllFavouriteNews.size();
							adapter.resetData(myAllFavouriteNews);
							// 更新列表个数
							currentsize = newsize;
						} else {
							activity.showToast(activity.getString(R.string.loadfail));
						}
						// Runs after both success and failure, so the footer refresh state always
						// ends.
						refreshControl.onFooterRefreshComplete();
					}
				});			
			
			}
		});
        // headView must exist by now. It takes list position 0, so data rows start at position 1.
        lvMyFavourite.addHeaderView(headView);
		// The adapter gets the current list, plus this object as its MyFavouriteInterFace, whose
		// methods update the count and reload.
		adapter = new MyFavouriteAdapter_new(activity, myAllFavouriteNews,this);
		lvMyFavourite.setAdapter(adapter);
		lvMyFavourite.setFocusable(true);
		//监听收藏中 item点击事件
		lvMyFavourite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Subtracts one for the header row; for example, tapping position 3 opens
					// myAllFavouriteNews.get(2).
					ReturnNewsDTO news = myAllFavouriteNews.get(position - 1);
					// Publish method 2 opens the video reader with a one-item list at index 0. The
					// 5000 passed is the value onActivityResult compares requestCode with.
					if(news.getPublishMethod() == 2){                        //视频新闻
						List<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
						list.add(news);
						NewsContentActivity_forVideo.startNewsContentActivitywithClass(activity,
								list, 0, "","",
								5000,
								NewsContentActivity_forVideo.class);						
					}else{       
						// Other news goes to ToNewsContentByNewsStatus with its state, id, title,
						// content and both URLs.
						ToNewsContentByNewsStatus.gotoContent(activity,
								news.getNewsState(), news.getNewsId(),
								news.getTitle(), news.getContent(),
								news.getDetailUrl(), news.getShareUrl(),0);
					}
				} catch (Exception e) {
					// A failure while opening is only printed, and the tap then does nothing.
					e.printStackTrace();
				}
			}
		});

	}
	
	public View getHead() {
		// The header is inflated once and reused. initHeadView, and with it loadUserInfo, still
		// runs on every call, so the shown user data is refreshed each time.
		if (headView == null) {
			headView = LayoutInflater.from(activity).inflate(
					R.layout.my_comment_list, null);
		}
		initHeadView(headView);
		return headView;
	}

	/**
	 * 初始化头部View 并设置监听
	 * 
	 * @param headView
	 */
	public void initHeadView(View headView) {
		// 点击头像的监听事件
		View view = headView.findViewById(R.id.User_Avatar);
	    // The avatar opens the current user's personal page, reading the user again at click time.
	    // Nothing happens while no user is available.
	    if (view != null) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = NewsApplication.getUser_2();
				if (user == null) return;
				MyPersonalPagerReflction.gotoMyPager(activity,ContextDTO.getCurrentUserId(),
						user.getReturnUserDTO().getUserName(),user.getReturnUserDTO().getPhoto(),
						user.getReturnUserDTO().getPersonalized(),AppSystem.getInstance().getAppId());
			}
		});
	  }

		// 我的评论按钮
		if (my_comment_btn == null) {
			// Each button is looked up and given this listener only once; later calls keep the
			// existing reference.
			my_comment_btn = (Button) headView.findViewById(R.id.my_comment_btn);
			my_comment_btn.setOnClickListener(this);
		}
		// 我的收藏按钮
		if (my_collect_btn == null) {
			my_collect_btn = (Button) headView.findViewById(R.id.my_collect_btn);
			my_collect_btn.setOnClickListener(this);
		}
		// 编辑按钮
		if (my_comment_edit_btn == null) {
			my_comment_edit_btn = (Button) headView.findViewById(R.id.my_comment_edit_btn);
			my_comment_edit_btn.setOnClickListener(this);
		}
		// 头像
		if (user_Avatar == null) {
			user_Avatar = (CircleImageView) headView.findViewById(R.id.User_Avatar);			
		}
		// 昵称
		if (user_nickname == null) {
			user_nickname = (TextView) headView.findViewById(R.id.user_nickname);
		}
		// 性别
		if (user_gender == null) {
			user_gender = (ImageView) headView.findViewById(R.id.user_gender);
		}
		// 签名
		if (user_signature == null) {
			user_signature = (TextView) headView.findViewById(R.id.user_signature);
		}
		// Needs the nickname, gender and signature views found above, otherwise it shows nothing.
		loadUserInfo();
		// The label colours are set again on every call.
		my_comment_btn.setTextColor(Color.WHITE);
		my_collect_btn.setTextColor(Color.BLACK);
	}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo() {
		// The user field is assigned even when the views are missing, and loadData calls methods
		// on it.
		user = NewsApplication.getUser_2();
		if (user != null
			&& user_nickname != null	
			&& user_gender != null	
			&& user_signature != null) {			
		ReturnUserDTO userdto = user.getReturnUserDTO();
		String name = userdto.getUserName();
		String sex = userdto.getSex();
		String signature = userdto.getPersonalized();
			if (TextUtils.isEmpty(name)) {
				user_nickname.setText("");
			} else {
				user_nickname.setText(name);
			}
			// An empty sex value shows the male icon; "1" shows female and any other number shows
			// male.
			if (TextUtils.isEmpty(sex)) {
				user_gender.setBackgroundResource(R.drawable.male);
			} else {
				if (Integer.parseInt(sex) == 1) {//女
					user_gender.setBackgroundResource(R.drawable.female);
				} else {//男
					user_gender.setBackgroundResource(R.drawable.male);
				}
			}
			if (TextUtils.isEmpty(signature)) {
				user_signature.setText("");
			} else {
				user_signature.setText(signature);
			}
           // The avatar is loaded at 100 by 100, with userheaddefault as the fallback image.
           ImageLoader.load(activity, user_Avatar, user.getReturnUserDTO().getPhoto(), R.drawable.userheaddefault, 100, 100);
		}
	}

	@Override
	public void onClick(View v) {
		// There is no branch for the favourite button, so clicking it while this panel is shown
		// does nothing.
		if (v == my_comment_btn) {
			showCommentView();
		} else if (my_comment_edit_btn == v) {
			activity.toEditAct();
		}
	}
	
	/**
	 * 本地视图进行切换
	 */
	private void showCommentView() {
		// The swap itself is left to the activity through viewChange.
		activity.viewChange(true, false);
	}
	
	/**
	 * 从其他页面返回后刷新数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches reload, so any return to this screen refreshes the count and the list.
		if (requestCode == 5000
				&& resultCode == Activity.RESULT_OK) {
			reloadData();
		} else {
			reloadData();
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
        // Marked as loading before the dialog is requested, so recoverDialog can show it later if
        // the panel is hidden now.
        loadDialogState = 1;
        showDialog(activity.getString(R.string.is_loading));
		try {
			// Reads the cached favourites for the current user. The callback moves to the UI
			// thread before touching any views.
			NewsFavouriteDBHelper.getInstance().getFavourites(
					ContextDTO.getUserId(),
					new DBExecutorHelper.FinishDBTask() {
						@Override
						public void finish(final Object result) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									boolean temp = false;
									if (result instanceof List) {
										List<ReturnNewsDTO> returnNewsDTOs = (List<ReturnNewsDTO>) result;
										// Cached data is used only when it is non-empty and the
										// list is still empty, so a server result that is already
										// in place is not overwritten.
										if (returnNewsDTOs != null && !returnNewsDTOs.isEmpty() && myAllFavouriteNews.isEmpty()) {
											loadDialogState = 0;
											dismissDialog();
											temp = true;
											myAllFavouriteNews = returnNewsDTOs;
											adapter.resetData(returnNewsDTOs);
											nocollectshow.setVisibility(View.INVISIBLE);
											//刷新收藏数量
											if (newTotalCount < returnNewsDTOs.size()) {
												newTotalCount = returnNewsDTOs.size();
												activity.setFavouriteCount(newTotalCount);
												setFavouriteCount(newTotalCount);
											}
										}
									}
									// With no cached data and no network nothing else will load,
									// so the dialog is closed and the tap-to-retry view is shown.
									if (!temp && !NetworkUtils.isNetworkAvailable(activity)) {
										loadDialogState = 0;
										dismissDialog();
										refreshControl.setNoAddMore(true);
										showReloadDataView();
									}
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			loadDialogState = 0;
			dismissDialog();
		}
		// The server query starts right after the cache request. Its callback replaces the list no
		// matter what the cache put there.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			user.queryMyFavouriteNews(activity,new Runnable() {
				@Override
				public void run() {
					loadDialogState = 0;
					dismissDialog();
					boolean result = user.getRetrunFavoritesDTO().isResult();
					if (result) {
						myAllFavouriteNews = user.getMyFavouriteNews();
						// A null or empty server list shows the no-data view and turns off footer
						// loading.
						if (myAllFavouriteNews == null||(myAllFavouriteNews!= null && myAllFavouriteNews.size() == 0)) {
							refreshControl.setNoAddMore(true);
							adapter.resetData(myAllFavouriteNews);
							showNoDataView();
						} else {							
							currentsize = myAllFavouriteNews.size();
							nocollectshow.setVisibility(View.GONE);
							refreshControl.setVisibility(View.VISIBLE);
							if (adapter != null) {
								adapter.resetData(myAllFavouriteNews);
							}
						}
					} else {
						refreshControl.setNoAddMore(true);
						// On failure the retry view appears only when nothing is listed, so cached
						// items stay visible.
						if(myAllFavouriteNews==null||(myAllFavouriteNews!= null && myAllFavouriteNews.size() <= 0)){
							showReloadDataView();
						}
					}
				}
			});
		}
	}


	@Override
	public void reloadData() {
		// Count first, then the list, in the same order as the constructor.
		QueryFavoriteCount();
		loadData();
	}

	private void showNoDataView() {
		nocollectshow.setVisibility(View.VISIBLE);
		((TextView) nocollectshow.findViewById(R.id.tip))
				.setText(R.string.get_myfav_nodata);
		// The click handler is removed, so tapping the no-data view does not reload.
		nocollectshow.setOnClickListener(null);
	}

	private void showReloadDataView() {
		nocollectshow.setVisibility(View.VISIBLE);
		((TextView) nocollectshow.findViewById(R.id.tip))
				.setText(R.string.get_myfav_fail_click_pic_refresh);
		nocollectshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(activity)) {
					// Footer loading is switched back on before the reload.
					refreshControl.setNoAddMore(false);
					nocollectshow.setVisibility(View.GONE);
					reloadData();
				} else {
					activity.showToast(activity.getString(R.string.network_unused));
				}
			}
		});
	}

	public void showDialog(String string) {
		// The dialog is created lazily, once, and the user can cancel it.
		if (loadDialog == null) {
			loadDialog = new ProgressDialog(activity);
			loadDialog.setCancelable(true);
		}
		loadDialog.setMessage(string);
		// The message is always updated, but the dialog is shown only while the panel is visible.
		if (isShow) {
			loadDialog.show();
		}
	}

	public void dismissDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}
	
	private void recoverDialog() {
		if (loadDialogState == 1) {
			showDialog(activity.getString(R.string.is_loading));
		}
	}
	public void showHide(boolean isShow) {
		this.isShow = isShow;
		if (isShow) {
			// Only a real change from hidden to visible shows a still-pending dialog again.
			if (favouriteView.getVisibility() != View.VISIBLE) {
				favouriteView.setVisibility(View.VISIBLE);
				recoverDialog();
			}
		} else {
			if (favouriteView.getVisibility() != View.GONE) {
				favouriteView.setVisibility(View.GONE);
			}
		}
	}
	
	public void onDestroyView() {
		// Cancels only the latest count query. The database and User callbacks are not cancelled
		// here.
		if (baseTask != null) {
			baseTask.cancel();
			baseTask = null;
		}
	}


	@Override
	public void setNumberSubtract() {
		// Lowers the total by exactly one per call; for example, 5 becomes 4 on both the activity
		// and the button.
		newTotalCount-=1;
		activity.setFavouriteCount(newTotalCount);
		setFavouriteCount(newTotalCount);
	}

}
