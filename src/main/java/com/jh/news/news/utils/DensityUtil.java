package com.jh.news.news.utils;

/**
 * dp与px的换算（资讯模块使用，同 com.jh.util.DensityUtil）
 */
public class DensityUtil extends com.jh.util.DensityUtil {

}
