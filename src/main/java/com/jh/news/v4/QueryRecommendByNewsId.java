/*
 * Holds a response listing recommended news for a given news item: a status code, a success flag,
 * a message and a list of Bean entries, each with a title, an image address, a creation date and
 * detail and share links. Both classes are plain serializable holders with getters and setters and
 * no logic of their own.
 */
package com.jh.news.v4;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class QueryRecommendByNewsId implements Serializable {

    private int Code;

    private List<Bean> Data;

    private boolean IsSuccess;

    private String Message;

    public int getCode(){
        return Code;
    }

    public void setCode(int Code){
        this.Code = Code;
    }

    public boolean isIsSuccess(){
        return IsSuccess;
    }

    public List<Bean> getData() {
        return Data;
    }

    public void setData(List<Bean> data) {
        Data = data;
    }

    public void setIsSuccess(boolean IsSuccess){
        this.IsSuccess = IsSuccess;
    }

    public String getMessage(){
        return Message;
    }

    public void setMessage(String Message){
        this.Message = Message;
    }


    /**
     * Bean is an inner, non-static class, so each instance can only be created through an
     * enclosing QueryRecommendByNewsId and keeps a reference to it; serializing a Bean therefore
     * writes that outer object too.
     */
    public class Bean implements Serializable {

        private Date CreatedDate;

        private String NewsId;

        private String PhotoAdress;

        private String Title;

        private String DetailUrl;

        private String ShareUrl;

        public Date getCreatedDate(){
            return CreatedDate;
        }

        public void setCreatedDate(Date CreatedDate){
            this.CreatedDate = CreatedDate;
        }

        public String getNewsId(){
            return NewsId;
        }

        public void setNewsId(String NewsId){
            this.NewsId = NewsId;
        }

        public String getPhotoAdress(){
            return PhotoAdress;
        }

        public void setPhotoAdress(String PhotoAdress){
            this.PhotoAdress = PhotoAdress;
        }

        public String getTitle(){
            return Title;
        }

        public void setTitle(String Title){
            this.Title = Title;
        }

        public String getDetailUrl(){
            return DetailUrl;
        }

        public void setDetailUrl(String DetailUrl){
            this.DetailUrl = DetailUrl;
        }

        public String getShareUrl() {
            return ShareUrl;
        }

        public void setShareUrl(String shareUrl) {
            ShareUrl = shareUrl;
        }
    }
}
