package com.jh.commercia.bean;

/**
 * 阅读权限的分组项
 */
public class JurisdictionLimitGroupItem extends com.jh.turnviewinterface.domain.JurisdictionLimitGroupItem {

}
