package com.jh.commercia.bean;

/**
 * 金币阅读限制的分组项
 */
public class GoldLimitGroupItem extends com.jh.turnviewinterface.domain.GoldLimitGroupItem {

}
