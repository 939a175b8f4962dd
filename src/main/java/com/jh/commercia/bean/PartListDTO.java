package com.jh.commercia.bean;

import com.jh.news.v4.BasePartListDTO;

/**
 * 一个版面(应用)的栏目列表，及栏目的最后修改时间(与新闻的相同)。
 */
public class PartListDTO extends BasePartListDTO<PartDTO> {

}
