/*
 * Answers a web page's login requests by posting "javascript:setUserLoginInfo(...)" strings inside
 * WebEvents. onStart parses the request JSON into WVBusinessDTO, and dispatchMethods branches on
 * businessType: 1 reports whether the user is logged in, 2 returns the user id, and 3 makes sure
 * the user is logged in. When the user is not logged in, the login screen opens and the reply
 * comes later through the LoginCallback login method. That later reply reuses the context, urlTag
 * and businessType that onStart stored, so onStart must run first. onDestory undoes both
 * registrations and clears the singleton.
 */
package com.jh.webviewcomponent.userlogin.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.callback.LoginCallback;
import com.jh.common.login.callback.LoginReceiver;
import com.jh.eventControler.EventControler;
import com.jh.util.GsonUtil;
import com.jh.webviewcomponent.common.ClientBusinessDTO;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.common.WVBusinessDTO;
import com.jh.webviewcomponent.event.WebEvent;
import com.jh.webviewcomponent.userlogin.bean.UserInfoResDTO;
import com.jh.webviewcomponent.userlogin.event.CloseEvent;

public class UserLoginInfoManager implements IBusinessDeal, LoginCallback {
    /**
     * Created lazily by getInstance and set back to null by onDestory.
     */
    private static UserLoginInfoManager mInstance = null;
    private Context context;
    // 请求DTO对象
    private WVBusinessDTO req;
    //返回h5的json（返回给h5）
    private String resJson;
    //webview页面参数 key
    private String urlTag;
    private int businessType;
    public static UserLoginInfoManager getInstance(){
        if(mInstance == null){
            mInstance = new UserLoginInfoManager();
        }
        return mInstance;
    }
    /**
     * Registers with the event bus and the login receiver; onDestory undoes both.
     */
    public UserLoginInfoManager(){
    	EventControler.getDefault().register(this);
    	LoginReceiver.registerCallBack(context, this);
    }

    @Override
    public void onStart(Activity context, String strJson, String key) {
    	// Saved for later use: login and logout arrive after the login screen and use the context
    	// and key from the most recent onStart.
    	this.context = context;
    	urlTag = key;
        // An empty request and an unparseable one each send an error code, message and key in
        // place of a result object.
        if(TextUtils.isEmpty(strJson)){
            resJson = "javascript:setUserLoginInfo(" + ResultTypeEnum.parseURLError.getCode()
                    + "," + ResultTypeEnum.parseURLError.getMessage() + "," + key +")";
            postEvent(resJson);
        }else{
            req = GsonUtil.parseMessage(strJson, WVBusinessDTO.class);
            if(req == null){
                resJson = "javascript:setUserLoginInfo(" + ResultTypeEnum.parseDTOError.getCode()
                        + "," + ResultTypeEnum.parseDTOError.getMessage() + "," + key + ")";
                postEvent(resJson);
            }else{
                dispatchMethods();
            }
        }
    }
    /**
     * 按业务类型分发
     * 1.获取用户登录信息
	 *  return 0-未登录(返回json),1-已登录(返回json)
     * 2.获取用户信息
     *   return 用户信息(返回json)
     * 3.登录（跳到登录界面）
     */
    private void dispatchMethods(){
        // Kept in a field because getResDTO copies it into every reply, including the ones login()
        // builds later.
        businessType = req.getBusinessType();
        if(businessType == 1){
            // For example, type 1 with a user logged in gives objInfo "1" with the ok code, sent
            // as setUserLoginInfo(<json>,<key>).
            if(ILoginService.getIntance().isUserLogin()){
                resJson = GsonUtil.format(getResDTO("1"));
            }else{
                resJson = GsonUtil.format(getResDTO("0"));
            }
            resJson = "javascript:setUserLoginInfo(" + resJson +"," + urlTag + ")";
            postEvent(resJson);
        }else if(businessType == 2){
            if(ILoginService.getIntance().isUserLogin()){
                String	userid = ILoginService.getIntance().getLoginUserId();
                // A null id sends the getInfoError code and message instead of a result object.
                if(userid != null){
                    resJson = GsonUtil.format(getResDTO(userid));
                    resJson = "javascript:setUserLoginInfo(" + resJson +"," + urlTag + ")";
                }else{
                    resJson = GsonUtil.format(getResDTO("用户信息获取失败"));
                    resJson = "javascript:setUserLoginInfo(" + ResultTypeEnum.getInfoError.getCode()
                            + "," + ResultTypeEnum.getInfoError.getMessage() + "," + urlTag +")";
                }
                postEvent(resJson);
            }else{
                //跳登录界面
                LoginActivity.startLogin(this.context);
            }
        }else if(businessType == 3){
            // An already logged-in user gets the same reply through login() with anonymity false,
            // just as after a fresh login.
            if(ILoginService.getIntance().isUserLogin()){
                // 已登录则直接返回用户信息
                login(ILoginService.getIntance().getLoginUserId(),false);
            }else{
                LoginActivity.startLogin(context);
            }
        }
    }

    public void notLogin(){
        resJson = GsonUtil.format(getResDTO("未登录"));
        resJson = "javascript:setUserLoginInfo(" + resJson +"," + urlTag + ")";
        postEvent(resJson);
    }

    private void userLogout(String userid){
        BaseToastV.getInstance(context).showToastLong("注销啦。。。");
        resJson = GsonUtil.format(getLogoutResDTO(userid));
        // Logout replies carry business type 4 and the userLogout code from getLogoutResDTO.
        resJson = "javascript:setUserLoginInfo(" + resJson +"," + ")";
        postEvent(resJson);
    }

    //webview事件传递
    private void postEvent(String resJson){
    	WebEvent webEvent = new WebEvent();
    	webEvent.setJsToWeb(resJson);
    	// Replies reach the page only through the event bus, as a WebEvent carrying the script
    	// string.
    	EventControler.getDefault().post(webEvent);
    }
    
    //修改用户事件
    private void changeUser(){
    	CloseEvent closeEvent = new CloseEvent();
    	// CloseEvent carries no data; posting it is the whole signal.
    	EventControler.getDefault().post(closeEvent);
    }

    @Override
    public void onDestory() {
        //注销监听防止内存泄露
    	LoginReceiver.unregisterCallBack(context, this);
    	EventControler.getDefault().unregister(this);
    	// The singleton is cleared only if it is this instance, so destroying another instance
    	// leaves the current one in place.
    	if(mInstance == this){
    		mInstance = null;
    	}
    }

    @Override
    public void onBack() {

    }

    @Override
    public void logout(String userId) {
        if(!TextUtils.isEmpty(userId)){
        	// An empty id is ignored. The id "4" posts a CloseEvent; any other id sends a logout
        	// reply to the page.
        	if(userId.equals("4")){
        		changeUser();
        	}else{
        		userLogout(userId);
        	}
			
        }
    }

    @Override
    public void login(String userId, boolean anonymity) {
        // Anonymous logins send nothing to the page.
        if(!anonymity){
            resJson = GsonUtil.format(getResDTO(userId));
            resJson = "javascript:setUserLoginInfo(" + resJson +"," + urlTag + ")";
            postEvent(resJson);
        }
    }
    
    /**
     * 返回对象json
     * @param obj
     * @return
     */
    private ClientBusinessDTO getResDTO(String obj){
        // Nested serialization: objInfo is first serialized into businessJson, then the caller
        // serializes the whole ClientBusinessDTO, so the page receives JSON that holds a JSON
        // string.
        UserInfoResDTO resDto = new UserInfoResDTO();
        resDto.setObjInfo(obj);
        ClientBusinessDTO businessDTO = new ClientBusinessDTO();
        businessDTO.setBusinessType(businessType);
        businessDTO.setCode(ResultTypeEnum.ok.getCode());
        businessDTO.setMessage(ResultTypeEnum.ok.getMessage());
        businessDTO.setBusinessJson(GsonUtil.format(resDto));
        return businessDTO;
    }

    private ClientBusinessDTO getLogoutResDTO(String obj) {
        UserInfoResDTO resDto = new UserInfoResDTO();
        resDto.setObjInfo(obj);
        ClientBusinessDTO businessDTO = new ClientBusinessDTO();
        businessDTO.setBusinessType(4);
        businessDTO.setCode(ResultTypeEnum.userLogout.getCode());
        businessDTO.setMessage(ResultTypeEnum.userLogout.getMessage());
        businessDTO.setBusinessJson(GsonUtil.format(resDto));
        return businessDTO;
    }

   

}
