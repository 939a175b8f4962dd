package com.jh.ssquareinterfacecomponent.dto;

/**
 * 用户基本信息（CBC UserSV GetUserBasicInfoNew）
 */
public class UserBasicInfoDTO {
}
