/*
 * Shows a scrolling list of circle notices read from a local cache, and lets the logged-in user
 * comment on, reply to, praise and unpraise them. The list in mNotices is refilled from
 * getDataFromLocal, date-stamped by processData and redrawn through the adapter. Network loading
 * goes through getAppForumDataFromNetServices, whose body is empty here; load results come back as
 * messages to handler, which completes the pull-to-refresh view and rereads the cache. Comments
 * and praises run as tasks on excutor, and their callbacks change the notice's own lists and the
 * DAO cache, then post REFRESH_ADAPTER_DATA to redraw. The comment box keeps a draft per user and
 * notice when it is dismissed by touching the list, and the scroll position saved when scrolling
 * stops is restored after every cache reload.
 */
package com.jh.ssquare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectFragment;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.adapter.SquareMessageAdapter;
import com.jh.ssquare.cache.CommentsDAO;
import com.jh.ssquare.cache.PraisesDAO;
import com.jh.ssquare.callback.IDeleteSupportCallback;
import com.jh.ssquare.callback.ISendComment;
import com.jh.ssquare.callback.ISubmitNoticeCommentCallback;
import com.jh.ssquare.callback.ISubmitNoticePraiseCallback;
import com.jh.ssquare.common.CircleUserInfoManager;
import com.jh.ssquare.common.PraiseStatusManager;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.common.StoreUtils;
import com.jh.ssquare.common.StringUtils;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.CommentParam;
import com.jh.ssquare.dto.CommentReqDTO;
import com.jh.ssquare.dto.DeleteSupportReqDTO;
import com.jh.ssquare.dto.NoticeCommentDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.dto.NoticePraiseDTO;
import com.jh.ssquare.dto.ReturnData;
import com.jh.ssquare.dto.SupportParam;
import com.jh.ssquare.dto.SupportReqDTO;
import com.jh.ssquare.interfaces.RedPointManager;
import com.jh.ssquare.view.ShareEditView;
import com.jh.ssquare.view.SoftInputLayout;
import com.jh.ssquare.webservices.DeleteSupportTask;
import com.jh.ssquare.webservices.SubmitNoticeCommentTask;
import com.jh.ssquare.webservices.SubmitNoticePraiseTask;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 圈子消息类
 */
public class CirclesMessageFragment extends BaseCollectFragment implements View.OnClickListener,
        SoftInputLayout.OnResizeListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    /** 设置头布局 **/
    protected static final int SET_HEADER_VIEW = 65553;
    /** 显示软键盘 **/
    private static final int SHOW_INPUTSOFT = 10;
    protected String actionbarTitle;
    /** ListView data adapter */
    protected SquareMessageAdapter adapter;
    /** loading view */
    private AnimationDrawable animationDrawable;
    /**
     * Local comment store; a comment the server accepted is inserted here, tagged with the part
     * type and the current user id.
     */
    private CommentsDAO commentsDAO;
    private boolean isSend;
    private ImageView iv_no_data_icon;
    /** listview 的 firstvisibleposition **/
    private int listViewCurPos;
    /** listview第一个可见item距离listview顶部的值 **/
    private int listViewTopPos;
    /**
     * The one comment input shared by every notice; sendComment reattaches its send listener each
     * time it opens, so a send posts to the most recently chosen notice.
     */
    protected ShareEditView editView;
    /**
     * Runs the comment, praise and praise-removal tasks; it is created in onCreate.
     */
    protected ConcurrenceExcutor excutor;
    /** InputMethodManager **/
    protected InputMethodManager imm;
    /**
     * Its background must be an AnimationDrawable, since setProgressViewVisible casts it to one.
     */
    protected ImageView loadingImageView;
    /** 上下文 mContext **/
    private Context mContext;
    /** hint **/
    protected TextView mHint;
    /** ListView **/
    protected ListView mListView;
    /**
     * Backing list handed to the adapter; this class only clears and refills it in place and never
     * reassigns it.
     */
    protected List<NoticeContentDTO> mNotices;
    protected PullToRefreshView mRefreshView;
    /** 无数据的 view */
    protected RelativeLayout mRlNoData;
    /**
     * Local praise store, kept in step with each notice's praise list by the praise callbacks.
     */
    private PraisesDAO praisesDAO;
    private RelativeLayout root;
    /**
     * Reports size changes to OnResize; setVisible hides it when there is nothing to show.
     */
    private SoftInputLayout softInputLayout;
    /** handler */
    protected Handler handler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The three LOADTYPE cases differ only in which part of the pull-to-refresh view they
            // complete: FIRST finishes header and footer, REFRESH only the header, ADDMORE only
            // the footer; each then rereads the cache and updates the no-data view.
            switch (msg.what) { // 处理消息
                case SquareConstants.LOADTYPE_FIRST:
                    // Clearing the no-refresh flag undoes the true value that onHeaderRefresh sets
                    // while a load runs.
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
                // GET_NOTICE_TIMEOUT and NO_NETWORK keep the current list and only set the no-data hint, so the hint shows
                // only if setVisible finds the list empty.
                case SquareConstants.GET_NOTICE_TIMEOUT:
                    setVisible();
                    setHide(getString(R.string.square_str_network_connect_timeout));
                    showToast(R.string.square_str_get_fail);
                    break;
                case SquareConstants.NO_NETWORK:
                    setVisible();
                    setHide(getString(R.string.square_str_network_connection_is_not_available));
                    showToast(R.string.square_str_network_connection_is_not_available);
                    break;
                case SHOW_INPUTSOFT:
                    changeInputSoftWare();
                    break;
                default:
                    break;
            }
            // REFRESH_ADAPTER_DATA is posted by the comment and praise callbacks after they change a notice's lists
            // in place; it only redraws and does not reload from cache.
            if (msg.what == SquareConstants.REFRESH_ADAPTER_DATA) {
                adapter.notifyDataSetChanged();
            }
            if (isSend) {
                isSend = false;

                mListView.setSelection(listViewCurPos);
            }
        };
    };
    /** listview滑动监听器 **/
    private AbsListView.OnScrollListener mListViewScrollListener = new AbsListView.OnScrollListener() {

        /**
         * 滑动状态改变时 回调该方法
         * 
         * @param view
         * @param scrollState
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int i = 0;

            switch (scrollState) {// 当滑动结束后 保存listview的状态
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲状态
                // A fling sets the scroll flag on the image loader and the adapter; going idle
                // clears it and redraws the rows, so rows drawn during the fling are drawn again
                // with the flag off.
                ImageLoader.getInstance(mContext).setScroll(false);
                adapter.setScroll(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                i = mListView.getFirstVisiblePosition();// 保存滑动结束之后 第一条显示的 position位置
                View view1 = mListView.getChildAt(0);// 如果列表不空的话 返回第一个item的view
                int j = view1 != null ? view1.getTop() : 0;// listview的firstitem距离listview top的距离
                // This pair is what getAppForumDataFromLocalCache restores with
                // setSelectionFromTop, so a cache reload keeps the user's place; e.g. row 7
                // scrolled 30 px past the top gives (7, -30).
                saveState(i, j);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING://惯性滑动状态
                ImageLoader.getInstance(mContext).setScroll(true);
                adapter.setScroll(true);
                break;

            default:
                break;
            }
        }

        /**
         * 滑动过程中，回调该方法 这里用不到
         * 
         * @param view
         * @param firstVisibleItem
         * @param visibleItemCount
         * @param totalItemCount
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAOs and the executor are built once per fragment creation and are used by the
        // comment and praise callbacks.
        this.commentsDAO = new CommentsDAO(getActivity());
        this.praisesDAO = new PraisesDAO(getActivity());
        RedPointManager.getInstance().clearCache();//清除缓存区域
        this.imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        this.mContext = getActivity();
        this.excutor = new ConcurrenceExcutor(5);//初始化线程池
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against container.
        View view = inflater.inflate(R.layout.ssquare_activity_micro_share, null);
        initView(view);
        // The cache is shown first so stored notices appear at once; with needFresh false here, no
        // network load starts and only the no-data view is updated.
        getAppForumDataFromLocalCache();
        if (needFresh() && NetworkUtils.isNetworkAvailable(getActivity())) {
            getAppForumDataFromNetServices(SquareConstants.LOADTYPE_FIRST);
        } else {
            setVisible();
        }
        return view;
    }

    /**
     * 实例化view控件
     * 
     * @param view
     */
    private void initView(View view) {
        iv_no_data_icon = (ImageView) view.findViewById(R.id.iv_no_data_icon);
        loadingImageView = (ImageView) view.findViewById(R.id.loading_ImageView);
        mRlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        root = (RelativeLayout) view.findViewById(R.id.rl_root);
        mHint = (TextView) view.findViewById(R.id.tv_no_data_hint);
        mRefreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view);
        mListView = (ListView) view.findViewById(R.id.list_view);
        editView = (ShareEditView) view.findViewById(R.id.edietext);
        mRlNoData.setVisibility(View.GONE);
        softInputLayout = (SoftInputLayout) view.findViewById(R.id.main_layout);
        softInputLayout.setOnResizeListener(this);
        softInputLayout.setVisibility(View.VISIBLE);
        // Primes the header's last-refresh text with the current time.
        mRefreshView.onHeaderRefreshComplete(TimeUtils.formatDateTime(new Date(), AppSystem.getInstance().getContext()));
        mRlNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-data area retries: it hides itself, sets the loading text and
                // starts a first load.
                mRlNoData.setVisibility(View.GONE);
                setHide(getString(R.string.square_str_loading));
                getAppForumDataFromNetServices(SquareConstants.LOADTYPE_FIRST);
            }
        });
        // A header from getHeadView is added before setAdapter, which older ListView versions
        // require; OnResize later adds the header count to list positions.
        View layout = getHeadView();
        if (layout != null) {
            mListView.addHeaderView(layout);
        }
        mNotices = new ArrayList<NoticeContentDTO>();
        adapter = new SquareMessageAdapter(getActivity(), mNotices, getChildFragmentType());//实例化主adapter
        // The adapter's comment action opens the box as a plain comment, with no reply target.
        adapter.setSendComment(new ISendComment() {
            @Override
            public void send(NoticeContentDTO dto) {
                sendComment(dto, null, null);
            }
        });
        mListView.setAdapter(adapter);
        // The fragment itself handles the praise click; see onClick.
        adapter.setClickPraise(this);
        // The box stays hidden until sendComment opens it.
        this.editView.setVisibility(View.GONE);
        mListView.setOnScrollListener(mListViewScrollListener);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes an open comment box and saves its text as a draft;
                // returning false lets the list still handle the touch for scrolling and clicks.
                hideInputLayout();
                return false;
            }
        });
        this.mRefreshView.setOnFooterRefreshListener(this);
        this.mRefreshView.setOnHeaderRefreshListener(this);
    }

    /**
     * 保存listview的状态
     * 
     * @param firstpostion
     * 
     */
    private void saveState(int firstpostion, int y) {
        listViewCurPos = firstpostion;
        listViewTopPos = y;
    }

    /**
     * Public hook that rereads the cache without touching the network.
     */
    public void updateDataCache() {
        getAppForumDataFromLocalCache();
    }

    /**
     * 是否需要刷新
     * 
     */
    protected boolean needFresh() {
        // Returning false keeps onCreateView from starting a network load; a subclass can override
        // this to load on open.
        return false;
    }

    /**
     * 子类设置头布局
     * 
     * @return
     */
    protected View getHeadView() {
        // A null result means no header view is added.
        return null;
    }

    /**
     * 从本地获取数据
     * 
     * @param time
     *            时间(long)
     * @param count
     *            数据条数
     */
    protected List<NoticeContentDTO> getDataFromLocal(long time, int count) {
        // With no local store in this class, the list stays empty unless this is overridden.
        return null;
    }

    /**
     * 进度条显示设置
     * 
     * @param visible
     */
    public void setProgressViewVisible(boolean visible) {
        // The animation is read lazily from the loading image's background the first time this
        // runs.
        if (animationDrawable == null) {
            this.animationDrawable = ((AnimationDrawable) this.loadingImageView.getBackground());
        }
        if (visible) {
            setHide(getString(R.string.square_str_loading));
            mRlNoData.setVisibility(View.VISIBLE);
            iv_no_data_icon.setVisibility(View.GONE);
            loadingImageView.setVisibility(View.VISIBLE);
            animationDrawable.start();

        } else {
            // Hiding stops the animation and hides the whole no-data area, icon and hint included.
            animationDrawable.stop();
            mRlNoData.setVisibility(View.GONE);
        }
    }

    /**
     * 从本地获取数据
     */
    private void getAppForumDataFromLocalCache() {
        // Clearing first means a null or empty cache result leaves an empty list, which setVisible
        // then shows as no data.
        mNotices.clear();
        List<NoticeContentDTO> list = getDataFromLocal(Long.MAX_VALUE, -1);
        if (list != null && list.size() > 0) {
            // processData runs before the items join mNotices, so each has its date text and mine
            // flag when the adapter draws it.
            processData(list);
            mNotices.addAll(list);
        }

        adapter.notifyDataSetChanged();
        // Restores the first visible row and its offset saved by the scroll listener.
        this.mListView.setSelectionFromTop(this.listViewCurPos, this.listViewTopPos);
    }

    /**
     * 从服务端获取数据
     * 
     * @param loadType
     *            加载方式
     */
    protected void getAppForumDataFromNetServices(int loadType) {
    }

    /**
     * Default part type; it is passed to the adapter, tags DAO rows, and for topicDetail makes
     * setVisible skip the no-data view.
     */
    protected SquarePartType getChildFragmentType() {
        return SquarePartType.recommend;
    }

    /**
     * 处理数据
     * 
     * @param list
     *            数据list
     */
    protected void processData(List<NoticeContentDTO> list) {
        for (NoticeContentDTO noticeContentDTO : list) {
            // The date text is recomputed from the send time on every reload instead of being kept
            // from an earlier pass.
            String stime = TimeUtils.getInterval(noticeContentDTO.getSendTime());
            noticeContentDTO.setDateString(stime);

            // 设置notice的ismime
            String userId = noticeContentDTO.getUserId();
            // The mine flag is true only when the poster's id equals the current user's id.
            noticeContentDTO.setMime(userId.equals(ContextDTO.getCurrentUserId()));
        }

    }

    /**
     * 设置hint（string）
     * 
     * @param hint
     */
    private void setHide(String hint) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(hint);
        mHint.setText(ssb);
    }

    /**
     * 下拉刷新
     */
    protected void loadRefresh() {
        // Offline, a refresh request is ignored; with an empty list no request is sent and only
        // the refresh flag is cleared, so the no-data retry is the path to a first load.
        if (NetUtils.isNetworkConnected(mContext)) {
            if (mNotices.size() > 0) {
                getAppForumDataFromNetServices(SquareConstants.LOADTYPE_REFRESH);
            } else {
                mRefreshView.setNoRefresh(false);
            }
        }

    }

    /**
     * 发送评论接口
     * 
     * @param notice
     *            NoticeContentDTO 评论所属的消息
     * @param replyuid
     *            replyuid 回复人uid，为空时表示单纯评论
     * @param replyName
     *            replyname 回复人名称
     */
    public void sendComment(final NoticeContentDTO notice, final String replyuid, final String replyName) {
        // Without a login the box is not opened and the login screen starts instead.
        if (!ILoginService.getIntance().isUserLogin()) {
            LoginActivity.startLogin(getActivity());
        } else {
            this.editView.setVisibility(View.VISIBLE);
            this.editView.onBack();
            this.editView.editTextRequestFocus();
            // A plain comment restores the saved draft for this user and notice and puts the
            // cursor after it; a reply shows "reply to name:" as the hint and loads no draft.
            if (TextUtils.isEmpty(replyuid)) {
                this.editView.setHint(getString(R.string.square_str_comment));
                String draft = StoreUtils.getInstance(mContext).getChatDraft(mContext, ContextDTO.getCurrentUserId(), notice.getNoticeId());
                /* 判断草稿是否为空，如果为空就为“”；不为空设置 编辑框中的内容*/
                if (TextUtils.isEmpty(draft))
                    draft = "";
                this.editView.setText(draft);
                this.editView.setSelection(draft.length());// 设置光标的位置
            } else {
                //回复
                this.editView.setHint(mContext.getResources().getString(R.string.square_str_reply_to) + replyName + ":");
            }
            // The keyboard is toggled only when the input method reports an active view.
            if (imm.isActive()) {
                changeInputSoftWare();
            }

            /*
             * 发表评论的send键监听
             */
            this.editView.setOnSendListener(new ShareEditView.OnSendListener() {
                @Override
                public void onSend(String str) {
                    // The content sent is the blank-filtered trimmed text, while the emptiness
                    // check below uses the trimmed raw text.
                    String content = StringUtils.regexBlank(str.trim());// 正则表达式检测
                    if (!TextUtils.isEmpty(str.trim())) {//检测内容是否为空格或者“”
                        if (TextUtils.isEmpty(replyuid)) {// 回复人id为空,意味着单纯的评论
                            // 评论，清除草稿
                            clearEditText(notice);
                        }
                        // The box is emptied and hidden here before the request, so sending does
                        // not save a draft the way hideInputLayout does.
                        CirclesMessageFragment.this.editView.setText("");
                        CirclesMessageFragment.this.editView.setVisibility(View.GONE);
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(CirclesMessageFragment.this.editView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        //发送评论接口
                        sendComment(notice, content, replyuid, replyName);
                    } else {
                        //没有评论内容时toast弹窗
                        showToast(R.string.square_str_content_cannot_be_empty);
                    }
                }
            });
        }
    }

    /**
     * 发送评论
     * 
     * @param notice
     *            NoticeContentDTO
     * @param content
     *            String 评论内容
     * @param replyuid
     *            回复人id
     * @param replyName
     *            回复人名称
     */
    private void sendComment(final NoticeContentDTO notice, String content, final String replyuid,
            final String replyName) {
        // Builds the local copy of the comment that joins the notice once the server accepts it;
        // the random UUID is a temporary id that the success callback replaces with the server's
        // id.
        final NoticeCommentDTO cusCommentDto = new NoticeCommentDTO();
        cusCommentDto.setCometContent(content);
        cusCommentDto.setCometTime(new Date());
        cusCommentDto.setUserId(ILoginService.getIntance().getLastUserId());
        cusCommentDto.setCommentUserName(CircleUserInfoManager.getInstance().getCurUserName());
        cusCommentDto.setCommentUserPhotoUrl(CircleUserInfoManager.getInstance().getCurUserHeader());
        String uuid = UUID.randomUUID().toString();
        cusCommentDto.setId(uuid);
        // 如果replyuid不为空及回复某人则设置回复人才有的属性
        if (!TextUtils.isEmpty(replyuid)) {
            cusCommentDto.setReplyuid(replyuid);
            cusCommentDto.setReplyName(replyName);
        }
        cusCommentDto.setNoticeId(notice.getNoticeId());
        sendNoticeComment(notice, cusCommentDto);
    }

    /**
     * 提交评论到服务端
     * 
     * @param notice
     *            NoticeContentDTO
     * @param cusCommentDto
     *            NoticeCommentDTO
     */
    protected void sendNoticeComment(final NoticeContentDTO notice, final NoticeCommentDTO cusCommentDto) {
        // The request names the notice's author as the commented user and the notice as IUSInfoId,
        // and sends the local UUID as the comment id.
        CommentParam param = new CommentParam();//评论参数
        param.setAppId(AppSystem.getInstance().getAppId());
        param.setComentUserId(notice.getUserId());
        param.setCometAudio("");
        param.setCometContent(cusCommentDto.getCometContent());
        param.setId(cusCommentDto.getId());
        param.setIUSInfoId(notice.getNoticeId());
        param.setUserIcon(CircleUserInfoManager.getInstance().getCurUserHeader());
        param.setUserId(ILoginService.getIntance().getLastUserId());
        param.setUserName(CircleUserInfoManager.getInstance().getCurUserName());
        //评论请求DTO 放入参数对象
        CommentReqDTO comreq = new CommentReqDTO();
        comreq.setDto(param);
        SubmitNoticeCommentTask task = new SubmitNoticeCommentTask(this.mContext, comreq,
                new ISubmitNoticeCommentCallback() {
                    @Override
                    public void submitNoticeComment(int flag, CircleReturnInfoDTO info) {
                        // Flag 1 with a successful info commits the comment; flag 1 with null info
                        // does nothing; any other flag shows the offline toast.
                        if (flag == 1){
                            if (info != null){
                                if (info.isIsSuccess()) {
                                    //评论成功
                                    ReturnData data = info.getData();
                                    // The server's id and time replace the local ones and the
                                    // comment is marked sent before it joins the list.
                                    cusCommentDto.setId(data.getId());
                                    cusCommentDto.setSendState(true);
                                    cusCommentDto.setCometTime(data.getSubTime());
                                    // The notice keeps at most five inline comments: at exactly
                                    // five the oldest is dropped and the more-comments flag set,
                                    // e.g. [c1..c5] plus the new one gives [c2..c5, new]; only a
                                    // size of exactly five is trimmed.
                                    List<NoticeCommentDTO> comments = notice.getComments();
                                    //如果评论已有5条数据
                                    if(comments.size()==5){
                                    	//remove第一条
                                    	comments.remove(0);
                                    	notice.setHasMoreComment(true);//设置有更多评论标识
                                    }
                                    //将发送的评论放入列表的最后
                                    comments.add(cusCommentDto);

                                    // The cache insert follows the list change, and the redraw is
                                    // posted through handler rather than calling the adapter from
                                    // this callback.
                                    commentsDAO.insertComment(cusCommentDto, getChildFragmentType(), ContextDTO.getCurrentUserId());
                                    handler.sendEmptyMessage(SquareConstants.REFRESH_ADAPTER_DATA);
                                } else {
                                    BaseToastV.getInstance(mContext).showToastShort(info.getMessage());
                                }
                            }
                        }else{
                            BaseToastV.getInstance(mContext).showToastShort("当前网络未连接，您只能使用部分功能");
                        }
                    }
                });
        // Nothing is added to the notice until this task's callback reports success.
        excutor.addTask(task);
    }

    /**
     * 清除该消息的评论草稿
     * 
     * @param notice
     */
    private void clearEditText(NoticeContentDTO notice) {
        // An empty string overwrites the stored draft for this user and notice.
        StoreUtils.getInstance(mContext).setChatDraft(mContext, ContextDTO.getCurrentUserId(), notice.getNoticeId(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only request 1000 with a positive result triggers a cache reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            getAppForumDataFromLocalCache();
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 切换输入法的显示状态
     */
    private void changeInputSoftWare() {
        // toggleSoftInput flips the keyboard, showing it if hidden and hiding it if shown, so the
        // result depends on its state when called.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏输入法
     */
    private void hideInputLayout() {
        // Acts only while the box is shown; the draft is saved before onBack resets the box and it
        // is hidden.
        if (editView.getVisibility() != View.GONE) {
            setDraft();
            editView.onBack();
            this.editView.setVisibility(View.GONE);
            //隐藏软键盘
            imm.hideSoftInputFromWindow(editView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 缓存编辑评论框的内容
     */
    protected void setDraft() {
        String str = this.editView.getText();
        // The draft is keyed by the notice the adapter holds as its popup notice, and is skipped
        // when there is no current user or no such notice.
        if(ContextDTO.getCurrentUserId()!=null && adapter.getPopupwindowNotice()!=null) {
            StoreUtils.getInstance(mContext).setChatDraft(mContext, ContextDTO.getCurrentUserId(), adapter.getPopupwindowNotice().getNoticeId(), str);
        }

    }

    /**
     * 当数据为空时显示no_data
     */
    public void setVisible() {
        // The topicDetail part never shows the no-data view, even with an empty list.
        if ((mNotices != null && mNotices.size() > 0) || getChildFragmentType() == SquarePartType.topicDetail) {
            mRlNoData.setVisibility(View.GONE);
            softInputLayout.setVisibility(View.VISIBLE);
        } else {
            // With an empty list this shows the no-data icon and text and hides both the loading
            // spinner and the input layout.
            setHide(getString(R.string.square_no_data));
            mRlNoData.setVisibility(View.VISIBLE);
            loadingImageView.setVisibility(View.GONE);
            iv_no_data_icon.setVisibility(View.VISIBLE);
            softInputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞/取消点赞逻辑
     * 
     * @param v
     *            点赞view
     */
    @Override
    public void onClick(View v) {
        // Toggles the current user's praise on the adapter's popup notice; the popup is dismissed
        // whether or not the user is logged in.
        if (ILoginService.getIntance().isUserLogin()) {
            NoticeContentDTO notice = adapter.getPopupwindowNotice();
            adapter.removePraiseCache(notice.getNoticeId());
            NoticePraiseDTO curPraise = null;
            List<NoticePraiseDTO> praises = notice.getPraises();
            // The first praise whose supporter id equals the current user decides the branch:
            // found means remove, not found means add.
            for (NoticePraiseDTO praise : praises) {
                if (praise.getSupport_UId().equals(ContextDTO.getCurrentUserId())) {
                    curPraise = praise;
                    break;
                }
            }
            //判断是否点赞过，作出相应操作
            if (curPraise != null) {
                deletePraiseStatus(notice, curPraise, praises);
            } else {
                submitPriaseStatus(notice, praises);
            }
            adapter.getPopupWindow().dismiss();
        } else {
            LoginActivity.startLogin(mContext);
            adapter.getPopupWindow().dismiss();
        }
    }

    /**
     * 取消点赞
     * 
     * @param notice
     *            点赞所属的消息
     * @param curPraise
     *            curPraise 移除的点赞
     * @param praises
     *            当前notice的所有点赞集合
     */
    private void deletePraiseStatus(NoticeContentDTO notice, NoticePraiseDTO curPraise, final List<NoticePraiseDTO> praises) {
        // The praise status is changed before the request is sent, without waiting for the
        // server's answer.
        PraiseStatusManager.getInstance().removePraise(notice.getNoticeId(), ContextDTO.getCurrentUserId());
        DeleteSupportReqDTO deldelreq = new DeleteSupportReqDTO();
        deldelreq.setIUSInfoId(notice.getNoticeId());
        deldelreq.setSupportId(curPraise.getId());
        deldelreq.setUserId(ILoginService.getIntance().getLastUserId());
        DeleteSupportTask task = new DeleteSupportTask(this.mContext, deldelreq, new IDeleteSupportCallback() {
            @Override
            public void deleteSupport(CircleReturnInfoDTO info) {
                if (info != null) {
                    if (info.isIsSuccess()) {
                        // Matches are gathered into temp first because removing from praises while
                        // iterating it would throw ConcurrentModificationException; every praise
                        // by the current user is removed, not only curPraise.
                        List<NoticePraiseDTO> temp = new ArrayList<>();
                        for (NoticePraiseDTO praise : praises) {
                            String userId = praise.getSupport_UId();
                            if (ContextDTO.getCurrentUserId().equals(userId)) {
                                temp.add(praise);
                            }
                        }

                        for (NoticePraiseDTO praise : temp) {
                            praises.remove(praise);
                            praisesDAO.deletePraise(praise.getNoticeId(), praise.getId(), getChildFragmentType(), ContextDTO.getCurrentUserId());
                        }
                        handler.sendEmptyMessage(SquareConstants.REFRESH_ADAPTER_DATA);
                    } else {
                        showToast(info.getMessage());
                    }
                } else {
                    // A null info is reported as no network.
                    showToast("当前网络未连接，您只能使用部分功能");
                }
            }
        });
        this.excutor.addTask(task);
    }

    /**
     * 提交点赞状态集合
     * 
     * @param notice
     *            NoticeContentDTO
     * @param praises
     *            List<NoticePraiseDTO>
     */
    private void submitPriaseStatus(NoticeContentDTO notice, final List<NoticePraiseDTO> praises) {
        // As in deletePraiseStatus, the status changes before the server answers.
        PraiseStatusManager.getInstance().addPraise(notice.getNoticeId(), ContextDTO.getCurrentUserId());
        SupportReqDTO submitreq = new SupportReqDTO();
        SupportParam suparam = new SupportParam();
        suparam.setAppId(AppSystem.getInstance().getAppId());
        suparam.setCometUserId(notice.getUserId());
        // A fresh UUID is the praise id sent with the request.
        String uuid = UUID.randomUUID().toString();
        suparam.setId(uuid);
        suparam.setIUSInfoId(notice.getNoticeId());
        suparam.setUserIcon(CircleUserInfoManager.getInstance().getCurUserHeader());
        suparam.setUserId(ILoginService.getIntance().getLastUserId());
        suparam.setUserName(CircleUserInfoManager.getInstance().getCurUserName());
        submitreq.setDto(suparam);
        SubmitNoticePraiseTask task = new SubmitNoticePraiseTask(this.mContext, submitreq,
                new ISubmitNoticePraiseCallback() {
                    @Override
                    public void submitNoticePraise(int flag, NoticePraiseDTO info) {
                        String str = "当前网络未连接，您只能使用部分功能";
                        // Flag -1 or null info shows the offline toast; flag 3 shows info's user
                        // name as a toast and adds nothing; any other flag adds info.
                        if (flag != -1 && info != null) {
                            if(flag!=3){
                                NoticePraiseDTO praise = null;
                                for (NoticePraiseDTO dto : praises) {
                                    if (dto.getSupport_UId().equals(ContextDTO.getCurrentUserId())) {
                                        praise = dto;
                                        break;
                                    }
                                }
                                // info is added to the list and cache only if no praise by the
                                // current user is present yet, so a repeated success does not
                                // duplicate it.
                                if (praise == null) {
                                    praises.add(info);
                                    praisesDAO.insertPraise(info, getChildFragmentType(), ContextDTO.getCurrentUserId());
                                }
                            }else{
                                BaseToastV.getInstance(mContext).showToastShort(info.getUserName());
                            }

                        } else {
                            BaseToastV.getInstance(mContext).showToastShort(str);
                        }
                        // The redraw is posted in every outcome, including failures.
                        handler.sendEmptyMessage(SquareConstants.REFRESH_ADAPTER_DATA);
                    }
                });
        this.excutor.addTask(task);
    }




    /**
     * Public entry that runs loadRefresh, with its offline and empty-list checks.
     */
    public void updataNow() {
        loadRefresh();
    }

    /**
     * 监听系统键盘状态的变化
     */
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        this.root.invalidate();
        // A shrinking height, as when the keyboard opens, scrolls the list; posting to mListView
        // runs the scroll after the pending layout pass.
        if(h < oldh){
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    // The position adds the header count to the notice's index; putting the next
                    // row's top at the edit box's top places the commented notice just above the
                    // box, e.g. index 2 with one header puts row 4 at the box's top so row 3 ends
                    // where the box begins.
                    int position = mNotices.indexOf(adapter.getPopupwindowNotice())
                            + mListView.getHeaderViewsCount();
                    int top = editView.getTop();
                    mListView.setSelectionFromTop(position+1, top);
                }
            });
        }
    }

    /**
     * 页面刷新监听方法
     * 
     * @param view
     *            PullToRefreshView
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Offline, the header completes at once and NO_NETWORK shows the hint and toast; online,
        // the no-refresh flag stays set while loading until the handler's LOADTYPE cases clear it.
        if (!NetUtils.isNetworkConnected(mContext)) {
            this.mRefreshView.setNoRefresh(false);
            this.mRefreshView.onHeaderRefreshComplete(TimeUtils.formatDateTime(new Date(), AppSystem.getInstance().getContext()));
            handler.sendEmptyMessage(SquareConstants.NO_NETWORK);
        } else {
            this.mRefreshView.setNoRefresh(true);
            getAppForumDataFromNetServices(SquareConstants.LOADTYPE_REFRESH);
        }

    }

    /**
     * listview加载更多监听监听方法
     * 
     * @param view
     *            PullToRefreshView
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // When offline, message NO_NETWORK shows the no-connection hint and toast.
        if (!NetUtils.isNetworkConnected(mContext)) {
            this.mRefreshView.setNoRefresh(false);
            this.mRefreshView.setNoAddMore(false);
            this.mRefreshView.onFooterRefreshComplete();
            handler.sendEmptyMessage(SquareConstants.NO_NETWORK);
        } else {
            // The no-add-more flag is held during the load; the handler's FIRST and ADDMORE cases
            // clear it.
            this.mRefreshView.setNoAddMore(true);
            getAppForumDataFromNetServices(SquareConstants.LOADTYPE_ADDMORE);

        }
    }

    /**
     * Toast
     * 
     * @param mes
     *            String Toast内容
     */
    private void showToast(String mes) {
        Toast mToast = BaseToast.getInstance(getActivity(), mes);
        mToast.show();
    }

    /**
     * Toast
     * 
     * @param id
     *            int 资源id
     */
    private void showToast(int id) {
        // The resource is resolved through the activity, so this needs the fragment to be
        // attached.
        String text = getActivity().getString(id);
        showToast(text);
    }
}
