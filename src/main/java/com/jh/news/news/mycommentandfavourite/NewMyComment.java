/*
 * Shows the signed-in user's own comments in an expandable, grouped list inside
 * MyCommentActivity's comment view. The list is filled first from the local comment store and then
 * from a paged server query. initdata drives both loads, and the getMore and refresh flags choose
 * between a full reload and fetching the next page. The task's success and fail callbacks update
 * the shared listAllNewsComment, the adapter, the footer and the empty or retry panel. New replies
 * arrive through onActivityResult and are placed at the position recorded earlier by
 * setReplayPostion.
 */
package com.jh.news.news.mycommentandfavourite;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.activity.MyCommentActivity;
import com.jh.news.news.db.NewsMyCommentsDBHelper_new;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.mycommentandfavourite.callBackInterFace.MyCommentInterface;
import com.jh.news.news.playnews.TwoData;
import com.jh.news.usercenter.model.User;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter receives this object as its MyCommentInterface, so reply positions chosen in the
 * list come back through the setReplayPostion overloads.
 */
public class NewMyComment implements MyCommentInterface {

    private MyCommentActivity activity; // Activity对象
    private View commentView;
    private ExpandableListView expandableListView; // 我的评论的列表
    private PullToRefreshView refreshControl;  // 上下加载更多
    private MyCommentAdapterNew_new adapter; // listView Adapter对象
    private List<MyCommentBean> listAllNewsComment; // 获取组数据
    private List<ReturnCommentDTO> ParentlistAllNewsComment;
    /**
     * Static, yet replaced by a new executor in every constructor call, so all instances submit
     * tasks to the most recently created one.
     */
    private static ConcurrenceExcutor concurrenceExcutor;
    /**
     * Page size, sent as fetchCount and compared with the returned page length: a full page of 20
     * enables loading more, and a shorter page disables it.
     */
    private final int pagenum = 20;  // 获取数据的个数
    /**
     * True only while a footer load is pending; the footer listener sets it, and fail or success
     * clears it.
     */
    private boolean getMore = false; // 上提加载更多
    /**
     * Starts true, so the first network request asks for the newest page and clears the list when
     * it succeeds.
     */
    private boolean refresh = true;   // 下拉刷新
    /**
     * Written by doTask and read afterwards by success.
     */
    private ReturnMyCommentsDTO commentsDTO = null; // 评论实体
    private List<MyCommentBean> templist; // 临时存储 即将要展现的数据
    private LinearLayout nocomment;   // 加载失败界面
    private BaseTask getcommentTask; // Task任务
    private User user;
    public static final int Make = 100;
    /**
     * Set from the cached count or the server's total, and lowered by one for each Make message.
     */
    private int commentCount; // 我的评论数量

    /**
     * Field initializers, including handler, run before this body, so the adapter gets a non-null
     * handler; initView must come before the adapter because it looks up expandableListView.
     */
    public NewMyComment(MyCommentActivity activity) {
        this.activity = activity;
        concurrenceExcutor = new ConcurrenceExcutor(2);
        listAllNewsComment = new ArrayList<MyCommentBean>(1);
        ParentlistAllNewsComment = new ArrayList<ReturnCommentDTO>();
        commentView = this.activity.findViewById(R.id.commentview);
        initView(commentView);
        adapter = new MyCommentAdapterNew_new(activity, listAllNewsComment,
                expandableListView, handler, this);
        expandableListView.setAdapter(adapter);
        initdata(false);
    }

    /**
     * Request body serialized to JSON in doTask: newold is 0 on a refresh, and 1 when paging, in
     * which case datetime carries the comment time of the last loaded entry.
     */
    private class MyCommentReq {
        private String appId;
        private String userId;
        private int fetchCount;
        private int newold;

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

        private Date datetime;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.mycomment_listview);
        refreshControl = (PullToRefreshView) view.findViewById(R.id.pulltorefresh);
        // Both pull gestures start disabled; loading more is enabled only after the server returns
        // a full page of 20 entries.
        refreshControl.setNoRefresh(true); //去掉下拉刷新
        refreshControl.setNoAddMore(true); //去掉上提加载更多
        nocomment = (LinearLayout) view.findViewById(R.id.nocommentshow);
        expandableListView.setGroupIndicator(null); // 去掉默认的显示的图标
        expandableListView.setDividerHeight(0); // 分割线隐藏
        expandableListView.setSelector(android.R.color.transparent); // 去掉按下字体选中后，背景颜色
        // Pulling the footer switches to paging mode and calls initdata(true), which skips the
        // cache read and requests the entries after the last loaded comment.
        refreshControl.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                getMore = true;
                refresh = false;
                initdata(true);
            }
        });
    }

    /**
     * 设置头布局信息
     */
    public void initHeadView(View view) {
        loadUserInfo();
    }

    public void loadUserInfo() {
        user = NewsApplication.getUser_2();
    }

    /**
     * 先从本地库读取，再从网络获取数据
     */
    private void initdata(boolean isMore) {
        // The cache is read only on a full load. Its result comes back asynchronously and is
        // handled on the UI thread. Because the network task starts alongside it, the list may
        // already hold server data by then; the isEmpty check below drops the cached result in
        // that case.
        if (!isMore) {
            try {
                NewsMyCommentsDBHelper_new.getInstance().getComments(new DBExecutorHelper.FinishDBTask() {
                    @Override
                    public void finish(final Object result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The cache result is a TwoData whose t is the stored comment
                                // count and whose k is the list of groups; any other result counts
                                // as no cache, and the retry panel is shown only when offline.
                                if (result instanceof TwoData) {
                                    TwoData<Integer, List<MyCommentBean>> data =
                                            (TwoData<Integer, List<MyCommentBean>>) result;
                                    List<MyCommentBean> temp = data.k;

                                    if (temp != null && !temp.isEmpty() && listAllNewsComment.isEmpty()) {
                                        int t = 0;
                                        MyCommentBean bean;
                                        // Each cached group is cut down to one entry. t restarts
                                        // at 0 for a group not yet in the list and otherwise
                                        // advances, and the loop ends as soon as t reaches a
                                        // group's entry count. For example, three distinct groups
                                        // of two entries each keep only their entry at index 0.
                                        for (int i = 0; i < temp.size(); i++) {
                                            bean = temp.get(i);
                                            if (!listAllNewsComment.contains(bean)) {
                                                t = 0;
                                            }
                                            ArrayList<MyCommentBeanItem> dtOs = new ArrayList<MyCommentBeanItem>();
                                            if (t >= bean.getNewsInfoDTOs().size()) {
                                                break;
                                            }
                                            dtOs.add(bean.getNewsInfoDTOs().get(t));
                                            bean.setNewsInfoDTOs(dtOs);
                                            listAllNewsComment.add(bean);
                                            t++;
                                        }
                                        // -1 is the same marker success passes when a refresh
                                        // replaces the whole list; loading more stays off, because
                                        // paging starts only from server data.
                                        adapter.notifyDataSetChanged(-1, listAllNewsComment);
                                        commentCount = data.t;
                                        refreshControl.setNoAddMore(true);
                                        nocomment.setVisibility(View.INVISIBLE);
                                        refreshControl.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                                        reloadData();
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Built on every call, including footer loads, while the cache read above covers full
        // loads only.
        getcommentTask = new BaseTask() {
            @Override
            public void prepareTask(Void... params) {
                super.prepareTask(params);
            }

            @Override
            public void doTask() throws JHException {
                try {
                    JHHttpClient client = ContextDTO.getWebClient();
                    String url = HttpUtil.URL_QUERY_MYCOMMENTS_NEW;
                    MyCommentReq myCommentReq = new MyCommentReq();
                    myCommentReq.setAppId(AppSystem.getInstance().getAppId());
                    myCommentReq.setFetchCount(pagenum);
                    myCommentReq.setUserId(ContextDTO.getCurrentUserId());
                    // refresh is tested first, so paging happens only once refresh is false, as
                    // the footer listener leaves it.
                    if (refresh) {
                        myCommentReq.setNewold(0);
                    } else if (getMore) {
                        // Paging needs at least one loaded comment; the footer is enabled only
                        // after a full page has been appended.
                        int size = listAllNewsComment.size();
                        Date time = listAllNewsComment.get(size - 1).getCommentTime();
                        myCommentReq.setDatetime(time);
                        myCommentReq.setNewold(1);
                    }
                    // Any failure here, including a parse error, is rethrown as a JHException with
                    // a fixed message.
                    String commentResult = client.requestGzip(url,
                            GsonUtil.format(myCommentReq));
                    commentsDTO = GsonUtil.parseMessage(commentResult,
                            ReturnMyCommentsDTO.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new JHException("get comment error");
                }
            }

            @Override
            public void fail(String errorMessage) {
                // Ends whichever pull gesture is active and resets its flag. Shows the retry panel
                // when nothing is loaded; otherwise it keeps the current list visible.
                dismissDialog();
                if (getMore) {
                    refreshControl.onFooterRefreshComplete();
                    getMore = false;
                }
                if (refresh) {
                    // 下拉的刷新完成
                    refreshControl.onHeaderRefreshComplete();
                    refresh = false;
                }
                if (listAllNewsComment == null
                        || listAllNewsComment.size() == 0) {
                    refreshControl.setNoAddMore(true);
                    reloadData();
                } else {
                    refreshControl.setNoAddMore(true);
                    nocomment.setVisibility(View.INVISIBLE);
                    refreshControl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void success() {
                try {
                    dismissDialog();
                    if (commentsDTO != null && commentsDTO.isIsSuccess()) {
                        if (commentsDTO.getData() != null) {
                            // -2 marks an appended page; -1 marks a refresh, which first empties
                            // the list so the new page replaces it.
                            int dataChangeLocate = -2;
                            if (refresh) {
                                dataChangeLocate = -1;
                                listAllNewsComment.clear();
                            }
                            templist = commentsDTO.getData().getNewsList();
                            // For example, 20 returned entries keep the footer available, while 7
                            // entries or a null list turn it off.
                            if (templist != null && pagenum == templist.size()) {

                                refreshControl.setNoAddMore(false);
                            } else {
                                refreshControl.setNoAddMore(true);
                            }
                            if (templist != null) {
                                listAllNewsComment.addAll(templist);
                            }
                            adapter.notifyDataSetChanged(dataChangeLocate,
                                    listAllNewsComment);
                            // The server's total replaces the local count, and the page is then
                            // stored together with the refresh flag.
                            commentCount = commentsDTO.getData().getCommentCount();
                            // 数据入库
                            NewsMyCommentsDBHelper_new.getInstance().saveComments(ILoginService.getIntance().getLoginUserId(), templist, commentCount, refresh);
                        }
                        else {
                            refreshControl.setNoAddMore(true);
                        }
                        // The footer gesture is completed for every successful answer, whether or
                        // not it carried data.
                        if (getMore) {
                            refreshControl.onFooterRefreshComplete();
                            getMore = false;
                        }
                        // An empty list after a successful answer shows the no-comments panel
                        // rather than the retry panel.
                        if (listAllNewsComment == null
                                || listAllNewsComment.size() == 0) {
                            refreshControl.setNoAddMore(true);
                            noData();
                        }
                    } else {
                        // An answer that is not marked successful takes the same path as a network
                        // error.
                        fail("网络200 但数据错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the handling above threw, because exceptions there are only
                // printed.
                super.success();
            }
        };
        // The progress dialog appears only for loads that start with an empty list. When offline,
        // only a toast is shown, while a cache read started above still completes.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (listAllNewsComment.isEmpty() && activity != null) {
                showDialog(activity.getString(R.string.is_loading));
            }
            concurrenceExcutor.addTask(getcommentTask);
        } else {
            activity.showToast(activity.getString(R.string.network_unused));
        }
    }

    /**
     * 没有评论
     */
    private void noData() {
        // Clears any retry listener, so tapping the no-comments panel does nothing.
        TextView tip = (TextView) nocomment.findViewById(R.id.tip);
        tip.setText(R.string.get_comment_nodata);
        nocomment.setVisibility(View.VISIBLE);
        nocomment.setOnClickListener(null);
    }

    /**
     * 评论获取失败，再次加载
     */
    private void reloadData() {
        TextView tip = (TextView) nocomment.findViewById(R.id.tip);
        tip.setText(R.string.get_comment_fail_click_pic_refresh);
        nocomment.setVisibility(View.VISIBLE);
        // Tapping retry resets both flags to a full reload, which repeats the cache read and
        // requests the newest page.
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

    private ProgressDialog progressDialog;

    public void showDialog(String str) {
        // A single dialog is created lazily and reused for later loads.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(str);
        progressDialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog has been shown yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReturnCommentDTO currentReturnCommentDTO;
        // Request 2 with result 100 carries a new reply as a serializable extra; it is inserted at
        // the position stored by setReplayPostion.
        if (requestCode == 2
                && resultCode == 100) {
            // 添加评论回复
            currentReturnCommentDTO = (ReturnCommentDTO) data
                    .getSerializableExtra("currentReturnCommentDTO");
            addReplyComment(currentReturnCommentDTO);
        } else {
            String str = null;
            if (data != null) {
                str = data.getStringExtra("NewsCommentActivity");
            }
            // Any other result reloads everything from scratch. Only result 200 with the extra
            // "NewsCommentActivity" leaves the list untouched, so result 200 without that extra
            // still reloads.
            if (resultCode != 200 || !"NewsCommentActivity".equals(str)) {
                // 刷新页面
                listAllNewsComment.clear();
                refresh = true;
                initdata(false);
                return;
            }
        }
    }

    /**
     * Visibility is changed only when it differs from the requested state.
     */
    public void showHide(boolean isShow) {
        if (isShow) {
            if (commentView.getVisibility() != View.VISIBLE) {
                commentView.setVisibility(View.VISIBLE);
            }

        } else {
            if (commentView.getVisibility() != View.GONE) {
                commentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Afterwards the lists are null, so no method that touches listAllNewsComment may run on this
     * instance again.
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
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void setReplayPostion(int group, int mainindex, int floor) {
        // Records the group index, the entry index inside that group and the floor for the next
        // addReplyComment. Floor 0 replies to the main entry, and a floor above 0 adds to that
        // entry's reply list.
        this.groupPosition = group;
        this.mainindex = mainindex;
        this.floor = floor;
    }

    @Override
    public void setReplayPostion(String grandpaId, String parentId, String replyUserName,
                                 String replyUserId) {
        // The values cross over: grandpaId is stored in parentId and parentId in commentId.
        // addReplyComment then sets the item's parentId from commentId and its grandpaId from
        // parentId, so each value returns to its own role.
        this.parentId = grandpaId;
        this.commentId = parentId;
        this.userName = replyUserName;
        this.userId = replyUserId;
    }

    /**
     * 添加回复
     *
     * @param replycurrentReturnCommentDTO
     */
    public void addReplyComment(ReturnCommentDTO replycurrentReturnCommentDTO) {
        // A null reply is ignored and leaves the stored position untouched.
        if (replycurrentReturnCommentDTO != null) {
            MyCommentBeanItem myCommentBeanItem = MyCommentBeanItem.ReturnCommentDTO2MyCommentBeanItem(replycurrentReturnCommentDTO, mainindex, floor);
            myCommentBeanItem.setParentId(commentId);
            myCommentBeanItem.setGrandpaId(parentId);
            myCommentBeanItem.setReplyUserId(userId);
            myCommentBeanItem.setReplyUserName(userName);
            // On floor 0, the entry's reply list is created and attached first if it does not
            // exist yet.
            if (floor == 0) {
                ArrayList<MyCommentBeanItem> myReplyComments = listAllNewsComment.get(groupPosition).getNewsInfoDTOs().get(mainindex).getReplyComments();
                if (myReplyComments == null) {
                    myReplyComments = new ArrayList<MyCommentBeanItem>();
                    listAllNewsComment.get(groupPosition).getNewsInfoDTOs().get(mainindex).setReplyComments(myReplyComments);
                }
                myReplyComments.add(myCommentBeanItem);
            } else if (floor > 0) {
                ArrayList<MyCommentBeanItem> replyComments = listAllNewsComment.get(groupPosition).getNewsInfoDTOs().get(mainindex).getReplyComments();
                replyComments.add(replyComments.size(), myCommentBeanItem);
            }
            // 保存回复的comment
            NewsMyCommentsDBHelper_new.getInstance().saveReplyComment(ILoginService.getIntance().getLoginUserId(), myCommentBeanItem);
            // Resetting floor to -1 means a further reply with no new setReplayPostion call
            // matches neither branch above. It is still saved and the group is redrawn, but it is
            // not added to the list.
            floor = -1;
            listAllNewsComment.get(groupPosition).initUINewsInfoDTOs();
            adapter.notifyDataSetChanged(groupPosition, listAllNewsComment);
        }
    }

    /**
     * -1 means no reply position is pending.
     */
    private int floor = -1;
    private int mainindex;
    /**
     * Index into listAllNewsComment; mainindex indexes that group's NewsInfoDTOs.
     */
    private int groupPosition; // 主贴所在组的位置
    private String parentId = "";
    private String commentId = "";
    private String userName = "";
    private String userId = "";
    /**
     * Created without a Looper, so it is bound to the looper of the thread that constructs this
     * object. A Make message lowers commentCount; at zero, loading more is turned off and the
     * panel is shown with whichever tip text it last had.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Make == msg.what) {
                commentCount--;
                if (commentCount == 0) {
                    refreshControl.setNoAddMore(true);
                    nocomment.setVisibility(View.VISIBLE);
                }
            }
            // Returning false lets Handler's own handleMessage receive the message as well.
            return false;
        }
    });
}
