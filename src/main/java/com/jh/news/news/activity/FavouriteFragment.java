/*
 * Shows the current user's favourite news in a list, filling it first from the local favourites
 * database and then from the server through the shared User object, and reports a favourite count
 * to the hosting MyCommentAndFavouriteActivity. onCreate queues a background count request, and
 * onCreateView finds the views before loadData binds the adapter and starts both fetches. When
 * nothing loads and the network is down, or the server reports failure, a tappable tip view lets
 * the user retry through reloadData. More items come from the footer pull or the add-more button,
 * and onDestroyView cancels the pending count task.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.adapter.MyFavouriteAdapter;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.QueryViewCountDto;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment implements View.OnClickListener {
	private ListView lvMyFavourite;
	private List<ReturnNewsDTO> myAllFavouriteNews;
	private MyFavouriteAdapter adapter;
	private LinearLayout nocollectshow;
	private User user;
	private PullToRefreshView refreshControl;
	/**
	 * Filled by setNumber from the server DTO and clamped to zero or more.
	 */
	private int totalCount;
	private int todayCount;
	private ConcurrenceExcutor concurrenceExcutor; // 并行线程对象
	Toast toast = null;
	/**
	 * currentsize records the list size after the last load; newsize is the size after a
	 * load-more, copied into currentsize once the adapter is reset.
	 */
	private int currentsize;
	private int newsize;
	/**
	 * Count shown in the host activity: starts at 0, is set from the count request, raised to the
	 * local database size when that is larger, and lowered by setNumberSubtract.
	 */
	private int newTotalCount;
	private ProgressDialog dialog;
	private MyCommentAndFavouriteActivity commentAndFavouriteActivity;
	/**
	 * Leaves the host activity null, so the list header and all count updates are skipped.
	 */
	public FavouriteFragment() {
	}
	public FavouriteFragment(MyCommentAndFavouriteActivity activity) {
		commentAndFavouriteActivity=activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = NewsApplication.getUser_2();
		// Dereferences the user and its favorites DTO without null checks, so both must already
		// exist when the fragment is created.
		totalCount = user.getRetrunFavoritesDTO().getTotalCount();
		myAllFavouriteNews = new ArrayList<ReturnNewsDTO>(); 
		// One worker, so count requests run one at a time.
		concurrenceExcutor = new ConcurrenceExcutor(1);
		dialog = new ProgressDialog(getActivity(),getString(R.string.is_loading),true);
		QueryFavoriteCount();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_favourite, null);
		findView(view);
		setOnClick();
		loadData();
		
		return view;
	}
	private void loadData() {
		// A new adapter is built over the current list on every call, replacing any earlier one.
		adapter = new MyFavouriteAdapter(this, myAllFavouriteNews);
		lvMyFavourite.setAdapter(adapter);
		try {
			NewsFavouriteDBHelper.getInstance().getFavourites(ContextDTO.getUserId(),
					new DBExecutorHelper.FinishDBTask() {
						@Override
						public void finish(final Object result) {
							if(getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										boolean temp = false;
										if (result instanceof List) {
											List<ReturnNewsDTO> returnNewsDTOs =(List<ReturnNewsDTO>) result;
											if (returnNewsDTOs != null
													&& !returnNewsDTOs.isEmpty()) {
												// Local rows are used only while nothing is shown
												// yet, so a server result that arrived first is not
												// replaced by the cached copy.
												if(myAllFavouriteNews.isEmpty()) {
													temp = true;
													adapter.resetData(returnNewsDTOs);
													nocollectshow
															.setVisibility(View.INVISIBLE);
													// Example: count request gave 3 and the database
													// holds 5, so the host shows 5; with 7 from the
													// server it stays 7.
													if(newTotalCount < returnNewsDTOs.size()) {
														newTotalCount = returnNewsDTOs.size();
														setNuberCount();
													}
												}
											}
										}
										// temp stays false when the database gave nothing usable;
										// offline in that case, the retry view is the only way
										// forward.
										if (!temp && !NetworkUtils.isNetworkAvailable(getActivity())) {
											refreshControl.setNoAddMore(true);
											showReloadDataView();
										}
									}
								});
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			user.queryMyFavouriteNews(getActivity(), new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
					// The result flag separates an empty but successful reply (empty-list view)
					// from a failed request (retry view).
					boolean result = user.getRetrunFavoritesDTO().isResult();
					myAllFavouriteNews = user.getMyFavouriteNews();
					if (myAllFavouriteNews.size() == 0) {
						//没有数据
						if (result) {//请求成功
							refreshControl.setNoAddMore(true);
							adapter.resetData(myAllFavouriteNews);
							nocollectshow.setVisibility(View.VISIBLE);
						}else {//请求失败
							refreshControl.setNoAddMore(true);
							showReloadDataView();
						}
					} else {
						currentsize = myAllFavouriteNews.size();
						nocollectshow.setVisibility(View.GONE);
						if(getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (adapter != null) {
										adapter.resetData(myAllFavouriteNews);
									}
								}
							});
						}
					}
				}
			});
		}else {
			dialog.dismiss();
			// The database callback is asynchronous, so the list is normally still empty here and
			// offline opening falls to the retry view.
			if(myAllFavouriteNews == null || myAllFavouriteNews.isEmpty()){
				refreshControl.setNoAddMore(true);
				showReloadDataView();
			}
		}
		
	}
	
	private void showReloadDataView() {
		nocollectshow.setVisibility(View.VISIBLE);
		((TextView)nocollectshow.findViewById(R.id.tip)).setText(R.string.get_myfav_fail_click_pic_refresh);
		// Replaces any earlier listener; a tap retries only when the network is back, otherwise it
		// just shows a toast.
		nocollectshow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetworkUtils.isNetworkAvailable(getActivity())) {
					refreshControl.setNoAddMore(false);
					nocollectshow.setVisibility(View.GONE);
					dialog.show();
					reloadData();
				}else {
					showToast("当前网络不可用");
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5000 with RESULT_OK reloads only the list; any other result also re-queries
		// the count through reloadData.
		if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
			loadData();
		}else {
			reloadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 刷新数据
	 */
	public void reloadData(){
		QueryFavoriteCount();
		loadData();
	}
	private int getTodaynum(List<ReturnNewsDTO> myAllFavouriteNews) {
		int num = 0;
		// Counts items whose favourite date formats to the "today" string, e.g. three items with
		// one saved today gives 1.
		for (int x = 0; x < myAllFavouriteNews.size(); x++) {
			long time = myAllFavouriteNews.get(x).getFavoriteDate().getTime();
			String date = DateUtils.getStringTime(time);
			if (getString(R.string.today).equals(date)) {
				num++;
			}
		}
		return num;
	}

	private void setOnClick() {
	}
	private void findView(View view) {
		lvMyFavourite = (ListView) view
				.findViewById(R.id.activity_my_favourite_listview);
		lvMyFavourite.setDivider(null);
		nocollectshow=(LinearLayout) view.findViewById(R.id.nocollectshow);
		refreshControl = (PullToRefreshView) view
				.findViewById(R.id.refreshcontrol);
		// Pull-down refresh is off; only the footer pull loads more.
		refreshControl.setNoRefresh(true);

		refreshControl.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				user.queryMoreMyFavouriteNews(getActivity(),
						new Runnable() {

							@Override
							public void run() {
								boolean result = user.getRetrunFavoritesDTO()
										.isResult();
								if (result) {
									myAllFavouriteNews = user
											.getMyFavouriteNews();
									newsize = myAllFavouriteNews.size();
									setNumber();
									adapter.resetData(myAllFavouriteNews);
									currentsize = newsize;
								} else {
									showToast(getString(R.string.loadfail));
								}
								// Called in both branches so the footer indicator stops even when
								// loading fails.
								refreshControl.onFooterRefreshComplete();
							}
						});
			}
		});
		if(commentAndFavouriteActivity != null) {
			// Runs before loadData calls setAdapter, which older ListView versions require for
			// header views.
			lvMyFavourite.addHeaderView(commentAndFavouriteActivity.getHead());
		}
	}
	private void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			// One Toast is reused so a new message replaces the visible one instead of queuing
			// behind it.
			if (toast == null) {
				toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_more_rl:
			// Same load-more flow as the footer pull, without a footer to complete.
			user.queryMoreMyFavouriteNews(getActivity(),
					new Runnable() {
						@Override
						public void run() {
							boolean result = user
									.getRetrunFavoritesDTO()
									.isResult();
							if (result) {
								myAllFavouriteNews = user
										.getMyFavouriteNews();
								newsize = myAllFavouriteNews
										.size();
								setNumber();
								adapter.resetData(myAllFavouriteNews);
								currentsize = newsize;
							} else {
								showToast(getString(R.string.loadfail));
							}
						}
					});
			break;
		default:
			break;
		}

	}
	public void setNumber() {
		totalCount = user.getRetrunFavoritesDTO()
				.getTotalCount();
		todayCount = user.getRetrunFavoritesDTO()
				.getTodayCount();
		// Negative server counts are clamped, e.g. -1 becomes 0.
		if (totalCount < 0) {
			totalCount = 0;
		}
		if (todayCount < 0) {
			todayCount = 0;
		}
	}
	public void setNumberSubtract(){
		if(commentAndFavouriteActivity != null) {
			// Pre-decrements, so a count of 5 shows 4 in the host after one removal.
			commentAndFavouriteActivity.setFavourite(--newTotalCount);
		}
	}
	
	public void setNuberCount(){
		if(commentAndFavouriteActivity != null) {
			commentAndFavouriteActivity.setFavourite(newTotalCount);
		}
	}
	
	public void notifyDataSetChanged(){
		// Rebuilds the adapter only when there are items and the fragment is still attached.
		if(myAllFavouriteNews != null && !myAllFavouriteNews.isEmpty()){
			
			if(adapter != null) {
				adapter = null;
			}
			if(getActivity() != null) {
				adapter = new MyFavouriteAdapter(this, myAllFavouriteNews);
				lvMyFavourite.setAdapter(adapter);
			}
		}
	}

	private BaseTask baseTask;
	/**
	 * Queues a request for the favourite count; the task is kept in baseTask so onDestroyView can
	 * cancel it.
	 */
	private void QueryFavoriteCount() {
		
		baseTask = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("userId", ContextDTO.getUserId());
					jsonObject.addProperty("appId", AppSystem.getInstance().getAppId());
					String colomns = client
							.requestGzip(HttpUtil.QUERYFAVORITECOUNT, jsonObject.toString());
					// An empty reply or a negative value leaves newTotalCount unchanged.
					if (!TextUtils.isEmpty(colomns)) {
						QueryViewCountDto dto = GsonUtil.parseMessage(colomns,
								QueryViewCountDto.class);
						if(dto.getData()>=0)
							newTotalCount = dto.getData();
					}
				} catch (Exception e) {
					// Any failure, parse errors included, is rethrown as JHException for BaseTask
					// to handle.
					throw new JHException(e);
				}
			}

			@Override
			public void success() {
				super.success();
				// Pushes the fetched count to the host activity once the request succeeds.
				setNuberCount();
			}

		};
		// Offline, the task is never queued, so the count is not refreshed.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			concurrenceExcutor.addTask(baseTask);
		}

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a pending count request when the view goes away and drops the reference.
		if(baseTask != null) {
			baseTask.cancel();
			baseTask = null;
		}
	}
}
