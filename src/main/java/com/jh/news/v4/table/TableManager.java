/*
 * Singleton that stores the current list of tab entries and passes it to a registered
 * IUpdateTableLayout callback to rebuild the menu. setTableOrder keeps the list and picks the
 * callback method by list size. Four entries go to initMenuHasNotCustomTable and five go to
 * initMenuHasCustomTable. A null list, any other size or no registered callback does nothing, so
 * setUpdateTableLayout must be called before setTableOrder for the menu to change.
 */
package com.jh.news.v4.table;

import android.view.View;

import com.jh.paymentcomponentinterface.model.CusTomTable;

import java.util.List;

public class TableManager {

	private List<CusTomTable> tables;
	private static TableManager manager;

	public IUpdateTableLayout getUpdateTableLayout() {
		return updateTableLayout;
	}

	public void setUpdateTableLayout(IUpdateTableLayout updateTableLayout) {
		this.updateTableLayout = updateTableLayout;
	}

	private IUpdateTableLayout updateTableLayout;
	/**
	 * 首页
	 */
	public static final int TABLETYPE_HOME = 0;
	/**
	 * 揭秘
	 */
	public static final int TABLETYPE_REVELATIONS = 1;
	/**
	 * 金币
	 */
	public static final int TABLETYPE_GOLD = 2;
	/**
	 * 更多
	 */
	public static final int TABLETYPE_MORE = 3;
	/**
	 * 自定义
	 */
	public static final int TABLETYPE_CUSTOM = 4;
	
	private TableManager() {

	}

	/**
	 * Creates the shared instance lazily on the first call and returns that same instance on every
	 * later call.
	 */
	public static TableManager getTableManager() {
		if (manager == null) {
			manager = new TableManager();
		}
		return manager;
	}

	public void setTableOrder(List<CusTomTable> tables,View v) {
		this.tables = tables;
		updateTableLayout(tables,v);
	}

	public int[] getTableOrder() {

		return new int[TABLETYPE_CUSTOM + 1];
	}

	public CusTomTable getCusTomTable() {

		return null;
	}

	private void updateTableLayout(List<CusTomTable> tables,View v) {
		if (tables != null) {
			// The size is compared with the type constants. Four entries (TABLETYPE_CUSTOM) means
			// the fixed tabs only, and five (TABLETYPE_CUSTOM + 1) means a custom tab is included.
			if (tables.size() == TABLETYPE_CUSTOM) {
				if (this.updateTableLayout != null) {
					updateTableLayout.initMenuHasNotCustomTable(tables,v);
				}
			} else if (tables.size() == TABLETYPE_CUSTOM + 1) {
				if (this.updateTableLayout != null) {
					updateTableLayout.initMenuHasCustomTable(tables,v);
				}
			}
		}
	}

	public interface IUpdateTableLayout {
		public void initMenuHasCustomTable(List<CusTomTable> tables,View v);

		public void initMenuHasNotCustomTable(List<CusTomTable> tables,View v);
	}
}
