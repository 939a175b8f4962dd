/*
 * Grid adapter contract that maps each position to a header id and supplies header views.
 */
package com.jh.ccp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	
	public long getHeaderId(int position);
	public View getHeaderView(int position, View convertView, ViewGroup parent);
}
