/*
 * Handles web-page requests to store or read a key-value pair in the local web database. The
 * request JSON carries a business type and an inner JSON body. Type 1 inserts the body and sends
 * nothing back. Type 2 looks the value up and posts a JavaScript callback event carrying it.
 * Malformed JSON is logged and dropped without any reply.
 */
package com.jh.webdb;

import android.app.Activity;
import android.text.TextUtils;

import com.jh.eventControler.EventControler;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.webviewcomponent.common.ClientBusinessDTO;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.common.WVBusinessDTO;
import com.jh.webviewcomponent.event.WebEvent;

public class SaveValueController implements IBusinessDeal {

	public final int SAVEVALUE = 1;
	public final int GETVALUE = 2;
	public int bussinessType;
	public String tag;
	@Override
	public void onStart(Activity context, String strJson, String urlTag) {
		// A null or empty tag becomes an empty string, so sendResult can run its regex on it
		// without a null check.
		tag=TextUtils.isEmpty(urlTag)?"":urlTag;
		try {
			if(!TextUtils.isEmpty(strJson)){
			 WVBusinessDTO dto = GsonUtil.parseMessage(strJson, WVBusinessDTO.class);
			 if(dto!=null){
				 bussinessType = dto.getBusinessType();
				 if(1==dto.getBusinessType()){
					 String json = dto.getBusinessJson();
					 if(!TextUtils.isEmpty(json)){
						 SaveDto saveDto = GsonUtil.parseMessage(json, SaveDto.class);
						 if(saveDto!=null){
							 WebDBHelper.getInstance(context).insertValue(saveDto);
						 }
					 }
				 }else if(2==dto.getBusinessType()){
					 String json = dto.getBusinessJson();
					 if(!TextUtils.isEmpty(json)){
						 SaveDto saveDto = GsonUtil.parseMessage(json, SaveDto.class);
						 if(saveDto!=null){
							 ValueDto value = WebDBHelper.getInstance(context).getValue(saveDto);
							 System.out.println("--xyt value");
							 sendResult(GETVALUE,value,ResultTypeEnum.ok.getCode(),ResultTypeEnum.ok.getMessage());
						 }
					 }
				 }
			 }
			 
			}
		} catch (GsonUtil.JSONException e) {
			LogUtil.println("parse json error");
		}
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onDestory() {

	}
	
	private void sendResult(int type,Object object,int code,String message){
		WebEvent event = new WebEvent();
		ClientBusinessDTO businessDTO = new ClientBusinessDTO();
		businessDTO.setMessage(message);
		businessDTO.setCode(code);
		businessDTO.setBusinessType(type);
		businessDTO.setBusinessJson(GsonUtil.format(object));
		// The tag is inserted as a bare identifier when it holds only word characters or $, for
		// example cb_1; anything else, such as a.b, is passed through GsonUtil.format first.
		String jsToWeb = "javascript:getMobleCookie("+GsonUtil.format(businessDTO)+","+(tag.matches("[\\w$]*")?tag:GsonUtil.format(tag))+")";
		event.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(event);
	}

}
