/*
 * Default news entry whose id and title map to the JSON keys NewsId and NewsTitle. A new instance
 * starts with a fixed id string and the title "title".
 */
package com.jh.commercia.bean;

import com.google.gson.annotations.SerializedName;

public class DefaultNewsDTO
{

    /**
     * <pre>
     * 构造方法
     * </pre>
     * 
     * 
     */
    public DefaultNewsDTO()
    {
        super();
    }
    
    @SerializedName("NewsId")
    private String newsId = "FB81141E-BFAB-4DF7-BF96-DE1091C689BF";
    @SerializedName("NewsTitle")
    private String NewsTitle = "title";

    /**
     * 获取 newsId
     * 
     * @return 返回 newsId
     */
    public String getNewsId()
    {
        // Returns "" instead of null, so a null stored through the setter reads back as an empty
        // string. getNewsTitle does the same.
        return newsId == null ? "" : newsId;
    }

    /**
     * 设置newsId
     */
    public void setNewsId(String newsId)
    {
        this.newsId = newsId;
    }


    /**
     * 获取 newsTitle
     * 
     * @return 返回 newsTitle
     */
    public String getNewsTitle()
    {
        return NewsTitle == null ? "" : NewsTitle;
    }

    /**
     * 设置NewsTitle
     */
    public void setNewsTitle(String newsTitle)
    {
        this.NewsTitle = newsTitle;
    }

    
}
