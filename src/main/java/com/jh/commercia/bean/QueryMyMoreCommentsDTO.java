package com.jh.commercia.bean;

import java.util.Date;

/**
 * <pre>
 * 我的评论
 * </pre>
 */
public class QueryMyMoreCommentsDTO {

		/**
		 * Request for more of a user's own comments in one app, paged by datetime and fetchCount.
		 */
		private Date datetime;
		private int fetchCount;
		private String userId;
		private int newold;
		private String appId;
		
		/**
		 * <pre>
		 * 获取：userId
		 * </pre>
		 * @return
		 */
		public String getUserId() {
			return userId;
		}
		
		/**
		 * 设置userId
		 */
		public void setUserId(String userId) {
			this.userId = userId;
		}

		
		
		/**
		 * <pre>
		 * 获取：datetime
		 * </pre>
		 * @return
		 */
		public Date getDatetime() {
			return datetime;
		}
		/**
		 * 设置datetime
		 */
		public void setDatetime(Date datetime) {
			this.datetime = datetime;
		}


		
		/**
		 * <pre>
		 * 获取：fetchCount
		 * </pre>
		 * @return
		 */
		public int getFetchCount() {
			return fetchCount;
		}
		/**
		 * 设置fetchCount
		 */
		public void setFetchCount(int fetchCount) {
			this.fetchCount = fetchCount;
		}
		/**
		 * <pre>
		 * 获取：newold
		 * </pre>
		 * @return
		 */
		public int getNewold() {
			return newold;
		}
		/**
		 * 设置newold
		 */
		public void setNewold(int newold) {
			this.newold = newold;
		}
		

		/**
		 * @param appId
		 * @param userId
		 * @param datetime
		 * @param fetchCount
		 * @param newold
		 */
		public QueryMyMoreCommentsDTO(String appId,String userId, Date datetime,
				int fetchCount, int newold) {
			super();
			this.appId=appId;
			this.userId = userId;
			this.datetime = datetime;
			this.fetchCount = fetchCount;
			this.newold = newold;
		}
		
		/**
		 * <pre>
		 * 获取：appId
		 * </pre>
		 * @return
		 */
		public String getAppId() {
			return appId;
		}
		
		/**
		 * 设置appId
		 */
		public void setAppId(String appId) {
			this.appId = appId;
		}
}
