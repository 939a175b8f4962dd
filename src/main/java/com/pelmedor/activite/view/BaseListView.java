/*
 * Abstract ListView base that templates use for business lists. Subclasses supply how received
 * list data is shown and how the list is refreshed by page option. They also provide item click
 * setup, listener removal before the list is replaced, and a footer view, so a host can drive any
 * subclass the same way.
 */
package com.pelmedor.activite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.jh.templateinterface.event.ListViewEvent;

/**
 * 模板中业务列表的基类；宿主(placerTemplate 的 ListView)把收到的列表数据和刷新请求转给它
 */
public abstract class BaseListView extends ListView {

	/**
	 * Each constructor only forwards to the matching ListView constructor, so the subclass can be
	 * inflated from XML or built in code.
	 */
	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 显示收到的列表数据 */
	public abstract void setListView(ListViewEvent e);

	/** 刷新列表，pageOpt 0 首次，1 刷新，2 下一页 */
	public abstract void refreshList(int pageOpt);

	/** 设置条目点击 */
	public abstract void setItemClick();

	/** 被替换前注销自己的监听 */
	public abstract void unregister();

	/** 列表底部视图 */
	public abstract View getFooterView();
}
