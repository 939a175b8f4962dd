/*
 * Shows the comments and replies of one news item in an ExpandableListView whose groups are kept
 * open, and returns the final comment list to whoever started it. onCreate rebuilds the news
 * object from a JSON intent extra, builds the views and adapter, and calls loadData. Each load
 * callback copies the comment list held by the news object into newsCommentList, hands that list
 * to the adapter and expands every group again. Comments and replies written in the editor screen
 * come back through onActivityResult and are inserted locally without reloading. finish packs the
 * adapter data, the total count, partId and newsId into result code 3.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.collect.manager.DataCollectManager;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.about.view.PullToRefreshView.OnFooterRefreshListener;
import com.jh.common.about.view.PullToRefreshView.OnHeaderRefreshListener;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.net.NetworkUtils;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.adapter.CommentAndReplyListAdapter;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both pull listeners are implemented here: a header pull reloads the list from the start through
 * loadData2, and a footer pull asks for more through PullToUpRefresh.
 */
public class NewsCommentListActivity extends NewsBaseActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {
	/**
	 * Key of the extra holding the news object serialized to JSON with Gson; all three start
	 * methods write it and onCreate reads it back.
	 */
	private static final String NEWS = "news";
	private LayoutInflater inflater;
	private SmileyParser parser;
	/**
	 * Working copy given to the adapter; every load clears it and refills it from the news
	 * object's list instead of sharing that list.
	 */
	private List<ReturnCommentDTO> newsCommentList;
	private ReturnNewsDTO news;
	/**
	 * Draft of an unsent top-level comment; it comes back from the editor with result 200 and is
	 * passed in again on the next open, so the text survives a cancel.
	 */
	private String oldCommentContent;
	private String partId;
	private PopupWindow pop;
	/**
	 * Group count after the last full load; PullToUpRefresh compares the new count against it to
	 * tell whether anything was added.
	 */
	private int size;

	private GestureDetector gestureDetector;
	/**
	 * Set in onCreate to one third of the screen width; a rightward fling at least this long
	 * closes the screen, for example 360 px on a 1080 px wide display.
	 */
	private int flaggingWidth;
	private DisplayMetrics dm;
	private int currentFirstGroupPosition = -1;
	/**
	 * Static, so it is shared by every instance; onCreate resets it to "" and addReplyComment
	 * copies it into the new reply's parent id.
	 */
	public static String CachecommentId;
	private PullToRefreshView mPullToRefreshView;
	private View footProcessBar;
	private CommentAndReplyListAdapter adapter;
	private TextView textMore;

	private View layout_2;

	private ExpandableListView actualListView;
	/**
	 * Request codes that tell onActivityResult which editor result it is handling; FROMREPLY is
	 * public so it can be used outside this class.
	 */
	private static final int FROMCOMMENT = 0;
	public static final int FROMREPLY = 1;

	private ProgressDialog loadingDialog;
	// 记录总的评论条数
	int count = 0;
	private ImageView mTopImageView;
	private ImageView nocomment;
	private TextView tip;
	private String  newsId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_news_comment_list);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parser = SmileyParser.getInstance();
		CachecommentId = "";
		View view = findViewById(R.id.activity_news_comment_list_titlebar);
		initTitleBar(view);
		// Expects the extras written by the start methods; partId is only put there by
		// startActivityFromForumForResult and is otherwise null.
		String newsStr = getIntent().getExtras().getString(NEWS);
		partId = getIntent().getExtras().getString("partId");
		news = GsonUtil.parseMessage(newsStr, ReturnNewsDTO.class);
		// Kept in its own field so finish can return it to the caller.
		newsId=news.getNewsId();
		intiView();

		// Offline, the empty-list placeholder is shown; tapping that image (set up in intiView)
		// calls loadData again as a retry.
		if (NetworkUtils.isNetworkAvailable(this)) {

			loadData();
		} else {

			nocomment.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		flaggingWidth = dm.widthPixels / 3;
		// Feeds dispatchTouchEvent, which uses it to detect the swipe-to-close fling.
		gestureDetector = new GestureDetector(new GuideViewTouch());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the adapter and empties the list so their contents are released along with the
		// activity.
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

		if (newsCommentList != null && !newsCommentList.isEmpty()) {
			newsCommentList.clear();
		}
		System.gc();
	}

	/**
	 * Initial UI.
	 */
	private void intiView() {
		nocomment = (ImageView) findViewById(R.id.nocomment);
		tip = (TextView) findViewById(R.id.tip);
		nocomment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.activity_news_comment_list_pull_refresh_list);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mTopImageView = (ImageView) findViewById(R.id.activity_news_comment_list_lv_backtotop);
		mTopImageView.setVisibility(View.GONE);
		mTopImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actualListView != null) {
					actualListView.setSelectedGroup(0);
				}
			}
		});

		// layout_2 holds the footer view at first; showPersonalInfo later reassigns it to the
		// popup layout, while footProcessBar and textMore keep pointing at the footer views found
		// here.
		layout_2 = inflater.inflate(R.layout.foot, null);
		footProcessBar = layout_2.findViewById(R.id.add_mores_pb);
		textMore = (TextView) layout_2.findViewById(R.id.add_moredata_tv);
		actualListView = (ExpandableListView) findViewById(R.id.elv_detail_news_comment);
		actualListView.setCacheColorHint(0);
		actualListView.setDivider(null);
		// Returning true consumes group clicks, so a tap cannot collapse a group; together with
		// the expandGroup loops, every comment's replies stay visible.
		actualListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		if (newsCommentList == null) {
			newsCommentList = new ArrayList<ReturnCommentDTO>();
		}
		// The adapter gets the same list instance that later loads refill, and each load also
		// passes it again through notifyListInfo.
		adapter = new CommentAndReplyListAdapter(this, newsCommentList,
				news.getNewsId(), actualListView,0);
		actualListView.setAdapter(adapter);
		// The list is empty at this point, so nothing expands here; every later change repeats
		// this loop because newly added groups start out collapsed.
		for(int i=0;i<newsCommentList.size();i++){
			actualListView.expandGroup(i);
		}
		actualListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button is shown whenever the first visible row is not row 0; its
				// click selects group 0.
				currentFirstGroupPosition = firstVisibleItem;
				if (firstVisibleItem == 0) {
					mTopImageView.setVisibility(View.GONE);
				} else {
					mTopImageView.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Show personal information.
	 * 
	 * @param position
	 *            The position of the comment whose author is shown.
	 */
	private void showPersonalInfo(final int position) {
		// Both exception types thrown by initInfo or the popup setup are caught and printed, so a
		// bad position leaves no popup instead of crashing.
		try {

			layout_2 = inflater.inflate(R.layout.personal_info_dialog, null);
			initInfo(position);
			Display d = getWindowManager().getDefaultDisplay();
			pop = new PopupWindow(layout_2, d.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setAnimationStyle(R.style.AnimationFade);
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.update();
			// A background drawable is what lets a PopupWindow close when the user touches outside
			// it on older Android versions.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation(layout_2, Gravity.CENTER, 0, 0);
			pop.showAsDropDown(layout_2);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialization of personal information.
	 * 
	 * @param position
	 *            The position of the comment whose author is shown.
	 */
	private void initInfo(final int position) {
		ImageView back = (ImageView) layout_2
				.findViewById(R.id.personal_info_dialog_back);
		final TextView name = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_name);
		final ImageView sex = (ImageView) layout_2
				.findViewById(R.id.personal_info_dialog_sex);
		final TextView sign = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_sign_content);
		final TextView country = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_country_content);
		final TextView address = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_address_content);
		final TextView hometag = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_hometag_content);
		final ImageView photo = (ImageView) layout_2
				.findViewById(R.id.personal_info_dialog_photo_image);
		try {
			// The position indexes the news object's own comment list, not newsCommentList.
			// queryUserInfo calls the Runnable once the author data is there, and the views are
			// only filled in that callback.
			final ReturnCommentDTO commentDTO = news.getReturnCommentsDTO()
					.getNewsInfoDTOs().get(position);
			commentDTO.queryUserInfo(this, new Runnable() {

				@Override
				public void run() {
					String username = commentDTO.getReturnUserDTO()
							.getUserName();
					if (TextUtils.isEmpty(username)) {
						username = getString(R.string.none_name_person);
					}
					name.setText(username);
					sign.setText(news.getReturnCommentsDTO().getNewsInfoDTOs()
							.get(position).getReturnUserDTO().getPersonalized());
					country.setText(news.getReturnCommentsDTO()
							.getNewsInfoDTOs().get(position).getReturnUserDTO()
							.getHometown());
					address.setText(news.getReturnCommentsDTO()
							.getNewsInfoDTOs().get(position).getReturnUserDTO()
							.getLiveCity());
					hometag.setText(news.getReturnCommentsDTO()
							.getNewsInfoDTOs().get(position).getReturnUserDTO()
							.getMissHome());
					ImageLoader.load(NewsCommentListActivity.this, photo, news
							.getReturnCommentsDTO().getNewsInfoDTOs()
							.get(position).getReturnUserDTO().getPhoto(),
							R.drawable.user_center);
					String sexStr = news.getReturnCommentsDTO()
							.getNewsInfoDTOs().get(position).getReturnUserDTO()
							.getSex();
					if (!TextUtils.isEmpty(sexStr)) {
						// "2" shows the male icon and any other non-empty value the female one; an
						// empty value keeps the layout's default image.
						if (sexStr.equalsIgnoreCase("2")) {
							sex.setImageResource(R.drawable.male);
						} else {
							sex.setImageResource(R.drawable.female);
						}
					}
				}
			});
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// The back listener is set even if the comment lookup above threw, so the popup can always
		// be closed.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.dismiss();
				}
			}
		});
	}

	/**
	 * Initializes the title bar.
	 * 
	 * @param view
	 *            The title bar view.
	 */
	private void initTitleBar(View view) {
		TextView title = (TextView) view
				.findViewById(R.id.include_nav_textview_title);
		Button leftBtn = (Button) view
				.findViewById(R.id.include_nav_save_button_return);
		Button rightBtn = (Button) view
				.findViewById(R.id.include_nav_save_button_save);
		title.setText(getString(R.string.comment_list));
		rightBtn.setBackgroundResource(R.drawable.write_comment);
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event is recorded with the news id before the network check, so it is
				// counted even when the editor does not open.
				DataCollectManager.collectData("0x0006",
						"0x0013",
						news.getNewsId());
				if (checkNewWork(false)) {
					// A new top-level comment gets this fixed parent id and an empty comment id.
					// The saved draft is passed to the editor and then cleared; a cancelled editor
					// hands it back with result 200.
					PostCommentDTO dto = new PostCommentDTO();
					dto.setNewId(news.getNewsId());
					dto.setParentId("00000000-0000-0000-0000-000000000000");
					dto.setToUserId(ContextDTO.getUserId());
					dto.setCommentId("");
					NewsCommentActivity.startActivityWithNameFromComment(
							NewsCommentListActivity.this, dto, oldCommentContent);
					oldCommentContent = "";
				} else {
					Toast.makeText(NewsCommentListActivity.this, "网络连接失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed and dropped on pause so the dialog cannot outlive the window; loadData creates
		// a new one for each load.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		DataCollectManager
				.collectDataExitPager("0x0006");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Extras are read before the request code is checked, and the keys must match the names
		// the editor screen writes.
		ReturnCommentDTO dto = (ReturnCommentDTO) data
				.getSerializableExtra("currentReturnCommentDTO");
		int groupPosition = data.getIntExtra("groupPositioin", -1);
		int childpostion = data.getIntExtra("childpostion", -1);
		// For a reply, result 100 means it was posted and is inserted at the given group and
		// child. Any other result carries draft text for the comment id; the old entry in
		// adapter.oldContentMap is removed and only a non-empty draft is put back.
		if (requestCode == FROMREPLY) {
			if (resultCode == 100) {
				addReplyComment(dto, groupPosition, childpostion);
			} else {
				String comContent = data.getStringExtra("commentContent");
				String comId = data.getStringExtra("oldCommentId");
				if (!TextUtils.isEmpty(comId)) {
					adapter.oldContentMap.remove(comId);
					if (!TextUtils.isEmpty(comContent)) {
						adapter.oldContentMap.put(comId, comContent);
					}
				}
			}
		} else if (requestCode == FROMCOMMENT) {
			// For a new comment, result 100 prepends it, scrolls to the top and clears the draft;
			// result 200 keeps the returned draft for the next time the editor opens.
			if (resultCode == 100) {
				if (dto != null) {
					addMainComment(dto);
				}
				actualListView.setSelection(0);
				oldCommentContent = "";
			} else if (resultCode == 200) {
				oldCommentContent = data.getStringExtra("commentContent");

			}
		}
	}

	/**
	 * Load the information of comment list of  
	 * current object.
	 */
	private void loadData() {
		loadingDialog = new ProgressDialog(this, true);
		loadingDialog.setMessage(getResources().getString(R.string.loading));
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// The Runnable runs when the query ends and reads the outcome from
		// news.getReturnCommentsDTO(). loadData and loadData2 pass true, true here, while
		// PullToUpRefresh passes false, false.
		news.queryMoreNewsCommentList(NewsCommentListActivity.this,
				new Runnable() {

					@Override
					public void run() {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// If the query failed, the list and placeholder stay as they were, but the
						// dialog has already been dismissed.
						if (news.getReturnCommentsDTO().isResult()) {
							newsCommentList.clear();
							// The copy is taken under the list's lock, which a comment query holds
							// while it changes the list.
							synchronized (news.getReturnCommentsDTO().getNewsInfoDTOs()) {
								newsCommentList.addAll(news.getReturnCommentsDTO().getNewsInfoDTOs());
							}
							// Stored so that a later footer load can tell whether its result grew
							// the list.
							size = newsCommentList.size();
							if (size==0) {
								nocomment.setVisibility(View.VISIBLE);
								tip.setVisibility(View.VISIBLE);
							}else {
								nocomment.setVisibility(View.INVISIBLE);
								tip.setVisibility(View.INVISIBLE);
							}

							if (adapter != null) {
								adapter.notifyListInfo(newsCommentList);
								for(int i=0;i<newsCommentList.size();i++){
									actualListView.expandGroup(i);
								}
							}

							
							
							// The total comes from the server rather than from the list size, so
							// it can be larger than the number of groups loaded; finish returns
							// it.
							count = news.getReturnCommentsDTO().getCommentCount();

						}
					}
				},true,true);
	}

	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @param news
	 *            显示新闻列表对象
	 * 
	 */
	public static void startActivityWithName(Context context, ReturnNewsDTO news) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The news object travels as a JSON string rather than a Serializable, and onCreate parses
		// it back with the same Gson helper.
		String newDTO = GsonUtil.format(news);
		bundle.putString(NEWS, newDTO);
		intent.putExtras(bundle);

		intent.setClass(context, NewsCommentListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @param news
	 *            显示新闻列表对象
	 * 
	 */
	public static void startActivityWithNameForResult(Activity context,
			ReturnNewsDTO news, int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String newDTO = GsonUtil.format(news);
		bundle.putString(NEWS, newDTO);
		intent.putExtras(bundle);

		intent.setClass(context, NewsCommentListActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @param news
	 *            显示新闻列表对象
	 * 
	 */
	public static void startActivityFromForumForResult(Activity context,
			ReturnNewsDTO news, String partId, int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String newDTO = GsonUtil.format(news);
		bundle.putString(NEWS, newDTO);
		// Only this entry point sets partId; finish hands it back unchanged.
		bundle.putString("partId", partId);
		intent.putExtras(bundle);

		intent.setClass(context, NewsCommentListActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		PullToUpRefresh();
	}

	private void PullToUpRefresh() {
		news.queryMoreNewsCommentList(this, new Runnable() {

			@Override
			public void run() {
				// The progress bar is hidden and the footer animation ended first, whatever the
				// outcome; the list is only refilled when the query succeeded and the news object
				// reports data.
				footProcessBar.setVisibility(View.GONE);
				mPullToRefreshView.onFooterRefreshComplete();
				if (news.getReturnCommentsDTO().isResult()
						&& !news.isEmptyData()) {
					newsCommentList.clear();
					synchronized (news.getReturnCommentsDTO().getNewsInfoDTOs()) {
						newsCommentList.addAll(news.getReturnCommentsDTO()
								.getNewsInfoDTOs());
					}
					adapter.notifyListInfo(newsCommentList);
					for(int i=0;i<newsCommentList.size();i++){
						actualListView.expandGroup(i);
					}
				

					// An unchanged group count means this load added nothing, and the text is
					// chosen on that basis; the view is hidden in both branches.
					if (newsCommentList.size() == size) {
						textMore.setVisibility(View.GONE);
						textMore.setText(getString(R.string.nomore));
					} else {
						textMore.setVisibility(View.GONE);
						textMore.setText(getString(R.string.loadingmore));
					}
				} else {
					// Without an error message, a toast appears only if the network is
					// disconnected; a non-empty server error is shown as it is.
					if (news.getReturnCommentsDTO().getError() == null) {
						boolean isNetworkAvailable = NetUtils
								.isNetworkConnected(NewsCommentListActivity.this);
						if (!isNetworkAvailable) {
							showToastShort("网络连接失败，请检查网络");
						}
					} else {
						if (!TextUtils.isEmpty(news.getReturnCommentsDTO()
								.getError()))
							showToastShort(news.getReturnCommentsDTO()
									.getError());
					}
				}
			}
		},false,false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		loadData2();
	}

	/**
	 * 
	 * 下拉刷新数据
	 */

	private void loadData2() {

		news.queryMoreNewsCommentList(NewsCommentListActivity.this,
				new Runnable() {

					@Override
					public void run() {

						// Works like loadData but without the loading dialog.
						if (news.getReturnCommentsDTO().isResult()) {
							newsCommentList.clear();
							synchronized (news.getReturnCommentsDTO().getNewsInfoDTOs()) {
								newsCommentList.addAll(news.getReturnCommentsDTO()
										.getNewsInfoDTOs());
							}
							size = newsCommentList.size();
							if (size==0) {
								nocomment.setVisibility(View.VISIBLE);
								tip.setVisibility(View.VISIBLE);
							}else {
								nocomment.setVisibility(View.INVISIBLE);
								tip.setVisibility(View.INVISIBLE);
							}
							
							if (adapter != null) {
								adapter.notifyListInfo(newsCommentList);
								for(int i=0;i<newsCommentList.size();i++){
									actualListView.expandGroup(i);
								}
							}

							count = news.getReturnCommentsDTO().getCommentCount();

						}
						// Called outside the success check, so the header animation ends after a
						// failure as well.
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				},true,true);
	
		
	}

	/**
	 * 下拉刷新
	 */
	private void PullToDownRefresh() {
		// Uses the refresh query instead of the more query, and copies the news list without
		// taking its lock.
		news.queryRefreshLastNewsCommentList(NewsCommentListActivity.this,
				new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete();
						if (news.getReturnCommentsDTO().isResult()
								&& !news.isEmptyData()) {
							newsCommentList.clear();
							newsCommentList.addAll(news.getReturnCommentsDTO()
									.getNewsInfoDTOs());
							size = newsCommentList.size();
							adapter.notifyListInfo(newsCommentList);
							for(int i=0;i<newsCommentList.size();i++){
								actualListView.expandGroup(i);
							}
						} 
						
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only a KEYCODE_UNKNOWN event while the loading dialog is showing dismisses the dialog
		// and closes the screen; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_UNKNOWN && loadingDialog != null
				&& loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// When the detector reports a handled gesture (a closing fling), the event is turned into
		// ACTION_CANCEL so child views do not treat it as a tap or scroll.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			boolean none = false;
			// The start x minus the end x is at most minus flaggingWidth only for a rightward move
			// of at least a third of the width. With a 360 px threshold, a fling from x=100 to
			// x=500 gives -400 and closes the screen if the vertical drift is under 300 px.
			if (e1.getX() - e2.getX() <= -flaggingWidth) {
				if ((Math.abs((e1.getY() - e2.getY())) < 300)) {
					none = true;
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					finish();
					overridePendingTransition(0, R.anim.activity_exit);
				}
			}
			return none;
		}
	}

	private void addMainComment(ReturnCommentDTO dto) {
		// The total count is taken from the returned comment, and the comment is marked anonymous
		// when no user is logged in.
		count = dto.getCommentCount();
		dto.setAnonymous(!ILoginService.getIntance().isUserLogin());
		setInfoToMainComment(dto);
		newsCommentList.clear();
		// The list is rebuilt from the adapter's current data before the new comment is put first,
		// so groups the adapter already shows are kept.
		newsCommentList.addAll(adapter.getAllData());
		if(newsCommentList.size()==0){
			// When the list was empty, the placeholder is hidden because a comment is about to be
			// added.
			nocomment.setVisibility(View.INVISIBLE);
			tip.setVisibility(View.INVISIBLE);
		}
		newsCommentList.add(0, dto);
		adapter.notifyListInfo(newsCommentList);
	
		for(int i=0;i<newsCommentList.size();i++){
			actualListView.expandGroup(i);
		}
		
	}


	private void setInfoToMainComment(ReturnCommentDTO dto) {
		// An empty parent id is replaced with the same fixed value the write button sends for new
		// comments.
		if (TextUtils.isEmpty(dto.getParentId())) {
			dto.setParentId("00000000-0000-0000-0000-000000000000");
		}
		String sendName = "";
		String Photo = "";
		// Name and photo stay empty unless a user is logged in and known; the location is filled
		// from the user's city only when the comment has none.
		if (ILoginService.getIntance().isUserLogin()) {
			User user = NewsApplication.getUser_2();
			if (user != null) {
				ReturnUserDTO returnUserDTO = user.getReturnUserDTO();
				sendName = returnUserDTO.getUserName();
				Photo = returnUserDTO.getPhoto();
				if (TextUtils.isEmpty(dto.getLocation())) {
					dto.setLocation(user.getLocationInfo().getCity());
				}
			}
		}
		dto.setUserName(sendName);
		dto.setUserPhoto(Photo);
	}

	private void addReplyComment(ReturnCommentDTO dto, int group, int child) {
		// A missing group extra (-1) or a null comment means there is nothing to insert; otherwise
		// the main comment is looked up in the adapter data by group.
		if (group != -1 && dto != null) {
			ReturnCommentDTO mainReturnCommentDTO = adapter.getAllData().get(
					group);
			setInfoToReplyComment(dto, mainReturnCommentDTO, child);
			dto.setAnonymous(!ILoginService.getIntance().isUserLogin());
			newsCommentList.clear();
			newsCommentList.addAll(adapter.getAllData());
			// Replaces the parent id that setInfoToReplyComment set with the static
			// CachecommentId.
			dto.setParentId(CachecommentId);
			// The reply is appended to the end of its group's reply list.
			newsCommentList.get(group).getReplyComments().add(dto);
			adapter.notifyListInfo(newsCommentList);
			for(int i=0;i<newsCommentList.size();i++){
				actualListView.expandGroup(i);
			}
		}
	}

	private void setInfoToReplyComment(ReturnCommentDTO dto,
			ReturnCommentDTO mainCommentDTO, int child) {
		ReturnCommentDTO parentDto = null;
		// A child of -1 means the reply answers the main comment itself; otherwise it answers the
		// reply at that child index. The grandpa id is always the main comment's id.
		if (child == -1) {
			parentDto = mainCommentDTO;
		} else {
			parentDto = mainCommentDTO.getReplyComments().get(child);
		}

		dto.setParentId(parentDto.getCommentId());
		dto.setGrandpaId(mainCommentDTO.getCommentId());
		dto.setReplyUserName(parentDto.getUserName());
		dto.setReplyUserId(parentDto.getUserId());
		dto.setParentContent(parentDto.getContent());
		String sendName = "";
		String Photo = "";
		if (ILoginService.getIntance().isUserLogin()) {
			User user = NewsApplication.getUser_2();
			if (user != null) {
				ReturnUserDTO returnUserDTO = user.getReturnUserDTO();
				sendName = returnUserDTO.getUserName();
				Photo = returnUserDTO.getPhoto();
				if (TextUtils.isEmpty(dto.getLocation())) {
					dto.setLocation(user.getLocationInfo().getCity());
				}
			}
		}
		dto.setUserName(sendName);
		dto.setUserPhoto(Photo);

		// The returned total count is also updated when a reply is added.
		count = dto.getCommentCount();

	}

	@Override
	public void finish() {
		// Every way of closing (title back button, fling, key handler) goes through here and
		// returns result code 3 with the adapter's current comment list and the latest count.
		List<ReturnCommentDTO> commentlist = adapter.getAllData();
		Intent data = new Intent();
		data.putExtra("commentlist", (Serializable) commentlist);
		data.putExtra("count", count);
		data.putExtra("partId", partId);
		data.putExtra("newsId", newsId);
		setResult(3, data);
		super.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Entry event for this page, paired with the exit event sent in onPause.
		DataCollectManager
				.collectDataEntrancePager("0x0006");
	}
}
