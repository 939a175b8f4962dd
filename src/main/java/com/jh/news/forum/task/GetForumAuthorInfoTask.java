/*
 * Fetches author and tag data for a list of news items and writes it back onto the part's news
 * objects and the local author database. The constructor captures the source list and the part.
 * doTask sends all news ids with the app id, parses the reply and hands it to
 * forumAuthorListReset, which rebuilds tags and authors in memory before a batch insert. Every
 * exception in doTask, including the empty-id case, is caught and printed rather than thrown. Both
 * fail and success only invoke the callback's getForumAuthorInfo.
 */
package com.jh.news.forum.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.forum.bean.AuthorData;
import com.jh.news.forum.bean.ForumAuthorReq;
import com.jh.news.forum.bean.ForumTagsExtInfo;
import com.jh.news.forum.bean.NewsTag;
import com.jh.news.forum.callback.IGetForumAuthorCallback;
import com.jh.news.forum.database.ForumAuthorDB;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GetForumAuthorInfoTask extends BaseTask {
	private Context context;
	private IGetForumAuthorCallback callback;
	
	private ForumAuthorReq req;
	/**
	 * Source of the ids sent to the server; the maps below are instead filled from
	 * part.getDefaultNews().
	 */
	List<ReturnNewsDTO> newsList;
	PartDTO part;
	/**
	 * Parsed reply; if it is null, the part's news objects are left untouched.
	 */
	private ForumTagsExtInfo res;
	//newsId 放置newsId的list
	private List<String> newsIds;
	//newsMap 放置newsId和新闻对象dto的map
	private HashMap<String,ReturnNewsDTO> newsMap;
	//newsAuthorMap 放置作者id和新闻对象dto的map
	private HashMap<String,List<ReturnNewsDTO>> newsAuthorMap ;
	
	public IGetForumAuthorCallback getCallback() {
		return callback;
	}

	public void setCallback(IGetForumAuthorCallback callback) {
		this.callback = callback;
	}

	public GetForumAuthorInfoTask(Context context,PartDTO part,List<ReturnNewsDTO> newsList){
		this.context = context;
		this.newsList = newsList ;
		this.part = part;
		req = new ForumAuthorReq();
		newsIds = new ArrayList<String>();
		newsMap =new HashMap<String,ReturnNewsDTO>();
		newsAuthorMap = new HashMap<String,List<ReturnNewsDTO>>();
	}
	
	@Override
	public void doTask() throws JHException {
		
		try{
			for(ReturnNewsDTO returnNewsDTO : newsList ){
				String newsId = returnNewsDTO.getNewsId();
				newsIds.add(newsId);
			}
			if(newsIds.size() == 0){
				// Caught by the catch below, so an empty list only skips the request and logs the
				// trace.
				throw new JHException("ids is null,cancel query!");
			}
			//发送网络请求
			req.setNewsIds(newsIds);
			req.setAppId(AppSystem.getInstance().getAppId());
			JHHttpClient httpClient = ContextDTO.getWebClient();
			String url = HttpUtil.GetUserInfoAndTags();
			String resString = httpClient.request(url, GsonUtil.format(req));
			res = GsonUtil.parseMessage(resString, ForumTagsExtInfo.class);
			if(res != null){
				
				forumAuthorListReset(part,res);
				
			}
		}catch(Exception e){
			
			e.printStackTrace();
		}
		
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if(callback != null){
			// Called on failure as on success, so the callback can't tell whether any data
			// changed.
			callback.getForumAuthorInfo();
		}
	}

	@Override
	public void success() {
		super.success();
		if(callback != null){
			callback.getForumAuthorInfo();
		}
	}
	
	/**
	 * 根据网络请求信息刷新List
	 */
	private void forumAuthorListReset( PartDTO part ,ForumTagsExtInfo res) {
		// Works on the part's default news, not the constructor's list; reply entries whose newsId
		// is not among these items are ignored.
		List<ReturnNewsDTO> newsList = part.getDefaultNews();
		List<NewsTag> newsTagList = res.getData().getNewsTags();
		List<AuthorData> userInfoList  = res.getData().getUserInfos();

		for(int i = 0; i < newsList .size() ; i ++){
			ReturnNewsDTO news = newsList .get(i);
			// The first item wins when two share a news id; later duplicates get no tags or author
			// through the id lookups.
			if(!newsMap.containsKey(news.getNewsId())){
				newsMap.put(news.getNewsId(), news);
			}
		}
		//将所有newsTagList的newsId 存入ids用以后续删除Tags
		HashSet<String> tagsIdSet = new HashSet<String>();
		for(int i = 0; i < newsTagList.size() ; i ++){
			if(!tagsIdSet.contains(newsTagList.get(i).getNewsId())){
				tagsIdSet.add(newsTagList.get(i).getNewsId());
			}
		}
		//通过ids删除掉本地原有的所有tags，用tagsReq来的tags代替
		Iterator<String> iterator = tagsIdSet.iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			if(newsMap.containsKey(key)){
				// Clearing only ids present in the reply keeps the tags of news the server
				// returned nothing about.
				newsMap.get(key).getNewsTag().clear();
			}
		}
		//重新设置tags数据的newDao列表
		for(int i = 0; i < newsTagList.size() ; i ++){
			NewsTag tag = newsTagList.get(i);
			String newsId = tag.getNewsId();
			if(newsMap.containsKey(newsId)){
				ReturnNewsDTO news = newsMap.get(newsId);
				// Skips a tag name already on the news, so a repeated tag entry appears once.
				if(!news.getNewsTag().contains(tag.getTagsName()))
					news.getNewsTag().add(tag.getTagsName());
			}
		}
		//重新设置作者数据的newDao列表
		for(int i = 0; i < userInfoList.size() ; i ++){
			AuthorData data = userInfoList.get(i);
			String newsId = data.getNewsId();
			if(newsMap.containsKey(newsId)){
				ReturnNewsDTO news = newsMap.get(newsId);
				// If several entries share a news id, the last one wins.
				news.setAuthor(data);
			}
		}
		//重新构造authorMap，便于根据作者更新News
		for(int i = 0; i < newsList.size() ; i ++){
			ReturnNewsDTO news = newsList.get(i);
			if(news.getAuthor() != null){
				// A news is appended only when its author's list exists and lacks it; otherwise a
				// new one-item list is put under that user id.
				if(newsAuthorMap.containsKey(news.getAuthor().getUserId())
						&& !newsAuthorMap.get(news.getAuthor().getUserId()).contains(news)){
					newsAuthorMap.get(news.getAuthor().getUserId()).add(news);
				}
				else{
					List<ReturnNewsDTO> authNewsList = new ArrayList<ReturnNewsDTO>();
					authNewsList.add(news);
					newsAuthorMap.put(news.getAuthor().getUserId(), authNewsList);
				}
			}
		}
		//根据作者更新News数据
		for(int i = 0; i < userInfoList.size() ; i ++){
			AuthorData data = userInfoList.get(i);
			String userId = data.getUserId();
			// Example: entries for news n1 and n2 that both carry user u1 leave n1 and n2 sharing
			// whichever u1 entry comes last in userInfoList.
			if(newsAuthorMap.containsKey(userId)){
				List<ReturnNewsDTO> list = newsAuthorMap.get(userId);
				for(ReturnNewsDTO returnNewsDTO : list ){
					returnNewsDTO.setAuthor(data);
				}
			}
		}
		//刷新数据库内数据(整体更新newslist对应的作者和Tag信息，故需要newslist传入)
		ForumAuthorDB.getInstance(context)
		.insertForumAuthDataBat(newsList);
	}
}
