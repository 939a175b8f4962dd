/*
 * Wraps a ReturnInfoExt response and carries its comment-count payload in Data.
 */
package com.jh.news.news.model;

import com.jh.common.bean.ReturnInfoExt;

/** 报纸模块公用获取评论数对象  */
public class ReturnOutsideDto extends ReturnInfoExt
	{
		private ReturnCommentDTO Data;

		public ReturnOutsideDto()
		{
		}

		public ReturnCommentDTO getData()
		{
			return Data;
		}

		public void setData(ReturnCommentDTO returnCommentDTO)
		{
			Data = returnCommentDTO;
		}
	}
