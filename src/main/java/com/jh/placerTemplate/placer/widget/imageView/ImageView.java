/*
 * Shows one main-menu item, looked up by the Image widget's id, as an icon above a single-line
 * title, with a red-point marker below, and routes clicks through MenuBinder. setImageView does
 * all the binding, and notify$, reNotify$ and initView$ each rerun it. showLocalIcon picks a
 * bundled icon, and isFail falls back to that icon when CustomImageView reports a failed load.
 * inGrid decides whether the parent cell sets the size or the widget's own weight and margins do.
 */
package com.jh.placerTemplate.placer.widget.imageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.menu.view.linear.MoreMenuView;
import com.jh.placerTemplate.analytical.layout.model.Image;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.analytical.menu.MenuControllerImpl;
import com.jh.placerTemplate.imageInterface.ImageInterFace;
import com.jh.placerTemplate.placer.INotifyData;
import com.jh.placerTemplate.placer.widget.bottomMenu.util.IconToDrawUtil;
import com.jh.placerTemplate.ui.CustomImageView;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.templateinterface.model.SideiItemDto;
import com.pelmedor.commonlib.R;

/**
 * 图片控件：显示id对应菜单项的图标和名称，点击时交给菜单点击处理
 */
public class ImageView extends LinearLayout implements INotifyData, ImageInterFace {

	private Context context;
	private Image widget;
	private CustomImageView icon;
	private TextView title;
	private TextView redPoint;
	private JHMenuItem item;
	/**
	 * 是否作为宫格中的一格（宫格决定大小）
	 */
	private boolean inGrid;

	/**
	 * Builds only the child views; nothing is bound until setImageView runs.
	 */
	public ImageView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ImageView(Context context, Widget widget) {
		this(context);
		// A widget shown on its own is never in a grid, so inGrid is false here.
		setImageView((Image) widget, false);
	}

	private void initViews() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		icon = new CustomImageView(context);
		icon.setmImageInterFace(this);
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine(true);
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		redPoint = new TextView(context);
		redPoint.setBackgroundResource(R.drawable.message_marker);
		redPoint.setVisibility(View.INVISIBLE);
		addView(redPoint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRedPointInVisible() {
		redPoint.setVisibility(View.INVISIBLE);
	}

	/**
	 * 按图片规则显示：边距、背景色，以及id对应的菜单项
	 */
	public void setImageView(Image image, boolean inGrid) {
		this.widget = image;
		this.inGrid = inGrid;
		setPadding(image.paddingLeft, image.paddingTop, image.paddingRight, image.paddingBottom);
		if (inGrid) {
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, image.weight);
			params.setMargins(image.marginLeft, image.marginTop, image.marginRight, image.marginBottom);
			setLayoutParams(params);
		}
		// An empty color string leaves the current background untouched.
		if (!TextUtils.isEmpty(image.backgroundColor)) {
			setBackgroundColor(Color.parseColor(image.backgroundColor));
		}
		item = null;
		// With no MenuControllerImpl instance, item stays null and the view is shown empty below.
		if (MenuControllerImpl.getInstance() != null) {
			item = MenuControllerImpl.getInstance().getMainMenu().get(image.id);
		}
		if (item == null) {
			// Title, icon and click listener are all cleared, so rebinding to an unknown id leaves
			// nothing from an earlier item.
			title.setText("");
			icon.setImageDrawable(null);
			setOnClickListener(null);
			return;
		}
		title.setText(item.getName());
		showLocalIcon();
		redPoint.setVisibility(item.isRedpoint() ? View.VISIBLE : View.INVISIBLE);
		MenuBinder.getInstance(context).setClickListener(this, item);
	}

	/**
	 * 本地图标：图标编号对应的主题图标，否则assets中的图片，否则同名的drawable
	 */
	private void showLocalIcon() {
		int resId = IconToDrawUtil.getDrawResId(context, item.getIconum());
		if (resId != 0) {
			icon.setImageResource(resId);
			return;
		}
		String temicon = item.getIcon();
		if (temicon == null) {
			return;
		}
		// An "assets/" path keeps only the file name after the last slash, so "assets/menu/a.png"
		// becomes "a.png"; if no drawable comes back, the default menu icon is shown.
		if (temicon.startsWith("assets/")) {
			Drawable drawable = MoreMenuView.formAssert(context, temicon.substring(temicon.lastIndexOf("/") + 1));
			if (drawable != null) {
				Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
				icon.setImageBitmap(bm);
			} else {
				icon.setImageResource(R.drawable.menu_icon11);
			}
		} else {
			// Any other name is looked up as a drawable in the app's own package.
			icon.setImageResource(getResources().getIdentifier(temicon, "drawable", context.getPackageName()));
		}
	}

	@Override
	public void notify$() {
		setImageView(widget, inGrid);
	}

	@Override
	public void reNotify$() {
		setImageView(widget, inGrid);
	}

	@Override
	public void initView$(Widget widget) {
		// The current inGrid value is kept, so a grid cell stays grid-sized when it is initialized
		// again.
		setImageView((Image) widget, inGrid);
	}

	@Override
	public String getWidgetID() {
		// Null until an Image has been bound.
		return widget == null ? null : widget.id;
	}

	@Override
	public void setImageSideiItemDto(SideiItemDto items) {
	}

	/**
	 * 网络图标加载失败时改用本地图标
	 */
	@Override
	public void isFail() {
		if (item != null) {
			// The interface is detached while the local icon is set and reattached afterwards, so
			// callbacks raised during that step do not reach this view.
			icon.setmImageInterFace(null);
			showLocalIcon();
			icon.setmImageInterFace(this);
		}
	}

	@Override
	public void dismissFont() {
	}
}
