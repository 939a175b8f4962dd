/*
 * Opens the matching detail screen for a news item, chosen by its newsState. Card, forum, left and
 * right states go to NewsContentActivity, atlas items go to AtlasContentActivity, commercial items
 * open through the CommerciaPlug_in intent, and media or unmatched states open nothing.
 * gotoContent opens the screen directly. gotoContentWithLimit and gotoContentWithMessage first
 * hand the item to a LimitReadManager, whose callback then starts the screen.
 */
package com.jh.news.news.mycommentandfavourite;

import android.app.Activity;

import com.jh.news.com.message.AppMessage;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.activity.NewsContentActivity_forVideo;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.norvinor.CommerciaPlug_in;

import java.util.ArrayList;
import java.util.List;

public class ToNewsContentByNewsStatus {
	/**
	 * Only content, title, id and the two URLs are copied into the new DTO, which goes in a
	 * one-item list at position 0. newsState and publishMethod are not set on it.
	 */
	public static void gotoContent(Activity context, int newsState, String newId, String title, String content, String detailUrl, String shareUrl, int ishotnews) {
		if (newsState == AppMessage.newsType_card || newsState == AppMessage.newsType_forum ||newsState == AppMessage.newsType_left || newsState == AppMessage.newsType_right) {
			ReturnNewsDTO newsDto = new ReturnNewsDTO();
			newsDto.setContent(content);
			newsDto.setTitle(title);
			newsDto.setNewsId(newId);
			newsDto.setDetailUrl(detailUrl);
			newsDto.setShareUrl(shareUrl);
			//单条新闻列表
			List<ReturnNewsDTO> allNews = new ArrayList<ReturnNewsDTO>();
			allNews.add(newsDto);
			NewsContentActivity.startNewsContentActivity(context,(ArrayList)allNews,ishotnews,"","",5000);
			
		}else if(newsState == AppMessage.newsType_atlas){
			// Atlas uses request code 5000, the same as the article path.
			context.startActivityForResult(AtlasContentActivity.getIntent(context, newId, title,null), 5000);
			
		}else if(newsState == AppMessage.newsType_commercia){
			startCommerciaActivity(context,newId,"fromNote",title,detailUrl,shareUrl);
			
		}else if(newsState == AppMessage.newsType_media){
		}
	}
	
	/*经阅读限制检查后打开新闻详情*/
	public static void gotoContentWithLimit(final Activity context, ReturnNewsDTO newsDto, final boolean clearTop) {
		// Unlike gotoContent, this reads the state from the DTO and passes the whole DTO on, so
		// the callback can check publishMethod.
		int newsState = newsDto.getNewsState();
		if (newsState == AppMessage.newsType_card || newsState == AppMessage.newsType_forum ||newsState == AppMessage.newsType_left || newsState == AppMessage.newsType_right) {
			// A new manager is made for each call, and the item is treated as position 0. The
			// screen opens only if the manager calls gotoNewsContent.
			LimitReadManager limitReadManager = new LimitReadManager(context);
			limitReadManager.setClickPosition(0);
			limitReadManager.setNewsLimitReadCallback(new NewsLimitReadCallbackImpl(context) {
				@Override
				public void gotoNewsContent(final ReturnNewsDTO newsDto,PartDTO partdto ,int postion) {
					List<ReturnNewsDTO> allNews = new ArrayList<ReturnNewsDTO>();
					allNews.add(newsDto);
					// Video items use request code 5000 and articles use 6685; clearTop is passed
					// to both.
					if(newsDto.getPublishMethod() == 2){//视频
						NewsContentActivity_forVideo.startNewsContentActivitywithClass(context,allNews,0,"","",5000,NewsContentActivity_forVideo.class,clearTop);
					}else{
						NewsContentActivity.startNewsContentActivity(context,(ArrayList)allNews,0,"","",6685,clearTop);
					}
				}
			});
			limitReadManager.clickToReadNews(newsDto,null);
		}else if(newsState == AppMessage.newsType_atlas){
			//图集
			LimitReadManager limitReadManager = new LimitReadManager(context);
			limitReadManager.setClickPosition(0);
			limitReadManager.setNewsLimitReadCallback(new NewsLimitReadCallbackImpl(context) {
				@Override
				public void gotoNewsContent(ReturnNewsDTO newsDto, PartDTO partdto,int postion) {
					// Atlas items opened this way use request code 6685, matching the article path
					// of this method.
					context.startActivityForResult(AtlasContentActivity.getIntent(context, newsDto.getNewsId(), newsDto.getTitle(),null), 6685);
				}
			});
			limitReadManager.clickToReadNews(newsDto, null);
			
		}else if(newsState == AppMessage.newsType_commercia){
			//广告
			startCommerciaActivity(context,newsDto.getNewsId(),"fromNote",newsDto.getTitle(),newsDto.getDetailUrl(),newsDto.getShareUrl());
		}else if(newsState == AppMessage.newsType_media){
			//自媒体
		}
	}
	
	//经阅读限制检查后打开新闻详情(消息)
		public static void gotoContentWithMessage(final Activity context, ReturnNewsDTO newsDto,PartDTO partdto) {
			int newsState = newsDto.getNewsState();
			if (newsState == AppMessage.newsType_card || newsState == AppMessage.newsType_forum ||newsState == AppMessage.newsType_left || newsState == AppMessage.newsType_right) {
				LimitReadManager limitReadManager = new LimitReadManager(context);
				limitReadManager.setClickPosition(0);
				// The plain callback is used, so what opens for these states is left to
				// NewsLimitReadCallbackImpl. partdto is passed on here but not in the atlas
				// branch.
				limitReadManager.setNewsLimitReadCallback(new NewsLimitReadCallbackImpl(context));
				limitReadManager.clickToReadNews(newsDto,partdto);
			}else if(newsState == AppMessage.newsType_atlas){
				//图集
				LimitReadManager limitReadManager = new LimitReadManager(context);
				limitReadManager.setClickPosition(0);
				limitReadManager.setNewsLimitReadCallback(new NewsLimitReadCallbackImpl(context) {
					@Override
					public void gotoNewsContent(ReturnNewsDTO newsDto, PartDTO partdto,int postion) {
						List<ReturnNewsDTO> allNews = new ArrayList<ReturnNewsDTO>();
						allNews.add(newsDto);
						AtlasContentActivity.ShowAtlasContentActivity(context, 0, allNews, false, 0, 
								AtlasContentActivity.AtlasType.Image, 0, null,-1);
					//标记为已读
					newsDto.setStatus(4);						
					NewsPraiseStepDBHelper.getInstance().updateNewsHasRead(newsDto.getNewsId());
					}
				});
				limitReadManager.clickToReadNews(newsDto, null);
				
			}else if(newsState == AppMessage.newsType_commercia){
				//广告
				startCommerciaActivity(context,newsDto.getNewsId(),"fromNote",newsDto.getTitle(),newsDto.getDetailUrl(),newsDto.getShareUrl());
			}else if(newsState == AppMessage.newsType_media){
				//自媒体
			}
	}
		
	/**
	 * 打开商业化文章详情
	 */
	private static void startCommerciaActivity(Activity context,String bizId,String fromWhere,String title,String detailUrl,String shareUrl) {
		try {
			// The plugin builds the intent; a failure to build or start it is caught here.
			context.startActivity(CommerciaPlug_in.getInstance().getCommerciaActivityIntent2(context,bizId, fromWhere, title, detailUrl, shareUrl));
		} catch (Exception e) {
			// A stack trace is printed only for exceptions that carry a message; others pass
			// without output.
			if (e.getMessage() != null) {
				e.printStackTrace();
			}
		}
	}	
}
