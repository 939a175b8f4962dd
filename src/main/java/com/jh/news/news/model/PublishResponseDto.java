/*
 * Response envelope that adds a numeric Code, a list of PublishDto items and error text on top of
 * ReturnInfo.
 */
package com.jh.news.news.model;

import com.jh.common.bean.ReturnInfo;

import java.util.List;

public class PublishResponseDto extends ReturnInfo {

    int Code;
    List<PublishDto> Data;
    String ErrorMessage;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public List<PublishDto> getData() {
        return Data;
    }

    public void setData(List<PublishDto> data) {
        Data = data;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

}
