/*
 * Caches one MessageSummary per operate id as JSON in the "ChatConfig" preferences store, reached
 * through a lazily created shared instance; saving serializes with GsonUtil and reading parses the
 * stored string back.
 */
package com.jh.chatcomponent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jh.ccp.bean.MessageSummary;
import com.jh.common.app.application.AppSystem;
import com.jh.persistence.file.PreferencesWrapper;
import com.jh.util.GsonUtil;

/**
 * 描述:聊天助手缓存
 */
public class ChatAssistantUtil extends PreferencesWrapper {

    private static ChatAssistantUtil instance;
    private static final String CHATASSISTANT = "ChatAssistant";

    public static ChatAssistantUtil getInstance() {
        if (instance == null) {
            // Built from the application context supplied by AppSystem.
            instance = new ChatAssistantUtil(AppSystem.getInstance().getContext());
        }
        return instance;
    }

    public ChatAssistantUtil(Context context) {
        super("ChatConfig", context);
    }

    public void saveChatAssistant(String operateId, MessageSummary bean) {
        // A null bean is ignored, so any earlier entry for that id stays in place.
        if (bean != null) {
            String beanJson = GsonUtil.format(bean);
            // The key is the prefix plus the id, e.g. id "42" gives "ChatAssistant42".
            saveString(CHATASSISTANT + operateId, beanJson);
        }
    }

    public MessageSummary getChatAssistant(String operateId) {
        String summString = getString(CHATASSISTANT + operateId, null);
        MessageSummary bean = null;
        // A missing or empty entry skips parsing and returns null.
        if (!TextUtils.isEmpty(summString)) {
            bean = GsonUtil.parseMessage(summString, MessageSummary.class);
        }
        return bean;
    }
}
