/*
 * Generic holder for one paper's part list, so that news and commerce part types share the same
 * id, name, modify-time and list fields.
 */
package com.jh.news.v4;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一个版面(应用)的栏目列表，及栏目的最后修改时间；P 是新闻(com.jh.news.v4)或商讯(com.jh.commercia.bean)的栏目类PartDTO。
 */
public class BasePartListDTO<P> {

	private String PaperId;
	private String PaperName;
	/**
	 * Has only a getter; nothing in this class assigns it, so it stays null unless filled from
	 * outside.
	 */
	private Date ModifyTime;
	/**
	 * Starts as an empty list, so getPartList is non-null unless setPartList is handed null.
	 */
	private List<P> PartList = new ArrayList<P>();

	public String getPaperId() {
		return PaperId;
	}

	public void setPaperId(String paperId) {
		PaperId = paperId;
	}

	public String getPaperName() {
		return PaperName;
	}

	public void setPaperName(String paperName) {
		PaperName = paperName;
	}

	public Date getModifyTime() {
		return ModifyTime;
	}

	public List<P> getPartList() {
		return PartList;
	}

	public void setPartList(List<P> partList) {
		PartList = partList;
	}

}
