/*
 * Callbacks for a pull-down refresh and for loading more items.
 */
package com.jh.ccp.view;

public interface OnRefreshListener {
	void onDownPullRefresh();
	void onLoadMoring();
}
