package com.jh.contact.group.model;

import com.jh.common.bean.ReturnInfo;

/**
 * 群设置返回结果
 */
public class SetGroupGagRes extends ReturnInfo {
}
