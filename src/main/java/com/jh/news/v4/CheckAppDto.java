package com.jh.news.v4;

import com.jh.common.bean.ReturnInfo;

/**
 * 检查应用是否停用接口的返回。
 */
public class CheckAppDto extends ReturnInfo {

}
