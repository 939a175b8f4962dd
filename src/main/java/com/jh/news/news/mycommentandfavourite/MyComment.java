/*
 * Runs the "my comments" tab. It builds a header with the logged-in user's profile and tab
 * buttons, shows the comments cached in the local database, then fetches pages of 20 from the
 * server through a shared executor and merges them into an expandable list. initdata is the hub:
 * the constructor, the footer pull, the retry panel and onActivityResult all call it. The refresh
 * and getMore flags shared between those callers and the task callbacks decide whether the request
 * asks for the newest page or the next older one, and whether the list is cleared. Replies made on
 * another screen come back through setReplayPostion, onActivityResult and addReplyComment.
 */
package com.jh.news.news.mycommentandfavourite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BrateBex.MyPersonalPagerReflction;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.imageandtest.view.CircleImageView;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity_new;
import com.jh.news.news.db.NewsMyCommentsDBHelper_new;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.mycommentandfavourite.callBackInterFace.MyCommentInterface;
import com.jh.news.news.playnews.TwoData;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * 展示评论体
 *
 *
 */
public class MyComment implements MyCommentInterface,View.OnClickListener {

    /**
     * Static field that each constructor reassigns with a two-worker executor, so every instance
     * queues its tasks on the executor made most recently.
     */
    private static ConcurrenceExcutor concurrenceExcutor;
    private BaseTask getcommentTask;
    private PullToRefreshView refreshControl;
    private LinearLayout nocomment;
    private MyCommentAdapterNew_new commentAdapterNew;// 评论适配器
    /**
     * Page size sent to the server; a page of exactly this many items is read as a sign that more
     * may exist, which enables footer loading.
     */
    private final int pagenum = 20;
    /**
     * Starts true so the first load is a refresh: doTask asks for newest items and success clears
     * the list first. The footer load and fail set it false; the retry panel and onActivityResult
     * set it true again.
     */
    private boolean refresh = true;// 刷新标识
    /**
     * Set only by the footer pull; while refresh is false it makes doTask page from the last
     * loaded item's time. It is cleared after the footer animation completes.
     */
    private boolean getMore;
    private MyCommentAndFavouriteActivity_new activity;// 我的评论页面
    private ProgressDialog progressDialog;
    /**
     * Written by doTask and read by success, which handles the parsed response.
     */
    private ReturnMyCommentsDTO commentsDTO = null;
    private ExpandableListView expandableListView;
    /**
     * Message code handled by the handler below; the handler is passed to the adapter, and each
     * message with this code lowers the count by one.
     */
    public static final int Make = 100;
    private List<MyCommentBean> listAllNewsComment;// 评论集合
    private List<ReturnCommentDTO> ParentlistAllNewsComment;
    private int groupPosition;// 主评论
    private int commentCount;
    /**
     * On each Make message it decrements commentCount and updates both the activity's count and
     * the header label. When the count reaches zero it shows the empty panel and turns footer
     * loading off. Other codes are ignored, and it always returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (Make == msg.what) {
				commentCount = commentCount - 1;
				
				if (activity != null) {
					activity.setCommentCount(commentCount);
					setCommentCount(commentCount);
				}
				if (commentCount == 0) {
					refreshControl.setNoAddMore(true);
					nocomment.setVisibility(View.VISIBLE);
				}
			}
			return false;
		}
	});
    View headView;
	private View commentView;
	private Button my_comment_btn;
	private Button my_collect_btn;
	private Button my_comment_edit_btn;
	private com.jh.news.imageandtest.view.CircleImageView user_Avatar;
	private TextView user_nickname;
	private ImageView user_gender;
	private TextView user_signature;
	private User user;
	/**
	 * Last page returned by the server, also handed to the database helper for caching.
	 */
	private List<MyCommentBean> templist;

    /**
     * Order matters: getHead must run before initView because initView adds headView as the list
     * header. The adapter needs expandableListView, so it is created after initView.
     * initdata(false) then reads the cache and starts the first fetch.
     */
    public MyComment(MyCommentAndFavouriteActivity_new activity) {
        this.activity = activity;
        concurrenceExcutor = new ConcurrenceExcutor(2);
        listAllNewsComment = new ArrayList<MyCommentBean>(1);
        ParentlistAllNewsComment = new ArrayList<ReturnCommentDTO>();
        commentView = activity.findViewById(R.id.commentview);
        getHead(); 
        initView(commentView);
        commentAdapterNew = new MyCommentAdapterNew_new(activity, listAllNewsComment,
        		expandableListView,this.handler, this);//创建适配器
        this.expandableListView.setAdapter(commentAdapterNew);
        initdata(false);
    }

   /*
    * 初始化视图
    */
    private void initView(View commentView) {
        // Pull-down refresh is disabled for good, and footer loading stays off until success sees
        // a full page.
        expandableListView = (ExpandableListView) commentView
            .findViewById(R.id.mycomment_listview);
        refreshControl = (PullToRefreshView) commentView
            .findViewById(R.id.pulltorefresh);
      //关闭下拉刷新
        refreshControl.setNoRefresh(true);
        refreshControl.setNoAddMore(true);//设置无加载更多
        nocomment = (LinearLayout) commentView
            .findViewById(R.id.nocommentshow);
        expandableListView
            .setGroupIndicator(null);//不显示group指示器
        expandableListView.setDividerHeight(0);//去除分割线
        expandableListView.setSelector(android.R.color.transparent);
        // The constructor calls this before setAdapter, an order that older Android list views
        // require for header views.
        expandableListView.addHeaderView(headView);
        refreshControl.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
        	/**
        	 * 加载更多监听
        	 * 评论页面上拉加载（持续更新）
        	 * @param view
        	 */
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Loads the next page: getMore true with refresh false makes doTask send the last
                // item's time, and isMore true skips the cache read.
                getMore = true;
                refresh = false;
                initdata(true);
            }
        });
    }

    /***
     * 获取头部
     * 
     * @return 头部
     */
    public View getHead()
    {
        // Inflated once and then reused; each call still reruns initHeadView, which refreshes the
        // user info.
        if (headView == null)
        {
            headView = LayoutInflater.from(activity).inflate(
                R.layout.my_comment_list, null);//加载布局
        }
        initHeadView(headView);//初始化头部
        return headView;
    }

    /***
     * 初始化头部视图
     * 
     * @param headView
     */
    public void initHeadView(View headView)
    {
        // The avatar click is rebound on every call. It opens the personal page with the current
        // user's id, name, photo and signature, and does nothing when no user is stored.
        View user_icon_bg = headView.findViewById(R.id.User_Avatar);
        if (user_icon_bg != null)//空值管理
            user_icon_bg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    User user = NewsApplication.getUser_2();
                    if (user == null) return;
                    MyPersonalPagerReflction.gotoMyPager(activity,
                    		ContextDTO.getCurrentUserId(),
                        user.getReturnUserDTO().getUserName(), user
                            .getReturnUserDTO().getPhoto(), user
                            .getReturnUserDTO().getPersonalized(),
                        AppSystem.getInstance().getAppId());
                }
            });
        // These null checks limit lookups and listener binding to the first call, so repeated
        // getHead calls do not add duplicate bindings.
        if (my_comment_btn == null)
        {
            my_comment_btn = (Button) headView.findViewById(R.id.my_comment_btn);
            my_comment_btn.setOnClickListener(this);
        }
        if (my_collect_btn == null)
        {
            my_collect_btn = (Button) headView.findViewById(R.id.my_collect_btn);
            my_collect_btn.setOnClickListener(this);
        }
        if (my_comment_edit_btn == null)
        {
            my_comment_edit_btn = (Button) headView
                .findViewById(R.id.my_comment_edit_btn);
            my_comment_edit_btn.setOnClickListener(this);
        }
        if (user_Avatar == null)
        {
            user_Avatar = (com.jh.news.imageandtest.view.CircleImageView) headView
                .findViewById(R.id.User_Avatar);
        }
        if (user_nickname == null)
        {
            user_nickname = (TextView) headView.findViewById(R.id.user_nickname);
        }
        if (user_gender == null)
        {
            user_gender = (ImageView) headView.findViewById(R.id.user_gender);
        }
        if (user_signature == null)
        {
            user_signature = (TextView) headView.findViewById(R.id.user_signature);
        }
        // Reset on every call: the comment label is black and the collect label is white.
        my_comment_btn.setTextColor(Color.BLACK);//设置字体颜色
        my_collect_btn.setTextColor(Color.WHITE);
        loadUserInfo();
    }

    @Override
    public void onClick(View arg0)
    {
        // my_comment_btn also routes here, but no branch matches it, so clicks on it do nothing.
        if (my_collect_btn == arg0)
        {
            showCollectView();//收藏界面
        }
        else if (my_comment_edit_btn == arg0)//编辑
        {
            activity.toEditAct();
        }
    }

    private void showCollectView() {
        activity.viewChange(false, true);
    }

    /***
     * 加载用户信息
     * 
     */
    public void loadUserInfo()
    {
        // Returns without changing anything when no user is stored or the header views were not
        // found.
        user = NewsApplication.getUser_2();
        if (null == user || user_nickname == null || user_gender == null
            || user_signature == null)
        {
            return;
        }
        ReturnUserDTO userdto = user.getReturnUserDTO();
        String name = userdto.getUserName();
        String sex = userdto.getSex();
        String signature = userdto.getPersonalized();
        if (TextUtils.isEmpty(name))
        {
            user_nickname.setText("");
        }
        else
        {
            user_nickname.setText(name);
        }
        // Gender icon: empty sex shows male, "1" shows female and any other number shows male. A
        // non-numeric value makes parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(sex))
        {
            user_gender.setBackgroundResource(R.drawable.male);
        }
        else
        {
            if (Integer.parseInt(sex) == 1)
            {
                user_gender.setBackgroundResource(R.drawable.female);
            }
            else
            {
                user_gender.setBackgroundResource(R.drawable.male);
            }
        }
        if (TextUtils.isEmpty(signature))
        {
            user_signature.setText("");//显示个性签名
        }
        else
        {
            user_signature.setText(signature);
        }
        // The avatar is loaded at 100 by 100 with the default head image as placeholder.
        ImageLoader.load(activity, this.user_Avatar, user.getReturnUserDTO()
            .getPhoto(), R.drawable.userheaddefault, 100, 100);
    }

    /**
     * 设置评论数量
     */
    private void setCommentCount(int commentResult)
    {
        // Label text followed by the count, e.g. a count of 5 ends the label with "5".
        my_comment_btn.setText("评论   " + commentResult);
    }
    /** 
     * 设置收藏数量
     */ 
    public void setFavouriteCount(int myAllFavouriteNews)
    {
        my_collect_btn.setText("收藏  " + myAllFavouriteNews);
    }

    /**
     * 初始化评论数据
     * @param isMore 是否显示更多
     */
    private void initdata(boolean isMore) {
    	//持有缓存数据
        if (!isMore) {
        	try {
            	// The cached read is asynchronous; the network task below starts at once, without
            	// waiting for it.
            	NewsMyCommentsDBHelper_new.getInstance().getComments(new DBExecutorHelper.FinishDBTask() {
					
					@Override
					public void finish(final Object result) {
						// The database callback may run off the UI thread, so list and view
						// changes are posted to the UI thread.
						activity.runOnUiThread(new Runnable() {
							
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								if(result instanceof TwoData){
									TwoData<Integer, List<MyCommentBean>> twoData=(TwoData<Integer,List< MyCommentBean>>) result;
									List<MyCommentBean> temp = twoData.k;
									// Cached data is used only when it is non-empty and the
									// network has not filled the list yet. This keeps the cache
									// from duplicating or overwriting server results that arrived
									// first.
									if (temp == null || temp.isEmpty() ||
											!listAllNewsComment.isEmpty())
										return;
									listAllNewsComment.addAll(temp);
									commentAdapterNew.notifyDataSetChanged(-1, listAllNewsComment);
									// The total count stored with the cache, not the list size,
									// drives both labels.
									commentCount = twoData.t;
									activity.setCommentCount(commentCount);
									setCommentCount(commentCount);
									// Footer loading stays off for cached data, so paging waits
									// for a server page.
									refreshControl.setNoAddMore(true);
									nocomment.setVisibility(View.INVISIBLE);
									refreshControl.setVisibility(View.VISIBLE);
								}else if(!NetworkUtils.isNetworkAvailable(activity)) {
								
									reloadData();
									}
							}
						});
					}
				});
			} catch (Exception e) {
				// A database error is only logged; the network fetch below still runs.
				e.printStackTrace();
			}
        	
        }
        // A new task is built on each call and replaces getcommentTask, so onDestroy cancels only
        // the latest one.
        getcommentTask = new BaseTask() {
            public void prepareTask(Void... params) {
                super.prepareTask(params);
            
            }
//目的就是得到commentsDTO
            public void doTask() throws JHException {
                try {
                    // Request: app id, page size and current user id; the flags below choose the
                    // page.
                    JHHttpClient client = ContextDTO.getWebClient();
                    MyCommentReq req = new MyCommentReq();
                    req.setAppId(AppSystem.getInstance().getAppId());
                    req.setFetchCount(pagenum);
                    req.setUserId(ContextDTO.getCurrentUserId());
                    //标记为刷新则刷新
                    if (refresh) {
                   
                    //newOld. 0取最新，1取旧
                        req.setNewold(0);
                    } else if (getMore) {
                   //标记为加载更多则更新时间，并且标记为1
                        req.setDatetime(listAllNewsComment.get(listAllNewsComment.size() - 1).getCommentTime());
                        req.setNewold(1);
                    }
                    //得到字符串
                   String commentResult = client.requestGzip(HttpUtil.URL_QUERY_MYCOMMENTS_NEW, GsonUtil.format(req));
                    //解析字符串，得到commentDTO
                    commentsDTO = GsonUtil.parseMessage(commentResult,ReturnMyCommentsDTO.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new JHException("get comment error");
                }

            }
//如果失败
            public void fail(String errorMessage) {
                // Completes whichever footer or header animation was in progress and clears that
                // flag.
                dismissDialog();
              //加载更多过程中失败
                if (getMore) {
                    refreshControl.onFooterRefreshComplete();
                    getMore = false;
                }
                //刷新过程中失败
                if (refresh) {
                    refreshControl.onHeaderRefreshComplete();
                    refresh = false;
                }
                //如果集合为空
                if (null == listAllNewsComment
                    || listAllNewsComment.size() == 0) {
                	
                    refreshControl.setNoAddMore(true);
                    reloadData();  
                } else {
                	//加载出来且没有更多
                    refreshControl.setNoAddMore(true);
                    nocomment.setVisibility(View.INVISIBLE);
                    refreshControl.setVisibility(View.VISIBLE);
                }
            }

        
//如果成功
            @Override
            public void success() {
                try {
                    dismissDialog();
                    // Only a response flagged as successful is merged; anything else goes to fail
                    // with a message.
                    if (null != commentsDTO && commentsDTO.isIsSuccess()) {
                    	int group =0;
                        if (null != commentsDTO.getData()) {
                            // The adapter gets group -1 after a refresh, when the list is cleared
                            // and rebuilt, and -2 when a page is appended.
                            if (refresh) {
                            	group=-1;
                                listAllNewsComment.clear();//清除集合数据
                            }else {
                            	group=-2;
                            }
                            templist = commentsDTO.getData().getNewsList();
                            // A full page of 20 enables footer loading; a shorter or null page,
                            // e.g. 13 items, turns it off.
                            if (templist != null
                                && pagenum == templist.size()) {
                                refreshControl.setNoAddMore(false);
                            } else {
                                refreshControl.setNoAddMore(true);
                            }
                            if (templist != null) {
                            	listAllNewsComment.addAll(templist);
                            }
                            commentAdapterNew.notifyDataSetChanged(group, listAllNewsComment);
                            // The server's total, not the list size, updates the activity and the
                            // header label.
                            commentCount = commentsDTO.getData()
                                .getCommentCount();
                            activity.setCommentCount(commentCount);
                            setCommentCount(commentCount);
                            // The page is saved with the total count and the refresh flag under
                            // the login user id, which feeds the cached read in initdata.
                            NewsMyCommentsDBHelper_new.getInstance().saveComments(
                                    ILoginService.getIntance().getLoginUserId(), 
                                    templist, commentCount, refresh);
                        } else {
                            refreshControl.setNoAddMore(true);
                        }
                        if (getMore) {
                            refreshControl.onFooterRefreshComplete();
                            getMore = false;//加载更多背标记
                        }

                        // If the list is still empty after merging, the no-data panel is shown;
                        // unlike the retry panel, it cannot be clicked.
                        if (null == listAllNewsComment
                            || listAllNewsComment.size() == 0) {
                            refreshControl.setNoAddMore(true);
                            noData();
                            } 
                    } else {
                        fail("网络200 但数据错误");
                    }

                } catch (Exception e) {
                    // Exceptions while merging are logged, and super.success() still runs
                    // afterwards.
                    e.printStackTrace();
                }
                super.success();
            }
        };

        // When offline only a toast is shown, but the cache read started above may still fill the
        // list or show the retry panel.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The loading dialog appears only when nothing is on screen, so footer loads over
            // existing data show no dialog.
            if (listAllNewsComment.isEmpty() && activity != null) {
                showDialog(activity.getString(R.string.is_loading));
            }
            concurrenceExcutor.addTask(getcommentTask);
        } else {
            activity.showToast(activity.getString(R.string.network_unused));//网络未连接
        }
    }

    /**
     * 没有数据
     * 
     */
    private void noData() {
        ((TextView) nocomment.findViewById(R.id.tip)).setText(R.string.get_comment_nodata);
        nocomment.setVisibility(View.VISIBLE);
        // Clears any retry listener left by reloadData.
        nocomment.setOnClickListener(null);//设置按钮为无点击
    }

    /**
     * 数据重新加载数据
     * 
     */
    private void reloadData() {
        ((TextView) nocomment.findViewById(R.id.tip)).setText(R.string.get_comment_fail_click_pic_refresh);
        nocomment.setVisibility(View.VISIBLE);
        // A click runs a full reload: it hides the panel, resets the flags to a refresh, reads the
        // cache and fetches again.
        nocomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshControl.setNoAddMore(true);
                nocomment.setVisibility(View.GONE);
                getMore = false;
                refresh = true;
                initdata(false);
            }
        });
    }

    public void showDialog(String string) {
        // The dialog is created on first use and reused afterwards.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(string);
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Request body, formatted to a string by GsonUtil.format, so these field names and types
     * determine what is sent.
     */
    private class MyCommentReq {
        private String appId;
        private String userId;
        private int fetchCount;
        private int newold;
        /**
         * Set only when paging with getMore.
         */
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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 with result 100 carries a new reply under the "currentReturnCommentDTO"
        // extra.
        if (requestCode == 2 && resultCode == 100) {
            ReturnCommentDTO dto = (ReturnCommentDTO) data
                .getSerializableExtra("currentReturnCommentDTO");
            addReplyComment(dto);
        } else {
            String temp = null;
            if (data != null) {
                temp = data.getStringExtra("NewsCommentActivity");
            }
            // 如果从新闻评论页面返回且结果码为200，就不对当前页面进行刷新
            if (resultCode != 200
                || !"NewsCommentActivity"
                    .equals(temp)) {
                // The list is cleared first so the cached read in initdata is allowed to fill it
                // again.
                listAllNewsComment.clear();
                refresh = true;
                initdata(false);
            }
        }

    }

    /**
     * 显示隐藏操作
     * 
     * @param isShow
     */
    public void showHide(boolean isShow) {
        if (isShow) {
            // Visibility is changed only when it differs from the target.
            if (commentView.getVisibility() != View.VISIBLE)
                commentView.setVisibility(View.VISIBLE);
        } else {
            if (commentView.getVisibility() != View.GONE)
                commentView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the pending fetch and sets the lists to null, so no other method of this object
     * should run afterwards.
     */
    public void onDestroy() {
        if (getcommentTask != null) {
            getcommentTask.cancel();
            getcommentTask = null;
        }
        if (listAllNewsComment != null) {
            listAllNewsComment.clear();
            listAllNewsComment = null;
        }
        if (ParentlistAllNewsComment != null) {
            ParentlistAllNewsComment.clear();
            ParentlistAllNewsComment = null;
        }
        if (commentAdapterNew != null) {
            commentAdapterNew.clear();
        }
    }

    private int mainindex;
    /**
     * Reply target set by setReplayPostion: floor 0 means a main comment, above 0 a reply, and -1
     * means no target. addReplyComment resets it to -1.
     */
    private int floor = -1;

    @Override
    public void setReplayPostion(int group, int mainindex, int floor) {
        this.groupPosition = group;
        this.mainindex = mainindex;
        this.floor = floor;
    }

    private String parentId = "";
    private String commentId = "";
    private String userName = "";
    private String userId = "";

    @Override
    public void setReplayPostion(String parentId, String commentId,
        String userName, String userId) {
        // Ids and user the next reply is addressed to; addReplyComment copies them onto the new
        // item.
        this.parentId = parentId;
        this.commentId = commentId;
        this.userName = userName;
        this.userId = userId;
    }

    /**
     * 添加回复评论
     * 
     * @param dto
     */
    public void addReplyComment(ReturnCommentDTO dto) {
        // Builds the item from the returned dto. commentId becomes its parent, parentId its
        // grandparent, and userId and userName the user being replied to.
        if (dto != null) {
            ArrayList<MyCommentBeanItem> temp = null;
            MyCommentBeanItem bean = MyCommentBeanItem.ReturnCommentDTO2MyCommentBeanItem(
                dto, mainindex, floor);//生成MyCommentBeanItem对象
         
            bean.setParentId(commentId);
            bean.setGrandpaId(parentId);
            bean.setReplyUserId(userId);
            bean.setReplyUserName(userName);
            // 首先需要获取该评论实体类下的所有
             if(floor ==0){
            	  temp = listAllNewsComment
                          .get(groupPosition).getNewsInfoDTOs()
                          .get(mainindex).getReplyComments();//获取回复评论
                      if (temp == null) {
                          temp = new ArrayList<MyCommentBeanItem>();
                          listAllNewsComment
                              .get(groupPosition).getNewsInfoDTOs()
                              .get(mainindex).setReplyComments(temp);
                      }
                      temp.add(bean);
            }else if(floor >0){
            	
            	 temp= listAllNewsComment
            	          .get(groupPosition).getNewsInfoDTOs()
            	          .get(mainindex).getReplyComments();
            	 temp.add(temp.size(), bean);
            }
            //添加数据库
            NewsMyCommentsDBHelper_new.getInstance().saveReplyComment(ILoginService.getIntance().getLoginUserId(),bean);
            floor = -1;
            // Rebuilds the flattened list so indices and floors are renumbered. For example, a
            // main comment with 3 replies gives the new reply floor 4. The adapter is then told
            // which group changed.
            listAllNewsComment.get(groupPosition).initUINewsInfoDTOs();
            commentAdapterNew.notifyDataSetChanged(groupPosition, listAllNewsComment);
        }
    }

}
