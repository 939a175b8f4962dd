/*
 * Shows the signed-in user's favourited news in a list that loads more pages when pulled from the
 * footer. When the view is created, a background task asks the server for the favourite count.
 * loadData then reads the local favourites cache and, if a network is available, also queries the
 * server through the User object; either result fills myAllFavouriteNews and the adapter. A shared
 * panel shows either a no-favourites message or a tap-to-reload message. A loading dialog is
 * tracked by loadDialogState, so showHide can show it again when the fragment becomes visible.
 */
package com.jh.news.news.mycommentandfavourite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectFragment;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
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
 * 我的收藏界面
 */
 public class NewsFavouriteFragment extends BaseCollectFragment implements MyFavouriteInterFace {

	@Override
	public void setNumberSubtract() {
		newTotalCount--;
	}
	private LinearLayout nocollectshow;
	private ListView lvMyFavourite;// 我收藏的新闻列表
	private MyFavouriteAdapter_new adapter;// 我收藏的新闻列表适配器
	private List<ReturnNewsDTO> myAllFavouriteNews;
	private PullToRefreshView refreshControl;
	private User user;
	private BaseTask baseTask;
	private ProgressDialog loadDialog;
	private ConcurrenceExcutor concurrenceExcutor;
	/**
	 * Set to 1 while a load is in progress and back to 0 by every path that dismisses the dialog;
	 * recoverDialog reads it to decide whether to show the dialog again.
	 */
	private int loadDialogState = 0;
	private View favouriteView;
	/**
	 * Set by showHide. showDialog calls show() only while this is true, so a hidden fragment never
	 * opens the dialog.
	 */
	private boolean isShow = false;
	/**
	 * Hold the list size after the last load-more and after the last full load; they are only
	 * written in this class.
	 */
	private int newsize = 0;
	private int currentsize = 0;
	/**
	 * 收藏文章的数量
	 */
	private int newTotalCount;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myAllFavouriteNews = new ArrayList<ReturnNewsDTO>();
		// The count query is queued on this executor, so it must exist before QueryFavoriteCount
		// runs.
		concurrenceExcutor = new ConcurrenceExcutor(1);
		favouriteView = inflater
				.inflate(R.layout.activity_my_favourite, null);
		initView(favouriteView);
		//获取收藏的新闻总数
		QueryFavoriteCount();
		// The count query and the list load start together and neither waits for the other, so
		// newTotalCount may be set before or after the list arrives.
		loadData();
		
		return favouriteView;
	}

	//获取收藏的新闻总数
	private void QueryFavoriteCount() {
		baseTask = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("userId", ContextDTO.getUserId());
					jsonObject.addProperty("appId", AppSystem.getInstance()
							.getAppId());

					// Posts {userId, appId} as JSON through the gzip request. An empty reply
					// leaves newTotalCount unchanged.
					String colomns = client.requestGzip(HttpUtil.QUERYFAVORITECOUNT,jsonObject.toString());
					if (!TextUtils.isEmpty(colomns)) {
						QueryViewCountDto prastepResult = GsonUtil.parseMessage(colomns,QueryViewCountDto.class);
						// Negative counts are ignored, so a reply of -1 keeps the previous total.
						if (prastepResult.getData() >= 0) {
							newTotalCount = prastepResult.getData();
						}
					}
				} catch (Exception e) {
					// Any failure, including a parse error, leaves newTotalCount at its previous
					// value and is rethrown as JHException.
					throw new JHException(e);
				}

			}

			@Override
			public void success() {
				super.success();
			}
		};
		// When offline the task is never queued, so the total stays at its old value or at the
		// cache-derived size set in loadData.
		if (NetworkUtils.isNetworkAvailable(AppSystem.getInstance()
				.getContext())) {
			concurrenceExcutor.addTask(baseTask);
		}
	}
	private void initView(View favouriteView) {
		user = NewsApplication.getUser_2();
		lvMyFavourite = (ListView) favouriteView.findViewById(R.id.activity_my_favourite_listview);
		lvMyFavourite.setDivider(null);
		nocollectshow = (LinearLayout) favouriteView.findViewById(R.id.nocollectshow);// 暂无收藏内容时候的界面背景
		refreshControl = (PullToRefreshView) favouriteView
				.findViewById(R.id.refreshcontrol);
		// Pull-down refresh is turned off; only the footer load-more is used, and reloadData
		// covers full refreshes.
		refreshControl.setNoRefresh(true);
		refreshControl
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// User keeps the accumulated list, so after each page the adapter is reset
						// with the whole list, not only the new rows.
						user.queryMoreMyFavouriteNews(getActivity(),new Runnable() {
							@Override
							public void run() {
								boolean getResult = user.getRetrunFavoritesDTO()
										.isResult();
								
								if (getResult) {
									myAllFavouriteNews = user.getMyFavouriteNews();
									newsize = myAllFavouriteNews.size();
									adapter.resetData(myAllFavouriteNews);
									currentsize = newsize;
								}
								else {
									BaseToastV.getInstance(
											AppSystem.getInstance()
													.getContext())
											.showToastShort("加载失败");
								}
								// Runs on both success and failure, so the footer spinner always
								// stops.
								refreshControl.onFooterRefreshComplete();
							}
						});
					}
				});
		adapter = new MyFavouriteAdapter_new(getActivity(), myAllFavouriteNews,
				this);
		lvMyFavourite.setAdapter(adapter);
		lvMyFavourite.setFocusable(true);

		lvMyFavourite
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {

							// position indexes myAllFavouriteNews, which is kept equal to what the
							// adapter shows. The cached-first display in loadData replaces this list
							// too.
							ReturnNewsDTO news = myAllFavouriteNews
									.get(position);
							// publishMethod 2 opens the video activity with a one-item list and
							// request code 5000. Every other item is routed by its newsState.
							if (news.getPublishMethod() == 2) {
								List<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
								list.add(news);
								NewsContentActivity_forVideo
										.startNewsContentActivity(
												getActivity(), list, 0, "",
												"from_home_list", 5000);
							} else {
								ToNewsContentByNewsStatus.gotoContent(
										getActivity(), news.getNewsState(),
										news.getNewsId(), news.getTitle(),
										news.getContent(), news.getDetailUrl(), news.getShareUrl(), 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches reload, so any returning activity result fetches the count and the list
		// again.
		if (requestCode == 5000&&resultCode == Activity.RESULT_OK) {
			reloadData();
		} else {
			reloadData();
		}
	}

	private void loadData() {
		// Two sources compete: the cache callback and the server query. The cache is shown only
		// while the list is still empty, so it never overwrites server data that arrived first;
		// the server result always replaces the list.
		loadDialogState = 1;
		showDialog("正在加载");
		try {
			NewsFavouriteDBHelper.getInstance().getFavourites(
					ContextDTO.getUserId(), new DBExecutorHelper.FinishDBTask() {
						@Override
						public void finish(final Object result) {
							Activity activity = getActivity();
							// The database callback can finish after the fragment is detached;
							// with no activity there is nothing to post the UI update to.
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									boolean temp = false;
									if (result instanceof List) {
										List<ReturnNewsDTO> returnNewsDTOs = (List<ReturnNewsDTO>) result;
										if (returnNewsDTOs != null
												&& !returnNewsDTOs.isEmpty()
												&& myAllFavouriteNews.isEmpty()) {
											// 有缓存数据且当前列表为空时，先显示缓存数据
											loadDialogState = 0;
											dismissDialog();
											temp = true;
											myAllFavouriteNews = returnNewsDTOs;
											adapter.resetData(returnNewsDTOs);
											nocollectshow
													.setVisibility(View.INVISIBLE);
											
											// Raises the total to at least the cached size. For
											// example, a server count of 3 with 5 cached rows
											// gives 5.
											if(newTotalCount < returnNewsDTOs.size()){
												newTotalCount = returnNewsDTOs.size();
											}
										}
									}
									// With no cached rows and no network, the server query below
									// never runs, so this is the only path that clears the dialog
									// and offers a reload.
									if (!temp
											&& !NetworkUtils
													.isNetworkAvailable(AppSystem
															.getInstance()
															.getContext())) {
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
			// If the cache read throws, the dialog is cleared here; the server query below still
			// runs when a network is available.
			e.printStackTrace();
			loadDialogState = 0;
			dismissDialog();
		}

		if (NetworkUtils.isNetworkAvailable(AppSystem.getInstance()
				.getContext())) {
			user.queryMyFavouriteNews(getActivity(),new Runnable() {
				@Override
				public void run() {
					loadDialogState = 0;
					dismissDialog();
					boolean getResult = user.getRetrunFavoritesDTO()
							.isResult();
					if (getResult) {
						myAllFavouriteNews = user.getMyFavouriteNews();
						if (myAllFavouriteNews == null
								|| (myAllFavouriteNews != null && (myAllFavouriteNews == null || myAllFavouriteNews
										.size() == 0))) {
							// An empty server list turns off load-more and shows the no-favourites
							// message rather than the reload message.
							refreshControl.setNoAddMore(true);
							adapter.resetData(myAllFavouriteNews);
							showNoDataView();
						}else{
							currentsize = myAllFavouriteNews.size();
							nocollectshow.setVisibility(View.GONE);
							refreshControl.setVisibility(View.VISIBLE);
							if(adapter != null){
								adapter.resetData(myAllFavouriteNews);
							}
						} 
					} else {
						refreshControl.setNoAddMore(true);
						// On a server failure the reload message appears only when nothing, cached
						// rows included, is on screen.
						if(myAllFavouriteNews == null || myAllFavouriteNews.size() <= 0){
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

	private void showNoDataView() {
		// 显示“暂无收藏内容”的界面
		nocollectshow.setVisibility(View.VISIBLE);
		TextView msgTV = (TextView) nocollectshow.findViewById(R.id.tip);
		msgTV.setText(R.string.get_myfav_nodata);
		// Clearing the listener stops a tap on the no-favourites message from reloading; the
		// failure message does allow a reload.
		nocollectshow.setOnClickListener(null);
	}

	private void showReloadDataView() {
		// 显示“加载失败，点击重新加载”的界面
		nocollectshow.setVisibility(View.VISIBLE);
		TextView msgTV = (TextView) nocollectshow.findViewById(R.id.tip);
		msgTV.setText(R.string.get_myfav_fail_click_pic_refresh);
		nocollectshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(AppSystem.getInstance()
						.getContext())) {
					// Turns load-more back on, since the failure path switched it off, before
					// reloading.
					refreshControl.setNoAddMore(false);
					nocollectshow.setVisibility(View.GONE);
					reloadData();
				} else {
					BaseToastV
							.getInstance(
									AppSystem.getInstance().getContext())
							.showToastShort("当前网络不可用");
				}
			}
		});
	}

	public void showDialog(String string) {
		// The dialog is created once and reused; later calls only change its message.
		if (loadDialog == null) {
			loadDialog = new ProgressDialog(getActivity());
			loadDialog.setCancelable(true);
		}
		loadDialog.setMessage(string);
		if(isShow){
			loadDialog.show();
		}
	}

	public void dismissDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	private void recoverDialog() {
		// Shows the dialog again after showHide(true) only if a load had not finished while the
		// fragment was hidden.
		if (loadDialogState == 1) {
			showDialog("正在加载");
		}
	}

	public void showHide(boolean isShow){
		this.isShow = isShow;
		if(isShow){
			// recoverDialog runs only on a real switch from hidden to visible, not on repeated
			// show calls.
			if(favouriteView.getVisibility() != View.VISIBLE){
				favouriteView.setVisibility(View.VISIBLE);
				recoverDialog();
			}
		}else{
			if(favouriteView.getVisibility() != View.GONE){
				favouriteView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the count task so it does not outlive the view.
		if (baseTask != null) {
			baseTask.cancel();
			baseTask = null;
		}
	}
}
