/*
 * Handles a web request to forward a diary entry through the chat platform's user chooser. onStart
 * decodes the token into a WVBusinessDTO, then decodes its business JSON into DiaryContent. It
 * hands the four diary fields to an IChooseCCPUser implementation looked up at runtime. Failures
 * go through setError and setResult, which post a WebEvent carrying a chooseCCPUserError script;
 * success posts nothing.
 */
package com.jh.webviewcomponent.ccp;

import android.app.Activity;
import android.text.TextUtils;

import com.jh.chatPlatformInterface.constants.ChatPlatformConstants;
import com.jh.chatPlatformInterface.interfaces.IChooseCCPUser;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.util.GsonUtil;
import com.jh.webviewcomponent.common.ClientBusinessDTO;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.common.WVBusinessDTO;
import com.jh.webviewcomponent.event.WebEvent;

public class ChooseCCPUserController implements IBusinessDeal {
	
	private String tagStr;
	private int businessType;

	@Override
	public void onStart(Activity context, String dToken, String dTag) {
		// The tag is stored first so that every error callback carries the caller's tag, even one
		// for an empty token.
		tagStr = dTag;
		if(!TextUtils.isEmpty(dToken)){
			try {
				WVBusinessDTO wvbDTO = GsonUtil.parseMessage(dToken,WVBusinessDTO.class);
				if(wvbDTO == null){
					setError(ResultTypeEnum.methodNotExist);
					return;
				}
				businessType = wvbDTO.getBusinessType();
				String businessJson = wvbDTO.getBusinessJson();
				DiaryContent diaryUrl = GsonUtil.parseMessage(businessJson,DiaryContent.class);	
				IChooseCCPUser chooseShare = (IChooseCCPUser) ImplerControl.getInstance().getImpl(ChatPlatformConstants.ChatPlatform_COMPONENT_NAME, "chooseOrgUser", null);
				if(chooseShare!=null){
					// A null DiaryContent surfaces here as an exception from its getters and is
					// reported as methodNotExist.
					try {
						chooseShare.transDiary(context, diaryUrl.getDiaryUrl(), diaryUrl.getDiaryTitle(),diaryUrl.getDiaryContent(), diaryUrl.getDiaryPicUrl());
					} catch (Exception e) {
						setError(ResultTypeEnum.methodNotExist);
					}
				} else {
					setError(ResultTypeEnum.componentNotExist);
				}
			} catch (GsonUtil.JSONException e) {
				setError(ResultTypeEnum.parseDTOError);
				e.printStackTrace();
			}
		} else {
			setError(ResultTypeEnum.functionNotSupport);
		}
		
	}

	@Override
	public void onBack() {
		
	}
	
	@Override
	public void onDestory() {
		
	}
	
	private void setError(ResultTypeEnum error){
		ClientBusinessDTO cbDTO = new ClientBusinessDTO();
		// For a fresh controller this is still 0 when decoding the token failed, because
		// businessType is only set after a successful decode.
		cbDTO.setBusinessType(businessType);
		cbDTO.setCode(error.getCode());
		cbDTO.setMessage(error.getMessage());
		setResult(cbDTO);
	}
	
	
	private void setResult(ClientBusinessDTO cbDTO){
		// Example: componentNotExist gives a script that calls chooseCCPUserError with a DTO
		// holding code 30001, followed by the formatted tag.
		String jsToWeb = "javascript:chooseCCPUserError("+GsonUtil.format(cbDTO)+","+GsonUtil.format(tagStr)+")";
		WebEvent webEvent = new WebEvent();
		webEvent.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(webEvent);
	}

	
}
