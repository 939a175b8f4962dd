/*
 * Shows the comments on one news item in an ExpandableListView where each group is a comment and
 * its children are the replies, with every group kept expanded. The item arrives as JSON in the
 * launching intent; each load asks the news object to query comments, and its Runnable callback
 * copies getReturnCommentsDTO().getNewsInfoDTOs() into newsCommentList before notifyAndExpand
 * pushes that list to the adapter. Comments and replies are written in other activities, and
 * onActivityResult inserts the returned DTO locally and raises count. finish hands the adapter's
 * list and count back to the caller, and a long left-to-right fling also closes the screen.
 */
package com.jh.commercia.activity;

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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.adapter.CommentAndReplyListAdapter;
import com.jh.commercia.bean.PostCommentDTO;
import com.jh.commercia.bean.ReturnCommentDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.ReturnUserDTO;
import com.jh.commercia.bean.User;
import com.jh.commercia.utils.SmileyParser;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.net.NetworkUtils;
import com.jh.util.GsonUtil;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 〈评论列表〉
 */
public class CommerciaCommentListActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Comment total from the last full load (loadData or loadData2); PullToUpRefresh compares its
	 * new total against this to pick the footer text.
	 */
	private int size;

	/**
	 * Shared working list that every load clears and refills in place before passing it to
	 * notifyAndExpand.
	 */
	private List<ReturnCommentDTO> newsCommentList;

	/**
	 * Receives every touch from dispatchTouchEvent so GuideViewTouch can spot the closing swipe.
	 */
	private GestureDetector gestureDetector;

	private ReturnNewsDTO news;

	private DisplayMetrics dm;

	/**
	 * Minimum horizontal fling distance in pixels that closes the screen, set in onCreate to a
	 * third of the display width.
	 */
	private int flaggingWidth;

	/**
	 * Popup built by showPersonalInfo; the back image inside it dismisses it.
	 */
	private PopupWindow pop;

	private LayoutInflater inflater;

	private ExpandableListView actualListView;
	private CommentAndReplyListAdapter adapter;

	private PullToRefreshView mPullToRefreshView;
	private ImageView mTopImageView;
	/**
	 * Holds the inflated footer first, and footProcessBar and textMore are looked up inside it;
	 * showPersonalInfo later reassigns it to the popup layout, while those two fields keep the
	 * footer views.
	 */
	private View layout_2;
	private TextView tip;
	private ImageView nocomment;
	private SmileyParser parser;

	private ProgressDialog loadingDialog;

	private static final String NEWS = "news";
	private TextView textMore;
	private View footProcessBar;
	/**
	 * Request codes that onActivityResult uses to tell a returned main comment from a returned
	 * reply; FROMCOMMENT is also given to the adapter.
	 */
	private static final int FROMCOMMENT = 0;
	public static final int FROMREPLY = 1;
	private int currentFirstGroupPosition = -1;

	/**
	 * Draft of an unsent main comment: stored when the comment screen returns 200, handed back on
	 * the next tap of the write button, and cleared after that tap or after a successful post.
	 */
	private String oldCommentContent;
	/**
	 * Static, so shared by all instances; reset to empty in onCreate, and addReplyComment uses it
	 * as the parent id of each new reply.
	 */
	public static String CachecommentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment_list_commercia);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parser = SmileyParser.getInstance();
		CachecommentId = "";
		View view = findViewById(R.id.activity_news_comment_list_titlebar);
		initTitleBar(view);

		// The intent must carry the news JSON under "news", as both start helpers write it; it is
		// parsed before intiView because the adapter is built with news.getNewsId().
		String newsStr = getIntent().getExtras().getString(NEWS);
		news = GsonUtil.parseMessage(newsStr, ReturnNewsDTO.class);
		intiView();
		// With no network the empty-state image and tip appear, and tapping the image retries
		// through loadData.
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadData();
		} else {
			nocomment.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}

		// 右滑关闭页面的手势
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide display gives a threshold of 360 pixels.
		flaggingWidth = dm.widthPixels / 3;
		gestureDetector = new GestureDetector(new GuideViewTouch());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the adapter and the shared list after the base class is destroyed, so no comment
		// data stays referenced.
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
	 * 初始化界面
	 */
	private void intiView() {
		// Finds the views, attaches the listeners and binds the adapter to the still-empty list;
		// it must run after news is parsed.
		nocomment = (ImageView) findViewById(R.id.nocomment);
		tip = (TextView) findViewById(R.id.tip);
		// Tapping the empty-state image is the manual retry for the first load.
		nocomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();

			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.activity_news_comment_list_pull_refresh_list);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		/* 回到顶部图标 */
		mTopImageView = (ImageView) findViewById(R.id.activity_news_comment_list_lv_backtotop);
		mTopImageView.setVisibility(View.GONE);
		mTopImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps back to the first comment group.
				if (actualListView != null) {
					actualListView.setSelectedGroup(0);
				}
			}
		});

		// The footer's progress bar and text are what PullToUpRefresh hides and relabels when a
		// load-more finishes.
		layout_2 = inflater.inflate(R.layout.foot_commercia, null);
		footProcessBar = layout_2.findViewById(R.id.add_mores_pb);
		textMore = (TextView) layout_2.findViewById(R.id.add_moredata_tv);
		actualListView = (ExpandableListView) findViewById(R.id.elv_detail_news_comment_list);
		actualListView.setCacheColorHint(0);
		actualListView.setDivider(null);
		actualListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView,
					View view, int position, long id) {
				// Returning true consumes group clicks, so a tap cannot collapse a comment and its
				// replies stay visible.
				return true;
			}
		});
		// The list is created only once, so reloads keep the same instance.
		if (newsCommentList == null) {
			newsCommentList = new ArrayList<ReturnCommentDTO>();
		}
		adapter = new CommentAndReplyListAdapter(CommerciaCommentListActivity.this,
				newsCommentList, news.getNewsId(), actualListView,FROMCOMMENT);
		actualListView.setAdapter(adapter);
		if (newsCommentList != null && !newsCommentList.isEmpty()) {
			for (int i = 0; i < newsCommentList.size(); i++) {
				// 默认展开评论回复列表
				actualListView.expandGroup(i);
			}
		}
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top icon is hidden only while the first visible item is position 0.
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
	 * 显示指定评论 人的信息
	 */
	private void showPersonalInfo(int position) {
		try {
			// Inflates the info layout into layout_2, fills it through initInfo, then shows it as
			// a popup as wide as the display; index or null failures are caught and only logged.
			layout_2 = inflater.inflate(R.layout.personal_info_dialog, null);
			initInfo(position);
			Display d = getWindowManager().getDefaultDisplay();

			pop = new PopupWindow(layout_2, d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setAnimationStyle(R.style.AnimationFade);
			pop.setFocusable(true);
			pop.setOutsideTouchable(true); // 设置popwindow外部可点击
			pop.update();
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation(layout_2, Gravity.CENTER, 0, 0);
			pop.showAsDropDown(layout_2);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	private void initInfo(int position) {
		ImageView back = (ImageView) layout_2.findViewById(R.id.personal_info_dialog_back);
		TextView name = (TextView) layout_2.findViewById(R.id.personal_info_dialog_name);
		ImageView sex = (ImageView) layout_2.findViewById(R.id.personal_info_dialog_sex);
		TextView sign = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_sign_content);
		TextView country = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_country_content);
		TextView address = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_address_content);
		TextView hometag = (TextView) layout_2
				.findViewById(R.id.personal_info_dialog_hometag_content);
		ImageView photo = (ImageView) layout_2
				.findViewById(R.id.personal_info_dialog_photo_image);
		try {

			// position indexes the news object's own comment list, not newsCommentList; if it is
			// out of range the exception is caught below, the views stay empty, and the back
			// listener is still set.
			final ReturnCommentDTO commentDTO = news.getReturnCommentsDTO()
					.getNewsInfoDTOs().get(position);
			// The Runnable is the callback that fills the views once queryUserInfo has the
			// commenter's user data, so each read of getReturnUserDTO happens inside it.
			commentDTO.queryUserInfo(this, new Runnable() {

				@Override
				public void run() {
					String username = commentDTO.getReturnUserDTO().getUserName();
					// An empty user name falls back to the anonymous-person string.
					if (TextUtils.isEmpty(username)) {
						username = getString(R.string.none_name_person);
					}
					name.setText(username);
					sign.setText(news.getReturnCommentsDTO().getNewsInfoDTOs()
							.get(position).getReturnUserDTO().getPersonalized());
					country.setText(news.getReturnCommentsDTO().getNewsInfoDTOs()
							.get(position).getReturnUserDTO().getHometown());
					address.setText(news.getReturnCommentsDTO().getNewsInfoDTOs()
							.get(position).getReturnUserDTO().getLiveCity());
					hometag.setText(news.getReturnCommentsDTO().getNewsInfoDTOs()
							.get(position).getReturnUserDTO().getMissHome());
					ImageLoader.load(CommerciaCommentListActivity.this, photo, news
							.getReturnCommentsDTO().getNewsInfoDTOs().get(position)
							.getReturnUserDTO().getPhoto(), R.drawable.user_center);
					String sexStr = news.getReturnCommentsDTO().getNewsInfoDTOs()
							.get(position).getReturnUserDTO().getSex();
					if (!TextUtils.isEmpty(sexStr)) {
						// "2" in any letter case shows the male icon, any other non-empty value
						// shows the female icon, and an empty value leaves the layout's default
						// image.
						if (sexStr.equalsIgnoreCase("2")) {
							sex.setImageResource(R.drawable.commercia_male);
						} else {
							sex.setImageResource(R.drawable.commercia_female);
						}
					}

				}
			});
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.dismiss();
				}
			}
		});
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar(View view) {
		TextView title = (TextView) view.findViewById(R.id.include_nav_textview_title);
		Button leftBtn = (Button) view.findViewById(R.id.include_nav_save_button_return);
		Button rightBtn = (Button) view.findViewById(R.id.include_nav_save_button_save);
		// The right button is given the write-comment image and opens the comment editor.
		title.setText(getString(R.string.comment_list));
		rightBtn.setBackgroundResource(R.drawable.write_comment);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When checkNewWork(false) returns true, builds a top-level comment request with
				// the news id, the fixed parent id, the current user as recipient and an empty
				// comment id, and passes the saved draft along before clearing it.
				if (checkNewWork(false)) {
					PostCommentDTO dto = new PostCommentDTO();
					dto.setNewId(news.getNewsId());
					dto.setParentId("00000000-0000-0000-0000-000000000000");
					dto.setToUserId(ContextDTO.getUserId());
					dto.setCommentId("");
					CommerciaCommentActivity.startActivityWithNameFromComment(
							CommerciaCommentListActivity.this, dto, oldCommentContent);
					oldCommentContent = "";
				} else {
					Toast.makeText(CommerciaCommentListActivity.this,
							"网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is nulled as well, so the load callbacks' null check skips it after the
		// screen is paused.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent is ignored, so nothing is inserted or cached.
		if (data != null) {
			ReturnCommentDTO dto = (ReturnCommentDTO) data
					.getSerializableExtra("currentReturnCommentDTO");
			// The extra keys are read exactly as spelled; -1 marks a missing group or a reply
			// aimed at a main comment.
			int groupPosition = data.getIntExtra("groupPositioin", -1);
			int childpostion = data.getIntExtra("childpostion", -1);
			if (requestCode == FROMREPLY) {
				if (resultCode == 100) {
					// Result 100 means the reply was posted; any other code returns an unsent
					// draft.
					addReplyComment(dto, groupPosition, childpostion);
				} else {
					// 缓存 回复内容
					String comContent = data
							.getStringExtra("commentContent");
					String comId = data
							.getStringExtra("oldCommentId");
					if (!TextUtils.isEmpty(comId)) {
						// The old draft is removed first and a new one is stored only if
						// non-empty, so returning empty text clears the cached draft for that
						// comment id.
						adapter.oldContentMap.remove(comId);
						if (!TextUtils.isEmpty(comContent)) {
							adapter.oldContentMap.put(comId, comContent);
						}
					}
				}
			} else if (requestCode == FROMCOMMENT) {
				if (resultCode == 100) {
					if (dto != null) {
						addMainComment(dto);
					}
					// After a new main comment is inserted at index 0, the list scrolls to the top
					// so it is visible.
					actualListView.setSelection(0);
					oldCommentContent = "";
				} else if (resultCode == 200) {
					oldCommentContent = data
							.getStringExtra("commentContent");
				}
			}
		}

	}

	/**
	 * 加载所有评论结果 列表
	 */
	private void loadData() {
		// A new dialog is made on every call; the callback dismisses it whether or not the query
		// succeeds.
		loadingDialog = new ProgressDialog(this, true);
		loadingDialog.setMessage(getResources().getString(R.string.loading));
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		news.queryMoreNewsCommentList(this, new Runnable() {

			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Only a successful result replaces the list, recomputes size, toggles the empty
				// state and takes the server's comment count; a failed result keeps the current
				// list.
				if (news.getReturnCommentsDTO().isResult()) {
					newsCommentList.clear();
					newsCommentList.addAll(news.getReturnCommentsDTO()
							.getNewsInfoDTOs());
					size = newsCommentList.size();
					if (size == 0) {
						nocomment.setVisibility(View.VISIBLE);
						tip.setVisibility(View.VISIBLE);
					} else {
						nocomment.setVisibility(View.INVISIBLE);
						tip.setVisibility(View.INVISIBLE);
					}
					if (adapter != null) {
						notifyAndExpand(newsCommentList);
					}
					count = news.getReturnCommentsDTO().getCommentCount();
				}

			}
		}, true, true);
	}

	public static void startActivityWithName(Context context, ReturnNewsDTO news) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The news object is stored as JSON under "news", the key onCreate parses back.
		String newDTO = GsonUtil.format(news);
		bundle.putString("news", newDTO);
		intent.putExtras(bundle);
		intent.setClass(context, CommerciaCommentListActivity.class);
		context.startActivity(intent);
	}

	public static void startActivityWithNameForResult(Activity context,
			ReturnNewsDTO news, int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String newDTO = GsonUtil.format(news);
		bundle.putString("news", newDTO);
		intent.putExtras(bundle);
		intent.setClass(context, CommerciaCommentListActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pulling up past the footer loads more comments.
		PullToUpRefresh();
	}

	private void PullToUpRefresh() {
		// Runs the same query as loadData but with both flags false and no dialog.
		news.queryMoreNewsCommentList(this, new Runnable() {

			@Override
			public void run() {
				// 上拉加载更多更新界面
				footProcessBar.setVisibility(View.GONE);
				mPullToRefreshView.onFooterRefreshComplete();
				// On failure or empty data a toast appears only for a non-empty server error or,
				// when the error is null, for a lost connection; the list is left unchanged.
				if (!news.getReturnCommentsDTO().isResult()
						|| news.isEmptyData()) {
					if (news.getReturnCommentsDTO().getError() == null) {
						if(!NetUtils.isNetworkConnected(CommerciaCommentListActivity.this)){
							showToastShort("网络连接失败，请检查网络");
						}
					} else {
						if (!TextUtils.isEmpty(news.getReturnCommentsDTO()
								.getError())) {
							showToastShort(news.getReturnCommentsDTO()
									.getError());
						}

					}
				} else {
					// The whole returned list replaces the shown one, and size is not updated
					// here: with size 20, a return of 20 comments gives the no-more text, and one
					// of 30 gives the loading-more text.
					newsCommentList.clear();
					newsCommentList.addAll(news.getReturnCommentsDTO()
							.getNewsInfoDTOs());
					notifyAndExpand(newsCommentList);
					if (newsCommentList.size() == size) {
						textMore.setVisibility(View.GONE);
						textMore.setText(getString(R.string.nomore));
					} else {
						textMore.setVisibility(View.GONE);
						textMore.setText(getString(R.string.loadingmore));
					}
				}
			}
		}, false, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down reloads the list from the start through loadData2.
		loadData2();
	}

	/**
	 * Running comment total: set from the server on full loads, raised by one for each locally
	 * added comment or reply, and returned by finish under "count".
	 */
	int count = 0;

	/**
	 * 刷新评论列表
	 */
	private void loadData2() {
		// Same as loadData without the dialog; the header spinner is completed whatever the
		// result.
		news.queryMoreNewsCommentList(this, new Runnable() {

			@Override
			public void run() {
				if (news.getReturnCommentsDTO().isResult()) {
					newsCommentList.clear();
					newsCommentList.addAll(news.getReturnCommentsDTO()
							.getNewsInfoDTOs());
					size = newsCommentList.size();
					if (size == 0) {
						nocomment.setVisibility(View.VISIBLE);
						tip.setVisibility(View.VISIBLE);
					} else {
						nocomment.setVisibility(View.INVISIBLE);
						tip.setVisibility(View.INVISIBLE);
					}
					if (adapter != null) {
						notifyAndExpand(newsCommentList);
					}
					count = news.getReturnCommentsDTO().getCommentCount();
				}
				mPullToRefreshView.onHeaderRefreshComplete();

			}
		}, true, true);
	}

	/**
	 * 刷新评论列表
	 */
	private void PullToDownRefresh() {
		// Uses the refresh-latest query instead; the header completes first, and the list is
		// replaced only when the result succeeded and is not empty.
		news.queryRefreshLastNewsCommentList(this, new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				if (news.getReturnCommentsDTO().isResult()
						&& !news.isEmptyData()) {
					newsCommentList.clear();
					newsCommentList.addAll(news.getReturnCommentsDTO()
							.getNewsInfoDTOs());
					size = newsCommentList.size();
					notifyAndExpand(newsCommentList);
				}
			}
		});
	}

	/**
	 * 〈更新 展开列表〉
	 * 
	 * @param newsCommentList
	 */
	public void notifyAndExpand(List<ReturnCommentDTO> newsCommentList) {
		// After the adapter gets the list, groups 0 to size-1 are expanded so every comment shows
		// its replies; a null or empty list only notifies.
		adapter.notifyListInfo(newsCommentList);
		if (newsCommentList != null && !newsCommentList.isEmpty()) {
			for (int i = 0; i < newsCommentList.size(); i++) {
				// 默认展开评论回复列表
				actualListView.expandGroup(i);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// When the loading dialog is showing, this key dismisses it, closes the screen and is
		// consumed; otherwise the base class handles it.
		case KeyEvent.KEYCODE_UNKNOWN:
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
				finish();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;

		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector reports a fling that closed the screen, the event is turned into
		// ACTION_CANCEL before normal dispatch, so child views see a cancel instead of completing
		// a tap or scroll.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Start x minus end x is negative for a left-to-right swipe: with a 360-pixel
			// threshold, moving from x=100 to x=500 gives -400, which closes the screen if the
			// vertical drift is under 300 pixels.
			int distance = (int) (e1.getX() - e2.getX());
			boolean result = false;
			if (distance <= -flaggingWidth && Math.abs(e1.getY() - e2.getY()) < 300) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				finish();
				overridePendingTransition(0, R.anim.activity_exit);
				result = true;
			}
			return result;
		}

	}

	/**
	 * 添加 主评论
	 */
	private void addMainComment(ReturnCommentDTO dto) {
		// Rebuilds the list from what the adapter currently holds and puts the new comment at
		// index 0, so the newest shows first; the empty-state image is hidden when this is the
		// first comment.
		count++;
		// Marked anonymous whenever no user is logged in.
		dto.setAnonymous(!ILoginService.getIntance().isUserLogin());
		setInfoToMainComment(dto);
		newsCommentList.clear();
		newsCommentList.addAll(adapter.getAllData());
		if (newsCommentList.size() == 0) { // 如果暂无评论 页面隐藏暂无评论图片 与文字
			nocomment.setVisibility(View.INVISIBLE);
			tip.setVisibility(View.INVISIBLE);
		}
		newsCommentList.add(0, dto);
		notifyAndExpand(newsCommentList);
	}

	private void setInfoToMainComment(ReturnCommentDTO dto) {
		// 是主评论
		if (TextUtils.isEmpty(dto.getParentId())) {
			dto.setParentId("00000000-0000-0000-0000-000000000000");
		}
		String sendName = "";
		String Photo = "";
		// Sender name and photo stay empty unless a user is logged in and the application has a
		// stored user; that user's city fills the location only if the comment has none.
		if (ILoginService.getIntance().isUserLogin()) {
			User user = CommerciaApplication.getUser_2();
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

	/**
	 * 添加 回复评论
	 */
	private void addReplyComment(ReturnCommentDTO dto, int group, int child) {
		// A missing group index or DTO is ignored; group indexes the adapter's current data.
		if (group != -1 && dto != null) {
			ReturnCommentDTO mainReturnCommentDTO = adapter.getAllData().get(
					group);
			setInfoToReplyComment(dto, mainReturnCommentDTO, child);
			dto.setAnonymous(!ILoginService.getIntance().isUserLogin());
			newsCommentList.clear();// 先清除
			newsCommentList.addAll(adapter.getAllData());// 重新添加已经在列表上了的评论
			// 添加现在新发表的评论
			dto.setParentId(CachecommentId);
			newsCommentList.get(group).getReplyComments().add(dto);
			notifyAndExpand(newsCommentList);
		}
	}

	/**
	 * 填充回复评论的父评论与发送者信息
	 * 
	 * @param mainCommentDTO
	 */
	private void setInfoToReplyComment(ReturnCommentDTO dto,
			ReturnCommentDTO mainCommentDTO, int child) {
		// 第一层评论 为 当前回复的父节点
		ReturnCommentDTO parentDto;
		// child == -1 则是回复 第一层主评论，否则为第二层评论回复
		if (child == -1) {
			// For example, group 2 with child 0 makes the first reply of the third comment the
			// parent, while the grandpa id stays the third comment's id.
			parentDto = mainCommentDTO;
		} else {
			parentDto = mainCommentDTO.getReplyComments().get(child);
		}
		dto.setParentId(parentDto.getCommentId());
		dto.setGrandpaId(mainCommentDTO.getCommentId());
		// The reply-to name, user id and quoted content all come from the chosen parent.
		dto.setReplyUserName(parentDto.getUserName());
		dto.setReplyUserId(parentDto.getUserId());
		dto.setParentContent(parentDto.getContent());
		String sendName = "";
		String Photo = "";
		if (ILoginService.getIntance().isUserLogin()) {
			User user = CommerciaApplication.getUser_2();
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
		// Each reply counts once here, not in addReplyComment.
		count++;
	}

	@Override
	public void finish() {
		// Every finish call, from the title bar, the fling and onKeyDown, returns the adapter's
		// current comments and the running count to the caller.
		List<ReturnCommentDTO> commentlist = adapter.getAllData();
		Intent data = new Intent();
		data.putExtra("commentlist", (Serializable) commentlist);
		data.putExtra("count", count);
		// Only the last setResult call counts, so the caller sees result code COMMERCIAREQUEST with
		// the comment list and the running count.
		setResult(3, data);
		setResult(CommerciaActivity.COMMERCIAREQUEST, data);
		super.finish();
	}
}
