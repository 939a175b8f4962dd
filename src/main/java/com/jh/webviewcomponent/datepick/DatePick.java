/*
 * Shows a native date picker for a web page request and reports the pick back to the page as a
 * JavaScript call. onStart parses the outer request, then parses its business JSON into a
 * DatePickDto, and builds a dialog from the business type and preTime. The dialog calls sure or
 * cancel on this object. Every outcome goes through sendResult, which posts a WebEvent carrying a
 * pickResult script. The tag from onStart is reused for all later results, so onStart must run
 * first.
 */
package com.jh.webviewcomponent.datepick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.jh.common.wheel.widget.dialog.DatePickerDialog;
import com.jh.common.wheel.widget.dialog.DialogCreateFactory;
import com.jh.common.wheel.widget.interfaces.IChoose;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;
import com.jh.webviewcomponent.common.ClientBusinessDTO;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.common.WVBusinessDTO;
import com.jh.webviewcomponent.event.WebEvent;

public class DatePick implements IChoose,IBusinessDeal{

	private String tag;
	/**
	 * Business type of the last sure or cancel. It stays 0 until one arrives, and onBack and an
	 * outer parse failure report whatever it holds.
	 */
	private int type;
	private Context context;
	private Dialog dialog;
	
	@Override
	public void onStart(Activity context, String strJson, String tag) {
		try {
			this.tag = tag;
			WVBusinessDTO businessDTO = GsonUtil.parseMessage(strJson, WVBusinessDTO.class);
			if (businessDTO == null) {
				// The business type is not known yet, so the field is reported, which is 0 on a
				// new instance.
				sendResult(type, null, ResultTypeEnum.parseDTOError.getCode(), ResultTypeEnum.parseDTOError.getMessage());
				return;
			}
			String jsonStr = businessDTO.getBusinessJson();
			DatePickDto datePickDto =  GsonUtil.parseMessage(jsonStr, DatePickDto.class);
			if (datePickDto == null) {
				sendResult(businessDTO.getBusinessType(), null, ResultTypeEnum.parseDTOError.getCode(), ResultTypeEnum.parseDTOError.getMessage());
				return;
			}
			long preTime = datePickDto.getPreTime();
			// This local shadows the field, so the field is set only in sure and cancel.
			int type = businessDTO.getBusinessType();
			// The factory picks the dialog by type and starts it at preTime. The result is cast to
			// DatePickerDialog so that it can call back into sure or cancel.
			dialog = DialogCreateFactory.createDialog(context, type, preTime);
			dialog.show();
			((DatePickerDialog) dialog).setIChoose(this);
		} catch (GsonUtil.JSONException e) {
			e.printStackTrace();
			// A JSON syntax error is rethrown as a JHException instead of being reported to the
			// page.
			throw new JHException("json 格式非法");
		}
	}

	/**
	 * 点击确定就把返回数据传回去
	 */
	@Override
	public void sure(int type, Object object) {
		this.type = type;
		sendOKEvent(type, object);
	}
	
	/**
	 * 点击取消就把返回数据传回去
	 */
	@Override
	public void cancel(int type) {
		this.type = type;
		sendCancelEvent(type);
	}

	private void sendOKEvent(int type,Object object){
		this.sendResult(type, object, ResultTypeEnum.ok.getCode(), ResultTypeEnum.ok.getMessage());
	}
	
	private void sendCancelEvent(int type) {
		this.sendResult(type, null, ResultTypeEnum.cancle.getCode(), ResultTypeEnum.cancle.getMessage());
	}

	private void sendResult(int type,Object object,int code,String message) {
		WebEvent event = new WebEvent();
		final DatePicResultDto datePicResultDto = new DatePicResultDto();
		ClientBusinessDTO businessDTO = new ClientBusinessDTO();
		// Any code other than ok sends time -1; for example, cancel gives time -1 with the cancel
		// code. On ok the picked value is cast to Long.
		if (code != ResultTypeEnum.ok.getCode()) {
			datePicResultDto.setTime(-1L);
		} else {
			datePicResultDto.setTime((Long) object);
		}
		businessDTO.setMessage(message);
		businessDTO.setCode(code);
		businessDTO.setBusinessType(type);
		businessDTO.setBusinessJson(GsonUtil.format(datePicResultDto));
		
		// tag is concatenated unquoted, so tag 7 yields pickResult({...},7) and the page reads it
		// as a script expression.
		String jsToWeb = "javascript:pickResult(" + GsonUtil.format(businessDTO) + "," + tag + ")";
		event.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(event);
	}
	
	@Override
	public void onBack() {
		// Back with a dialog present dismisses it and reports a cancel carrying the last stored
		// type. onDestory only dismisses.
		if(dialog != null){
			dialog.dismiss();
			sendCancelEvent(type);
		}
	}

	@Override
	public void onDestory() {
		if(dialog != null){
			dialog.dismiss();
		}
	}

}
