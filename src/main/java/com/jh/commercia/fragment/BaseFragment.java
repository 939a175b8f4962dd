/*
 * Base fragment for the part pages, holding the parent id and no-op defaults for keys, exit, news
 * and menu-dot hooks. setTwoLevelNotFirstIn records in TwoLevelFirstInSP that a second-level part
 * has been visited.
 */
package com.jh.commercia.fragment;

import android.view.KeyEvent;

import com.jh.commercia.bean.PartCurrentIndexDto;
import com.jh.commercia.bean.PartDTO;
import com.jh.news.imageandtest.db.TwoLevelFirstInSP;
import com.jh.templateinterface.interfaces.BaseFragment_;

import java.util.List;

/**
 * 商情栏目页的基类，由模板作为内容页显示。多数方法是空的默认实现，由子类覆盖。
 */
public class BaseFragment extends BaseFragment_ {
	private String parentId;// 所在类别ID

	public void onKeyUp(int keyCode, KeyEvent event) {
	}

	/**
	 * 当前所在的栏目及位置，子类提供
	 */
	public PartCurrentIndexDto getCurrentPart() {
		// Defaults to null when no current part is known.
		return null;
	}

	@Override
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public void fragmentExit() {
	}

	/**
	 * 栏目有新消息时调用
	 */
	public void hasNews(String partId) {
	}

	/**
	 * 记下该二级栏目已进入过（与新闻栏目共用记录）
	 */
	public void setTwoLevelNotFirstIn(List<PartDTO> partList, int position) {
		// partId stays null when the list is null or the position is past its end, and that null
		// is still passed to setNotFirstIn.
		String partId = null;
		if (partList != null && position < partList.size()) {
			partId = partList.get(position).getPartId();
		}
		TwoLevelFirstInSP.getInstance().setNotFirstIn(partId);
	}

	public void setMenuIconDot(int pos) {
	}
}
