package com.jh.news.com.message;

/**
 * 消息类型
 * 点赞=7
 */
public class AppMessageType {

	/** 新闻 **/
	public final static int NEWS = 1;
	/** 频道 **/
	public final static int PARTS = 2;
	/**
	 * Its value is 8, even though it is declared between 2 and 3; the codes run from 1 to 9
	 * without gaps.
	 */
	public final static int SAMEAPP = 8 ; //应用推荐
	/** 揭露内容 **/
	public final static int REVELLATION = 3;
	/** 统计 **/
	public final static int STATISTICS = 4;
	/** 推荐 **/
	public final static int RECOMMENTS = 5;
	/** 评论 **/
	public final static int COMMENTS = 6;
	public final static int Praise =7;//点赞
	/** 菜单重设 **/
	public final static int LAYOUTMENU = 9;
}
