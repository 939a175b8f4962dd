package com.jh.commercia.utils;

/**
 * 金币新闻领取状态，与其他栏目共用同一记录
 */
public class GoldNewsUtil extends com.BrateBex.GoldNewsUtil {

}
