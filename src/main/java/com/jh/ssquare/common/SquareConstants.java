/*
 * Holds the square module's shared constants and a few static hooks that other code assigns. The
 * storage paths are built once, when the class loads, from the directory that AppSystem reports.
 * The file-server URLs are built the same way from addresses looked up in AddressConfig, so both
 * must be ready before this class is first touched. The int message ids, load types and result
 * codes, and the string keys, are fixed values. The static fields settingActivity, themeSet and
 * gotoChat stay null until some caller sets them.
 */
package com.jh.ssquare.common;

import android.content.Intent;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.ssquareinterfacecomponent.callback.IGetTheme;
import com.jh.ssquareinterfacecomponent.callback.IGotoChat;

public class SquareConstants {
	/**
	 * Shared mutable hook, null until assigned elsewhere; readers must check for null.
	 */
	public static Intent settingActivity;
	public static IGetTheme themeSet;// 主题切换
	public static final String IMG_SHOW = "imgShow";

	/**
	 * 创建广场活动私有文件夹
	 */
	public static final String STORAGE_PATH = AppSystem.getInstance()
			.getAppDirPath();

	/**
	 * 图片缓存文件路径
	 */

	public static final String STORAGE_PATH_IMG = STORAGE_PATH + "Image/";

	/**
	 * 应用文件路径
	 */
	public static final String STORAGE_PATH_Apk = STORAGE_PATH + "Apk/";
	/**
	 * log文件路径
	 */
	public static final String STORAGE_PATH_LOG = STORAGE_PATH + "Logs/";
	/**
	 * 缓存文件路径
	 */
	public static final String STORAGE_PATH_CACHE = STORAGE_PATH + ".Cache/";

	/**
	 * Cache subfolders nest inside the hidden ".Cache/" folder, so the media cache is STORAGE_PATH
	 * + ".Cache/Media/".
	 */
	public static final String STORAGE_PATH_CACHE_MEDIA = STORAGE_PATH_CACHE
			+ "Media/";
	public static final String STORAGE_PATH_CACHE_IMAGE = STORAGE_PATH_CACHE
			+ "Image/";
	public static final String STORAGE_PATH_CACHE_THUMBNAIL = STORAGE_PATH_CACHE
			+ "Thumbnail/";
	
	/**
	 * 聊天跳转空间
	 */
	public static IGotoChat gotoChat;
	
	/**
	 * 开始加载
	 */
	public static final int LOADTYPE_FIRST=0;
	/**
	 * 下拉刷新
	 */
	public static final int LOADTYPE_REFRESH=1;
	/**
	 *上拉加载更多
	 */
	public static final int LOADTYPE_ADDMORE=2;
    /**
     * 文件上传与下载地址
     */
    public static final String CCP_UPLOAD_FILE_URL = AddressConfig.getInstance().getAddress("CCPFileServerAddress") + "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/UploadFile";
    /**
     * The upload pair differs only in the address key, CCPFileServerAddress versus
     * FileServerAddress; both share the same service path.
     */
    public static final String UPLOAD_FILE_URL = AddressConfig.getInstance().getAddress("FileServerAddress") + "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/UploadFile";
    /**
     * Download URLs end in "fileURL=", so the caller appends the file's URL directly to form the
     * request.
     */
    public static final String CCP_DOWNLOAD_FILE_URL = AddressConfig.getInstance().getAddress("CCPFileServerAddress") + "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=";
    public static final String DOWNLOAD_FILE_URL = AddressConfig.getInstance().getAddress("FileServerAddress") + "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=";
    
	public static final String NOTIC_SHOW_PIC = "noticeShow";
	public static final String WALL_SHOW_PIC = "wallshowpic";
	public static final String SELECT_SHOW_PIC = "selectshowpic";
	public static final String PUBLISH_ADD_PIC = "publishADD";
	public static final String CLEAR_SHOW_PIC = "clearshowpic";
	public static final String HEADER_SHOW_PIC = "headerShow";
	/**
	 * 保存图片的下標
	 */
	public static final String PIC_INDEX = "index";

	/*********** MsgID **********/
	public static final int UPDATE_LIST = 4;
	/**
	 * These message ids share one int space with the other codes here, so a new id must not reuse
	 * 4, 5, 6 or 101.
	 */
	public static final int NO_UPDATE = 5;
	public static final int REFRESH_LIST = 6;
	public static final int ADD_NOTICE = 101;

	/**
	 * RESULT_DELETE and RESULT_BRING sit at 1001 and 1002, clear of the small message ids above.
	 */
	public static final int RESULT_DELETE = 1001;
	public static final int RESULT_BRING = 1002;
	/**
	 * Equal to LOADTYPE_ADDMORE (2); the two must only be compared within their own context.
	 */
	public static final int SELECT_PIC_TYPE_NOTICE = 2;
	/**
	 * 没有网络
	 */
	public static final int NO_NETWORK = 99;

	/**
	 * 获取公告超时
	 */
	public static final int GET_NOTICE_TIMEOUT = 88;

	public static final String SELECT_TOPIC_NAME = "selecttopicname";
	/**
	 * 选择话题成功
	 */
    public static final int SELECT_TOPIC_SUCCESS = 12;
    public static final String SELECT_TOPIC_ID = "selecttopicid";
    
    /**
     * 列表刷新事件
     */
	public static final int REFRESH_ADAPTER_DATA = 273;
	
	/**
	 * GONE_REFRESH (20) is apart from the other message ids.
	 */
	public static final int GONE_REFRESH = 20;
}
