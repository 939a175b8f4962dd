package com.jh.ssquare.dto;

/**
 * 个人动态的分页参数（与推荐列表的分页参数相同）
 */
public class GetPersonalDataParam extends GetReCommendsParms {
}
