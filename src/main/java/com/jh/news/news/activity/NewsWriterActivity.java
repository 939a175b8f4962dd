/*
 * Shows an author's profile: a header with profile fields, tags and a published-news count, above
 * a paged list of that author's news. onCreate reads the author id from the intent, builds the
 * views, then starts three background loads (base info, praise count, first page of news), and
 * each load records its outcome in its own status field. Success callbacks go to
 * showLoadSuccessPage, which reveals the list only once base info and news have both succeeded.
 * Failures go to showLoadFailedPage, whose tap handler reruns each load still marked failed.
 * Pulling up at the list end fetches further pages keyed by the last held item's created date and
 * appends them to the shared publishedNews list.
 */
package com.jh.news.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.imageandtest.bean.JudgeAtlas;
import com.jh.news.news.adapter.WriterPublishedNewsAdapter;
import com.jh.news.news.model.NewsWriterInfoDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.news.news.model.ReturnedWriterNewsDTO;
import com.jh.news.news.mycommentandfavourite.ToNewsContentByNewsStatus;
import com.jh.news.news.view.FlowViewGroup;
import com.jh.news.news.webservice.WriterImpl;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示作者信息的页面
 * <p/>
 * 1.流程控制：顶部分3块显示内容，对应的状态变量有
 * 作者信息(3种状态) AuthorBaseInfo_LoadFail、AuthorBaseInfo_Loading、AuthorBaseInfo_LoadSuccess
 * 追捧(3种状态) AuthorPariseCount_LoadFail、AuthorPariseCount_Loading、AuthorPariseCount_LoadSuccess
 * 发布的新闻(3种状态) AuthorPublishedNews_LoadFail、AuthorPublishedNews_Loading、AuthorPublishedNews_LoadSuccess
 * 作者信息或发布的新闻加载失败时，显示失败页面，点击失败页面重试未成功的部分
 * 作者信息和发布的新闻都成功后显示内容，追捧数加载成功时一并显示
 */
public class NewsWriterActivity extends NewsBaseActivity {
    /**
     * 流程相关的常量值和变量
     */
    public static int AuthorBaseInfo_NoLoad = 0;//未加载,默认值
    /**
     * NoLoad and LoadFail share the value 0 in all three groups, so a status that has not been set
     * yet compares equal to LoadFail; the retry handler and the success check depend on this.
     */
    public static int AuthorBaseInfo_LoadFail = 0;//加载失败
    public static int AuthorBaseInfo_Loading = 1;//加载中
    public static int AuthorBaseInfo_LoadSuccess = 2;//加载成功

    public static int AuthorPariseCount_NoLoad = 0;//未加载,默认值
    public static int AuthorPariseCount_LoadFail = 0;//加载失败
    public static int AuthorPariseCount_Loading = 1;//加载中
    public static int AuthorPariseCount_LoadSuccess = 2;//加载成功

    public static int AuthorPublishedNews_NoLoad = 0;//未加载,默认值
    public static int AuthorPublishedNews_LoadFail = 0;//加载失败
    public static int AuthorPublishedNews_Loading = 1;//加载中
    public static int AuthorPublishedNews_LoadSuccess = 2;//加载成功

    /**
     * 作者介绍的布局对应的标签群
     */
    private FlowViewGroup personalTagContainer;
    private ImageView headerIcon;
    private LinearLayout authorNameLL, authorEmailLL, authorQQLL, authorPhoneLL, authorSexLL, authorBirthLL;
    private TextView newsWriterName, newsWriterEMail, newsWriterQQ, newsWriterPhone, newsWriterSex, newsWriterBirth;
    private TextView praisedCount;
    private TextView publishedCountTV;
    private LinearLayout authorPraisedLL;
    private LinearLayout authorInfoLoadFailLL;//中间的失败
    private LinearLayout authorInfoLoadingLL;//中间的加载框
    private ImageView authorLoadingImageIV;
    /**
     * Spinner animation for the centre loading view; it starts in initView and restarts on each
     * retry tap.
     */
    private Animation loadAnimation;
    //发布的新闻布局
    private ListView releasedNews;
    private WriterPublishedNewsAdapter adapter;
    private PullToRefreshView refreshView;
    /**
     * Not read anywhere in this class.
     */
    private List<ReturnNewsDTO> defaultNews;
    private Context mContext;
    private ConcurrenceExcutor concurrenceExcutor;
    /**
     * Page size for both the first page and each footer load of published news.
     */
    private int count = 20;// 请求条数
   /**
    * The single list behind the news ListView. The first page and each footer page are appended
    * here, followed by notifyDataSetChanged, and the item click handler indexes into it.
    */
   private List<ReturnNewsDTO> publishedNews;
    private String authorId;
    private String orgId;
    private List<ReturnedWriterNewsDTO> publishedNewsTemp;
    private NewsWriterInfoDTO newsWriterInfo;
    private BaseTask getcommentTask;
    /**
     * Total published-news count from the first-page response; it sets the header text and the
     * footer's end-of-list test.
     */
    private int writerPublishedCount;
    private JudgeAtlas judgeAtlas;
    /**
     * Passed as the last argument of the first-page request; it stays 0 here, while the footer
     * request passes 1.
     */
    private int newold = 0;

    /**
     * -1 means no usable count; the praise loader treats only values of 0 or more as success.
     */
    private int writerPraiseCount = -1;//作者被点赞数

    /**
     * Each status starts at its NoLoad value (0) and moves to Loading when a request starts, then
     * to LoadSuccess or LoadFail (0) when it ends.
     */
    private int loadBaseInfoStatus = AuthorBaseInfo_NoLoad;//作者信息的加载状态
    private int loadPariseCountStatus = AuthorPariseCount_NoLoad;//追捧数的加载状态
    private int loadPublishedNewsStatus = AuthorPublishedNews_NoLoad;//作者发布的新闻的加载状态

    public static final int MAKE = 6685;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Author id taken from the launching intent; every request for base info and news is keyed
        // by it, and a missing extra leaves it null.
        authorId = intent.getStringExtra("NewsWriterID");
        orgId = intent.getStringExtra("NewsOrgID");
        setContentView(R.layout.activity_news_writer);

        mContext = this;
        publishedNews = new ArrayList<ReturnNewsDTO>();
        adapter = new WriterPublishedNewsAdapter(this, publishedNews);
        // initView must run before the three loaders, because with no network a loader calls
        // showLoadFailedPage synchronously, and that reads the views initView looks up.
        initView();
        //请求数据
        getNewsWriterInfo();
        getNewsWriterPrasieCount();
        getWriterPublishedNews();
    }

    private void initView() {
        //顶部导航
        TextView title = (TextView) findViewById(R.id.include_nav_textview_title);
        title.setText(R.string.chakanzuozhe);
        Button returnBT = (Button) findViewById(R.id.include_nav_button_return);
        returnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //加载中的布局显示
        authorInfoLoadingLL = (LinearLayout) findViewById(R.id.author_content_loading);
        authorLoadingImageIV = (ImageView) findViewById(R.id.author_content_loading_image);
        loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
        // The loading view starts animating at once, because all three requests begin right after
        // initView.
        authorLoadingImageIV.startAnimation(loadAnimation);
        //加载失败时的布局
        authorInfoLoadFailLL = (LinearLayout) findViewById(R.id.author_content_loading_faild);
        authorInfoLoadFailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed base-info or news load swaps the fail view back to the spinner;
                // the praise count alone never shows the failure page.
                if (loadBaseInfoStatus == AuthorBaseInfo_LoadFail || loadPublishedNewsStatus == AuthorPublishedNews_LoadFail) {
                    authorInfoLoadFailLL.setVisibility(View.GONE);
                    authorInfoLoadingLL.setVisibility(View.VISIBLE);
                    if (loadAnimation == null) {
                        loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
                    }
                    authorLoadingImageIV.startAnimation(loadAnimation);
                }
                // Each loader is rerun only if its own status reads LoadFail, so parts that
                // already succeeded keep their data. A status still at NoLoad also matches,
                // because both values are 0.
                if (loadBaseInfoStatus == AuthorBaseInfo_LoadFail) {
                    getNewsWriterInfo();
                }

                // The praise loader never ends in LoadSuccess (see getNewsWriterPrasieCount), so
                // every retry tap starts it again.
                if (loadPariseCountStatus == AuthorPariseCount_LoadFail) {
                    getNewsWriterPrasieCount();
                }

                if (loadPublishedNewsStatus == AuthorPublishedNews_LoadFail) {
                    getWriterPublishedNews();
                }
            }
        });
        //作者简介部分布局内容
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.header_news_writer_info, null);
        personalTagContainer = (FlowViewGroup) header.findViewById(R.id.news_writer_personal_tag);
        headerIcon = (ImageView) header.findViewById(R.id.header_image);
        praisedCount = (TextView) header.findViewById(R.id.praised_count);
        authorPraisedLL = (LinearLayout) header.findViewById(R.id.author_praised_ll);
        newsWriterName = (TextView) header.findViewById(R.id.news_writer_name);
        authorNameLL = (LinearLayout) header.findViewById(R.id.author_name_ll);

        authorEmailLL = (LinearLayout) header.findViewById(R.id.author_email_ll);
        newsWriterEMail = (TextView) header.findViewById(R.id.news_writer_eMail);
        authorSexLL = (LinearLayout) header.findViewById(R.id.author_sex_ll);
        newsWriterSex = (TextView) header.findViewById(R.id.news_writer_sex);
        authorBirthLL = (LinearLayout) header.findViewById(R.id.author_birthday_ll);
        newsWriterBirth = (TextView) header.findViewById(R.id.news_writer_birth);
        authorPhoneLL = (LinearLayout) header.findViewById(R.id.author_phone_ll);
        newsWriterPhone = (TextView) header.findViewById(R.id.news_writer_phone);
        authorQQLL = (LinearLayout) header.findViewById(R.id.author_qq_ll);
        newsWriterQQ = (TextView) header.findViewById(R.id.news_writer_QQ);
        personalTagContainer.setViewMargin(CommonUtils.dp2px(this, 6));

        //已发布布局内容
        publishedCountTV = (TextView) header.findViewById(R.id.author_publishedcount_tv);
        releasedNews = (ListView) findViewById(R.id.author_released_news);
        // The profile layout is added as a list header, so it scrolls with the news items and
        // takes adapter position 0.
        releasedNews.addHeaderView(header);
        releasedNews.setAdapter(adapter);
        releasedNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so data positions are shifted by one. For
                // example, a tap at position 3 opens publishedNews.get(2).
                if (position != 0) {
                    ReturnNewsDTO returnNewsDTO = publishedNews.get(position - 1);
                    ToNewsContentByNewsStatus.gotoContentWithLimit(NewsWriterActivity.this,returnNewsDTO,false);
                }
            }
        });

        //上下拉刷新
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setTag(releasedNews);
        refreshView.setNoRefresh(true);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down has nothing to reload, so the gesture is closed at once.
                refreshView.onHeaderRefreshComplete();
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The end of the list is reached when nothing is held (an author with no news)
                // or when the server reported a positive total and at least that many items are
                // already held. With a total of 0, every pull tries to load more.
                if (publishedNews.isEmpty() || writerPublishedCount > 0 && writerPublishedCount <= publishedNews.size()) {
                    Toast.makeText(mContext, mContext.getString(R.string.nomoredata), Toast.LENGTH_SHORT).show();
                    refreshView.onFooterRefreshComplete();
                } else {
                    getMoreDateOnFooter();
                }


            }
        });
    }

    /**
     * Loads the next page of published news after the last held item and appends it. Every path
     * through this method, including no network, a failed task and an empty page, ends by calling
     * onFooterRefreshComplete, so the footer spinner is always released.
     */
    protected void getMoreDateOnFooter() {
        if (!NetStatus.hasNet(this)) {
            showToastShort("网络连接失败，请检查网络");
            refreshView.onFooterRefreshComplete();
        } else {
            BaseActivityTask getWriterPublishedInfo = new BaseActivityTask(this, null) {
                ReturnNewsListDTO newsWriterListDTO = null;

                @Override
                public void doTask() throws JHException {
                    WriterImpl service = new WriterImpl();
                    // The cursor is the created date of the last held item. This runs only after
                    // the footer check has found publishedNews non-empty, so the get(size - 1)
                    // call has an item to read.
                    newsWriterListDTO = service.getReturnedWriterNews(AppSystem.getInstance().getAppId(), authorId, publishedNews.get(publishedNews.size() - 1).getCreatedDate(), count, 1);
                }

                public void fail(String errorMessage) {
                    // Unlike the first-page loader, this keeps the base failure handling and adds
                    // only the footer release.
                    super.fail(errorMessage);
                    //取消Loading标志
                    refreshView.onFooterRefreshComplete();
                }

                public void success() {
                    super.success();
                    if (newsWriterListDTO != null) {
                        List<ReturnNewsDTO> returnNewsList = newsWriterListDTO.getNewsInfoDTOs();
                        // An empty page leaves the list as it is and shows a toast; the footer is
                        // still released after it.
                        if (returnNewsList != null && returnNewsList.size() > 0) {
                            publishedNews.addAll(newsWriterListDTO.getNewsInfoDTOs());
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, getString(R.string.load_data_fail), Toast.LENGTH_SHORT).show();//未能加载到新数据
                        }

                        refreshView.onFooterRefreshComplete();
                    } else {
                        // A null result goes through fail, so the footer is released there rather
                        // than in this branch.
                        fail(getString(R.string.get_writer_fabu_xiangqing_fail));
                    }
                }

            };
            excuteTask(getWriterPublishedInfo);
        }
    }

    /**
     * Loads the first page of the author's news and moves loadPublishedNewsStatus to Loading, then
     * LoadSuccess or LoadFail. With no network it fails at once without starting a task.
     */
    private void getWriterPublishedNews() {
        if (!NetStatus.hasNet(this)) {
            loadPublishedNewsStatus = AuthorPublishedNews_LoadFail;
            showLoadFailedPage();
        } else {
            loadPublishedNewsStatus = AuthorPublishedNews_Loading;
            BaseActivityTask getWriterPublishedInfo = new BaseActivityTask(this, null) {
                ReturnNewsListDTO newsWriterListDTO = null;

                @Override
                public void doTask() throws JHException {
                    WriterImpl service = new WriterImpl();
                    // A null cursor asks for the newest items, with page size count (20).
                    newsWriterListDTO = service.getReturnedWriterNews(AppSystem.getInstance().getAppId(), authorId, null, count, newold);
                }

                @Override
                public void fail(String errorMessage) {
                    // This override does not call super.fail; it only logs, marks the news part
                    // failed and shows the failure page.
                    LogUtil.println(errorMessage);
                    loadPublishedNewsStatus = AuthorPublishedNews_LoadFail;
                    showLoadFailedPage();
                }

                @Override
                public void success() {
                    super.success();
                    // Success needs the server's result. An author with zero published news
                    // shows the page with an empty list.
                    if (newsWriterListDTO != null && newsWriterListDTO.isResult()) {
                        loadPublishedNewsStatus = AuthorPublishedNews_LoadSuccess;
                        fillPublishedNewsWriterInfo(newsWriterListDTO);
                        showLoadSuccessPage();
                    } else {
                        // A null response or a false result is routed through fail, so the status
                        // becomes LoadFail and the retry tap reloads this page.
                        fail(getString(R.string.get_writer_fabu_xiangqing_fail));
                    }
                }
            };
            excuteTask(getWriterPublishedInfo);
        }
    }

    /**
     * 获取作者的基础信息
     */
    private void getNewsWriterInfo() {
        concurrenceExcutor = new ConcurrenceExcutor(2);//最大两个
        if (!NetStatus.hasNet(this)) {
            loadBaseInfoStatus = AuthorBaseInfo_LoadFail;
            showLoadFailedPage();
        } else {
            loadBaseInfoStatus = AuthorBaseInfo_Loading;
            BaseActivityTask getWriterInfo = new BaseActivityTask(this, null) {
                @Override
                public void doTask() throws JHException {
                    WriterImpl service = new WriterImpl();
                    // Written on the task thread and read in success; the field holds the last
                    // profile loaded.
                    newsWriterInfo = service.getWriterBaseInfo(authorId);

                }

                @Override
                public void fail(String errorMessage) {
                    LogUtil.println(errorMessage);
                    loadBaseInfoStatus = AuthorBaseInfo_LoadFail;
                    showLoadFailedPage();
                }

                @Override
                public void success() {
                    super.success();
                    if (newsWriterInfo != null) {
                        loadBaseInfoStatus = AuthorBaseInfo_LoadSuccess;
                        fillWriterInfo(newsWriterInfo);
                        showLoadSuccessPage();
                    } else {
                        fail(getString(R.string.get_writer_xiangqing_fail));
                    }
                }
            };
            excuteTask(getWriterInfo);
        }
    }

    /**
     * 获取作者的被点赞数
     */
    private void getNewsWriterPrasieCount() {
            if (!NetStatus.hasNet(this)) {
                loadPariseCountStatus = AuthorPariseCount_LoadFail;
            } else {
                loadPariseCountStatus = AuthorPariseCount_Loading;
                BaseActivityTask getWriterPraise = new BaseActivityTask(this, null) {
                    @Override
                    public void doTask() throws JHException {
                        // 点赞数不从服务获取，固定为-1
                        writerPraiseCount = -1;

                    }

                    @Override
                    public void fail(String errorMessage) {
                        LogUtil.println(errorMessage);
                        loadPariseCountStatus = AuthorPariseCount_LoadFail;
                    }

                    @Override
                    public void success() {
                        super.success();
                        // Only a count of 0 or more counts as loaded; the -1 sentinel fails this
                        // check.
                        if (writerPraiseCount >= 0) {
                            loadPariseCountStatus = AuthorPariseCount_LoadSuccess;
                            showLoadSuccessPage();
                        } else {
                            fail(getString(R.string.get_writer_zan_fail));
                        }
                    }
                };
                excuteTask(getWriterPraise);
            }
        }




    /**
     * Each successful loader calls this, and it does nothing until base info and news have both
     * succeeded. So whichever of the two finishes second reveals the content, and a later
     * praise-count success only updates the praise row.
     */
    protected void showLoadSuccessPage() {
        if (loadBaseInfoStatus == AuthorBaseInfo_LoadSuccess
                && loadPublishedNewsStatus == AuthorPublishedNews_LoadSuccess) {
            //显示发布新闻的页面
            if (authorInfoLoadingLL.getVisibility() == View.VISIBLE) {
                authorLoadingImageIV.clearAnimation();
                authorInfoLoadingLL.setVisibility(View.GONE);
            }
            if (refreshView.getVisibility() != View.VISIBLE) {
                refreshView.setVisibility(View.VISIBLE);
            }

            //被点赞数加载成功时才显示
            if (loadPariseCountStatus == AuthorPariseCount_LoadSuccess) {
                if (authorPraisedLL.getVisibility() != View.VISIBLE) {
                    authorPraisedLL.setVisibility(View.VISIBLE);
                }
                praisedCount.setText("" + writerPraiseCount);
            } else {
                if (authorPraisedLL.getVisibility() == View.VISIBLE) {
                    authorPraisedLL.setVisibility(View.GONE);
                }
            }
        }

    }

    private void showLoadFailedPage() {
        // Replaces the spinner with the failure view; the check avoids redundant visibility
        // changes when several loaders fail.
        if (authorInfoLoadingLL.getVisibility() == View.VISIBLE) {
            authorInfoLoadingLL.clearAnimation();
            authorInfoLoadingLL.setVisibility(View.GONE);
        }
        if (authorInfoLoadFailLL.getVisibility() != View.VISIBLE) {
            authorInfoLoadFailLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the profile into the header views. Each optional row is shown only when its value is
     * non-empty and, for email, phone, gender and birthday, when its visibility flag equals 0;
     * otherwise the row is hidden.
     */
    private void fillWriterInfo(NewsWriterInfoDTO newsWriterInfo) {
        String headerUrl = newsWriterInfo.getHeadIcon();
        String authorName = newsWriterInfo.getName();
        String authorEmail = newsWriterInfo.getEmail();
        String authorQQ = newsWriterInfo.getQQ();
        String authorPhone = newsWriterInfo.getTel();
        String authorSex = newsWriterInfo.getGender();
        Date Birthday = newsWriterInfo.getBirthday();
        String authorBirth = null;
        if (Birthday != null) {
            authorBirth = DateUtils.dealDate2String(Birthday, "yyyy-MM-dd");
            // The date string is compared with "1900" as text. For example, "1899-12-31" sorts
            // before "1900" and is dropped, while "1900-01-01" sorts after it and is kept.
            if (authorBirth != null && authorBirth.compareTo("1900") < 0) {
                authorBirth = null;
            }
        }

        //设置头像图标
        if (!TextUtils.isEmpty(headerUrl)) {
            if (!headerUrl.startsWith("http://")) {
                headerUrl = AddressConfig.getInstance().getFileServerAddress() + "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage//GetImageThumbnail?imgURL=" + headerUrl + "&width=100&height=100";
            }
            // The view's tag is set to the final URL before the image load starts.
            headerIcon.setTag(headerUrl);
            ImageLoader.load(this, headerIcon, headerUrl, R.drawable.head_image);
        } else {
            headerIcon.setImageResource(R.drawable.head_image);
        }
        //设置作者名字
        if (!TextUtils.isEmpty(authorName)) {
            authorNameLL.setVisibility(View.VISIBLE);
            newsWriterName.setText(authorName);
        } else {
            authorNameLL.setVisibility(View.GONE);
        }
        //设置作者邮箱
        if (!TextUtils.isEmpty(authorEmail) && newsWriterInfo.getEmailVisibility() == 0) {
            newsWriterEMail.setText(authorEmail);
            authorEmailLL.setVisibility(View.VISIBLE);
        } else {
            authorEmailLL.setVisibility(View.GONE);
        }
        //设置作者QQ
        if (!TextUtils.isEmpty(authorQQ)) {//QQ
            newsWriterQQ.setText(authorQQ);
            authorQQLL.setVisibility(View.VISIBLE);
        } else {
            authorQQLL.setVisibility(View.GONE);
        }
        //设置作者电话
        if (!TextUtils.isEmpty(authorPhone) && newsWriterInfo.getTelVisibility() == 0) {
            newsWriterPhone.setText(authorPhone);
            authorPhoneLL.setVisibility(View.VISIBLE);
        } else {
            authorPhoneLL.setVisibility(View.GONE);
        }
        //设置作者性别
        if (!TextUtils.isEmpty(authorSex) && newsWriterInfo.getSexVisibility() == 0) {
            newsWriterSex.setText(authorSex);
            authorSexLL.setVisibility(View.VISIBLE);
        } else {
            authorSexLL.setVisibility(View.GONE);
        }
        //设置生日
        if (!TextUtils.isEmpty(authorBirth) && newsWriterInfo.getBirthdayVisibility() == 0) {
            newsWriterBirth.setText(authorBirth);
            authorBirthLL.setVisibility(View.VISIBLE);
        } else {
            authorBirthLL.setVisibility(View.GONE);
        }
        //设置标签
        String[] personalTagStr = newsWriterInfo.getWriterTags();
        if (personalTagStr != null) {
            // Only the first 20 tags (indices 0 to 19) are added; later ones are skipped. Each
            // becomes a white-on-red TextView in the flow container.
            for (int i = 0; i < personalTagStr.length; i++) {
                if (i < 20) {
                    TextView tv = new TextView(this);
                    tv.setBackgroundColor(getResources().getColor(R.color.red_slight));
                    tv.setText(personalTagStr[i]);
                    tv.setPadding(5, 3, 5, 3);
                    tv.setTextColor(Color.WHITE);
                    personalTagContainer.addView(tv);
                }
            }
        }

    }

    private void fillPublishedNewsWriterInfo(ReturnNewsListDTO newsWriterListDTO) {
        // The server's total, not the size of this page, sets the header count and is later
        // compared with publishedNews.size() to detect the list end.
        writerPublishedCount = newsWriterListDTO.getNewsCount();
        publishedCountTV.setText("(" + writerPublishedCount + getString(R.string.tiao) + ")");
        List<ReturnNewsDTO> returnNewsList = newsWriterListDTO.getNewsInfoDTOs();

        // An empty first page still counts as success; the header shows the total and the list
        // stays empty.
        if (returnNewsList == null || returnNewsList.size() == 0) {
            LogUtil.println("returnNewsList==null");
            return;
        } else {
            publishedNews.addAll(returnNewsList);
            adapter.notifyDataSetChanged();

        }

    }

    private void fillData() {

    }

    /**
     * Holds bitmaps by URL, filled by getIconToView from either the cached file or the download.
     */
    public Map<String, Bitmap> tempBitmap = new HashMap<String, Bitmap>();

    /**
     * Loads an image into icon from the temp file cache, or else downloads it. The icon's tag must
     * equal serverUrl for any result to be applied, and a non-matching tag discards the result.
     * The tag is cleared once the image is set. An empty URL sets the default head image.
     */
    public void getIconToView(final ImageView icon, final String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            icon.setImageResource(R.drawable.head_image);
            icon.setTag(null);
            return;
        }
        // The local path comes from the URL, so a later call with the same URL finds the file from
        // an earlier download.
        String saveLocation = FileCache.getInstance(this).getLocalFileAbsoluteName(serverUrl, FileCache.FileEnum.TEMP);

        File savedIcon = new File(saveLocation);
        // A missing or zero-length file, a failed decode, or a tag that no longer matches all fall
        // through to a fresh download.
        if (savedIcon.exists() && savedIcon.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(saveLocation);
            if (bitmap != null) {

                // The cached file is applied without the rounded corners that the download path
                // adds.
                if (serverUrl.equals((String) icon.getTag())) {
                    tempBitmap.put(serverUrl, bitmap);
                    icon.setImageBitmap(bitmap);
                    icon.setTag(null);
                    return;
                }
            }
        }
        DownloadService.getInstance().executeDownloadTask(serverUrl, saveLocation, new DownloadListener() {

            @Override
            public void success(String srcUrl, String saveLocation) {
                Bitmap bitmap = BitmapFactory.decodeFile(saveLocation);
                if (bitmap != null) {
                    // The icon may have been given another URL while the download ran; the tag
                    // check stops a late result from overwriting the newer image.
                    if (srcUrl.equals((String) icon.getTag())) {

                        // The rounded copy is the one that is stored and shown, so the decoded
                        // original is recycled once it has been copied.
                        Bitmap temp = CommonUtils.toRoundCorner(bitmap, 15);
                        tempBitmap.put(serverUrl, temp);
                        icon.setImageBitmap(temp);
                        icon.setTag(null);
                        CommonUtils.recycleBitmap(bitmap);
                    }
                }
            }

            @Override
            public void setDownloadedSize(float downloadedSize) {
            }

            @Override
            public void setDownAllSize(float downLoadAllSize) {
            }

            @Override
            public void failed(String srcUrl, Exception e) {
                // On failure, the fail icon is set only if the view still expects this URL.
                if (srcUrl.equals((String) icon.getTag())) {
                    icon.setImageResource(R.drawable.app_icon_fail);
                    icon.setTag(null);
                }
            }

        });
    }

    /**
     * Holder for a single news id, with a getter and a setter.
     */
    class ReqNewsTypeDto {
        private String newsid;

        public String getNewsid() {
            return newsid;
        }

        public void setNewsid(String newsid) {
            this.newsid = newsid;
        }
    }
}
