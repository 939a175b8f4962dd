package com.jh.commercia.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一个版面(应用)的栏目列表，及栏目的最后修改时间。
 */
public class PartListDTO {

	private String PaperId;
	private String PaperName;
	private Date ModifyTime;
	private List<PartDTO> PartList = new ArrayList<PartDTO>();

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

	public List<PartDTO> getPartList() {
		return PartList;
	}

	public void setPartList(List<PartDTO> partList) {
		PartList = partList;
	}

}
