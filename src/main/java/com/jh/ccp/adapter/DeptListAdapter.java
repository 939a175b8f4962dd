/*
 * Displays a department and user tree as a flat ListView. Each DeptListElement row is indented by
 * its spacer images and drawn as a department if it has children, or as a user if it does not. A
 * click on a department row goes to TreeElementIconClickListener. It splices that element's
 * descendants into or out of the same list the adapter reads, renumbers the stored positions after
 * it, and calls notifyDataSetChanged, which also fires the optional data listener. A click on a
 * user row goes to childOnClickListen. Rows carry their element, holder and header view in view
 * tags so the shared listeners can tell which row was clicked. In checkbox mode the element-check
 * listener must be set before the first click, because both click listeners call it directly.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.ccp.activity.ContactDetailsActivity;
import com.jh.ccp.activity.DeptListActivity;
import com.jh.ccp.bean.DeptListElement;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.message.CCPMessageLisener;
import com.jh.ccp.message.DeptPositionListener;
import com.jh.ccp.utils.ThemeUtils;
import com.jh.ccp.view.HeaderView;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DeptListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<DeptListElement> treeElementList;
	private DeptListActivity.OnElementCheckListener elementCheckListener;
	private TreeElementIconClickListener treeElementIcon;
	private OnClickCheckBoxListener onCheckBoxListener;
	private childOnClickListen childonclick;
	private DeptPositionListener positionListener;
	/**
	 * When true, user rows that have a header icon string show the default contact picture instead
	 * of handing that string to the header view.
	 */
	public boolean isScroll = false;

	/**
	 * Shown for users whose icon and real name are both empty; the expand and collapse drawables
	 * below are replaced by themed versions in the constructor.
	 */
	private int img_leaf = R.drawable.ic_contact_picture;
	private int img_expand = R.drawable.ic_tree_list_expand_classic;
	private int img_collapse = R.drawable.ic_tree_list_collapse_classic;
	/**
	 * One params object shared by every expanded department row; only the three-argument
	 * setHeadImageLayoutParams changes it.
	 */
	RelativeLayout.LayoutParams paramsExpaned = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Fixed at construction; it controls checkbox visibility when a row is inflated and what a
	 * click on a user row does.
	 */
	private boolean isShowCheckBox;
	private CCPMessageLisener.OnNotifyDataListener onDataListener;

	/**
	 *
	 * @param objects
	 *            Data List
	 * @param isShowBox
	 *            Whether to use the drawn checkbox
	 */
	public DeptListAdapter(Context context, List<DeptListElement> objects,
						   boolean isShowBox) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The list is kept by reference, and the tree click listener edits this same list, so
		// expanding and collapsing change what getCount and getView see.
		treeElementList = objects;
		isShowCheckBox = isShowBox;

		img_expand = ThemeUtils.getThemeDrawable(
				R.drawable.ic_tree_list_expand_classic, mContext);
		img_collapse = ThemeUtils.getThemeDrawable(
				R.drawable.ic_tree_list_collapse_classic, mContext);
		childonclick = new childOnClickListen();
		// One listener serves every department row and finds its row through the view tag; with
		// isFirstStroll false it never reports a my-department position.
		treeElementIcon = new TreeElementIconClickListener(mContext,
				treeElementList, DeptListAdapter.this, positionListener, false);
		onCheckBoxListener = new OnClickCheckBoxListener();
	}

	public void setElementCheckListener(
			DeptListActivity.OnElementCheckListener elementCheckListener) {
		this.elementCheckListener = elementCheckListener;
	}

	public void setPositionListener(DeptPositionListener listener) {
		this.positionListener = listener;
	}

	public void setOnDataListener(CCPMessageLisener.OnNotifyDataListener onDataListener) {
		this.onDataListener = onDataListener;
	}

	/**
	 * Expanding and collapsing both refresh through this method, so the data listener hears about
	 * every tree change as well as ordinary refreshes.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (onDataListener != null) {
			onDataListener.onDataNotify();
		}
	}

	@Override
	public int getCount() {
		return treeElementList.size();
	}

	@Override
	public Object getItem(int position) {
		return treeElementList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the current index, so a row's id changes when rows above it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Checkbox visibility is set only when a row is inflated, which is enough because
		// isShowCheckBox never changes after construction.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_dept, null);
			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (HeaderView) convertView
					.findViewById(R.id.header_view);
			holder.space = (LinearLayout) convertView.findViewById(R.id.space);
			holder.itemBG = (RelativeLayout) convertView
					.findViewById(R.id.ll_bg);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.dept_chb_select);
			holder.boxLayout = convertView.findViewById(R.id.box_layout);
			holder.boxLayout
					.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeptListElement treeElement = treeElementList.get(position);

		// A null entry leaves the recycled row showing whatever it last displayed.
		if (treeElement != null) {
			setElementData(holder, treeElement);

		}

		return convertView;
	}

	private void setElementData(ViewHolder holder, DeptListElement treeElement) {
		int level = treeElement.getLevel();
		// Root rows (level 0) get no indent; deeper rows get one ImageView per resource in
		// spaceList, so two entries give two spacer images. Spacers are cleared first because a
		// recycled row still holds the previous row's images.
		if (level != 0) {
			ArrayList<Integer> spaceList = treeElement.getSpaceList();
			holder.space.removeAllViews();
			for (int i = 0; i < spaceList.size(); i++) {
				ImageView img = new ImageView(mContext);
				img.setImageResource(spaceList.get(i));
				holder.space.addView(img);
			}

		} else {
			holder.space.removeAllViews();
		}

		// Department rows tag the box layout with holder and element for the checkbox listener;
		// user rows tag it with element and header view so a click on the box acts like a click on
		// the row.
		if (treeElement.isHasChild()) {
			setDeptElementData(holder, treeElement);
			setCheckBoxListener(holder, treeElement);
		} else {
			setUserElementData(holder, treeElement);
			holder.boxLayout.setTag(R.id.tag_element, treeElement);
			holder.boxLayout.setTag(R.id.tag_headview, holder.icon);
			holder.boxLayout.setOnClickListener(childonclick);
		}
		// The check state is reapplied on every bind because recycled rows keep the old row's
		// state.
		holder.checkBox.setChecked(treeElement.isChecked());
	}

	private void setCheckBoxListener(ViewHolder holder,
									 DeptListElement treeElement) {
		holder.boxLayout.setTag(R.id.tag_holder, holder);
		holder.boxLayout.setTag(R.id.tag_dept, treeElement);
		holder.boxLayout.setOnClickListener(onCheckBoxListener);
	}

	private void setDeptElementData(ViewHolder holder,
			DeptListElement treeElement) {
		// An expanded department uses the shared params: 48dp wide, 16dp side padding and 22dp top
		// and bottom padding. A collapsed one gets 48x48dp with 16dp padding and no margins.
		if (treeElement.isExpanded()) {
			holder.icon.setImageResource(img_expand, false);
			setHeadImageLayoutParams(holder, 48, 16, 22);

		} else {
			holder.icon.setImageResource(img_collapse, false);
			setHeadImageLayoutParams(holder, 48, 48, 16, true);
		}
		holder.itemBG.setTag(R.id.tag_treeelement, treeElement);
		holder.itemBG.setOnClickListener(treeElementIcon);
		holder.caption.setText(treeElement.getCaption());

	}

	private void setUserElementData(ViewHolder holder,
			DeptListElement treeElement) {

		// The user avatar is 40x40dp with 4dp margins and no inner padding.
		setHeadImageLayoutParams(holder, 40, 40, 4, false);
		// No icon and no real name gives the leaf drawable. No icon but a name passes the empty
		// icon and the caption to the header view. An icon gives the default picture while
		// scrolling, and otherwise the icon and the caption. Non-user objects keep the recycled
		// icon.
		if (treeElement.getObject() != null
				&& treeElement.getObject() instanceof UserInfoDTO) {
			UserInfoDTO elementdata = (UserInfoDTO) treeElement.getObject();
			if (TextUtils.isEmpty(elementdata.getHeaderIcon())) {
				if (TextUtils.isEmpty(elementdata.getRealName())) {
					holder.icon.setImageResource(img_leaf);
				} else {
					holder.icon.setImageResource(elementdata.getHeaderIcon(),
							treeElement.getCaption());
				}
			} else {
				if (isScroll) {
					holder.icon
							.setImageResource(R.drawable.ic_contact_picture);
				} else {
					holder.icon.setImageResource(elementdata.getHeaderIcon(),
							treeElement.getCaption());
				}
			}
		}
		holder.itemBG.setTag(R.id.tag_element, treeElement);
		holder.itemBG.setTag(R.id.tag_headview, holder.icon);
		holder.itemBG.setOnClickListener(childonclick);
		holder.caption.setText(treeElement.getCaption());
	}

	/**
	 * With type true the spacing goes inside the icon as padding and the margins are zero; with
	 * false it goes outside as margins and the padding is zero. Both anchor the icon right of the
	 * spacer and centre it vertically.
	 */
	private void setHeadImageLayoutParams(ViewHolder holder, float width,
										  float height, float dis, boolean type) {
		int widthPx = DensityUtil.dip2px(mContext, width);
		int heightPx = DensityUtil.dip2px(mContext, height);
		int padding = DensityUtil.dip2px(mContext, dis);
		// Each call builds a new params object for this row and sets width, height, margins and
		// rules before applying it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = widthPx;
		params.height = heightPx;
		if (type) {
			params.setMargins(0, 0, 0, 0);
		} else {
			params.setMargins(padding, padding, padding, padding);
		}
		params.addRule(RelativeLayout.RIGHT_OF, holder.space.getId());
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		holder.icon.setLayoutParams(params);
		if (type) {
			holder.icon.setPadding(padding, padding, padding, padding);
		} else {
			holder.icon.setPadding(0, 0, 0, 0);
		}

	}

	/**
	 * The height is never set here, so the shared params keep WRAP_CONTENT from the field
	 * initialiser.
	 */
	private void setHeadImageLayoutParams(ViewHolder holder, float width,
										  float dis, float top) {
		int widthPx = DensityUtil.dip2px(mContext, width);
		int padding = DensityUtil.dip2px(mContext, dis);
		int topPadding = DensityUtil.dip2px(mContext, top);
		paramsExpaned.width = widthPx;
		paramsExpaned.setMargins(0, 0, 0, 0);
		paramsExpaned.addRule(RelativeLayout.RIGHT_OF, holder.space.getId());
		holder.icon.setLayoutParams(paramsExpaned);
		holder.icon.setPadding(padding, topPadding, padding, topPadding);

	}

	class ViewHolder {
		TextView caption;
		HeaderView icon;
		LinearLayout space;
		RelativeLayout itemBG;
		CheckBox checkBox;
		View boxLayout;
	}

	/**
	 * Static, so it can be built for any list and adapter. The element's stored position must
	 * match its list index, which is why every change renumbers the rows after it.
	 */
	public static class TreeElementIconClickListener implements
			View.OnClickListener {

		private Context context;
		private List<DeptListElement> treeElementList;
		private DeptListAdapter treeViewAdapter;
		/**
		 * Set by the first constructor, then overwritten on each click by the clicked element's
		 * stored position.
		 */
		private int position;
		/**
		 * Insertion cursor that addElement advances through its recursion.
		 */
		private int tempPosition;
		private DeptPositionListener positionListener;
		/**
		 * When true, an expansion reports the current user's parent row to the position listener.
		 */
		private boolean isFirstStroll = false;

		public TreeElementIconClickListener(Context mContext,
											List<DeptListElement> treeElementList,
											DeptListAdapter mTreeViewAdapter, int position,
											DeptPositionListener positionListener, boolean isFirstStroll) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = mTreeViewAdapter;
			this.position = position;
			this.positionListener = positionListener;
			this.isFirstStroll = isFirstStroll;
		}

		public TreeElementIconClickListener(Context mContext,
											List<DeptListElement> treeElementList,
											DeptListAdapter mTreeViewAdapter,
											DeptPositionListener positionListener, boolean isFirstStroll) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = mTreeViewAdapter;
			this.positionListener = positionListener;
			this.isFirstStroll = isFirstStroll;
		}

		@Override
		public void onClick(View v) {
			if(v!=null){
				Object elementList = v.getTag(R.id.tag_treeelement);
				if(elementList!=null
					&& elementList instanceof DeptListElement){
					DeptListElement treeElement = (DeptListElement) elementList;
					position = treeElement.getPosition();
				}
			}
			if (!treeElementList.get(position).isHasChild()) {
				Toast.makeText(context, treeElementList.get(position).getCaption(),
						Toast.LENGTH_SHORT).show();
			} else {
				DeptListElement obj = treeElementList.get(position);
				// The collapse removes the unbroken run of deeper rows after obj. For example,
				// with obj at index 2 and level 1, rows 3 and 4 at levels 2 and 3 and row 5 at
				// level 1, rows 3 and 4 go and row 5 becomes index 3.
				if (obj.isExpanded()) {
					obj.setExpanded(false);
					List<DeptListElement> temp = new LinkedList<DeptListElement>();
					int i = position + 1;
					for (; i < treeElementList.size()
							&& obj.getLevel() < treeElementList.get(i).getLevel(); i++) {
						temp.add(treeElementList.get(i));
					}
					treeElementList.removeAll(temp);
					for (i = position + 1; i < treeElementList.size(); i++) {
						treeElementList.get(i).setPosition(i);
					}
					treeViewAdapter.notifyDataSetChanged();
				} else {
					// Children get level+1 and are inserted directly after obj; children that are
					// already expanded bring their own subtrees back in.
					obj.setExpanded(true);
					int level = obj.getLevel();
					int nextLevel = level + 1;
					LinkedList<DeptListElement> tempList = obj.getChildList();
					tempPosition = position;
					addElement(tempList, nextLevel);
					DeptListElement element = null;
					// Renumbers the inserted rows and those after them, and records the parent of
					// the row whose id is the current user's id; the last match found wins.
					for (int i = position + 1; i < treeElementList.size(); i++) {
						treeElementList.get(i).setPosition(i);
						// 如果是我的部门，就展开
						if (treeElementList.get(i).getId()
								.equals(OrgUserInfoDTO.getInstance().getUserId())) {
							element = treeElementList.get(i).getParent();
						}
					}
					treeViewAdapter.notifyDataSetChanged();
					//如果isFirstStroll为true的话说明，是第一次就应该自动展开我的部门,并定位
					if (isFirstStroll && this.positionListener != null
							&& element != null && element.getPosition() > -1) {
						positionListener.onMyPositionChange(element
								.getPosition());
					}
				}
			}

		}

		/**
		 * Inserts depth-first. Because tempPosition is shared across calls, a child A at 1 with
		 * one grandchild is followed by that grandchild at 2, and the next sibling B lands at 3. A
		 * null child list inserts nothing.
		 */
		private void addElement(LinkedList<DeptListElement> tempList,
								int nextLevel) {
			if (tempList == null) {
				return;
			} else {
				Iterator<DeptListElement> it = tempList.iterator();
				DeptListElement element;
				while (it.hasNext()) {
					element = it.next();
					element.setLevel(nextLevel);
					tempPosition = tempPosition + 1;
					treeElementList.add(tempPosition, element);
					if (element.isHasChild() && element.isExpanded()) {
						addElement(element.getChildList(), nextLevel + 1);
					}
				}
			}

		}

	}
	public class childOnClickListen implements View.OnClickListener {
		private DeptListElement treeElement;
		private HeaderView icon;

		@Override
		public void onClick(View v) {
			Object element = v.getTag(R.id.tag_element);
			Object view = v.getTag(R.id.tag_headview);
			if (element != null && view != null
					&& element instanceof DeptListElement
					&& view instanceof HeaderView) {
				treeElement = (DeptListElement) element;
				icon = (HeaderView) view;
				// In checkbox mode the listener gets a null checkbox; otherwise only leaf rows
				// open contact details, with the element id under "contact_details_id".
				if (isShowCheckBox) {
					elementCheckListener
							.OnElementCheck(icon, treeElement, null);
				} else {
					if (!treeElement.isHasChild()) {
						Bundle bundle = new Bundle();
						bundle.putString("contact_details",
								"contact_details_id");
						bundle.putString("contact_details_id",
								treeElement.getId());
						ContactDetailsActivity.startActivity(mContext, bundle);
					}
				}
			}
		}
	}

	/**
	 * Used for department rows; it passes the row's checkbox so the check listener can change its
	 * state.
	 */
	private class OnClickCheckBoxListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_holder);
			elementCheckListener.OnElementCheck(holder.icon,
					(DeptListElement) v.getTag(R.id.tag_dept), holder.checkBox);
		}

	}
}
