package com.jh.commercia.bean;

/**
 * 上传头像的请求（与新闻的相同）
 */
public class PostUserPhotoDTO extends com.jh.news.usercenter.model.PostUserPhotoDTO {

}
