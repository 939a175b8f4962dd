package com.jh.contact.ccp.util;

/**
 * 汉字转拼音；与企业通讯录用同一实现
 */
public class PinYinUtils extends com.jh.ccp.utils.PinYinUtils {
}
