package com.pelmedor.gold.lottery.adlottery;

import com.norradex.goldappInterface.bean.GoldLotteryDTO;

/**
 * 金币抽奖 响应Dto
 */
public class GoldLotteryRspDTO {

	/**
	 * 错误码
	 */
	private  int Code;
	
	/**
	 * 扩展信息
	 */
	private Object ExtBag;
	
	/**
	 * 失败信息
	 */
	private String Message;
	
	/**
	 * 抽奖数据
	 */
	private GoldLotteryDTO Data;

	/**
	 * @return the code
	 */
	public int getCode() {
		return Code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		Code = code;
	}

	/**
	 * @return the extBag
	 */
	public Object getExtBag() {
		return ExtBag;
	}

	/**
	 * @param extBag the extBag to set
	 */
	public void setExtBag(Object extBag) {
		ExtBag = extBag;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return Message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * @return the data
	 */
	public GoldLotteryDTO getData() {
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(GoldLotteryDTO data) {
		Data = data;
	}
	
	
	
}
