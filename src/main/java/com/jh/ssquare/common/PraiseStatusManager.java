/*
 * Keeps an in-memory set of praise keys, each a notice id joined to a user id, loaded from
 * PraisesDAO for the current user. isExist answers from that set and reloads from the DAO whenever
 * the set is empty. addPraise and removePraise change only memory, and refresh discards those
 * changes by reloading from the DAO.
 */
package com.jh.ssquare.common;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.ssquare.cache.PraisesDAO;
import com.jh.ssquare.dto.NoticePraiseDTO;

import java.util.HashMap;
import java.util.List;

/**
 * 赞的状态类
 * 用于判断某条微博（或消息或话题等一切含有“赞”的类型）赞的状态
 * 对最外层列表对象更新后，需要马上更新内存中的赞状态
 */
public class PraiseStatusManager {

    /**
     * Used as a set: each key maps to itself.
     */
    private HashMap<String, String> maps = new HashMap<String, String>();

    private PraisesDAO praisesDAO;

    private static PraiseStatusManager manager;

    /**
     * The constructor reads the DAO at once, so the first getInstance call does database work.
     */
    private PraiseStatusManager() {
        praisesDAO = new PraisesDAO(AppSystem.getInstance().getContext());
        init();
    }

    public static PraiseStatusManager getInstance() {
        if (manager == null) {
            manager = new PraiseStatusManager();
        }
        return manager;
    }

    private void init() {
        maps.clear();
        List<NoticePraiseDTO> dtos = praisesDAO.getNotices(ContextDTO.getCurrentUserId());
        if (dtos != null && dtos.size() > 0) {
            for (NoticePraiseDTO dto : dtos) {
                String key = dto.getNoticeId() + dto.getUserId();
                if (!maps.containsKey(key)) {
                    maps.put(key, key);
                }
            }
        }
    }

    public boolean isExist(String noticeId, String praiser) {
        // An empty set triggers a reload, so for a user with no stored praises every call queries
        // the DAO.
        if (maps.size() == 0) {
            init();
        }
        return maps.containsKey(noticeId + praiser);
    }

    public void addPraise(String noticeId, String praiser) {
        String key = noticeId + praiser;
        if (!maps.containsKey(key)) {
            maps.put(key, key);
        }
    }

    public void removePraise(String noticeId, String praiser) {
        String key = noticeId + praiser;
        if (maps.containsKey(key)) {
            maps.remove(key);
        }
    }

    public void refresh() {
        init();
    }
}
