/*
 * Single no-argument callback; ICategoryStoryView stores one for head refreshes.
 */
package com.pelmedor.categoryinterface.interfaces;

public interface HeadRefreshCallBack {
	public void refresh();
}
