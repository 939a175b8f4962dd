/*
 * Records which expressions were picked while composing a message and stores them through
 * ExpressionHistoryDBHelper. saveTempExpressionHistory buffers each pick keyed by its text,
 * keeping the latest image id and time. saveExpressionHistory later keeps only the entries whose
 * key still occurs in the sent message and inserts them. getExpressionHistory reads the stored
 * history back from the helper.
 */
package com.jh.commercia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jh.commercia.db.ExpressionHistoryDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 表情输入历史存储
 */
public class ExpressionHistory {
    private ExpressionHistoryDBHelper dbHelper;
    private HashMap<String, Object[]> tempExpressionHistory = new HashMap<String, Object[]>();

    public ExpressionHistory(Context context) {
        dbHelper = new ExpressionHistoryDBHelper(context);
    }

    /**
     * 保存表情输入历史
     *
     * @param msg 消息内容
     */
    public void saveExpressionHistory(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The buffer is never cleared in this class, so entries from earlier messages stay
        // eligible for matching.
        if (tempExpressionHistory.isEmpty()) {
            return;
        }
        ArrayList<Object[]> data = new ArrayList<>();
        Set<Map.Entry<String, Object[]>> set = tempExpressionHistory.entrySet();
        for (Map.Entry<String, Object[]> entry : set) {
            String key = entry.getKey();
            // For example, buffer keys "[smile]" and "[cry]" with the message "hi[smile]" insert
            // only the [smile] record.
            if (msg.contains(key)) {
                data.add(entry.getValue());
            }
        }
        dbHelper.insert(data);
    }

    public void saveTempExpressionHistory(String expression, int imgid) {
        tempExpressionHistory.put(expression, new Object[]{imgid, expression, System.currentTimeMillis()});
        log("saveTempExpressionHistory: str " + expression + " imgid: " + imgid);
    }

    public Object[] getExpressionHistory() {
        return dbHelper.select();
    }

    private void log(String msg) {

    }
}
