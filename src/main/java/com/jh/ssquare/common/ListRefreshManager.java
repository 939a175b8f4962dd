/*
 * Records, for each signed-in user, which lists have already loaded once, in a private
 * SharedPreferences file. Each list has a pair of calls. The UpdateStatus call stores 1 under a
 * key built from the list prefix, the current user id and, for topic and activity details, the
 * keyword or activity id. The NeedRefresh call reads the same key and returns true while it is
 * missing or not positive. clearRefreshStatus wipes every flag at once, so all lists report
 * needing a refresh again.
 */
package com.jh.ssquare.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;

/**
 * 列表数据第一次或刷新后操作触发细化，记录各列表当前操作人的刷新状态（已刷新或未刷新）
 * 广场---推荐
 * 广场---活动
 * 广场---关键词
 * 广场---关键字详情
 * 广场---活动---最新、最热 
 */
public class ListRefreshManager {

    private static ListRefreshManager manager;

    /**
     * sp is assigned only inside getInstance, so an object made with the public constructor can
     * use it only after getInstance has run once.
     */
    private static SharedPreferences sp;

    private final String LIST_TYPE_RECOMMENDS = "list_type_recommends";

    private final String LIST_TYPE_ACTIVITY = "list_type_activity";

    private final String LIST_TYPE_HOTTOPICS = "list_type_hottopics";

    private final String LIST_TYPE_TOPICDETAILS = "list_type_topicdetails";

    private final String LIST_TYPE_ACTIVITY_DETAIL_LATEST = "list_type_activity_detail_latest";
    
    private final String LIST_TYPE_ACTIVITY_DETAIL_HOTEST = "list_type_activity_detail_hotest";
    
    private static final String CACHE_SP_FILENAME = "cache_refresh_file";
    
    public ListRefreshManager() {
    }

    public static ListRefreshManager getInstance() {
        // On the first call, this creates the shared instance and opens the preference file with
        // the application context from AppSystem.
        if (manager == null) {
            manager = new ListRefreshManager();
            sp = AppSystem.getInstance().getContext().getSharedPreferences(CACHE_SP_FILENAME, Context.MODE_PRIVATE);
        }
        return manager;
    }

    public void recommendsUpdateStatus() {
        SharedPreferences.Editor editor = sp.edit();
        // With user id 42 the key is list_type_recommends42. The id is read at each call, so each
        // user gets separate flags.
        editor.putInt(LIST_TYPE_RECOMMENDS + ContextDTO.getCurrentUserId(), 1);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    
    public boolean recommendsNeedRefresh() {
        // An absent key reads as 0, so a list that was never marked reports true.
        return sp.getInt(LIST_TYPE_RECOMMENDS + ContextDTO.getCurrentUserId(), 0) <= 0;
    }
    
    public void activitysUpdateStatus() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LIST_TYPE_ACTIVITY + ContextDTO.getCurrentUserId(), 1);
        editor.commit();
    }
    
    public boolean activitysNeedRefresh() {
        return sp.getInt(LIST_TYPE_ACTIVITY + ContextDTO.getCurrentUserId(), 0) <= 0;
    }
    
    public void hotTopicsUpdateStatus() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LIST_TYPE_HOTTOPICS + ContextDTO.getCurrentUserId(), 1);
        editor.commit();
    }
    
    public boolean hotTopicsNeedRefresh() {
        return sp.getInt(LIST_TYPE_HOTTOPICS + ContextDTO.getCurrentUserId(), 0) <= 0;
    }
    
    public void topicDetailsUpdateStatus(String keyWord) {
        SharedPreferences.Editor editor = sp.edit();
        // The keyword is appended straight after the user id, giving one flag per user and
        // keyword, e.g. list_type_topicdetails42 followed by the keyword.
        editor.putInt(LIST_TYPE_TOPICDETAILS + ContextDTO.getCurrentUserId() + keyWord, 1);
        editor.commit();
    }
    
    public boolean topicDetailsNeedRefresh(String keyWord) {
        return sp.getInt(LIST_TYPE_TOPICDETAILS + ContextDTO.getCurrentUserId() + keyWord, 0) <= 0;
    }
    
    public void activityDetailLastestUpdateStatus(String activityId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LIST_TYPE_ACTIVITY_DETAIL_LATEST + ContextDTO.getCurrentUserId() + activityId, 1);
        editor.commit();
    }
    
    public boolean activityDetailLastestNeedRefresh(String activityId) {
        return sp.getInt(LIST_TYPE_ACTIVITY_DETAIL_LATEST + ContextDTO.getCurrentUserId() + activityId, 0) <= 0;
    }
    
    public void activityDetailHotsUpdateStatus(String activityId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LIST_TYPE_ACTIVITY_DETAIL_HOTEST + ContextDTO.getCurrentUserId() + activityId, 1);
        editor.commit();
    }
    
    public boolean activityDetailHotsNeedRefresh(String activityId) {
        return sp.getInt(LIST_TYPE_ACTIVITY_DETAIL_HOTEST + ContextDTO.getCurrentUserId() + activityId, 0) <= 0;
    }
    
    /**
     * 此方法用于刷新列表前调用清除当前列表中所有刷新状态  即刷新全部列表之用
     */
    public void clearRefreshStatus() {
        SharedPreferences.Editor editor = sp.edit();
        // Clears the whole file, including flags stored for other users.
        editor.clear();
        editor.commit();
    }
}
