package com.pelmedor.videorecordinterface.interfaces;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;

public interface IStartVideoRecordActivity {
    public final static String  InterfaceName = "IStartVideoRecordActivity";

    /**
     * Takes an Activity, so the player is launched from that activity's context.
     */
    public void startVideoPlayActivity(Activity activity,String videoPath);

    /**
     * 启动本地视频选择Activity
     * @param activity 启动的Activity
     * */
    public void startLocalVideosActivity(Activity activity);

    /**
     * 启动本地视频选择Activity并且返回
     * */
    public void startLocalVideosActivityForResult(Activity activity, int requestCode);

    /**
     * 启动本地视频选择Activity
     * @param appId appId
     * @param userId userId
     * @param token token
     * @param maxCount：选择最大数,默认0，非全选
     * @param maxTime：录制最大时间，默认0，无限制
     * @param userType 选择视频来源。  不为空时认为选择作品视频，会走作品选择case
     * */
    public void startLocalVideosActivity(Activity activity,String appId,String userId,String token, int maxCount, int maxTime, String userType);

    /**
     * 启动视频录制Activity
     * */
    public void startVideoRecordActivity(Context context);

    /**
     * 启动视频录制Activity 并返回
     * */
    public void startVideoRecordActivityForResult(Activity activity, int requestCode);

    /**
     * 启动视频录制Activity 并返回
     * @param maxCount：录制数量,默认0，无限制
     * @param maxTime：录制最大时间，默认0，无限制
     * */
    public void startVideoRecordActivityForResult(Activity activity, int requestCode, int maxCount, int maxTime);

    /**
     * 启动视频录制Activity
     * @param appId appId
     * @param userId userId
     * @param token token
     * @param maxCount：录制数量,默认0，无限制
     * @param maxTime：录制最大时间，默认0，无限制
     * @param userType 选择视频来源。  不为空时认为选择作品视频，会走作品选择case
     * */
    public void startVideoRecordActivity(Context context,String appId,String userId,String token, int maxCount, int maxTime, String userType);

    /**
     * 启动本地视频选择Activity并且返回
     * @param activity 启动的Activity
     * */
    public void startLocalVideosActivityForResult(DialogFragment fragment, Activity activity, int requestCode);

    /**
     * 启动视频录制Activity 并返回
     * @param maxCount：录制数量,默认0，无限制
     * @param maxTime：录制最大时间，默认0，无限制
     * */
    public void startVideoRecordActivityForResult(DialogFragment fragment, Activity activity, int requestCode, int maxCount, int maxTime);
}
