/*
 * Builds and fills the "my favourites" list on the favourites screen. The constructor queues a
 * background query for the favourite count, then loads favourites from two sources: rows from the
 * local favourites database, and a server query made through the shared User object. Each result
 * is pushed into the list adapter, and local rows are used only while the in-memory list is still
 * empty. Pulling the footer asks the same User object for more rows. The progress dialog is shown
 * only while the view is visible, and loadDialogState lets showHide bring back a load that is
 * still pending.
 */
package com.jh.news.news.mycommentandfavourite;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.activity.NewMyFavouriteActivity;
import com.jh.news.news.activity.NewsContentActivity_forVideo;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.mycommentandfavourite.callBackInterFace.MyFavouriteInterFace;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.QueryViewCountDto;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed to its own adapter as the MyFavouriteInterFace, so the adapter can reach reloadData and
 * setNumberSubtract.
 */
public class NewMyFavourite implements MyFavouriteInterFace {

	/**
	 * 服务器实际回传数量
	 * */
	private int newTotalCount;

	// 加载更多后的新闻总数
	private int newsize;

	// 当前新闻数
	private int currentsize;

	private NewMyFavouriteActivity activity;

	private LinearLayout nocollectshow;
	private PullToRefreshView refreshControl;

	// 查询收藏总数的任务
	private BaseTask baseTask;
	// 异步请求执行者
	private ConcurrenceExcutor concurrenceExcutor;

	private MyFavouriteAdapter_new adapter;

	private ListView lvMyFavourite;

	private List<ReturnNewsDTO> myAllFavouriteNews;

	private ProgressDialog loadDialog;

	// 记录loadDialog之前的显示状态
	// 0: loadDialog不显示
	// 1: loadDialog显示, 正在获取数据
	private int loadDialogState = 0;

	private boolean isShow = false;

	private User user;

	private View favouriteView;

	/**
	 * initView must run before loadData, because loadData's callbacks use the adapter, user,
	 * refreshControl and nocollectshow that initView assigns.
	 */
	public NewMyFavourite(NewMyFavouriteActivity activity) {
		this.activity = activity;
		myAllFavouriteNews = new ArrayList<ReturnNewsDTO>();
		concurrenceExcutor = new ConcurrenceExcutor(1);
		favouriteView = activity.findViewById(R.id.favouriteview);
		initView(favouriteView);

		// 查询收藏总数
		QueryFavoriteCount();
		loadData();
	}

	/**
	 * Posts userId and appId as gzip JSON and stores the parsed count. When offline, the task is
	 * never queued and newTotalCount keeps its old value. Any failure is rethrown wrapped in
	 * JHException.
	 */
	private void QueryFavoriteCount() {
		baseTask = new BaseTask() {
			public void doTask() throws JHException {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					JsonObject json = new JsonObject();
					json.addProperty("userId", ContextDTO.getUserId());
					json.addProperty("appId", AppSystem.getInstance().getAppId());
					String colomns = client.requestGzip(HttpUtil.QUERYFAVORITECOUNT, json.toString());
					if (!TextUtils.isEmpty(colomns)) {
						QueryViewCountDto dto = GsonUtil.parseMessage(colomns, QueryViewCountDto.class);
						// A negative count such as -1 is ignored, so the previous total stays in
						// place.
						if (dto.getData() >= 0)
							newTotalCount = dto.getData();
					}
				} catch (Exception e) {
					throw new JHException(e);
				}
			};

			@Override
			public void success() {
				super.success();
			}

		};
		/** 检查是否有网络 */
		if (NetworkUtils.isNetworkAvailable(activity)) {
			concurrenceExcutor.addTask(baseTask);
		}
	}

	/**
	 * 界面初始化
	 */
	private void initView(View view) {
		user = NewsApplication.getUser_2();
		// 初始化收藏内容

		lvMyFavourite = (ListView) view.findViewById(R.id.activity_my_favourite_listview);
		lvMyFavourite.setDivider(null);
		// 设置收藏为空时的点击加载图片
		nocollectshow = (LinearLayout) view.findViewById(R.id.nocollectshow);
		refreshControl = (PullToRefreshView) view.findViewById(R.id.refreshcontrol);
		refreshControl.setNoRefresh(true);
		// 加载更多事件
		refreshControl.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// On success, the User's accumulated favourite list replaces the in-memory list,
				// so currentsize becomes the full size (for example 20 after one 10-row page plus
				// one more). On failure a toast is shown. The footer spinner is stopped in both
				// cases.
				user.queryMoreMyFavouriteNews(activity, new Runnable() {

					public void run() {
						boolean result = user.getRetrunFavoritesDTO().isResult();
						if (result) {
							// The reference is replaced as well as the adapter data so that click
							// positions index the same rows the list shows.
							myAllFavouriteNews = user.getMyFavouriteNews();
							// 更新后的一个总数
							newsize = myAllFavouriteNews.size();
							// 这边进行adapter的重新加载数据
							adapter.resetData(myAllFavouriteNews);
							currentsize = newsize;
						} else {
							activity.showToast(activity.getString(R.string.loadfail));
						}
						refreshControl.onFooterRefreshComplete();
					}
				});
			}
		});

		// The adapter starts with the still-empty list; later loads swap its data through
		// resetData.
		adapter = new MyFavouriteAdapter_new(activity, myAllFavouriteNews, this);
		lvMyFavourite.setAdapter(adapter);
		lvMyFavourite.setFocusable(true);
		lvMyFavourite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The position indexes myAllFavouriteNews, which must hold the same rows the
					// adapter shows; rows shown from the local database are placed in this list too.
					ReturnNewsDTO news = myAllFavouriteNews.get(position);
					// 视频点击
					if (news.getPublishMethod() == 2) {
						// A video item opens the video screen with a one-item list at index 0 and
						// request code 5000, the code onActivityResult checks.
						List<ReturnNewsDTO> tempList = new ArrayList<ReturnNewsDTO>();
						tempList.add(news);
						NewsContentActivity_forVideo.startNewsContentActivitywithClass(activity,
								tempList, 0, "", "", 5000, NewsContentActivity_forVideo.class);
					} else {
						ToNewsContentByNewsStatus.gotoContent(activity,
								news.getNewsState(), news.getNewsId(), news.getTitle(), news.getContent(),
								news.getDetailUrl(), news.getShareUrl(), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 新闻内容页面返回更新列表
	 * */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches call reloadData, so any return from a content screen refreshes both the
		// count and the list.
		if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
			reloadData();
		} else {
			reloadData();
		}
	}

	/**
	 * 获取数据
	 */
	private void loadData() {
		// The state is set before showDialog so that, if the view is hidden now, showHide can show
		// the dialog later through recoverDialog.
		loadDialogState = 1;
		showDialog(activity.getString(R.string.is_loading));

		// 先加载本地数据
		try {
			NewsFavouriteDBHelper.getInstance().getFavourites(ContextDTO.getUserId(), new DBExecutorHelper.FinishDBTask() {
				public void finish(final Object result) {
					// The database reply is moved onto the UI thread before any view or adapter is
					// touched.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							boolean temp = false;
							if (result instanceof List<?>) {
								List<ReturnNewsDTO> returnNewsDTOs = (List<ReturnNewsDTO>) result;
								// Local rows are used only if the server reply has not already
								// filled the list, so they never overwrite server data.
								if (returnNewsDTOs != null && !returnNewsDTOs.isEmpty()
										&& myAllFavouriteNews.isEmpty()) {
									// 本地数据加载显示了,关闭loadDialog
									loadDialogState = 0;
									dismissDialog();
									temp = true;
									myAllFavouriteNews = returnNewsDTOs;
									adapter.resetData(returnNewsDTOs);
									nocollectshow.setVisibility(View.INVISIBLE);
									// Keeps the total at least as large as what is shown; for
									// example, a server count of 3 with 5 local rows gives 5.
									if (newTotalCount < returnNewsDTOs.size()) {
										newTotalCount = returnNewsDTOs.size();
									}
								}
							}
							// With no local rows and no network, no server query will follow, so
							// the dialog is closed here and the reload tip is shown.
							if (!temp && !NetworkUtils.isNetworkAvailable(activity)) {
								// 无本地数据且无网络,需要关闭loadDialog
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
			// Clears the loading state if the database call throws, so the dialog is not left
			// open.
			loadDialogState = 0;
			dismissDialog();
		}

		// The server query runs whether or not local rows were found, and its callback always
		// closes the dialog first.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			user.queryMyFavouriteNews(activity, new Runnable() {
				public void run() {
					loadDialogState = 0;
					dismissDialog();
					boolean result = user.getRetrunFavoritesDTO().isResult();
					if (result) {
						myAllFavouriteNews = user.getMyFavouriteNews();
						// In practice this condition holds only for a non-null, non-empty list;
						// otherwise load-more is turned off and the empty tip is shown.
						if (myAllFavouriteNews != null
								&& (myAllFavouriteNews == null || myAllFavouriteNews.size() != 0)) {
							currentsize = myAllFavouriteNews.size();
							nocollectshow.setVisibility(View.GONE);
							refreshControl.setVisibility(View.VISIBLE);
							if (adapter != null) {
								adapter.resetData(myAllFavouriteNews);
							}
						} else {
							refreshControl.setNoAddMore(true);
							adapter.resetData(myAllFavouriteNews);
							showNoDataView();
						}
					} else {
						// On failure, the reload tip appears only when nothing is shown yet, so
						// local rows already displayed stay visible.
						refreshControl.setNoAddMore(true);
						if (myAllFavouriteNews == null || myAllFavouriteNews.size() <= 0) {
							showReloadDataView();
						}
					}
				}
			});
		}
	}

	@Override
	public void reloadData() {
		QueryFavoriteCount();
		loadData();
	}

	/**
	 * 没有数据显示的方法
	 */
	private void showNoDataView() {
		nocollectshow.setVisibility(View.VISIBLE);
		TextView tvphoto = (TextView) nocollectshow.findViewById(R.id.tip);
		tvphoto.setText(R.string.get_myfav_nodata);
		// Removes any reload listener, so the empty tip cannot be tapped.
		nocollectshow.setOnClickListener(null);
	}

	/**
	 * 重新获取数据事件
	 */
	private void showReloadDataView() {
		nocollectshow.setVisibility(View.VISIBLE);
		TextView tvphoto = (TextView) nocollectshow.findViewById(R.id.tip);
		tvphoto.setText(R.string.get_myfav_fail_click_pic_refresh);
		nocollectshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap reloads only when online; it turns load-more back on and hides the tip
				// before reloading.
				if (NetworkUtils.isNetworkAvailable(activity)) {
					refreshControl.setNoAddMore(false);
					nocollectshow.setVisibility(View.GONE);
					reloadData();
				} else {
					activity.showToast(activity.getString(R.string.network_unused));
				}
			}
		});
	}

	/**
	 * 显示加载对话框
	 */
	public void showDialog(String string) {
		// One dialog is created lazily and reused. Its message is updated on each call, but it is
		// displayed only while the view is visible.
		if (loadDialog == null) {
			loadDialog = new ProgressDialog(activity);
			loadDialog.setCancelable(true);
		}
		loadDialog.setMessage(string);
		if (isShow) {
			loadDialog.show();
		}
	}

	/**
	 * 关闭加载对话框
	 */
	public void dismissDialog() {
		if (loadDialog != null)
			loadDialog.dismiss();
	}

	/**
	 * 恢复loadDialog之前的显示状态
	 * */
	private void recoverDialog() {
		// Shows the dialog again only if a load started but has not finished.
		if (loadDialogState == 1) {
			showDialog(activity.getString(R.string.is_loading));
		}
	}

	public void showHide(boolean isShow) {
		this.isShow = isShow;
		if (isShow) {
			// Acts only on a real change of visibility, so recoverDialog runs just when the view
			// goes from hidden to shown.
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
		// Cancels the pending count query; a later reloadData creates and queues a new one.
		if (baseTask != null) {
			baseTask.cancel();
			baseTask = null;
		}
	}

	@Override
	public void setNumberSubtract() {
		// Lowers the stored total by one without checking for zero, so it can go negative.
		newTotalCount--;
	}

}
