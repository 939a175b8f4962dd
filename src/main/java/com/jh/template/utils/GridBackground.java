/*
 * Singleton that, on each OnCreateEvent, queues a GetAppBackground task on the shared
 * ConcurrenceExcutor. A non-empty result is stored in the "shareappicon" preferences under
 * "shareappbg9". The approval flag chooses which of the two background endpoints the task calls. A
 * failure leaves any earlier stored value in place.
 */
package com.jh.template.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.ApprovalAddress;
import com.jh.startpageInterface.event.OnCreateEvent;
import com.jh.template.net.task.GetAppBackground;
import com.jh.template.net.task.IAddResult;

/**
 * 九宫格背景图
 */
public class GridBackground {
    //请求操作类
    private ConcurrenceExcutor concurrenceExcutor;

    /**
     * 单例模式
     */
    public static volatile GridBackground mInstance = null;
    public static GridBackground getInstance() {
        if (mInstance == null) {
            synchronized (GridBackground.class) {
                if (mInstance == null) {
                    // Double-checked locking on the volatile field stops concurrent first calls
                    // from creating two instances.
                    mInstance = new GridBackground();
                }
            }
        }
        return mInstance;
    }

    public GridBackground() {
        concurrenceExcutor = ConcurrenceExcutor.getInstance();
    }

    public void onEvent(OnCreateEvent event){
        // The context is final so the anonymous callback can open preferences with it later. It
        // also goes to GetAppBackground, which casts it to BaseActivity.
        final Context context = event.getContext();
        boolean approvalFlag = ApprovalAddress.getInstance().isApprovalFlag();
        concurrenceExcutor.addTask(new GetAppBackground(context,approvalFlag,new IAddResult() {

            @Override
            public void success(Object object) {
                //返回数据可能为null，需要转换
                String appBackground = String.valueOf(object);
                // An empty result is skipped, so an earlier stored background is not overwritten
                // with an empty value.
                if(!TextUtils.isEmpty(appBackground)){

                    SharedPreferences sp = context.getSharedPreferences("shareappicon", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("shareappbg9", appBackground);
                    // commit writes synchronously on whichever thread delivers success.
                    edit.commit();

                }
            }

            @Override
            public void fail(Object missionKey) {

            }
        }));

    }

}
