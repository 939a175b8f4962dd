package com.jh.net;

/**
 * 取得服务器地址的服务
 */
public interface GetWebIP {
}
