package com.jh.ssquare.dto;

/**
 * 用户自己发表的内容（Source 为 9 时的 Data）
 */
public class DataSubmit {
}
