/*
 * Builds a horizontal row of main-menu buttons from MenuConfig's main item list and lets callers
 * find, show, hide, select or badge a button by item id. Each constructor runs init, which stores
 * the context, inflates one child per item tagged with its JHMenuItem, and binds clicks through
 * MenuBinder. init also registers the view with RedPointNotifier until the view is detached. Every
 * lookup walks the children and compares the tag's id, so these tags are the only link from a
 * button to its item.
 */
package com.jh.menu.view.linear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.menu.MenuConfig;
import com.jh.menu.rebuild.HomeButtonView;
import com.jh.menu.util.IconToDrawUtil;
import com.pelmedor.commonlib.R;

import java.util.List;

public class MainMenuView extends LinearLayout implements INotifyRedPoint {
	List<JHMenuItem> items;
	View parent;

	private MenuBinder binder;

	/**
	 * Opened lazily in getItemView. MoreMenuView writes to the same "MainMenuView" file, so an id
	 * present in both menus keeps whichever title was written last.
	 */
	private SharedPreferences titleSp;
	private SharedPreferences.Editor titleEditor;

	private Context context;

	private View view;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public MainMenuView(Context context) {
		super(context);
		init(context, null);
	}

	@SuppressLint("NewApi")
	public MainMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
		binder = MenuBinder.getInstance(context);
	}

	private void initSubMenu(Context context) {
		initData();

		binder = MenuBinder.getInstance(context);
		setOrientation(HORIZONTAL);

		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();

		for (int i = 0; i < items.size(); i++) {
			View childView = this.getItemView(items.get(i));
			// 每一个项都设置一个标签，标签为list中对应的JHMenuItem对象
			childView.setTag(items.get(i));
			// 更多菜单为空时隐藏discover按钮
			String itemid=null;
			if(childView.getTag() != null) {
				itemid = ((JHMenuItem) childView.getTag()).getId();
			}
			
			// An item is skipped only when its id is "discover" and the more-menu list is empty.
			// Every other item is added with weight 1, so the buttons share the width equally.
			if ((null == itemid) || "".equals(itemid)
					|| !itemid.equals("discover") || MenuConfig.getInstance().getMoreMenuItemList().size() != 0) {
				LayoutParams params = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);

				binder.setClickListener(childView, items.get(i));
				
				// redPoint start
				SharedPreferences sp = context.getSharedPreferences("redpoint", Context.MODE_PRIVATE);
				// The stored int is passed straight to setVisibility, so values in "redpoint" must
				// be View visibility constants. A missing key hides the point.
				childView.findViewById(R.id.homebutton_point).setVisibility((sp.getInt(items.get(i).getId(), View.INVISIBLE)));
				// redPoint end
				
				addView(childView, params);
			}
		}
	}

	/**
	 * Returns the first child whose tagged item id equals id. It returns null when nothing
	 * matches; children without a tag or with an empty id are skipped.
	 */
	public View getChildViewById(String id) {
		String addItemId = null;
		View destChildView = null;
		View childView = null;
		for (int i = 0; i < getChildCount(); i++) {
			childView = this.getChildAt(i);
			if (childView.getTag() != null) {
				addItemId = ((JHMenuItem) childView.getTag()).getId();
				// 只有按钮的id与要获取的id相同时,才返回
				if (null != addItemId && !"".equals(addItemId)) {
					if (addItemId.equals(id)) {
						destChildView = childView;
						break;
					} else {
						continue;
					}
				} else {
					continue;
				}
			} else {
				continue;
			}
		}

		return destChildView;
	}
	
	public HomeButtonView getHomeButtonViewById(String id) {
		HomeButtonView homeButton = null;
		View destChildView = getChildViewById(id);
		if(destChildView != null) {
			homeButton = getHomeButton(destChildView);
		}
		return homeButton;
	}

	public HomeButtonView getHomeButton(View view) {
		HomeButtonView homeButton = null;
		homeButton = (HomeButtonView) view.findViewById(R.id.item_btn);
		return homeButton;

	}

	/**
	 * Inflates a fresh item view, shortens its title with LimitFour and sets its icon. It commits
	 * the shortened title to preferences under the item id before returning; the caller sets the
	 * tag and adds the view.
	 */
	protected View getItemView(JHMenuItem item) {
		parent = null;
		String itemID=item.getId();
		parent = View.inflate(getContext(), R.layout.option_menu_item, null);
		
		HomeButtonView home = (HomeButtonView)parent.findViewById(R.id.item_btn);
		home.setText(LimitFour(item.getName()));
		setImageIcon(item, home);
		if(titleSp == null){
			titleSp = context.getSharedPreferences("MainMenuView", Context.MODE_PRIVATE);
			titleEditor = titleSp.edit();
		}
		titleEditor.putString(itemID, LimitFour(item.getName()));
		titleEditor.commit();
		return parent;
	}
	public String getPackageName(){
		return context.getPackageName();
	}
	public MainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * The context field must be set before initSubMenu, because initData and getItemView read the
	 * field, not the parameter.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		initSubMenu(context);
		binder = MenuBinder.getInstance(context);
		
		// redpoint start
		RedPointNotifier.getInstance().addListener(this);
		// redpoint end
	}
	
	// redpoint start
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with addListener in init so the singleton notifier stops holding and calling this
		// view.
		RedPointNotifier.getInstance().removeListener(this);
	}
	// redpoint end

	private void initData() {
		MenuConfig.getInstance().init(context);
		items = MenuConfig.getInstance().getMainMenuItemList();
	}

	public void setBinder(MenuBinder binder) {
		this.binder = binder;
	}

	/**
	 * 设置通过Id设置menu按钮的可见情况
	 * 
	 * @Title: setVisiableById
	 * @param visibility
	 */
	public void setVisiableById(int visibility, String id) {
		View currentView = this.getChildViewById(id);
		if (currentView != null) {
			currentView.setVisibility(visibility);
		}
	}
	
	/**
	 * 设置红点
	 * 
	 * @Title: setRedById
	 * @param visibility
	 */
	public void setRedById(int visibility, String id) {
		// Unlike getChildViewById, this does not stop at the first match, so every child tagged
		// with id is updated.
		View currentView = null;
		String addItemId = null;
		for (int i = 0; i < getChildCount(); i++) {
			currentView = this.getChildAt(i);
			if (currentView.getTag() != null) {
				addItemId = ((JHMenuItem) currentView.getTag()).getId();
				if (null != addItemId && !"".equals(addItemId)) {
					if (addItemId.equals(id)) {
						currentView.findViewById(R.id.homebutton_point).setVisibility(visibility);
					} else {
						continue;
					}
				} else {
					continue;
				}
			} else {
				continue;
			}
		}

		
	}
	
	/**
	 * Keeps at most four characters: "Settings" becomes "Sett".
	 */
	private String LimitFour(String str){
		if(str.length() > 4){
			str=str.substring(0, 4);
		}
		return str;
	}
	
	/**
	 * First tries the themed numeric icon from getIconum. Failing that, an "assets/" icon is
	 * loaded by its file name from the asset root, with menu_icon11 as the fallback, and any other
	 * string is resolved as a drawable name.
	 */
	public void setImageIcon(JHMenuItem item, HomeButtonView view){
		String temicon = item.getIcon();
		String icoNum=item.getIconum();
		if (IconToDrawUtil.getDrawResId(context, icoNum) != 0) {
			((ImageView) view.findViewById(R.id.but_image))
					.setImageResource(IconToDrawUtil.getDrawResId(context, icoNum));
			
			view.findViewById(R.id.homebutton_point).setBackgroundResource(
					R.drawable.message_marker);
			
		} else {
			if (temicon.startsWith("assets/")) {
				Drawable drawable = MoreMenuView.formAssert(getContext(),
						temicon.substring(temicon.lastIndexOf("/") + 1));
				if (drawable != null) {
					 BitmapDrawable bd = (BitmapDrawable)drawable;
					 Bitmap bm = bd.getBitmap();
					((ImageView) view.findViewById(R.id.but_image))
							.setImageBitmap(bm);
				} else {
					((ImageView) view.findViewById(R.id.but_image))
							.setImageResource(R.drawable.menu_icon11);
				}
			} else {
				int resId = getResources().getIdentifier(item.getIcon(),
						"drawable", getPackageName());
				((ImageView) view.findViewById(R.id.but_image))
						.setImageResource(resId);
			}
			
			view.findViewById(R.id.homebutton_point).setBackgroundResource(
					R.drawable.message_marker);
		}
	}

	/**
	 * Selects the first inner view of each child whose item id equals btnId and clears the
	 * selection on all others. A null or empty btnId therefore deselects every button.
	 */
	@Override
	public void notifyPress(String btnId) {
		LinearLayout child = null;
		for (int i = 0; i < getChildCount(); i++) {
			child = (LinearLayout) this.getChildAt(i);
			if (btnId != null && !btnId.equals("")
					&& ((JHMenuItem) child.getTag()).getId().equals(btnId)) {
				child.getChildAt(0).setSelected(true);
			}else{
				child.getChildAt(0).setSelected(false);
			}
		}
	}
	
	/**
	 * Shows n on the point of matching children only; other buttons keep their current badge.
	 */
	public void showShopNUm(String btnId,String n){
		LinearLayout child = null;
		for (int i = 0; i < getChildCount(); i++) {
			child = (LinearLayout) this.getChildAt(i);
			if (btnId != null
					&& !btnId.equals("")
					&& ((JHMenuItem) child.getTag()).getId().equals(
							btnId)) {
				((TextView) child.findViewById(R.id.homebutton_point))
						.setText(n);
				
				((TextView) child.findViewById(R.id.homebutton_point))
				.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Reverses showShopNUm for matching children by emptying the text and hiding the point.
	 */
	public void cleanShopNUm(String btnId){
		LinearLayout child = null;
		for (int i = 0; i < getChildCount(); i++) {
			child = (LinearLayout) this.getChildAt(i);
			if (btnId != null
					&& !btnId.equals("")
					&& ((JHMenuItem) child.getTag()).getId().equals(
							btnId)) {
				((TextView) child.findViewById(R.id.homebutton_point))
				.setText("");
				
				((TextView) child.findViewById(R.id.homebutton_point))
				.setVisibility(View.INVISIBLE);
			}
		}
	}
}
