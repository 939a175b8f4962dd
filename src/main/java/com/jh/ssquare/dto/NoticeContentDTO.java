/*
 * Serializable model of one post in the feed, holding author, text, images, comments, praises, hot
 * data, topics, app and source fields. Source decides how content is read: setDataObj parses the
 * JSON into DataSubmit when Source is 9 and into DataShare otherwise, and getContent then returns
 * either the Content field or the DataShare text, so setSource must run before setDataObj. Image
 * arrays are derived from the comma-separated PhotoUrl and SmPhotoUrl fields, and some getters
 * cache results or substitute defaults. Many accessor pairs are aliases over one field.
 */
package com.jh.ssquare.dto;

import android.text.TextUtils;

import com.jh.common.login.ILoginService;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeContentDTO implements Serializable {
	private static final long serialVersionUID = 7730454601046919421L;
	public String getTopicId() {
		return TopicId;
	}
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
	/**
	 * 主题id
	 */
	private String Id = GUID.getGUID();
	private String dateString = "";
	private long DateMillisecond;
	/**
	 * 主题用户id
	 */
	private String UserId;
	
	/**
	 * 用户名称
	 */
	private String UserName;
	
	/**
	 * 主题内容
	 */
	private String Content;
	
	private Date SubTime;
	
	/**
	 * getSendTime/setSendTime and getSubTime/setSubTime all use SubTime.
	 */
	public Date getSendTime()
	{
		return SubTime;
	}
	
	/**
	 * 主题发表时间
	 * @param sendTime
	 */
	public void setSendTime(Date sendTime)
	{
		this.SubTime = sendTime;
	}
	
	/**
	 * 图片url，两个为一组，第一组为大图，第二组为缩略图
	 */
	private String PhotoUrl;
	/**
	 * 所属人全员id
	 */
	private String ownerId;
	
	/**
	 * 主题缩略图Url
	 */
	private String SmPhotoUrl;
	/**
	 * 帖子摘要
	 *
	 */
	private String Label;
	
	/**
	 * 如果帖子不计算相关图片时，获取图片地址时，第二组作为帖子中相关图片
	 */
	private String[] contentImages;
	/**
	 * Comment, Support and HotData start as empty lists, so their getters return non-null lists
	 * unless a setter is given null.
	 */
	private List<NoticeCommentDTO> Comment = new ArrayList<NoticeCommentDTO>();
	private boolean hasMoreComment = false;
	private List<NoticePraiseDTO> Support = new ArrayList<NoticePraiseDTO>();
	
	private List<NoticeHotDataDTO> HotData = new ArrayList<NoticeHotDataDTO>();
	
	public List<NoticeHotDataDTO> getHotData() {
		return HotData;
	}
	public void setHotData(List<NoticeHotDataDTO> hotData) {
		HotData = hotData;
	}
	public String[] getDateShow() {
		return dateShow;
	}
	public void setDateShow(String[] dateShow) {
		this.dateShow = dateShow;
	}

	private String[] dateShow;
	private Object DataObj;

	/**
	 * 根据source解析出的Data对象
	 * @return
	 */
	public Object getDataObj() {
		return DataObj;
	}
	/**
	 * Parses the JSON with GsonUtil according to getSource(): 9 gives DataSubmit, any other value
	 * DataShare. Call setSource first, since a later source change does not reparse. A null
	 * argument is ignored, and on a GsonUtil.JSONException the stack trace is printed and DataObj
	 * keeps its previous value. This does not touch the raw Data string set through setData.
	 */
	public void setDataObj(String dataObj) {
		if(dataObj != null){
			try{
				if(getSource() == 9){
					DataObj = GsonUtil.parseMessage(dataObj, DataSubmit.class);
				}else{
					DataObj = GsonUtil.parseMessage(dataObj, DataShare.class);
				}
				
			}catch(GsonUtil.JSONException e){
				e.printStackTrace();
			}		
		}
	}
	/**
	 * 如果有图片，是否是动图
	 */
	private boolean isMime;
	/**
	 * 是否是动图
	 * @return
	 */
	public boolean isMime() {
		return isMime;
	}
	public void setMime(boolean isMime) {
		this.isMime = isMime;
	}
	
	/**
	 * 获取原始图片
	 * @return
	 */
	public String[] getPhotoImages(){
		// Prefers PhotoUrl and falls back to SmPhotoUrl, splitting the first non-empty one on
		// commas; for example PhotoUrl "a.jpg,b.jpg" yields ["a.jpg", "b.jpg"]. Returns null when
		// both are empty, and a new array on each call.
		if(!TextUtils.isEmpty(PhotoUrl))
			return PhotoUrl.split(",");
		if(!TextUtils.isEmpty(SmPhotoUrl))
			return SmPhotoUrl.split(",");
		return null;
	}
	
	/**
	 * 获取主题内容中使用的图片，有表情和文本中显示的图片
	 * @return
	 */
	public String[] getContentImages() {
		// Builds the array once and caches it in contentImages; later changes to the photo fields
		// are not reflected until setContentImages replaces the cache. Unlike getPhotoImages, it
		// checks SmPhotoUrl first and PhotoUrl second.
		if(contentImages == null){
			String smphoto_url = getSmPhotoUrl();
			// If both photo fields are empty, an empty array is returned and nothing is cached.
			if(TextUtils.isEmpty(smphoto_url))
				smphoto_url = getPhotoUrl();			
			if(TextUtils.isEmpty(smphoto_url))
				return new String[0];
			String s=",";

			if(!smphoto_url.startsWith("http://"))
				s = ILoginService.getIntance().getLastUserId();	
			contentImages =  smphoto_url.split(s);
		
		}
		return contentImages;
	}

	public String getDateString() {
		return dateString;
	}
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}
	
	/**
	 * 主题id
	 * @return
	 */
	public String getNoticeId() {
		// Id is given a value from GUID.getGUID() when the object is built and keeps it until
		// setNoticeId or setId replaces it; getId reads the same field.
		return Id;
	}
	public void setNoticeId(String noticeId) {
		Id = noticeId;
	}
	
	/**
	 * 主题用户id
	 * @return
	 */
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}	
	
	/**
	 * 获取主题文本内容
	 * @return
	 */
	public String getContent() {
		// With Source 9 the stored Content is returned; for any other source the text comes from a
		// parsed DataShare, or "" when DataObj is null or of another type, so setContent has no
		// visible effect for non-9 sources.
		if(Source == 9)
			return Content;
		else{
			if(DataObj != null && DataObj instanceof DataShare)
				return ((DataShare)DataObj).getContent();
			return "";
		}			
	}	
	public void setContent(String content) {
		Content = content;
	}
	/**
	 * 返回大图地址
	 * @return
	 */
	public String getPhotoUrl() {
		// getPhotoUrl and getFirstPicUrl share PhotoUrl, while getThumPhotoUrl and getSmPhotoUrl
		// share SmPhotoUrl.
		return PhotoUrl;
	}	

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	
	/**
	 * 所属人全员id
	 */
	public String getOwnerId()
	{
		return this.ownerId;
	}
	
	/**
	 * 所属人全员id
	 */
	public void setOwnerId(final String ownerId)
	{
		this.ownerId = ownerId;
	}
	
	/**
	 * 获取主题缩略图Url
	 * @return
	 */
	public String getThumPhotoUrl() {
		return SmPhotoUrl;
	}
	public void setThumPhotoUrl(String thumPhotoUrl) {
		SmPhotoUrl = thumPhotoUrl;
	}	
	
	/**
	 * 第一张图片(有可能是缩略图)
	 * @return
	 */
	public String getFirstPicUrl() {
		return PhotoUrl;
	}
	public void setFirstPicUrl(String firstPicUrl) {
		PhotoUrl = firstPicUrl;
	}
	
	/**
	 * 定制uri内容来显示推广主题内容
	 */
	private String contentUrl; 
	/**
	 * 推广链接
	 */
	private String url;
	
	/**
	 * 获取推广时定制uri
	 * @return
	 */
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	
	/**
	 * 获取链接地址
	 * @return
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	private String webContent;
	/**
	 * 获取url显示的web文本内容
	 * @return
	 */
	public String getWebContent() {
		return webContent;
	}
	public void setWebContent(String webContent) {
		this.webContent = webContent;
	}
	
	private String AppName;
	/**
	 * 获取应用名称
	 * @return
	 */
	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}	
	
	private String AndroidPackage;
	public String getAppPackageName() {
		return AndroidPackage;
	}
	public void setAppPackageName(String appPackageName) {
		AndroidPackage = appPackageName;
	}
	
	/**
	 * 获取应用的下载地址
	 */
	private String AppDownloadUrl;
	public String getAppDownloadUrl() {
		return AppDownloadUrl;
	}
	public void setAppDownloadUrl(String appDownloadUrl) {
		AppDownloadUrl = appDownloadUrl;
	}
	
	/**
	 * 获取评论主题标题
	 * @return
	 */
	public String getCommentTitle() {
		// getCommentTitle and getLabel both read Label.
		return Label;
	}
	public void setCommentTitle(String commentTitle) {
		this.Label = commentTitle;
	}
	

	/**
	 * 获取用户名称
	 * @return
	 */
	public String getUserName() {		
		// Substitutes a fixed placeholder string when UserName is null or empty.
		return TextUtils.isEmpty(UserName) ? "\u4f5a\u540d" : UserName;
	}
	
	private String shortName;
	public String shortName(){
		// Computed on the first call and cached: the first character of UserName, or a fixed
		// one-character placeholder when it is empty. setUserName does not clear the cache, so a
		// name set after the first call is not reflected here.
		if(shortName == null){
			if(TextUtils.isEmpty(UserName))
				shortName = "\u4f5a";
			else
				shortName = UserName.substring(0, 1);
		}
		return shortName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}	
	
	/**
	 * 用户头像
	 */
	private String UserIcon;
	
	/**
	 * 获取用户头像
	 * @return
	 */
	public String getUserPhotoUrl() {
		// getUserPhotoUrl and getUserIcon read the same UserIcon field.
		return UserIcon;
	}
	/**
	 * 设置用户头像
	 * @param userPhotoUrl
	 */
	public void setUserPhotoUrl(String userPhotoUrl) {
		this.UserIcon = userPhotoUrl;
	}
	
	
	/**
	 * 类型，0：图片和文字。1：分享的应用，默认为图片和文字
	 */
	private int noticeType;
	/**
	 * 获取主题类型
	 * @return
	 */
	public int getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	
	private boolean isShowDate;
	/**
	 * 是否显示日期格式
	 * @return
	 */
	public boolean isShowDate() {
		return isShowDate;
	}
	public void setShowDate(boolean isShowDate) {
		this.isShowDate = isShowDate;
	}
	
	private int topicSource;
	public int getTopicSource() {
		return this.topicSource;
	}
	public void setTopicSource(final int topicSource) {
		this.topicSource = topicSource;
	}
	
	private List<TopicParamDTO> Topic;
	/**
	 * 主题相关话题
	 * @return
	 */
	public List<TopicParamDTO> getTopic() {
		return Topic;
	}
	public void setTopic(List<TopicParamDTO> topic) {
		this.Topic = topic;
	}

	

	/**
	 * 评论
	 * @return
	 */
	public List<NoticeCommentDTO> getComment() {
		// getComment/getComments and getSupport/getPraises are aliases over Comment and Support.
		return Comment;
	}
	public void setComment(List<NoticeCommentDTO> comment) {
		Comment = comment;
	}
	
	/**
	 * 点赞
	 * @return
	 */
	public List<NoticePraiseDTO> getSupport() {
		return Support;
	}
	public void setSupport(List<NoticePraiseDTO> support) {
		Support = support;
	}
	
	private String Data;
	public String getData() {
		// Data holds the raw string; storing it parses nothing, so DataObj stays as last set by
		// setDataObj.
		return Data;
	}
	public void setData(String data) {
		Data = data;
	}
	
	private int Source;
	/**
	 * 来源： 9-手工录入| 0-用户的主题| 1、面包屑| 2、健康贴士| 3、心情日记| 4、日程提醒| 5、行为数据|6、48小时服务播报|7、检验异常处理|8、课程推荐
	 * @return
	 */
	public int getSource() {
		return Source;
	}
	public void setSource(int source) {
		Source = source;
	}
	
	private String AppId;
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	
	private int AppType;
	/**
	 * 应用类型 1、普通。2、服务号
	 * @return
	 */
	public int getAppType() {
		return AppType;
	}
	public void setAppType(int appType) {
		AppType = appType;
	}

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getUserIcon() {
		return UserIcon;
	}
	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}
	public Date getSubTime() {
		return SubTime;
	}
	public void setSubTime(Date subTime) {
		SubTime = subTime;
	}


	public String getSmPhotoUrl() {
		return SmPhotoUrl;
	}
	public void setSmPhotoUrl(String smPhotoUrl) {
		SmPhotoUrl = smPhotoUrl;
	}
	
	public String getLabel() {
		return Label;
	}
	public void setLabel(String label) {
		Label = label;
	}
	public void setContentImages(String[] contentImages) {
		this.contentImages = contentImages;
	}
	/**
	 * hasMoreComment is false until setHasMoreComment sets it.
	 */
	public boolean isHasMoreComment() {
		return hasMoreComment;
	}
	private String Packet;
	public String getPacket() {
		return Packet;
	}
	public void setPacket(String packet) {
		Packet = packet;
	}
	public void setHasMoreComment(boolean hasMoreComment) {
		this.hasMoreComment = hasMoreComment;
	}	
	public List<NoticeCommentDTO> getComments() {
		return Comment;
	}
	public void setComments(List<NoticeCommentDTO> comments) {
		this.Comment = comments;
	}
	public List<NoticePraiseDTO> getPraises() {
		return Support;
	}
	public void setPraises(List<NoticePraiseDTO> praises) {
		this.Support = praises;
	}

	private String parentId;// 祖辈id,用于记录此条内容是转发而来，则parentId值为原主题的Id，如果是本地主题，则parentId为null
	private int sendStatus;// 此条主题的发送状态，成功，失败，正在发送
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	/**
	 * DateMillisecond is independent of SubTime and dateString; nothing here keeps them in step.
	 */
	public long getDateMillisecond() {
		return DateMillisecond;
	}

	public void setDateMillisecond(long dateMillisecond) {
		DateMillisecond = dateMillisecond;
	}

	private String IsoPackage;
	public String getIsoPackage() {
		return IsoPackage;
	}
	public void setIsoPackage(String isoPackage) {
		IsoPackage = isoPackage;
	}
	/**
	 * 来源应用名称，如果是单独统计则显示，如果是合并主题显示应用名称"频道名称"
	 */
	private String SourceName;
	public String getSourceName() {
		return SourceName;
	}

	public void setSourceName(String sourceName) {
		SourceName = sourceName;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	private String Title;
	private String TopicId;
	
}
