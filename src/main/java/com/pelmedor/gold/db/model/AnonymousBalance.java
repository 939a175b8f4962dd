/*
 * Holds an anonymous user's gold figures as a plain int array read by position, plus extra
 * key/value entries in ExtBag.
 */
package com.pelmedor.gold.db.model;

import com.pelmedor.gold.dto.DynamicDTO;
import java.util.List;

/**
 * 匿名用户金币：Data 为 [余额, 今日收入, ...]
 */
public class AnonymousBalance {
	private int[] Data;
	private List<DynamicDTO> ExtBag;

	public int[] getData() {
		return Data;
	}

	public void setData(int[] data) {
		Data = data;
	}

	public List<DynamicDTO> getExtBag() {
		return ExtBag;
	}

	public void setExtBag(List<DynamicDTO> extBag) {
		ExtBag = extBag;
	}
}
