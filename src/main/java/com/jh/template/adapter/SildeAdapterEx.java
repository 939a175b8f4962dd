/*
 * Builds the side-menu rows for an ExpandableListView from a list of menu items, where each item's
 * SideiItemDto list supplies its child rows. Every count and view lookup goes through getChildren,
 * so a null child list always reads as empty. That emptiness also decides click handling: a group
 * with no children gets its click bound through MenuBinder, while a group with children is left
 * for the list to expand. setData swaps the list and calls notifyDataSetChanged so the list
 * redraws.
 */
package com.jh.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.templateinterface.model.SideiItemDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：一级为左侧菜单项，栏目类菜单项下展开它的栏目；点击交给菜单点击处理
 */
public class SildeAdapterEx extends BaseExpandableListAdapter {

	private ArrayList<JHMenuItem> menuItems;
	private Context context;

	public SildeAdapterEx(ArrayList<JHMenuItem> menuItems, Context context) {
		this.menuItems = menuItems;
		this.context = context;
	}

	public void setData(ArrayList<JHMenuItem> menuItems) {
		this.menuItems = menuItems;
		notifyDataSetChanged();
	}

	/**
	 * Returns an empty list when the item has none. For example, an item whose getSideiItemDtos()
	 * is null reports 0 children and so gets a MenuBinder click in getGroupView.
	 */
	private List<SideiItemDto> getChildren(int groupPosition) {
		List<SideiItemDto> children = menuItems.get(groupPosition).getSideiItemDtos();
		return children == null ? new ArrayList<SideiItemDto>() : children;
	}

	@Override
	public int getGroupCount() {
		// A null list shows no rows, so the list never asks for a position here; the other lookups
		// assume menuItems is non-null.
		return menuItems == null ? 0 : menuItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildren(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return menuItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildren(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds returns false, so an id only holds for the
		// current data.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		JHMenuItem item = menuItems.get(groupPosition);
		TextView view = newTextView(30);
		String name = item.getName();
		if (item.getNoReadCount() > 0) {
			// With 3 unread the row reads "name (3)"; zero or negative shows the bare name.
			name = name + " (" + item.getNoReadCount() + ")";
		}
		view.setText(name);
		// 有栏目的菜单项点击时展开，其余交给菜单点击处理
		if (getChildrenCount(groupPosition) == 0) {
			MenuBinder.getInstance(context).setClickListener(view, item);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		SideiItemDto dto = getChildren(groupPosition).get(childPosition);
		// 60 px left padding against 30 for groups indents child rows under their menu item.
		TextView view = newTextView(60);
		String name = dto.getPartName();
		if (dto.getNoReadCount() > 0) {
			name = name + " (" + dto.getNoReadCount() + ")";
		}
		view.setText(name);
		MenuBinder.getInstance(context).setClickListener(view, dto);
		return view;
	}

	private TextView newTextView(int paddingLeft) {
		TextView view = new TextView(context);
		// Padding values are pixels, not dp.
		view.setPadding(paddingLeft, 20, 20, 20);
		view.setTextColor(Color.WHITE);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
