package com.jh.news.v4;

/**
 * 一个版面(应用)的栏目列表，及栏目的最后修改时间。
 */
public class PartListDTO extends BasePartListDTO<PartDTO> {

}
