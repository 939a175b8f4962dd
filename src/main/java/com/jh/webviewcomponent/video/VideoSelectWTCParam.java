package com.jh.webviewcomponent.video;

/**
 * 网页传来的参数（businessJson），客户端不读其中的字段
 */
public class VideoSelectWTCParam {
}
