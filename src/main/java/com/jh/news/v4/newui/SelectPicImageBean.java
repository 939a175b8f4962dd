package com.jh.news.v4.newui;

/**
 * 本地视频按文件夹分组：文件夹名、数量、封面图片路径，同 com.jh.ccp.bean.SelectPicImageBean。
 */
public class SelectPicImageBean extends com.jh.ccp.bean.SelectPicImageBean {

}
