/*
 * Grid adapter contract in which items are grouped under a counted set of headers, each header
 * reporting its own item count.
 */
package com.jh.ccp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter{
	
    public int getNumHeaders();
    public View getHeaderView(int pos, View convertView, ViewGroup parent);
    public int getCountForHeader(int header);
}
