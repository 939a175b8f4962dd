package com.jh.ssquare.dto;

/**
 * 提交赞状态的请求
 */
public class CommitPraiseStatusReqDTO {
}
