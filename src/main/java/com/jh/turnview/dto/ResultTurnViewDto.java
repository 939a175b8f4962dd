/*
 * Reply of the carousel list call as GetTurnViewPicTask parses it: a code, a success flag, a
 * message and a Data wrapper whose List holds TurnNewsDto items. getNewsDtos turns those items
 * into TurnViewNewsDTO objects by parsing the JSON that each item carries.
 */
package com.jh.turnview.dto;

import com.jh.turnviewinterface.domain.TurnViewNewsDTO;

import java.util.ArrayList;
import java.util.List;

public class ResultTurnViewDto {
	
	private String Code;
	private ResultDto Data;
	private boolean IsSuccess;
	private String Message;
	
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public ResultDto getData() {
		return Data;
	}

	public void setData(ResultDto data) {
		Data = data;
	}

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * Never returns null. With no Data, no List or an empty List it returns an empty list. Items
	 * whose parse gives null are dropped, so three items with one null BizJsonStr yield two
	 * entries.
	 */
	public List<TurnViewNewsDTO> getNewsDtos(){
		
		ArrayList<TurnViewNewsDTO> newsDtos = new ArrayList<TurnViewNewsDTO>();
		
		if(Data != null && Data.List != null && Data.List.size() > 0){
			for(TurnNewsDto dto : Data.List){
				TurnViewNewsDTO hotSpotNewsDTO = dto.getHotSpotNewsDTO();
				if(hotSpotNewsDTO != null){
					newsDtos.add(hotSpotNewsDTO);
				}
			}
		}
		return newsDtos;

	}
	
	
	/**
	 * Non-static inner class whose public field List sits beside its getter and setter; the field
	 * name does not clash with the java.util.List type, because types and variables have separate
	 * names in Java.
	 */
	public class ResultDto{
		public List<TurnNewsDto> List;
		public List<TurnNewsDto> getList() {
			return List;
		}
		public void setList(List<TurnNewsDto> list) {
			List = list;
		}

	}

}
