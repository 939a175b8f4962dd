/*
 * A node in a tree of departments and people shown as an indented list. Each node keeps its
 * parent, its children, a payload object, and expand, check and list-position state. The
 * constructor derives level from the parent, getSpaceList turns level into one indent image per
 * level, and copyElement deep-copies a subtree. Equality and hashing go by id only.
 */
package com.jh.ccp.bean;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 部门树中的一个节点：部门(DeptInfoDTO)或人员(UserInfoDTO)
 */
public class DeptListElement {
	private String id;
	private String caption;
	private boolean hasChild;
	private boolean expanded;
	private DeptListElement parent;
	/**
	 * Any object; copies made by copyElement share the same instance.
	 */
	private Object object;
	private boolean checked;
	private int level;
	/**
	 * Stays -1 until a position is assigned.
	 */
	private int position = -1;
	private LinkedList<DeptListElement> childList = new LinkedList<DeptListElement>();

	public DeptListElement() {
	}

	public DeptListElement(String id, String caption, boolean hasChild, boolean expanded, DeptListElement parent,
			Object object, boolean checked) {
		this.id = id;
		this.caption = caption;
		this.hasChild = hasChild;
		this.expanded = expanded;
		this.parent = parent;
		this.object = object;
		this.checked = checked;
		// A root is level 0, a child of a root level 1, and so on.
		this.level = parent == null ? 0 : parent.getLevel() + 1;
	}

	public void addChild(DeptListElement child) {
		// Doesn't set the child's parent or this node's hasChild; the caller keeps those
		// consistent.
		childList.add(child);
	}

	/**
	 * 复制本节点及其所有下级，复制出的节点以parent为上级
	 */
	public DeptListElement copyElement(DeptListElement parent) {
		DeptListElement copy = new DeptListElement(id, caption, hasChild, expanded, parent, object, checked);
		// Overwrites the level derived from the new parent, so a copy keeps the original's depth
		// even under a parent at another level.
		copy.setLevel(level);
		copy.setPosition(position);
		for (DeptListElement child : childList) {
			// Recursion makes new nodes for the whole subtree, each pointing at its copied parent.
			copy.addChild(child.copyElement(copy));
		}
		return copy;
	}

	/**
	 * 缩进用的图片，每一级一个
	 */
	public ArrayList<Integer> getSpaceList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Level 2, for example, gives two ic_tree_space entries.
		for (int i = 0; i < level; i++) {
			list.add(R.drawable.ic_tree_space);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public DeptListElement getParent() {
		return parent;
	}

	public void setParent(DeptListElement parent) {
		this.parent = parent;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Returns the live list; changes to it change the tree.
	 */
	public LinkedList<DeptListElement> getChildList() {
		return childList;
	}

	/**
	 * 同一id即同一节点
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeptListElement)) {
			return false;
		}
		String otherId = ((DeptListElement) o).getId();
		// Only ids are compared, so a copy equals its original, and two null ids count as equal.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: same id, same hash, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
