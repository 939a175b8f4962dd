/*
 * Numbers each square screen whose user actions are recorded in history. value() returns the fixed
 * code, 1 to 6, given in its declaration.
 */
package com.jh.ssquare.common;

/**
 * 广场历史记录操作各部位类型
 */
public enum SquarePartType{
	recommend(1),        //当前用户行为为广场推荐页面
	topicDetail(2),      //当前用户行为为话题详情页面
	activityDetailHottest(3),    //当前用户行为为活动详情-最热互动
	activityDetailNewest(4),     //当前用户行为为活动详情-最新爆料
	personalShare(5),			 //当前用户行为为个人分享
	newMessage(6);               //当前用户行为为广场新消息界面
	int typeValue;
	SquarePartType(int type){
		typeValue = type;
	}
	
	public int value(){
		return typeValue;
	}
}
