/*
 * Shows the current user's comments, with the replies under them, in an expandable list. The list
 * is filled first from the local comment cache and then replaced by the server's list, which a
 * background task fetches. initdata wires the list, the cache read and the task together, and it
 * runs again from the reload tip and from onActivityResult. The shared lists listAllNewsComment
 * and ParentlistAllNewsComment feed the adapter. Tapping a reply hands its ids to
 * NewsCommentActivity, and the result of that activity appends the new reply in place. The comment
 * count is kept here and pushed to the owning activity when one was given.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jh.news.news.adapter.MyCommentAdapterNew;
import com.jh.news.news.db.NewsMyCommentsDBHelper;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnCommentsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的评论列表
 * **/
public class CommentNewFragment extends Fragment implements View.OnClickListener,
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	/**
	 * The field is static, yet each onCreate recreates it with two workers, so every instance
	 * queues onto the most recently created executor.
	 */
	private static ConcurrenceExcutor concurrenceExcutor; // 线程池

	private List<ReturnCommentDTO> listAllNewsComment; // 保留所有评论的结果集
	private MyCommentAdapterNew commentAdapterNew;

	private ExpandableListView expandableListView;
	private PullToRefreshView refreshControl;
	private boolean getMore;

	/**
	 * refresh and getMore select the request mode in doTask. refresh starts true, so the first
	 * fetch asks for the newest comments.
	 */
	private boolean refresh = true;
	private LinearLayout nocomment;// 无评论或加载失败的提示
	private ProgressDialog progressDialog; // 加载动画
	private ReturnCommentsDTO commentsDTO = null;
	private List<ReturnCommentDTO> templist; // 临时结果集，存放json --
												// mycomments 中 newsInfoDTO中的评论列表
	private BaseTask getcommentTask; // 获取评论异步任务类
	/**
	 * Message code that the handler below answers by decrementing commentCount.
	 */
	public static final int Make = 100;
	private int commentCount;
	private List<ReturnCommentDTO> ParentlistAllNewsComment;
	/**
	 * Index of the tapped comment in listAllNewsComment and of the reply under it. onChildClick
	 * saves them for onActivityResult.
	 */
	private int groupPosition;
	private int childPosition;
	private User user; // 当前用户

	/**
	 * First visible row at the moment a reply was tapped. onActivityResult rebuilds the adapter
	 * when it is 0 and only notifies otherwise.
	 */
	int visible_postion; // 更新数据，刷新listview的时候，当前view的position

	/**
	 * Without the activity, count changes stay local, because every use of
	 * commentAndFavouriteActivity checks it for null.
	 */
	public CommentNewFragment() {

	}

	private MyCommentAndFavouriteActivity commentAndFavouriteActivity;

	public CommentNewFragment(
			MyCommentAndFavouriteActivity commentAndFavouriteActivity) {
		this.commentAndFavouriteActivity = commentAndFavouriteActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		concurrenceExcutor = new ConcurrenceExcutor(2);
		listAllNewsComment = new ArrayList<ReturnCommentDTO>(1);
		ParentlistAllNewsComment = new ArrayList<ReturnCommentDTO>();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("加载中");
		user = NewsApplication.getUser_2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_comment_new, null);
		findViewById(view);
		refreshControl.setFootviewText(R.string.loadmorecomment);
		refreshControl
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Load-more is not offered: the footer completes at once, and
						// setNoAddMore(true) is set throughout.
						refreshControl.onFooterRefreshComplete();
					}
				});

		// onDestroyView nulls both lists, so a new view for the same fragment recreates them here
		// before initdata uses them.
		if (listAllNewsComment == null) {
			listAllNewsComment = new ArrayList<ReturnCommentDTO>(1);
		}
		if (ParentlistAllNewsComment == null) {
			ParentlistAllNewsComment = new ArrayList<ReturnCommentDTO>();
		}
		initdata();
		return view;
	}

	private void initdata() {
		expandableListView.setGroupIndicator(null);// 去掉前面扩张的箭头
		expandableListView.setDividerHeight(0);

		expandableListView.setSelector(android.R.color.transparent);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes group clicks, so tapping a group never expands
						// or collapses it.
						return true;
					}
				});
		// Reads the cached comments. The callback moves to the UI thread and returns without
		// effect once the fragment has no activity.
		try {
			NewsMyCommentsDBHelper.getInstance().getComments(
					new DBExecutorHelper.FinishDBTask() {
						@Override
						public void finish(final Object o) {
							final Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								public void run() {
									if (o instanceof List && !((List<?>) o).isEmpty()) {
										// Cached rows are used only while the list is still empty,
										// so they never overwrite rows that arrived first from the
										// server.
										if (listAllNewsComment.isEmpty()) {
											List<ReturnCommentDTO> lists = (List<ReturnCommentDTO>) o;
											listAllNewsComment.addAll(lists);
											commentAdapterNew.notifyDataSetChanged(listAllNewsComment, ParentlistAllNewsComment);
											commentCount = listAllNewsComment.size();
											if (commentAndFavouriteActivity != null) {
												commentAndFavouriteActivity.setCommentCount(commentCount);
											}
											refreshControl.setNoAddMore(true);
											nocomment.setVisibility(View.INVISIBLE);
										}
									} else {
										// With no cache and no network, the reload tip is shown.
										// With a network, the server fetch below handles the empty
										// case.
										if (!NetworkUtils
												.isNetworkAvailable(getActivity())) {
											reloadData();
										}
									}
								}
							});
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The adapter shares listAllNewsComment, so rows change by filling that list and calling
		// notifyDataSetChanged.
		commentAdapterNew = new MyCommentAdapterNew(getActivity(),
				listAllNewsComment, expandableListView, handler,
				ParentlistAllNewsComment);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setAdapter(commentAdapterNew);

		// 获取“我的评论的异步类”
		getcommentTask = new BaseTask() {
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws JHException {
				try {
					JHHttpClient httpClient = ContextDTO.getWebClient();
					MyCommentReq myCommentReqDTO = new MyCommentReq();
					myCommentReqDTO.setAppId(AppSystem.getInstance().getAppId());
					myCommentReqDTO.setFetchCount(20);
					myCommentReqDTO.setUserId(ContextDTO.getCurrentUserId());
					// refresh asks for the newest 20 comments (newold 0). getMore asks for
					// comments older than the last listed one, sending newold 1 and that comment's
					// time. With neither flag set, newold keeps its default of 0 and no date is
					// sent.
					if (refresh) {
						myCommentReqDTO.setNewold(0);
					} else if (getMore) {
						myCommentReqDTO.setDatetime(listAllNewsComment.get(
								listAllNewsComment.size() - 1)
								.getCommentTime());// 获取评论列表中最后一条评论的时间
						myCommentReqDTO.setNewold(1);
					}
					String response = httpClient.requestGzip(
							HttpUtil.URL_QUERY_MYCOMMENTS,
							GsonUtil.format(myCommentReqDTO));
					commentsDTO = GsonUtil.parseMessage(response,
                            ReturnCommentsDTO.class);

					// Any error, including an empty or unsuccessful reply, is rethrown as
					// JHException.
					if (null == commentsDTO || !commentsDTO.isResult()) {
						throw new JHException("no comment ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new JHException("get comment error");
				}
			}

			@Override
			public void fail(String message) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// Ends whichever pull gesture triggered the fetch and clears its flag. Rows
				// already listed stay visible, and only an empty list shows the tap-to-reload tip.
				if (getMore) {
					refreshControl.onFooterRefreshComplete();
					getMore = false;
				}
				if (refresh) {
					refreshControl.onHeaderRefreshComplete();
					refresh = false;
				}
				if (listAllNewsComment != null
						&& listAllNewsComment.size() != 0) {
					refreshControl.setNoAddMore(true);
					nocomment.setVisibility(View.INVISIBLE);
				} else {
					refreshControl.setNoAddMore(true);
					reloadData();
				}
			}

			@Override
			public void success() {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					if (commentsDTO != null && commentsDTO.isResult()) {
						// ParentlistAllNewsComment is replaced by the server's list even when
						// templist is empty. listAllNewsComment is replaced, and the cache saved,
						// only when the server returned rows.
						templist = commentsDTO
								.getNewsInfoDTOs();
						ParentlistAllNewsComment = commentsDTO
								.getParentCommentDTOs();
						if (templist != null && templist.size() != 0) {
							if (listAllNewsComment != null) {
								listAllNewsComment.clear();
							}
							listAllNewsComment.addAll(templist);
							NewsMyCommentsDBHelper.getInstance().saveComments(
									templist);
							commentAdapterNew.notifyDataSetChanged(
									listAllNewsComment,
									ParentlistAllNewsComment);
							// The count comes from the server's total, not from the number of rows
							// received.
							commentCount = commentsDTO.getCommentCount();
							if(commentAndFavouriteActivity != null){
								commentAndFavouriteActivity.setCommentCount(commentCount);
							}
						}
						// With nothing listed, the no-comment tip is shown, and unlike the reload
						// tip it has no click action.
						if (listAllNewsComment != null
								&& listAllNewsComment.size() != 0) {
							refreshControl.setNoAddMore(true);
							nocomment.setVisibility(View.INVISIBLE);
						} else {
							refreshControl.setNoAddMore(true);
							noData();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				super.success();
			}
		};

		// The progress dialog appears only when nothing is listed yet, so a fetch over cached rows
		// shows no dialog.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {

			if (listAllNewsComment.isEmpty()) {
				if(getActivity()!=null){
					progressDialog.show();
				}
			}
			concurrenceExcutor.addTask(getcommentTask);
		} else {
			// Offline: any listed rows are kept, otherwise the tip area is shown, and then the
			// user is told the network is unavailable.
			if (listAllNewsComment != null && listAllNewsComment.size() != 0) {
				refreshControl.setNoAddMore(true);
				nocomment.setVisibility(View.INVISIBLE);
			} else {
				refreshControl.setNoAddMore(true);
				nocomment.setVisibility(View.VISIBLE);
			}
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 无评论数据
	 */
	private void noData() {
		TextView textView = (TextView) nocomment.findViewById(R.id.tip);
		textView.setText(R.string.get_comment_nodata);
		nocomment.setVisibility(View.VISIBLE);
		nocomment.setOnClickListener(null);
	}

	/**
	 * 数据加载失败
	 */
	private void reloadData() {
		TextView textView = (TextView) nocomment.findViewById(R.id.tip);
		textView.setText(R.string.get_comment_fail_click_pic_refresh);
		nocomment.setVisibility(View.VISIBLE);
		// Tapping the tip hides it and runs initdata again, which recreates the adapter and the
		// task.
		nocomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshControl.setNoAddMore(true);
				nocomment.setVisibility(View.GONE);
				initdata();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 2 with resultCode 100 carries the posted reply. The reply is filled with the
		// current user's name, id and photo, linked to the tapped reply as its parent and appended
		// to the reply list saved in onChildClick.
		if (requestCode == 2
				&& resultCode == 100) {
			// 评论完成-直接更新目标评论下的回复
			ReturnCommentDTO currentReturnCommentDTO = (ReturnCommentDTO) data
					.getSerializableExtra("currentReturnCommentDTO");
			List<ReturnCommentDTO> replyCommentList = listAllNewsComment.get(groupPosition).getReplyComments();
			String parentId = replyCommentList.get(childPosition)
					.getCommentId();
			currentReturnCommentDTO.setParentId(parentId);
			currentReturnCommentDTO.setUserName(user.getReturnUserDTO().getUserName());
			currentReturnCommentDTO.setUserId(user.getReturnUserDTO().getUserId());
			currentReturnCommentDTO.setUserPhoto(user.getReturnUserDTO().getPhoto());
			replyCommentList.add(currentReturnCommentDTO);
			// When the list was scrolled to its top, the adapter is rebuilt. Otherwise the
			// existing adapter is notified.
			if(visible_postion == 0){
				commentAdapterNew = new MyCommentAdapterNew(getActivity(),
						listAllNewsComment, expandableListView, handler,
						ParentlistAllNewsComment);
				expandableListView.setAdapter(commentAdapterNew);
			}else{
				commentAdapterNew.notifyDataSetChanged(
						listAllNewsComment, ParentlistAllNewsComment);
			}
		} else {
			// 判断是从NewsCommentActivity回显示页面进来的，而不是news列表页面点击“评论”
			String fromActivity = null;
			if (data != null) {
				fromActivity = data.getStringExtra("NewsCommentActivity");
			}
			// Any other result reloads from scratch unless resultCode is 200 and the extra names
			// NewsCommentActivity. The list is cleared first because the cache callback fills only
			// an empty list.
			if (resultCode != 200
					|| !"NewsCommentActivity".equals(fromActivity)) {
				listAllNewsComment.clear();
				initdata();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void findViewById(View view) {
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.mycomment_listview);
		refreshControl = (PullToRefreshView) view
				.findViewById(R.id.pulltorefresh);
		refreshControl.setNoRefresh(true);
		refreshControl.setNoAddMore(true);
		nocomment = (LinearLayout) view.findViewById(R.id.nocommentshow);
	}

	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The adapter's current list is copied into listAllNewsComment before indexing. Group
		// positions are shifted down by one, so group 1 maps to index 0.
		visible_postion = expandableListView.getFirstVisiblePosition();
		try {
			listAllNewsComment.clear();
			listAllNewsComment.addAll(commentAdapterNew.getCurrentList());
			String commentId = listAllNewsComment.get(groupPosition - 1)
					.getReplyComments().get(childPosition).getCommentId();
			String newId = listAllNewsComment.get(groupPosition - 1)
					.getReplyComments().get(childPosition).getNewsId();
			String toUserId = listAllNewsComment.get(groupPosition - 1)
					.getReplyComments().get(childPosition).getUserId();
			String GrandpaId = listAllNewsComment.get(groupPosition - 1)
					.getReplyComments().get(childPosition).getGrandpaId();
			// When the grandparent id equals that constant, the reply's own parent id is sent as
			// the new comment's parent.
			if (GrandpaId.equals("00000000-0000-0000-0000-000000000000")) {
				GrandpaId = listAllNewsComment.get(groupPosition - 1)
						.getReplyComments().get(childPosition).getParentId();
			}
			this.groupPosition = groupPosition - 1;
			this.childPosition = childPosition;
			PostCommentDTO postCommentDTO = new PostCommentDTO();
			postCommentDTO.setToUserId(toUserId);
			postCommentDTO.setParentId(GrandpaId);
			postCommentDTO.setNewId(newId);
			postCommentDTO.setCommentId(commentId);
			NewsCommentActivity.startActivityWithNameFromContent(
					getActivity(),
					postCommentDTO,
					"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Does nothing until initdata has created the adapter.
	 */
	public void notifyDataSetChanged() {
		if (commentAdapterNew != null) {
			commentAdapterNew.notifyDataSetChanged();
		}
	}
	
    @Override  
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending fetch and releases both lists. onCreateView recreates the lists if
        // the view is built again.
        if (this.getcommentTask != null) {
			this.getcommentTask.cancel();
			this.getcommentTask = null;
		}
        if(listAllNewsComment != null){
        	listAllNewsComment.clear();
        	listAllNewsComment = null;
        }
        if (ParentlistAllNewsComment != null) {
        	ParentlistAllNewsComment.clear();
        	ParentlistAllNewsComment = null;
		}
        if(commentAdapterNew != null){
        	commentAdapterNew.clear();
        }
    } 
	
	public boolean getDialogIsShowing(){
		if(progressDialog!=null && progressDialog.isShowing()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Request body for the comment query. doTask fills it and passes it to GsonUtil.format.
	 */
	private class MyCommentReq {

		private String appId;
		private String userId;
		private int fetchCount;
		private int newold;
		private Date datetime;

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public int getFetchCount() {
			return fetchCount;
		}

		public void setFetchCount(int fetchCount) {
			this.fetchCount = fetchCount;
		}

		public int getNewold() {
			return newold;
		}

		public void setNewold(int newold) {
			this.newold = newold;
		}

		public Date getDatetime() {
			return datetime;
		}

		public void setDatetime(Date datetime) {
			this.datetime = datetime;
		}
	}

	/**
	 * Answers Make by lowering commentCount and passing it to the owning activity, and a count of
	 * 0 shows the tip area. Other codes are ignored, and false is returned in every case.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case Make:
				commentCount--; // 评论数减1
				// 传递给我的新闻页面
				if (commentAndFavouriteActivity != null) {
					commentAndFavouriteActivity
							.setCommentCount((commentCount));
				}
				if (commentCount == 0) {
					refreshControl.setNoAddMore(true);
					nocomment.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
}
