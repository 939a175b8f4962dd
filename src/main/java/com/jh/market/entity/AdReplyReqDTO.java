/*
 * Request and response body for replying to an ad message: dto carries the reply, and Result holds
 * the server's answer. Fields keep capitalised names such as Result and MsgId, and a serializer
 * that maps by field name uses them exactly as written.
 */
package com.jh.market.entity;

/**
 * 回复广告请求，dto 为回复内容；服务端返回的 Result 为 success 表示成功
 */
public class AdReplyReqDTO {
	private AdReplyDTO dto;
	/**
	 * Null until set; compared by callers against the server's success value.
	 */
	private String Result;

	public AdReplyDTO getDto() {
		return dto;
	}

	public void setDto(AdReplyDTO dto) {
		this.dto = dto;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	/**
	 * 回复广告的内容
	 */
	public class AdReplyDTO {
		// 广告消息id
		private String MsgId;
		private String UserId;
		private String Content;
		private String Pic;
		// 1文字 2图片
		private int MsgType;

		public String getMsgId() {
			return MsgId;
		}

		public void setMsgId(String msgId) {
			MsgId = msgId;
		}

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getPic() {
			return Pic;
		}

		public void setPic(String pic) {
			Pic = pic;
		}

		public int getMsgType() {
			return MsgType;
		}

		public void setMsgType(int msgType) {
			MsgType = msgType;
		}
	}
}
