/*
 * Sends a like or dislike for one news item to the news service. The constructor stores the type,
 * news id and callback; doTask builds a PraiseReq whose sender name and account type depend on
 * login state, turns it into JSON and posts it, keeping the raw reply in retStr. success hands
 * retStr to the callback and fail hands it the error text, and both do nothing when no callback
 * was given.
 */
package com.jh.news.news.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.PraiseReq;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;

/**
* <p>
* Description:提交新闻赞或踩的task。 
*/
public class GetPraiseAndeStepTask extends BaseTask {
	/**
	 * url地址。
	 */
	private String urlAddress = AddressConfig.getInstance().getAddress(
			"NewsAddress")
			+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/NewsPraisesAndStep";
	/**
	 * 类型。
	 */
	private int type;
	
	/**
	 * 新闻id。
	 */
	private String newsId;
	/**
	 * 返回的json串。
	 */
	private String retStr ;
	
	/**
	 * 回调函数。
	 */
	private IGetPraiseAndStep callBack ;
	
	/**
	 * <p>Summary: 构造函数。 type : 类型。 </p>
	 */
	public GetPraiseAndeStepTask(int type, String newsId ,IGetPraiseAndStep callBack) {
		// The type is copied unchanged into the request's type field.
		this.type = type;
		this.newsId = newsId ;
		this.callBack = callBack ;
	}

	@Override
	public void doTask() throws JHException {
	    try{
		JHHttpClient accessClient = ContextDTO.getWebClient();
		PraiseReq praise = new PraiseReq();
		// Logged-in users are sent with account type 1 and their own name; everyone else gets
		// account type 0 and a fixed name.
		if (ILoginService.getIntance().isUserLogin()) {
			praise.setAccountType(1); // int 帐号类型(1 系统用户，0 匿名用户)
			User user_2 = NewsApplication.getUser_2();
			// Login can report true while no user object is cached, so that case falls back to a
			// fixed default name.
			if (user_2 != null){
				String userName = user_2.getReturnUserDTO().getUserName();
				if(TextUtils.isEmpty(userName)){
					praise.setSenderName("佚名");
				}else{
					// Names longer than five characters are cut and marked, e.g. "abcdefgh"
					// becomes "abcde...".
					if(userName.length() > 5) {
						userName = userName.substring(0, 5) + "...";
					}
					praise.setSenderName(userName);
				}
			} else {
				praise.setSenderName("佚名");
			}
		} else {
			praise.setAccountType(0); // int 帐号类型(1 系统用户，0 匿名用户)
			praise.setSenderName("匿名");
		}
		praise.setAppId(AppSystem.getInstance().getAppId());
		praise.setNewsId(newsId);
		praise.setType(type);
		praise.setUserId(ContextDTO.getCurrentUserId());

		String requestBody = GsonUtil.format(praise); // 转化为json串
		// If ContextDTO throws UnInitiateException, the exception is only printed, no request is
		// made and retStr keeps its earlier value, which is null on the first run.
		retStr = accessClient.request(urlAddress, requestBody);
	} catch (ContextDTO.UnInitiateException e) {
		e.printStackTrace();
	}
}
	
@Override
public void success() {
	if(callBack != null){
		callBack.onSucces(retStr);
	}
}

@Override
public void fail(String error) {
	if(callBack != null){
		callBack.onFaild(error);
	}
}

public interface IGetPraiseAndStep{
	public void onSucces(String retStr);
	
	public void onFaild(String errorMsg);
}
}
