/*
 * Contact index bar whose leading entries come from topList: it starts with the top-contacts
 * label, and "☆" may be added after it. Each change passes the whole list to resetSplitList in the
 * parent bar.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录字母索引条，最上面是“置顶”项，可加上特别关心(☆)项
 */
public class SideBarView extends com.jh.common.sidebar.SideBarView {
	private List<String> topList = new ArrayList<String>();

	public SideBarView(Context context) {
		this(context, null);
	}

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		topList.add(context.getString(R.string.str_top_contact));
		resetSplitList(topList, 0);
	}

	/**
	 * 在置顶项后加入特别关心项
	 */
	public void addStarIcon() {
		// The check stops repeated calls from adding a second star.
		if (!topList.contains("☆")) {
			topList.add("☆");
			resetSplitList(topList, 0);
		}
	}

	/**
	 * 去掉置顶项
	 */
	public void removeTopIcon() {
		// The label is removed by value, so calling this again only refreshes the bar.
		topList.remove(getContext().getString(R.string.str_top_contact));
		resetSplitList(topList, 0);
	}
}
