/*
 * Holds one news item's display fields, counters and attached comment list, and runs the network
 * calls that fill them in. Most query methods share one pattern: reset a status flag, submit a
 * Runnable to CommerciaApplication's shared thread pool, let the worker usually call the web
 * client from ContextDTO and write the parsed answer back into this object, then post the caller's
 * handle to the UI thread with runOnUiThread, where the caller reads the updated fields. If the
 * pool refuses the task, Result is set false and the handle is posted at once. Comment state lives
 * in returnCommentsDTO, which its getter creates lazily, and the three comment loaders page,
 * refresh or prepend into that one list. queryHtml and queryMoreNewsReplyList instead block the
 * calling thread and return their result directly.
 */
package com.jh.commercia.bean;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.db.PartListDBHelper;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHHttpClient;
import com.jh.normalwebcomponent.ShareReflectionNormal;
import com.jh.persistence.file.FileUtil;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ReturnNewsDTO implements Serializable {
    /**
     * Java serialization writes every non-transient field, so the nested Photos and
     * returnCommentsDTO objects must themselves be serializable whenever they are non-null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Passed to both setConnectTimeout and setReadTimeout of the web client in queryShareURL and
     * queryViewCount; the other queries keep the client's own timeouts.
     */
    public static final int CONNECT_TIME = 10000;

    /**
     * Returned by getTag().
     */
    public static final String TAG = "News";

    /** 返回信息 **/
    private String Error;
    /**
     * Shared status flag: queryPraise writes the parsed server answer into it, queryShareURL sets
     * it true on any non-null response, and every async query sets it false when the pool rejects
     * the task.
     */
    private boolean Result;
    /**
     * Set by the comment loaders: true when the server returned an empty comment page, false when
     * it returned at least one comment.
     */
    private boolean isEmptyData;

    /**
     * Sent as "newsId" in request bodies and appended to the browser URLs built by the getNewsUrl
     * methods.
     */
    private String NewsId;
    private String Title;
    private String NewsUrl;
    private String Content;
    /**
     * Raw value as received; it may be a relative path, an absolute http(s) URL or the text
     * "null", which getNewsPhotoURL resolves.
     */
    private String NewsPhoto;
    // 是否是广告图集
    private int newsAdType;

    public int getNewsAdType() {
        return newsAdType;
    }

    public void setNewsAdType(int newsAdType) {
        this.newsAdType = newsAdType;
    }

    public String getPicMinMore() {
        return PicMinMore;
    }

    public void setPicMinMore(String picMinMore) {
        PicMinMore = picMinMore;
    }

    private String PicMinMore;
    private int CommentCount;
    private int ForwardsCount;
    /**
     * Both constructors set this to the current time, so it is never null unless
     * setForwardsTime(null) is called.
     */
    private Date forwardsTime;
    private int PraisesCount;
    private int PicCount;

    private int ViewCount;
    /** 是否是广告产品 **/
    private boolean IsPublicAd;
    private ReturnNewsPhotosDTO Photos;
    private String PaperName;

    private String shortUrl;
    private int FavoriteCount;
    private Date CreatedDate;
    private Date FavoriteDate;
    private int OnTop;
    private String PartName;// 移动分类名称
    private int PublishMethod;// 发布方式

    /**
     * Kept as JSON text rather than a list; getAuthorityGroupFromJson parses it on demand.
     */
    private String AuthorityGroup;
    /**
     * JSON text as well, parsed on demand by getGoldGroupFromJson.
     */
    private String Gold;
    private Date ModifiedOn;
    private int NewsState;

    public boolean isIsPublicAd() {
        return IsPublicAd;
    }

    public void setIsPublicAd(boolean isPublicAd) {
        IsPublicAd = isPublicAd;
    }

    public Date getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getNewsState() {
        return NewsState;
    }

    public void setNewsState(int newsState) {
        NewsState = newsState;
    }

    /**
     * Returns a new empty list when the JSON text is null or empty, so callers can iterate without
     * a null check; otherwise the text is parsed again on every call and nothing is cached.
     */
    public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson() {
        return TextUtils.isEmpty(AuthorityGroup) ? new ArrayList<>()
                : GsonUtil.parseList(AuthorityGroup, JurisdictionLimitGroupItem.class);
    }

    /**
     * Same rule as getAuthorityGroupFromJson: null or empty text gives a new empty list, anything
     * else is parsed on each call.
     */
    public List<GoldLimitGroupItem> getGoldGroupFromJson() {
        return TextUtils.isEmpty(Gold) ? new ArrayList<>()
                : GsonUtil.parseList(Gold, GoldLimitGroupItem.class);
    }

    public String getAuthorityGroup() {
        return AuthorityGroup;
    }

    public void setAuthorityGroup(String authorityGroup) {
        AuthorityGroup = authorityGroup;
    }

    public String getGold() {
        return Gold;
    }

    public void setGold(String gold) {
        Gold = gold;
    }

    public int getPublishMethod() {
        return PublishMethod;
    }

    public boolean isEmptyData() {
        return isEmptyData;
    }

    public void setEmptyData(boolean isEmptyData) {
        this.isEmptyData = isEmptyData;
    }

    public ReturnNewsPhotosDTO getPhotos() {
        return Photos;
    }

    public void setPhotos(ReturnNewsPhotosDTO photos) {
        this.Photos = photos;
    }

    public void setPublishMethod(int publishMethod) {
        PublishMethod = publishMethod;
    }

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        this.PartName = partName;
    }

    public ReturnNewsDTO() {
        super();

        // Reads the context from AppSystem, so this constructor needs AppSystem to hold a context
        // when it runs; Title and Content both start as the same string resource.
        Title = AppSystem.getInstance().getContext().getString(R.string.title);
        Content = AppSystem.getInstance().getContext().getString(R.string.title);
        // Both time fields start at the moment of construction rather than null.
        forwardsTime = new Date();
        CreatedDate = new Date();
    }

    /**
     * 传递参数由新闻DTO对象转换来
     *
     * @param dfDto
     */
    public ReturnNewsDTO(DefaultNewsDTO dfDto) {
        // Copies only the id and title; unlike the no-arg constructor, Content and CreatedDate
        // stay null and the counters stay 0.
        this.NewsId = dfDto.getNewsId();
        this.Title = dfDto.getNewsTitle();
        forwardsTime = new Date();
    }

    /**
     * getNewsId
     * 
     * @return String
     */
    public String getNewsId() {
        return NewsId;
    }

    /**
     * getNewsPhotoURL
     * 
     * @return String
     */
    public String getNewsPhotoURL() {
        /**
         * 相对地址拼接图片服务器地址，以http开头的直接返回；为空或内容是"null"时返回null
         */
        if (!TextUtils.isEmpty(NewsPhoto)) {
            // A non-empty value that is not "null" in any letter case and does not start with
            // "http" is treated as relative: "pic/1.jpg" becomes URL_IMAGE_BASE + "pic/1.jpg".
            if ((null != NewsPhoto && (!NewsPhoto.startsWith("http") && !NewsPhoto.equalsIgnoreCase("null")))) {
                return HttpUtil.URL_IMAGE_BASE + NewsPhoto;
            } else if ((null != NewsPhoto && (NewsPhoto.startsWith("http") && !NewsPhoto.equalsIgnoreCase("null")))) {
                // Values starting with "http", which includes "https", are returned unchanged;
                // "null", "NULL" and empty values fall through to return null.
                return NewsPhoto;
            }
        }
        return null;

    }

    /**
     * getNewsPhoto
     * 
     * @return String
     */
    public String getNewsPhoto() {
        // Unresolved value; use getNewsPhotoURL for a loadable address.
        return NewsPhoto;
    }

    /**
     * getTitle
     * 
     * @return String
     */
    public String getTitle() {
        return Title;
    }

    /**
     * getNewsUrl
     * 
     * @return String
     */
    public String getNewsUrl() {
        // Built from NewsId and the browser base, ignoring the NewsUrl field; a null NewsId is
        // concatenated as the text "null".
        return HttpUtil.URL_NEWS_BROWSER + NewsId;
    }
    /**
     * getNewsUrlNew
     *
     * @return String
     */
    public String getNewsUrlNew() {
        // Returns the NewsUrl field as set, with no base prefix, unlike getNewsUrl.
        return NewsUrl;
    }

    /**
     * getNewsUrlWithAdd
     *
     * @return String
     */
    public String getNewsUrlWithAdd() {
        // queryHtml uses this both as the start of its request URL and as the FileCache key, so
        // the cache key never includes the needImage or appId parameters added there.
        return HttpUtil.URL_NEWS_BROWSER + NewsId + "&addCount=1";
    }

    /**
     * getNewsUrlNoAdd
     *
     * @return String
     */
    public String getNewsUrlNoAdd() {
        // Differs from getNewsUrlWithAdd only in sending addCount=0 instead of 1.
        return HttpUtil.URL_NEWS_BROWSER + NewsId + "&addCount=0";
    }

    /**
     * getContent
     * 
     * @return String
     */
    public String getContent() {
        return Content;
    }

    /**
     * getCommentCount
     * 
     * @return int
     */
    public int getCommentCount() {
        return CommentCount;
    }

    /**
     * getForwardsCount
     * 
     * @return int
     */
    public int getForwardsCount() {
        return ForwardsCount;
    }

    public Date getForwardsTime() {
        return forwardsTime;
    }

    /**
     * getPraisesCount
     * 
     * @return int
     */
    public int getPraisesCount() {
        return PraisesCount;
    }

    /**
     * getViewCount
     * 
     * @return int
     */
    public int getViewCount() {
        return ViewCount;
    }

    /**
     * queryForword
     * 
     * @param context
     * @param handle
     *            void
     */
    public void queryForword(final Activity context, final Runnable handle) {
        // No request is made here: the worker only waits three seconds and then posts the handle,
        // and Result stays as it was unless the pool rejects the task.
        Runnable thread = new Runnable() {

            @Override
            public void run() {
                try {
                    // An interrupt only shortens the wait; the handle is still posted afterwards.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Both must be non-null for the callback; with either null the task finishes
                // silently.
                if (context != null && handle != null) {
                    context.runOnUiThread(handle);
                }
            }
        };
        try {
            // When the pool rejects the task the worker never runs, so this branch sets Result
            // false and posts the handle itself; either way the handle runs once.
            CommerciaApplication.getmThreadPool().execute(thread);
        } catch (RejectedExecutionException e) {
            this.setResult(false);
            if (context != null && handle != null) {
                context.runOnUiThread(handle);
            }
        }
    }

    /**
     * queryPraise
     * 
     * @param context
     * @param handle
     *            void
     */
    public void queryPraise(final Activity context, final Runnable handle) {
        // Reset before submitting so the handle sees Result false and Error empty unless the
        // worker stores a fresh answer.
        ReturnNewsDTO.this.Result = false;
        this.setError("");
        Runnable thread = new Runnable() {

            @Override
            public void run() {
                JHHttpClient docontext;
                try {
                    docontext = ContextDTO.getWebClient();
                    JsonObject root = new JsonObject();
                    // Request body is the JSON object {"newsId": <NewsId>}.
                    root.addProperty("newsId", NewsId);
                    String result = docontext.request(HttpUtil.URL_MANAGE_PRAISE, root.toString());
                    // The parsed Boolean is unboxed into the primitive field; if parsing yields
                    // null, the NullPointerException is caught below and Result stays false from
                    // the reset.
                    Result = GsonUtil.parseMessage(result, Boolean.class);
                } catch (ContextDTO.UnInitiateException e) {
                    // Every failure here is only printed; the handle below is still posted, and
                    // the caller tells failure apart by Result being false.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (context != null && handle != null) {
                    context.runOnUiThread(handle);
                }
            }
        };
        try {
            CommerciaApplication.getmThreadPool().execute(thread);
        } catch (RejectedExecutionException e) {
            this.setResult(false);
            if (context != null && handle != null) {
                context.runOnUiThread(handle);
            }
        }
    }

    /**
     * 评论加载-加载更多
     *
     * @param context
     * @param handle
     * @param pand
     * @param isfrist
     *            void
     */
    public void queryMoreNewsCommentList(final Activity context, final Runnable handle, final boolean pand,
            final boolean isfrist) {
        // Calling the getter first also creates returnCommentsDTO if it is absent, so the worker,
        // which reads the field directly, finds it set; the holder's flag stays false unless a
        // response arrives.
        this.getReturnCommentsDTO().setResult(false);
        Runnable thread = new Runnable() {

            @Override
            public void run() {
                JHHttpClient docontext;
                try {
                    docontext = ContextDTO.getWebClient();
                    // Default cursor is DateUtils.getUpdateDate(); when comments are loaded, the
                    // CommentTime of the last one replaces it so the next page follows what is
                    // already shown.
                    Date time = DateUtils.getUpdateDate();
                    if (returnCommentsDTO != null && returnCommentsDTO.getNewsInfoDTOs() != null
                            && !returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
                        time = returnCommentsDTO.getNewsInfoDTOs().get(returnCommentsDTO.getNewsInfoDTOs().size() - 1)
                                .getCommentTime();
                    }
                    // The cursor is taken before the list is cleared, so a first load with isfrist
                    // true and pand false still sends the old last comment's time while starting
                    // from an empty list.
                    if (isfrist && returnCommentsDTO != null && !returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
                        returnCommentsDTO.getNewsInfoDTOs().clear();
                    }
                    // A null cursor means no request at all; pand only applies once a cursor
                    // exists and then resets it to null to ask from the start.
                    if (time != null) {
                        if (pand) {
                            time = null;
                        }

                        // Same QueryCommentDTO shape as the two refresh loaders, which differ only
                        // in the fourth and fifth arguments and the third.
                        QueryCommentDTO queryCommentDTO = new QueryCommentDTO(NewsId, time, 1, 20, 20);
                        String messageJson = docontext.requestGzip(HttpUtil.URL_QUERY_NEWS_COMMENTS_NEW,
                                GsonUtil.format(queryCommentDTO));

                        // A null response leaves the holder's result flag false as set before
                        // submission.
                        if (messageJson != null) {
                            ReturnCommentsDTO pdDto = GsonUtil.parseMessage(messageJson,
                                    ReturnCommentsDTO.class);

                            // The list is changed only when the server reports success and sends a
                            // non-null list; the error text is copied first and then cleared when
                            // the page has comments.
                            if (pdDto.isResult() && pdDto.getNewsInfoDTOs() != null) {
                                returnCommentsDTO.setError(pdDto.getError());
                                // 获取评论个数
                                returnCommentsDTO.setCommentCount(pdDto.getCommentCount());
                                // 无数据
                                if (pdDto.getNewsInfoDTOs().isEmpty()) {
                                    // 为空判断
                                    isEmptyData = true;
                                } else {
                                    // 设置无错误提示信息
                                    ReturnNewsDTO.this.getReturnCommentsDTO().setError("");
                                    isEmptyData = false;
                                }

                                // New comments are appended after the existing ones; unlike
                                // queryRefreshLastNewsCommentList, no duplicate check is done
                                // here.
                                returnCommentsDTO.getNewsInfoDTOs().addAll(pdDto.getNewsInfoDTOs());
                            }
                            // Mirrors the server's success flag even when its list was null, so a
                            // handle can see true with nothing appended.
                            returnCommentsDTO.setResult(pdDto.isResult());
                        }
                    }
                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (context != null && handle != null) {
                    context.runOnUiThread(handle);
                }
            }
        };
        try {
            CommerciaApplication.getmThreadPool().execute(thread);
        } catch (RejectedExecutionException e) {
            // On rejection this sets the news Result, while the comment holder's flag already
            // holds false from the start of the method.
            this.setResult(false);
            if (context != null && handle != null) {
                context.runOnUiThread(handle);
            }
        }
    }

    /**
     * 评论加载-定时刷新
     *
     * @param context
     * @param number
     * @param handle
     *            void
     */
    public void queryRefreshNewsCommentList(final Activity context, final int number, final Runnable handle) {
        // Unlike queryMoreNewsCommentList, this sends a null cursor and replaces the whole list
        // instead of appending, taking number as the fourth constructor argument in place of 20.
        this.getReturnCommentsDTO().setResult(false);
        Runnable thread = new Runnable() {

            @Override
            public void run() {
                JHHttpClient docontext;
                try {
                    docontext = ContextDTO.getWebClient();
                    Date time = null;

                    QueryCommentDTO queryCommentDTO = new QueryCommentDTO(NewsId, time, 1, number, 20);
                    String messageJson = docontext.requestGzip(HttpUtil.URL_QUERY_NEWS_COMMENTS_NEW,
                            GsonUtil.format(queryCommentDTO));

                    ReturnCommentsDTO pdDto = GsonUtil.parseMessage(messageJson,
                            ReturnCommentsDTO.class);
                    // On success the holder's count and list are replaced, the count is copied
                    // onto this object's CommentCount, and only then is the database helper given
                    // this object so it sees the new count.
                    if (pdDto != null && pdDto.isResult()) {
                        getReturnCommentsDTO().setResult(true);
                        getReturnCommentsDTO().setCommentCount(pdDto.getCommentCount());
                        getReturnCommentsDTO().getNewsInfoDTOs().clear();
                        getReturnCommentsDTO().getNewsInfoDTOs().addAll(pdDto.getNewsInfoDTOs());
                        setCommentCount(getReturnCommentsDTO().getCommentCount());
                        // 刷新评论数量
                        PartListDBHelper.getInstance().updateNewsComment(ReturnNewsDTO.this);
                    } else {
                        // Any parse result that is null or reports failure leaves the list
                        // untouched and marks the holder as failed.
                        getReturnCommentsDTO().setResult(false);
                    }
                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (context != null && handle != null) {
                    context.runOnUiThread(handle);
                }
            }
        };
        try {

            CommerciaApplication.getmThreadPool().execute(thread);
        } catch (RejectedExecutionException e) {
            this.setResult(false);
            if (context != null && handle != null) {
                context.runOnUiThread(handle);
            }
        }
    }

    /**
     * 评论加载-最新刷新
     *
     * @param context
     * @param handle
     *            void
     */
    public void queryRefreshLastNewsCommentList(final Activity context, final Runnable handle) {
        // Prepends comments newer than the first loaded one; with an empty list it loads a fresh
        // page instead.
        this.getReturnCommentsDTO().setResult(false);
        Runnable thread = new Runnable() {

            @Override
            public void run() {
                JHHttpClient docontext;
                try {
                    docontext = ContextDTO.getWebClient();
                    // The cursor stays null when nothing is loaded, which routes the answer into
                    // the replace branch below.
                    Date time = null;
                    if (returnCommentsDTO != null && returnCommentsDTO.getNewsInfoDTOs() != null
                            && !returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
                        // Index 0 holds the comment that this method last inserted at the front,
                        // so its time is the cursor for the next request.
                        ReturnCommentDTO returnCommentDTO = returnCommentsDTO.getNewsInfoDTOs().get(0);

                        time = returnCommentDTO.getCommentTime();
                    }
                    QueryCommentDTO queryCommentDTO = new QueryCommentDTO(NewsId, time, 0, 20, 3);
                    String messageJson = docontext.requestGzip(HttpUtil.URL_QUERY_NEWS_COMMENTS_NEW,
                            GsonUtil.format(queryCommentDTO));

                    ReturnCommentsDTO pdDto = GsonUtil.parseMessage(messageJson,
                            ReturnCommentsDTO.class);
                    // 无数据
                    if (pdDto.getNewsInfoDTOs().isEmpty()) {
                        // 为空判断
                        isEmptyData = true;
                    } else {
                        // isEmptyData reports only whether this response had comments, not whether
                        // the whole list is empty.
                        isEmptyData = false;
                    }
                    // The holder is marked successful as soon as a response is parsed, before its
                    // contents or server flag are checked.
                    getReturnCommentsDTO().setResult(true);
                    if (pdDto != null && !pdDto.getNewsInfoDTOs().isEmpty()) {
                        getReturnCommentsDTO().setResult(true);
                        getReturnCommentsDTO().setError(pdDto.getError());
                        if (pdDto.isResult()) {
                            getReturnCommentsDTO().setCommentCount(pdDto.getCommentCount());
                            // A null cursor here means the list was empty at the start, so the
                            // server page becomes the whole list.
                            if (time == null) {
                                getReturnCommentsDTO().getNewsInfoDTOs().clear();
                                getReturnCommentsDTO().getNewsInfoDTOs().addAll(pdDto.getNewsInfoDTOs());
                            } else {
                                List<ReturnCommentDTO> dtos = pdDto.getNewsInfoDTOs();

                                // 移除重复评论，服务器刷新标准是时间
                                ReturnCommentDTO dto = returnCommentsDTO.getNewsInfoDTOs().get(0);
                                // The server may return the current head comment again; one copy
                                // with its CommentId is removed before merging.
                                if (dto != null && dtos != null) {
                                    String dtoNewsId = dto.getCommentId();
                                    String dtosNewsId;
                                    // Scans from the end and stops at the first match, so at most
                                    // one entry is removed. Example: head "c7", server sends [c9,
                                    // c8, c7], leaving [c9, c8].
                                    for (int i = dtos.size() - 1; i >= 0; i--) {
                                        dtosNewsId = dtos.get(i).getCommentId();
                                        if (dtoNewsId.equals(dtosNewsId)) {
                                            dtos.remove(dtos.get(i));
                                            break;
                                        }

                                    }
                                }
                                // Inserted at index 0 in server order: [c9, c8] before [c7, ...]
                                // gives [c9, c8, c7, ...].
                                returnCommentsDTO.getNewsInfoDTOs().addAll(0, dtos);
                            }
                        }
                    }
                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (context != null && handle != null) {
                    context.runOnUiThread(handle);
                }
            }
        };
        try {

            CommerciaApplication.getmThreadPool().execute(thread);
        } catch (RejectedExecutionException e) {
            this.setResult(false);
            if (context != null && handle != null) {
                context.runOnUiThread(handle);
            }
        }
    }

    /**
     * 回复加载-加载更多
     * 
     * @param context
     * @param lastReturnCommentDTO
     * @param parentDTO
     * @return ReturnCommentsDTO
     */
    public static ReturnCommentsDTO queryMoreNewsReplyList(final Activity context,
            ReturnCommentDTO lastReturnCommentDTO, ReturnCommentDTO parentDTO) {
        // Runs on the calling thread and blocks until the reply request returns; there is no
        // handle and this object is not touched.
        ReturnCommentsDTO reDto = null;
        try {
            JHHttpClient docontext = ContextDTO.getWebClient();
            String commentId = parentDTO.getCommentId();
            // Cursor defaults to DateUtils.getUpdateDate() and is replaced by the last shown
            // reply's CommentTime when one is given; a null cursor skips the request.
            Date time = DateUtils.getUpdateDate();

            if (lastReturnCommentDTO != null) {
                time = lastReturnCommentDTO.getCommentTime();
            }

            if (time != null) {
                // Replies are looked up by the parent comment's id; a null parentDTO throws here
                // and ends in an empty result.
                QueryMoreReply queryMoreReply = new QueryMoreReply(commentId, time, 5, 0);
                String messageJson = docontext.requestGzip(HttpUtil.URL_QUERY_NEWS_REPLY,
                        GsonUtil.format(queryMoreReply));
                if (messageJson != null) {
                    reDto = GsonUtil.parseMessage(messageJson, ReturnCommentsDTO.class);
                    // A response that fails to parse, reports failure or has no list is replaced
                    // with an empty DTO.
                    if (reDto == null || !reDto.isResult() || reDto.getNewsInfoDTOs() == null) {
                        reDto = new ReturnCommentsDTO();
                    }
                }
            }
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including caught exceptions and a skipped request, so the method
            // never returns null.
            if (reDto == null) {
                reDto = new ReturnCommentsDTO();
            }
        }

        return reDto;
    }

    /**
     * Fetches the news page on the calling thread and returns its text, caching successful pages
     * on disk.
     */
    public String queryHtml(Activity context) {

        String result = "";

        try {
            JHHttpClient docontext = ContextDTO.getWebClient();
            String newsUrl = getNewsUrlWithAdd();

            // Settings are checked in order and the first match wins: load-always equal to 1 adds
            // needImage=1, otherwise no-always equal to 3 adds needImage=0, otherwise wifi-only
            // equal to 2 adds 1 or 0 depending on hasWifi(); if none match, no needImage parameter
            // is sent.
            if (UserSettingHelper.getLoadImageType_always(context) == 1) {
                newsUrl += "&needImage=1";
            } else if (UserSettingHelper.getLoadImageType_noAlways(context) == 3) {
                newsUrl += "&needImage=0";
            } else if (UserSettingHelper.getLoadImageType_onlywifi(context) == 2) {
                if (CommerciaApplication.getInstance(context).hasWifi()) {
                    newsUrl += "&needImage=1";
                } else {
                    newsUrl += "&needImage=0";
                }
            }

            // 重试次数为2次
            docontext.setRetryTimes(2);
            // appId goes on last, after addCount and any needImage parameter.
            newsUrl = newsUrl + "&appId=" + AppSystem.getInstance().getAppId();

            result = docontext.requestGzip(newsUrl, "");

            // Null, empty and the deleted-news text are returned as they came without caching, so
            // callers must handle null as well as the "" returned on exceptions.
            if ((result == null || result.trim().equals(
                    context.getString(R.string.news_has_deleted))) || TextUtils.isEmpty(result)) {
                return result;
            }

            // The cache file is keyed by getNewsUrlWithAdd(), so pages fetched with different
            // image settings share one entry.
            File hasFile = FileCache.getInstance(context.getApplicationContext()).getFile(getNewsUrlWithAdd());
            boolean isSuccessful = FileUtil.string2File(result, hasFile);
            // A failed write deletes the file so a partial page is not left in the cache.
            if (!isSuccessful && (hasFile != null)) {
                hasFile.delete();
            }
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
            // Every caught failure returns "", never null.
            result = "";
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = "";
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Makes two shortening requests: the first shortens urlInfo and hands it to the share view,
     * the second shortens urlInfo + "&source=share" and stores it in shortUrl.
     */
    public void queryShareURL(final Activity context, final Runnable handle, final String urlInfo,
            final IshareView shareView) {
        Runnable thread = new Runnable() {

            @Override
            public void run() {
                JHHttpClient docontext;
                try {
                    String longUrl = urlInfo;
                    docontext = ContextDTO.getWebClient();
                    docontext.setConnectTimeout(ReturnNewsDTO.CONNECT_TIME);
                    docontext.setReadTimeout(ReturnNewsDTO.CONNECT_TIME);

                    JsonObject root = new JsonObject();
                    // Body is {"longUrl": <urlInfo>}; the second request reuses this object.
                    root.addProperty("longUrl", urlInfo);
                    String result = docontext.request("http://shorturl.example/ShortUrlManage.svc/GenShortUrl",
                            root.toString());
                    if (result != null) {
                        // Result is never reset at the start, so it keeps any earlier true value
                        // when both requests fail.
                        setResult(true);
                        // A response that is a JSON string literal is parsed to strip its quotes
                        // and escapes: "\"xyz\"" becomes xyz. A bare "\"\"" of length 2 is kept as
                        // is.
                        if (result.length() > 2 && result.charAt(0) == '\"'
                                && result.charAt(result.length() - 1) == '\"') {
                            result = GsonUtil.parseMessage(result, String.class);
                        }
                        ShareReflectionNormal.setSquareShareUrl(shareView, result);
                    }
                    longUrl = longUrl + "&source=share";

                    // Adding the same property name again replaces the first value in Gson's
                    // JsonObject, so the body carries only the "&source=share" URL.
                    root.addProperty("longUrl", longUrl);
                    result = docontext.request("http://shorturl.example/ShortUrlManage.svc/GenShortUrl",
                            root.toString());

                    if (result != null) {
                        setResult(true);
                        if (result.length() > 2 && result.charAt(0) == '\"'
                                && result.charAt(result.length() - 1) == '\"') {
                            result = GsonUtil.parseMessage(result, String.class);
                        }
                        setShortUrl(result);
                    }

                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (context != null && handle != null) {
                    context.runOnUiThread(handle);
                }
            }
        };
        try {
            CommerciaApplication.getmThreadPool().execute(thread);
        } catch (RejectedExecutionException e) {
            this.setResult(false);
            if (context != null && handle != null) {
                context.runOnUiThread(handle);
            }
        }
    }

    /**
     * Fire-and-forget refresh of ViewCount: no handle is posted and Result is never touched.
     */
    public void queryViewCount(final Activity context) {
        Runnable thread = new Runnable() {

            @Override
            public void run() {
                JHHttpClient docontext;
                try {
                    docontext = ContextDTO.getWebClient();
                    docontext.setConnectTimeout(ReturnNewsDTO.CONNECT_TIME);
                    docontext.setReadTimeout(ReturnNewsDTO.CONNECT_TIME);

                    JsonObject root = new JsonObject();
                    root.addProperty("newsId", getNewsId());
                    String result = docontext.request(HttpUtil.QUERYVIEWCOUNT, root.toString());
                    if (result != null) {
                        QueryViewCountDto queryViewCountDto = GsonUtil.parseMessage(result,
                                QueryViewCountDto.class);
                        // ViewCount changes only when the parsed answer exists and reports
                        // success; every other case leaves the old count.
                        if (queryViewCountDto != null && queryViewCountDto.isIsSuccess()) {
                            setViewCount(queryViewCountDto.getData());
                        }
                    }

                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            // A rejected task is dropped silently, since this method has no callback to report
            // through.
            CommerciaApplication.getmThreadPool().execute(thread);
        } catch (RejectedExecutionException e) {
        }
    }

    /**
     * isResult
     * 
     * @return boolean
     */
    public boolean isResult() {
        return Result;
    }

    /**
     * setResult
     * 
     * @param result
     *            void
     */
    public void setResult(boolean result) {
        this.Result = result;
    }

    /**
     * getError
     * 
     * @return String
     */
    public String getError() {
        return Error;
    }

    /**
     * setError
     * 
     * @param error
     *            void
     */
    public void setError(String error) {
        this.Error = error;
    }

    /**
     * getCreatedDate
     * 
     * @return Date
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * setCreatedDate
     * 
     * @param createdDate
     *            void
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * getFavoriteDate
     * 
     * @return Date
     */
    public Date getFavoriteDate() {
        return FavoriteDate;
    }

    /**
     * setFavoriteDate
     * 
     * @param favoriteDate
     *            void
     */
    public void setFavoriteDate(Date favoriteDate) {
        FavoriteDate = favoriteDate;
    }

    /**
     * getFavoriteCount
     * 
     * @return int
     */
    public int getFavoriteCount() {
        return FavoriteCount;
    }

    /**
     * setFavoriteCount
     * 
     * @param favoriteCount
     *            void
     */
    public void setFavoriteCount(int favoriteCount) {
        FavoriteCount = favoriteCount;
    }

    /** 新闻关联的评论 **/
    @Expose
    private ReturnCommentsDTO returnCommentsDTO;

    /**
     * @return returnCommentsDTO
     */
    public ReturnCommentsDTO getReturnCommentsDTO() {
        // Created on first access, so callers never get null; after setReturnCommentsDTO(null) the
        // next call makes a fresh empty holder.
        if (returnCommentsDTO == null) {
            returnCommentsDTO = new ReturnCommentsDTO();
        }
        return returnCommentsDTO;
    }

    /**
     * @param returnCommentsDTO
     *            the returnCommentsDTO to set
     */
    public void setReturnCommentsDTO(ReturnCommentsDTO returnCommentsDTO) {
        this.returnCommentsDTO = returnCommentsDTO;
    }

    public static final int Edit = 1;

    public static final int Del = 2;

    public static String getTag() {
        return TAG;
    }

    /**
     * Same key as the "newsId" property written in queryPraise and queryViewCount.
     */
    public static final String NEWSID = "newsId";

    /**
     * @param newsId
     *            the newsId to set
     */
    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

    /**
     * @param newsPhoto
     *            the newsPhoto to set
     */
    public void setNewsPhoto(String newsPhoto) {
        NewsPhoto = newsPhoto;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        Title = title;
    }

    /**
     * @param newsUrl
     *            the newsUrl to set
     */
    public void setNewsUrl(String newsUrl) {
        NewsUrl = newsUrl;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content) {
        Content = content;
    }

    /**
     * @param commentCount
     *            the commentCount to set
     */
    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    /**
     * @param forwardsCount
     *            the forwardsCount to set
     */
    public void setForwardsCount(int forwardsCount) {
        ForwardsCount = forwardsCount;
    }

    /**
     * @param forwardsTime
     *            the forwardsTime to set
     */
    public void setForwardsTime(Date forwardsTime) {
        this.forwardsTime = forwardsTime;
    }

    /**
     * @param praisesCount
     *            the praisesCount to set
     */
    public void setPraisesCount(int praisesCount) {
        PraisesCount = praisesCount;
    }

    /**
     * @param viewCount
     *            the viewCount to set
     */
    public void setViewCount(int viewCount) {
        ViewCount = viewCount;
    }

    /**
     * getPaperName
     * 
     * @return String
     */
    public String getPaperName() {
        // Null is reported as "" so callers can display it without a null check.
        return (null == PaperName) ? "" : PaperName;
    }

    /**
     * setPaperName
     * 
     * @param paperName
     *            void
     */
    public void setPaperName(String paperName) {
        PaperName = paperName;
    }

    /**
     * @return shortUrl
     */
    public String getShortUrl() {
        return shortUrl;
    }

    /**
     * @param shortUrl
     *            the shortUrl to set
     */
    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public int getOnTop() {
        return OnTop;
    }

    public int getPicCount() {
        return PicCount;
    }

    public void setPicCount(int picCount) {
        PicCount = picCount;
    }

    /**
     * setOnTop
     * 
     * @param onTop void
     */
    public void setOnTop(int onTop) {
        OnTop = onTop;
    }

    @Override
    public boolean equals(Object o) {
        // Two copies of the same news with different praise counts are not equal, so lookups that
        // rely on equals, such as List.contains or indexOf, miss an item once its praise count
        // changes.
        ReturnNewsDTO eq = (ReturnNewsDTO) o;
        boolean pand = this.getNewsId().equals(eq.getNewsId());
        boolean putd = (eq.getPraisesCount() == this.getPraisesCount());
        return pand && putd;
    }

    /**
     * Package-private field with public accessors.
     */
    String ContributorId = null;

    /**
     * getContributorId
     * 
     * @return String
     */
    public String getContributorId() {
        return ContributorId;
    }

    /**
     * setContributorId
     * 
     * @param contributorId void
     */
    public void setContributorId(String contributorId) {
        ContributorId = contributorId;
    }

    /**
     * Public fields readable directly or through the getters below.
     */
    public String PersonPrice;// 人均
    public int Preferential;// 活动 0无 1有
    /**
     * Read and written by getStatus and setStatus declared earlier in the class.
     */
    public int Status;
    public String TelPhone;
    public String DetailUrl;
    public String ShareUrl;
    private Date PublishTime; // 发布时间
    private double Meters;

    public String getPersonPrice() {
        return PersonPrice;
    }

    /**
     * setPersonPrice
     * 
     * @param personPrice void
     */
    public void setPersonPrice(String personPrice) {
        PersonPrice = personPrice;
    }

    public int getPreferential() {
        return Preferential;
    }

    /**
     * setPreferential
     * 
     * @param preferential void
     */
    public void setPreferential(int preferential) {
        Preferential = preferential;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    /**
     * setTelPhone
     * 
     * @param telPhone void
     */
    public void setTelPhone(String telPhone) {
        TelPhone = telPhone;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    /**
     * setDetailUrl
     * 
     * @param detailUrl void
     */
    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    /**
     * setShareUrl
     * 
     * @param shareUrl void
     */
    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public Date getPublishTime() {
        return PublishTime;
    }

    /**
     * setPublishTime
     * 
     * @param publishTime void
     */
    public void setPublishTime(Date publishTime) {
        PublishTime = publishTime;
    }

    public double getMeters() {
        return Meters;
    }

    /**
     * setMeters
     * 
     * @param meters void
     */
    public void setMeters(double meters) {
        Meters = meters;
    }
}
