/*
 * Holds one news item as parsed from server replies, with its locally cached comment list, and
 * runs background network queries that write their results back into this same object. Each
 * instance query wraps its work in a Runnable, hands it to NewsApplication's shared thread pool,
 * updates fields such as Result, returnCommentsDTO, isEmptyData, shortUrl, ViewCount or
 * contentDto, and then posts the caller's Runnable to the Activity's UI thread so the screen can
 * read those fields. When the pool refuses the task, most of these methods set Result false and
 * post the callback at once. The comment queries share one list inside returnCommentsDTO: paging
 * appends after its last entry, the timed refresh puts newer entries at its head, and the full
 * refresh replaces it. Two static helpers build detail-page query arguments and fetch a page of
 * replies on the calling thread.
 */
package com.jh.news.news.model;

import android.app.Activity;
import android.text.TextUtils;

import com.BrateBex.ShareReflectionNormal;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.forum.bean.AuthorData;
import com.jh.news.limit.dto.GoldLimitGroupItem;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.AtlasContentDto;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.QueryViewCountDto;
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

/**
 * Implements Serializable, so every non-transient field it holds, including the cached comments
 * and the atlas content, must itself be serializable for writing an instance to succeed.
 */
public class ReturnNewsDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int Del = 2;
	public static final int Edit = 1;
	public static final String NEWSID = "newsId";
	private String DetailUrl;
	private String AuthorId; // 精华内容作者Id
	private String Location;// 地图定位
	private String shortUrl;
	private String Error;
	private Date FavoriteDate;
	private Date CreatedDate;
	private int FavoriteCount;// 实时更新的，收藏数量
	/**
	 * Comment cache read and rewritten by the three comment queries; getReturnCommentsDTO creates
	 * it on first use.
	 */
	@Expose
	private ReturnCommentsDTO returnCommentsDTO;// 缓存评论数据
	private String NewsId;
	private String NewsPhoto;
	private String Title;
	private String NewsUrl;
	private String Content;
	public static final String TAG = "News";
	private int CommentCount;
	private int ForwardsCount;
	/**
	 * Every constructor sets it to the moment of creation, so it is non-null until a setter
	 * replaces it.
	 */
	private Date forwardsTime;// 自定义的属性，本地使用的
	private int PraisesCount;
	private int ViewCount;
	private int PublishMethod;// 0:发布到微网站；1:发布到分享平台；2:仅原创模式,直接跳出链接；3:版权模式,有回传
	private int NewsState;// 发布状态
	public int Status;// 1:编辑中;2:审核中;3:已发布,4作者已删除，5用户已删除；
	private String PicMinMore;// 图片比例
	private Date ModifiedOn;// 修改时间
	private boolean IsPublicAd;// 三方广告字段

	public int getNewsAdType() {
		return newsAdType;
	}

	public void setNewsAdType(int newsAdType) {
		this.newsAdType = newsAdType;
	}

	private int newsAdType;

	public String getPicMinMore() {
		return PicMinMore;
	}

	public void setPicMinMore(String picMinMore) {
		PicMinMore = picMinMore;
	}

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
	 * AuthorityGroup holds a JSON array as text; null or empty text gives a new empty list without
	 * parsing.
	 */
	public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson() {
		if(TextUtils.isEmpty(AuthorityGroup))
			return new ArrayList<JurisdictionLimitGroupItem>();
		
		return GsonUtil.parseList(AuthorityGroup, JurisdictionLimitGroupItem.class);
	}

	/**
	 * Gold is parsed afresh on each call, so changing the returned list does not change the stored
	 * text.
	 */
	public List<GoldLimitGroupItem> getGoldGroupFromJson() {
		if(TextUtils.isEmpty(Gold))
			return new ArrayList<GoldLimitGroupItem>();
		
		return GsonUtil.parseList(Gold, GoldLimitGroupItem.class);
	}

	private String AuthorityGroup;
	private String Gold;// 金币
	String ContributorId = null;
	private int OnTop; // 精华到首页的排序级别
	private int PicCount;
	private AtlasContentDto contentDto;
	/**
	 * Written only by the paging and timed comment queries: true when the latest server page held
	 * no comments, false when it held some.
	 */
	private boolean isEmptyData;// 评论为空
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

	private ReturnNewsPhotosDTO Photos;

	public ReturnNewsPhotosDTO getPhotos() {
		return Photos;
	}

	public void setPhotos(ReturnNewsPhotosDTO photos) {
		Photos = photos;
	}

	public void setPublishMethod(int publishMethod) {
		PublishMethod = publishMethod;
	}

	private String PartName;

	public String getPartName() {
		return PartName;
	}

	public void setPartName(String partName) {
		PartName = partName;
	}

	private boolean Result;
	private String PaperName;// 新闻作者

	/**
	 * Both dates start at the current time here, unlike the copy constructors below, which leave
	 * CreatedDate null.
	 */
	public ReturnNewsDTO() {
		forwardsTime = new Date();
		CreatedDate = new Date();
	}

	/**
	 * Copies only the id and title from the default-list entry.
	 */
	public ReturnNewsDTO(DefaultNewsDTO other) {
		this.NewsId = other.getNewsId();
		this.Title = other.getNewsTitle();
		forwardsTime = new Date();
	}

	/**
	 * Copies id, title and the stored URL; getNewsUrl still builds its own URL from the id.
	 */
	public ReturnNewsDTO(HotSpotNewsDTO other) {
		this.NewsId = other.getNewsId();
		this.Title = other.getNewsTitle();
		this.NewsUrl = other.getNewsUrl();
		forwardsTime = new Date();
	}

	public String getNewsId() {
		return NewsId;
	}

	public String getNewsPhotoURL() {
		if (!TextUtils.isEmpty(NewsPhoto)) {
			if (NewsPhoto != null && !NewsPhoto.startsWith("http")
					&& !NewsPhoto.equalsIgnoreCase("null"))
				return HttpUtil.URL_IMAGE_BASE + NewsPhoto;
			else if (NewsPhoto != null && NewsPhoto.startsWith("http")
					&& !NewsPhoto.equalsIgnoreCase("null"))
				return NewsPhoto;
		}
		return null;
	}

	public String getNewsPhoto() {
		return NewsPhoto;
	}

	public String getTitle() {
		return Title;
	}

	/**
	 * Built from NewsId and the browser base URL, not from the NewsUrl field, which getNewsUrlNew
	 * returns.
	 */
	public String getNewsUrl() {
		return HttpUtil.URL_NEWS_BROWSER + NewsId;
	}

	public String getNewsUrlNew() {
		return NewsUrl;
	}

	/**
	 * Same URL as getNewsUrl with "&addCount=0" appended.
	 */
	public String getNewsUrlNoAdd() {
		return HttpUtil.URL_NEWS_BROWSER + NewsId + "&addCount=0";
	}

	public String getContent() {
		return Content;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public int getForwardsCount() {
		return ForwardsCount;
	}

	public Date getForwardsTime() {
		return forwardsTime;
	}

	public int getPraisesCount() {
		return PraisesCount;
	}

	public int getViewCount() {
		return ViewCount;
	}

	/**
	 * Sends no request: the pooled task sleeps three seconds and then posts the callback, so the
	 * callback runs about 3 s after the call, or at once if the sleep is interrupted. Result is
	 * left as it was unless the pool refuses the task.
	 */
	public void queryForword(final Activity context, final Runnable runnable) {

		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}

			}

		};

		// On rejection Result becomes false and the callback is still posted, so a caller waiting
		// on it is not left without a call.
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			this.setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}

	}

	/**
	 * Result and Error are reset before the task starts, so the callback sees false and an empty
	 * error unless the server reply sets Result.
	 */
	public void queryPraise(final Activity context, final Runnable runnable) {

		this.Result = false;
		this.setError("");
		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();

					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("newsId", NewsId);
					String colomns = client.request(
							HttpUtil.URL_MANAGE_PRAISE,
							jsonObject.toString());

					// Result takes the Boolean parsed from the reply; a null Boolean throws on
					// unboxing, is caught, and leaves Result false. The callback is posted in
					// every case.
					ReturnNewsDTO.this.Result = GsonUtil.parseMessage(
							colomns, Boolean.class);
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}

			}

		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			this.setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
/**
 * 用双端滑动列表获取更多评论
 * @param context
 * @param runnable
 */
	public void queryMoreNewsCommentList(final Activity context,final Runnable runnable,final boolean pand,final boolean isfrist) {
		// Starts the cache's Result at false; only a reply string that came back sets it again, so
		// an exception or a null reply lets the callback see false. This call also makes sure the
		// cache field exists before the task locks its list.
		this.getReturnCommentsDTO().setResult(false);
		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					//倒序获取评论列表查询下一页  第一次给上次评论时间为系统时间（尽量请求新的数据）
					Date time = DateUtils.getUpdateDate();
					// The cached list is read and changed here and copied by the screen on the UI
					// thread, so both hold the list's own lock.
					synchronized (returnCommentsDTO.getNewsInfoDTOs()) {
						if (returnCommentsDTO != null 
								&& returnCommentsDTO.getNewsInfoDTOs() != null && !returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
							// With comments cached, the cursor becomes the time of the last entry;
							// a list whose last comment is from 10:05 sends 10:05 as the page
							// cursor.
							time =returnCommentsDTO.getNewsInfoDTOs().get(returnCommentsDTO.getNewsInfoDTOs().size()-1).getCommentTime();
						}
						// A first load empties the cache under the lock before the request is
						// sent.
						if(isfrist){
							if ( returnCommentsDTO != null &&!returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
								returnCommentsDTO.getNewsInfoDTOs().clear();
							}
						}
					}
					// A null time means neither the cache nor DateUtils gave a cursor, so no
					// request is sent and the callback runs with Result still false.
					if (time!=null) {
						if (pand) {//决定是重新加载还是下一页
							// pand clears the cursor only after the null check, so a reload sends
							// no time even when the cache had one.
							time =null;
						}
						QueryCommentDTO dto = new QueryCommentDTO(NewsId,
								time, 1, 20,20,AppSystem
										.getInstance().getAppId());
						String colomns = client.requestGzip(
								HttpUtil.URL_QUERY_NEWS_COMMENTS_NEW,
								GsonUtil.format(dto));
						if (colomns != null) {
							ReturnCommentsDTO returnPartListDTO = GsonUtil
									.parseMessage(colomns,
											ReturnCommentsDTO.class);
							// Error and count are copied only from a successful reply that carries
							// a list; any other reply changes nothing but the Result set at the
							// end.
							if (returnPartListDTO.isResult()) {
								if (returnPartListDTO.getNewsInfoDTOs() != null) {
									returnCommentsDTO.setError(returnPartListDTO.getError());
									returnCommentsDTO.setCommentCount(returnPartListDTO.getCommentCount());
								if(returnPartListDTO.getNewsInfoDTOs().isEmpty()){//服务端已无新数据
									isEmptyData = true;
								}else{//模拟下拉加载更多 按时间倒序
									// A page with comments also clears the cache's earlier error
									// text.
									getReturnCommentsDTO().setError("");
									isEmptyData = false;
								}
								synchronized (returnCommentsDTO.getNewsInfoDTOs()) {
									// A first load replaces the list, also when another query
									// filled it since it was emptied above.
									if (isfrist) {
										returnCommentsDTO.getNewsInfoDTOs().clear();
									}
									returnCommentsDTO.getNewsInfoDTOs().addAll(
											returnPartListDTO.getNewsInfoDTOs());
								}
								}
							}
							// Result mirrors the reply's own flag whenever a reply string came
							// back, including a successful reply whose list was null.
							ReturnNewsDTO.this.returnCommentsDTO
							.setResult(returnPartListDTO.isResult());
						}
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			this.setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}

	}
	/**
	 * 用双端滑动列表刷新评论列表
	 * @param context
	 * @param runnable
	 */
	public void queryRefreshNewsCommentList(final Activity context,
			final int number,final Runnable runnable) {
		// No cursor time is ever sent; number takes the place of the fixed 20 that the paging
		// query passes as its fourth argument, and a successful reply replaces the whole cached
		// list.
		this.getReturnCommentsDTO().setResult(false);
		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					Date time =null;
					QueryCommentDTO dto = new QueryCommentDTO(NewsId,
							time, 1, number,20,AppSystem
									.getInstance().getAppId());
					String colomns = client.requestGzip(
							HttpUtil.URL_QUERY_NEWS_COMMENTS_NEW,
							GsonUtil.format(dto));
					// This local shadows the field of the same name, so inside this task the cache
					// is reached only through ReturnNewsDTO.this.getReturnCommentsDTO().
					ReturnCommentsDTO returnCommentsDTO = GsonUtil.parseMessage(colomns,
							ReturnCommentsDTO.class);
					if (returnCommentsDTO != null) {
					try {
						if (returnCommentsDTO.isResult()) {
							ReturnNewsDTO.this.getReturnCommentsDTO().setResult(true);
							ReturnNewsDTO.this.getReturnCommentsDTO().setCommentCount(returnCommentsDTO.getCommentCount());
								// 重新构建一个评论列表，缓存起来
								ReturnNewsDTO.this.getReturnCommentsDTO()
								.getNewsInfoDTOs().clear();
								ReturnNewsDTO.this.getReturnCommentsDTO()
								.getNewsInfoDTOs().addAll(returnCommentsDTO.getNewsInfoDTOs());
								// The item's own CommentCount is synced to the server count before
								// the whole item goes to PartListDBHelper.updateNewsComment.
								setCommentCount(ReturnNewsDTO.this.getReturnCommentsDTO().getCommentCount()) ;
								PartListDBHelper.getInstance().updateNewsComment(ReturnNewsDTO.this);
						} else {
							// A reply with a false result leaves the cached list untouched.
							ReturnNewsDTO.this.getReturnCommentsDTO().setResult(false);
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			this.setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	/**
	 * 定时刷新增量评论
	 * @param context
	 * @param runnable
	 */
	public void queryRefreshLastNewsCommentList(final Activity context,
			final Runnable runnable) {
		// The cursor is the time of the first cached entry, the head that newer comments go in
		// front of, or null when the cache is empty.
		this.getReturnCommentsDTO().setResult(false);
		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();

					Date time =null;
					if (returnCommentsDTO != null 
							&& returnCommentsDTO.getNewsInfoDTOs() != null && !returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
						ReturnCommentDTO returnCommentDTO = returnCommentsDTO.getNewsInfoDTOs().get(0);
						time = returnCommentDTO.getCommentTime();
					}
					QueryCommentDTO dto = new QueryCommentDTO(NewsId,
							time, 0, 20,3,AppSystem
									.getInstance().getAppId());
					String colomns = client.requestGzip(
							HttpUtil.URL_QUERY_NEWS_COMMENTS_NEW,
							GsonUtil.format(dto));
					ReturnCommentsDTO returnCommentsDTO = GsonUtil.parseMessage(colomns,
							ReturnCommentsDTO.class);
					// isEmptyData is set before the null check below, so a null parse throws here,
					// is caught, and leaves Result at false.
					if(returnCommentsDTO.getNewsInfoDTOs().isEmpty()){//服务端已无新数据
						isEmptyData = true;
					}else{//模拟下拉加载更多 按时间倒序
						isEmptyData = false;
					}
					// Result turns true once any reply parsed, even one whose own result is false;
					// only a successful reply with comments updates the count and list.
					ReturnNewsDTO.this.getReturnCommentsDTO().setResult(true);
					
					if (returnCommentsDTO != null && !returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
					try {
						ReturnNewsDTO.this.getReturnCommentsDTO().setResult(true);
						ReturnNewsDTO.this.getReturnCommentsDTO().setError(returnCommentsDTO.getError());
						if (returnCommentsDTO.isResult()) {
							ReturnNewsDTO.this.getReturnCommentsDTO().setCommentCount(returnCommentsDTO.getCommentCount());
							
						// time is null only when the cache was empty when this task began, so the
						// reply becomes the new list.
						if(time==null){
							// 重新构建一个评论列表，缓存起来
							ReturnNewsDTO.this.getReturnCommentsDTO().getNewsInfoDTOs().clear();
							ReturnNewsDTO.this.getReturnCommentsDTO().getNewsInfoDTOs().addAll(returnCommentsDTO.getNewsInfoDTOs());
						}else{
							// 获取得到的List
							List<ReturnCommentDTO> lists = returnCommentsDTO.getNewsInfoDTOs();
							// 原来获取的List
							ReturnCommentDTO newDTOEnd  = ReturnNewsDTO.this.returnCommentsDTO.getNewsInfoDTOs().get(0);
							//接口处理后返回来重复的评论列表
							if(newDTOEnd!=null&&lists!=null){
								// The reply may repeat the cached head comment; only the match
								// nearest the end of the reply is removed and the loop stops
								// there. Example: cached head id C and reply ids [E, D, C] leave
								// [E, D].
								String lastComment= newDTOEnd.getCommentId();
								// 从后向前比较（小-》大），去掉接口中倒数第一个被重复的评论，同时跳出循环
								for (int j = lists.size()-1; j >=0; j--) {
									String current = lists.get(j).getCommentId();
									if(lastComment.equals(current)){
										lists.remove(lists.get(j));
										break;
									}
								}
							}
							// 加入到总集合中
							ReturnNewsDTO.this.returnCommentsDTO.getNewsInfoDTOs().addAll(0, lists);
						}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			this.setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * Used as both the connect and the read timeout by queryShareURL and queryViewCount.
	 */
	public static final int CONNECT_TIME = 10000;

	/**
	 * Blocks the calling thread for the whole request and uses no pool or callback. Any exception,
	 * a false result or a null list returns a new empty ReturnCommentsDTO, so the result is never
	 * null.
	 */
	public static ReturnCommentsDTO queryMoreNewsReplyList(Activity context, ReturnCommentDTO lastReturnCommentDTO, ReturnCommentDTO parentDTO) {

		ReturnCommentsDTO returnCommentsDTO;
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			
			//得到所点击的评论
			String commentId = parentDTO.getCommentId();

			Date time= DateUtils.getUpdateDate();
			// The cursor is the time of the last reply already shown; with none it falls back to
			// DateUtils.getUpdateDate(), and a null time sends nothing.
			if(lastReturnCommentDTO!=null){
				time = lastReturnCommentDTO.getCommentTime();
			}
			if (time != null) {
				// 请求数据
				QueryMoreReply dto = new QueryMoreReply(
						commentId, time, 5, 0);
				String colomns = client.requestGzip(
						HttpUtil.URL_QUERY_NEWS_REPLY,
						GsonUtil.format(dto));
				if (colomns != null){
					returnCommentsDTO = GsonUtil.parseMessage(colomns,ReturnCommentsDTO.class);
					if (returnCommentsDTO.isResult()) {
						if (returnCommentsDTO.getNewsInfoDTOs() != null) {
							return returnCommentsDTO;
						}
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
		returnCommentsDTO = new ReturnCommentsDTO();
		return returnCommentsDTO;
	}

    /**
     * Fetches the detail page on the calling thread and writes it to the file cache keyed by
     * getDetailUrl() alone, without the needImage and login arguments added to the request URL.
     */
    public String queryHtml(Activity context) {
        String string = "";
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            String url = getDetailUrl();
            // Preferences are checked in order: always-load (1), then never-load (3), then
            // Wi-Fi-only (2), which looks at the current connection; if none match, no needImage
            // argument is added.
            if (UserSettingHelper.getLoadImageType_always(context) == 1) {
                url = url + "&needImage=1";
            } else if (UserSettingHelper.getLoadImageType_noAlways(context) == 3) {
                url = url + "&needImage=0";
            } else if (UserSettingHelper.getLoadImageType_onlywifi(context) == 2) {
                if (NewsApplication.getInstance().hasWifi()) {
                    url = url + "&needImage=1";
                } else {
                    url = url + "&needImage=0";
                }
            }
            //避免重试时间过长
            client.setRetryTimes(2);
            // After needImage is appended the URL contains "?" only if the detail URL did; for
            // "p?id=7" the login pair is joined with "&".
            url=url+getNewsContentHtmlArgs(url);
            string = client.requestGzip(url, "");
            // The comparison trims the reply first, so surrounding whitespace still counts as a
            // deleted-news reply, which is returned but not written.
            if (string != null && string.trim().equals(context.getString(R.string.news_has_deleted))){
                // 已删除的新闻不缓存
            }else if (!TextUtils.isEmpty(string)) {
                File file = FileCache.getInstance(context.getApplicationContext()).getFile(getDetailUrl());
                boolean sus = FileUtil.string2File(string,file);
                // A failed write removes the file so a partial page does not stay in the cache.
                if(!sus && file != null){
                    file.delete();
                }
            }
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
            string = "";
        } catch (NullPointerException e) {
            e.printStackTrace();
            string = "";
        } catch (Exception e) {
            e.printStackTrace();
            string = "";
        }
        return string;
    }

	//设置于后台在JS中得到客户端标识
	public static final String  getNewsContentHtmlArgs(String url){
		// The joiner is "&" when the URL already has a query, nothing when it ends in "?", "?"
		// when it has none, and nothing for null or empty input. Example: "p?id=7" for a logged-in
		// user gives "&isLogin=1&userId=" plus the login id and the sys_name pair.
		String arg ="";
		if(!TextUtils.isEmpty(url)){
			if(url.contains("?")){
				if (!url.endsWith("?")) {
					arg+="&";
				}
			}else{
				arg+="?";
			}
		}
		// Both branches send userId from getLoginUserId and differ only in isLogin.
		if (ILoginService.getIntance().isUserLogin()) {
			arg+="isLogin=1"+"&userId="+ILoginService.getIntance().getLoginUserId()+"&sys_name=0x0002";
		}else{
			arg+="isLogin=0"+"&userId="+ILoginService.getIntance().getLoginUserId()+"&sys_name=0x0002";
		}
		return arg;
	}
	/**
	 * Fetches once: a non-null contentDto skips the request, so later calls only post the
	 * callback. A non-empty first-entry news list is rewrapped into a new AtlasContentDto holding
	 * a single Bean with that list; an empty list keeps the fetched object as it is.
	 */
	public void queryRecommendRead(final Activity context,
			final Runnable runnable) {

		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {

					if (contentDto==null) {
						contentDto =HttpRequestUtil.getListRecommendRead(getNewsId());
						List<ReturnNewsDTO> newsList = contentDto.getData().get(0).getNewsList();
						if (newsList==null||newsList.isEmpty()) {
							//空数据
						}else{
							contentDto = new AtlasContentDto();
							List<AtlasContentDto.Bean> data = new ArrayList<AtlasContentDto.Bean>();
							// Bean is an inner class, so creating it needs an enclosing
							// AtlasContentDto instance; a separate one is made just for that.
							AtlasContentDto.Bean bean = new AtlasContentDto().new Bean();
							bean.setNewsList(newsList);
							data.add(bean);
							contentDto.setData(data);
						}
					}

				} catch (Exception e) {
					// Clearing on failure lets the next call send the request again.
					contentDto =null;
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}

			}

		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}

	}
	
	/**
	 * Sends two requests to the short-link service in turn: the first shortens url and hands the
	 * result to the share view through ShareReflectionNormal, the second shortens url plus
	 * "&source=share" and stores it with setShortUrl. A failure in the first skips the second;
	 * Result is not reset at the start and turns true after either reply arrives.
	 */
	public void queryShareURL(final Activity context, final Runnable runnable,final String url,final IshareView shareView) {

		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					String tempUrl =url;
					JHHttpClient client = ContextDTO.getWebClient();
					client.setConnectTimeout(CONNECT_TIME);
					client.setReadTimeout(CONNECT_TIME);
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("longUrl",url);
					String colomns = client
							.request("http://url.shortlink.example/Pelmedor.JAP.ShortUrl.SV.ShortUrlManageSV.svc/GenShortUrl", jsonObject.toString());

					if (colomns!=null) {
						ReturnNewsDTO.this.setResult(true);
						// A reply wrapped in double quotes is a JSON string and is unquoted by
						// parsing it as String, so "\"abc\"" becomes abc; a reply of two
						// characters or fewer is used as it came.
						if (colomns.length() > 2
								&& colomns.charAt(0) == '"'
								&& colomns.charAt(colomns.length() - 1) == '"') {
							colomns = GsonUtil.parseMessage(colomns, String.class);
						}
						//把返回的短连接传递进去
						ShareReflectionNormal.setSquareShareUrl(shareView,colomns);
					}

					tempUrl+="&source=share";
					// addProperty replaces the longUrl value in the same JsonObject, so the second
					// body carries only the tagged URL.
					jsonObject.addProperty("longUrl", tempUrl);
					colomns = client
							.request("http://url.shortlink.example/Pelmedor.JAP.ShortUrl.SV.ShortUrlManageSV.svc/GenShortUrl", jsonObject.toString());

					if (colomns!=null) {
						ReturnNewsDTO.this.setResult(true);
						if (colomns.length() > 2
								&& colomns.charAt(0) == '"'
								&& colomns.charAt(colomns.length() - 1) == '"') {
							colomns = GsonUtil.parseMessage(colomns, String.class);
						}
						ReturnNewsDTO.this.setShortUrl(colomns);
					}
					
					
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}

			}

		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			this.setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}

	}
	/**
	 * Has no callback, and a refused task is dropped; ViewCount changes only when the reply parses
	 * and reports success.
	 */
	public void queryViewCount(final Activity context) {

		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {

					JHHttpClient client = ContextDTO.getWebClient();
					client.setConnectTimeout(CONNECT_TIME);
					client.setReadTimeout(CONNECT_TIME);
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("newsId",getNewsId());

					String colomns = client.request(HttpUtil.QUERYVIEWCOUNT, jsonObject.toString());
					if(colomns != null){
						QueryViewCountDto dto = GsonUtil.parseMessage(colomns, QueryViewCountDto.class);
						if(dto != null && dto.isIsSuccess()){
							setViewCount(dto.getData());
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
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
		}

	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		this.Error = error;
	}

	public Date getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}

	public Date getFavoriteDate() {
		return FavoriteDate;
	}

	public void setFavoriteDate(Date favoriteDate) {
		FavoriteDate = favoriteDate;
	}

	public int getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	/**
	 * Creates the cache on first call, so callers always get a non-null object; setting null
	 * through the setter makes the next call create a new empty one.
	 */
	public ReturnCommentsDTO getReturnCommentsDTO() {
		if (returnCommentsDTO == null) {
			returnCommentsDTO = new ReturnCommentsDTO();
		}
		return returnCommentsDTO;
	}

	public void setReturnCommentsDTO(ReturnCommentsDTO returnCommentsDTO) {
		this.returnCommentsDTO = returnCommentsDTO;
	}

	public static String getTag() {
		return TAG;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public void setNewsPhoto(String newsPhoto) {
		NewsPhoto = newsPhoto;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public void setForwardsCount(int forwardsCount) {
		ForwardsCount = forwardsCount;
	}

	public void setForwardsTime(Date forwardsTime) {
		this.forwardsTime = forwardsTime;
	}

	public void setPraisesCount(int praisesCount) {
		PraisesCount = praisesCount;
	}

	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}

	/**
	 * A missing author name is returned as an empty string.
	 */
	public String getPaperName() {
		return PaperName == null ? "" : PaperName;
	}

	public void setPaperName(String paperName) {
		PaperName = paperName;
	}

	public String getShortUrl() {
		return shortUrl;
	}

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

	public void setOnTop(int onTop) {
		OnTop = onTop;
	}

	public AtlasContentDto getContentDto() {
		return contentDto;
	}

	public void setContentDto(AtlasContentDto contentDto) {
		this.contentDto = contentDto;
	}

	/**
	 * Two items are equal only when NewsId matches and PraisesCount matches too, so the same news
	 * with a changed praise count compares unequal.
	 */
	@Override
	public boolean equals(Object o) {
		ReturnNewsDTO newsDTO = (ReturnNewsDTO) o;
		boolean pand1 = this.getNewsId().equals(newsDTO.getNewsId());
		boolean pand2 = false;
		if (newsDTO.getPraisesCount() == this.getPraisesCount()) {
			pand2 = true;
		}
		return (pand1&&pand2);
	}

	public String getContributorId() {
		return ContributorId;
	}

	public void setContributorId(String contributorId) {
		ContributorId = contributorId;
	}

	public String getDetailUrl() {
		return DetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}
	private String ShareUrl;

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	/**
	 * Starts as an empty list; the setter may replace it with any list, including null.
	 */
	private List<String> newsTag = new ArrayList<String>();

	public List<String> getNewsTag() {
		return newsTag;
	}

	public void setNewsTag(List<String> newsTag) {
		this.newsTag = newsTag;
	}
	private AuthorData author;

	public AuthorData getAuthor() {
		return author;
	}

	public void setAuthor(AuthorData author) {
		this.author = author;
	}
	
	private int currentUserPraiseStatus;//0 未点赞 1 已点赞
	public boolean currentUserFavStatus; 

	public int getCurrentUserPraiseStatus() {
		return currentUserPraiseStatus;
	}

	public void setCurrentUserPraiseStatus(int currentUserPraiseStatus) {
		this.currentUserPraiseStatus = currentUserPraiseStatus;
	}

	public boolean isCurrentUserFavStatus() {
		return currentUserFavStatus;
	}

	public void setCurrentUserFavStatus(boolean currentUserFavStatus) {
		this.currentUserFavStatus = currentUserFavStatus;
	}

	public Date getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(Date publishTime) {
		PublishTime = publishTime;
	}

	private Date PublishTime;

	public String getAuthorId() {
		return AuthorId;
	}

	public void setAuthorId(String authorId) {
		AuthorId = authorId;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}
}
