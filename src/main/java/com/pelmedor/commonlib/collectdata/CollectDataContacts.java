/*
 * String constants for business data collection: two server names, which CollectDataRule returns
 * for the customized-news app type, and short codes that tag page entries and user actions such as
 * sharing, commenting, praising and inserting media. Each member is a public static final String
 * set from a literal, so callers compile the value in and must be rebuilt if one changes. The
 * codes are written like hexadecimal, but the share group ends in letters, "0x0025a" to "0x0025g",
 * so they are handled as opaque text. Values repeat across constants, as noted at NEWS_CONTENT.
 */
package com.pelmedor.commonlib.collectdata;

/**
 * 业务数据收集常量
 * 
 */
public class CollectDataContacts {

    // Table Server
    public static final String TABLE_SERVER = "newsaction";
    // Service Server
    public static final String SERVICE_SERVER = "sellingservice";
    // 入口操作
    public static final String ENTRANCE_OPER = "0x0004";
    // 退出操作
    public static final String EXIT_OPER = "0x0005";
    // 进入通用定制化资讯APP
    public static final String CUSTOMIZED_NEWS_ANDROID = "0x0002";
    // 进入全家送通用IOS定制化资讯APP
    public static final String CUSTOMIZED_NEWS_IOS = "0x0003";
    // 进入首页
    public static final String HOME_PAGER = "0x0003";
    // 进入搜索界面
    public static final String SEARCH_PAGER = "0x0007";
    // 进入个人界面
    public static final String PERSONAL_PAGER = "0x0009";
    // 进入关于界面
    public static final String ABOUT_PAGER = "0x0012";
    // 进入问题反馈界面
    public static final String FEEDBACK_PAGER = "0x0013";
    // 进入交流界面
    public static final String ORGINFO_PAGER = "0x0014";
    // 进入发表说说界面
    public static final String PUBLISH_PAGER = "0x0015";
    // 查看大图
    public static final String LARGEIMG_LOOK = "0x0016";
    // 步进操作
    public static final String STEP_OPER = "0x0016";
    // 视频播放
    public static final String VIDEO_PLAY = "0x0017";
    // 音频播放
    public static final String AUDIO_PALY = "0x0018";
    // 进入开机页
    public static final String START_PAGER = "0x0018";
    // 栏目等级标签操作
    public static final String TAG_OPER = "0x0019";
    // 进入设置界面
    public static final String SETTING_PAGER = "0x0011";
    // 进入全家送微商城APP
    public static final String EBSHOP_HOME_PAGER = "0x0017";
    // 进入二层广告位
    public static final String LEVEL2_ADSITEM_CLICK = "0x0035";
    // 进入子栏目
    public static final String COLUMNLIST_LEVEL2 = "0x0004";
    // 打开文章内容
    public static final String COMMENT_LIST = "0x0006";
    /**
     * Shares "0x0005" with EXIT_OPER, so a collected record holding this code does not show by
     * value which constant produced it. The same overlap runs between the action group below and
     * the page group above: COLUMNLIST_LEVEL2 matches ENTRANCE_OPER at "0x0004",
     * COLUMNLEVEL1_CLICK matches COMMENT_LIST at "0x0006", ADSITEM_CLICK matches MINE_PAGER at
     * "0x0008", and COLLECT_OPER matches ABOUT_PAGER at "0x0012". A Java switch over these strings
     * cannot list two equal codes as separate cases.
     */
    public static final String NEWS_CONTENT = "0x0005";
    // 一层栏目点击
    public static final String COLUMNLEVEL1_CLICK = "0x0006";
    // 广告位点击
    public static final String ADSITEM_CLICK = "0x0008";
    // 二层栏目轮播
    public static final String COLUMNLEVEL2_SWITCH = "0x0009";
    // 资讯点击
    public static final String NEWSITEM_CLICK = "0x0010";
    // 栏目发布入口
    public static final String PUBLISHENTRANCE_CLICK = "0x0011";
    // 点赞操作
    public static final String PRAISE_OPER = "0x0015";
    // 收藏操作
    public static final String COLLECT_OPER = "0x0012";
    // 评论操作
    public static final String COMMENT_OPER = "0x0013";
    // 回复操作
    public static final String REPLY_OPER = "0x0014";
    // 举报操作
    public static final String REPORT_OPER = "0x0028";
    // 点击文章署名
    public static final String AUTHOR_LOOK = "0x0029";
    // 文章字号操作
    public static final String FONTS_OPER = "0x0026";
    // 复制超链接
    public static final String HYPERLINK_COPY = "0x0027";
    // 点击新浪微博分享
    public static final String SINAWB_SHARE = "0x0025a";
    // 点击腾讯微博分享
    public static final String TTWB_SHARE = "0x0025b";
    // 点击QQ分享
    public static final String QQ_SHARE = "0x0025c";
    // 点击微信分享
    public static final String WX_SHARE = "0x0025d";
    // 点击微信朋友圈分享
    public static final String WXFRIEND_SHARE = "0x0025e";
    // 点击彩信分享
    public static final String MMS_SHARE = "0x0025f";
    // 点击其他应用程序分享
    public static final String OTHER_SHARE = "0x0025g";
    // 分享应用程序
    public static final String APPSHARE_PAGER = "0x0010";
    // 点击超链接
    public static final String HYPERLINK_CLICK = "0x0021";
    // 联系接口操作
    public static final String CONTACT_OPER = "0x0022";
    // 大图点击
    public static final String LARGEIMG_CLICK = "0x0023";
    // 保存图片操作
    public static final String IMAGE_SAVE = "0x0024";
    // 进入个人信息界面
    public static final String MINE_PAGER = "0x0008";
    // 二层轮播和广告位频道点击
    public static final String TURN_ADSITEM_CLICK = "0x0036";
    //插入标签
    public static final String TAG_INSERT = "0x0033";
    //插入图片
    public static final String IMAGE_INSERT = "0x0030";
    //插入视频
    public static final String VIDEO_INSERT = "0x0032";
    //插入音频
    public static final String AUDIO_INSERT = "0x0031";
    //发表操作
    public static final String PUBLISH_OPER = "0x0034";
    //拨打电话
    public static final String PHONE_CALL = "0x0020";
    // 菜单项点击
    public static final String MENUITEM_CLICK = "0x0007";
    
}
