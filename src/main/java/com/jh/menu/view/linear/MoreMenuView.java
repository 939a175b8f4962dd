/*
 * Builds the vertical "more" menu from MenuConfig's group list. Each MenuGroup becomes its own
 * vertical block, and each item becomes an inflated row with an icon, a marquee title, a
 * background chosen by its position and a MenuBinder click listener. Item titles are also
 * committed to the "MainMenuView" preferences keyed by item id. MainMenuView reuses formAssert for
 * its asset icons.
 */
package com.jh.menu.view.linear;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MarqueeTextView;
import com.jh.menu.MenuBinder;
import com.jh.menu.MenuConfig;
import com.jh.menu.MenuGroup;
import com.jh.menu.util.IconToDrawUtil;
import com.pelmedor.commonlib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 更多view
 */
public class MoreMenuView extends LinearLayout {
	private List<MenuGroup> moreMenu;
	private Context context;
	private MenuBinder binder;

	/**
	 * These hold the row currently being built. initView reassigns them for each item, and
	 * setImageIcon draws into whichever icon was assigned last.
	 */
	private ImageView icon;
	private MarqueeTextView title;
	
	private SharedPreferences titleSp;
	private SharedPreferences.Editor titleEditor;

	public MoreMenuView(Context context) {
		super(context);
		this.context = context;
		initMoreMenu(context);
		binder = MenuBinder.getInstance(context);
	}

	public MoreMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initMoreMenu(context);
		binder = MenuBinder.getInstance(context);
	}

	private void initMoreMenu(Context context) {
		initData();
		setOrientation(LinearLayout.VERTICAL);
		initView();
	}

	private void initData() {
		MenuConfig.getInstance().init(context);
		moreMenu = MenuConfig.getInstance().getMoreMenuItemList();
	}

	private View initView() {
		binder = MenuBinder.getInstance(context);

		for (MenuGroup menuGroup : moreMenu) {
			List<JHMenuItem> items = menuGroup.getItems();
			LinearLayout linear = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
			// A 30 px top margin separates each group from the one above.
			lp.setMargins(0, 30, 0, 0);
			linear.setLayoutParams(lp);
			linear.setOrientation(LinearLayout.VERTICAL);

			for (int i = 0; i < items.size(); i++) {
				LayoutInflater inf = LayoutInflater.from(context);
				View view = null;
				boolean useChildParams = false;
				LinearLayout.LayoutParams childlp = null;

				view = inf.inflate(R.layout.more_menu_item, null);
		        view.setMinimumHeight(80);
			

				icon = (ImageView) view.findViewById(R.id.icon);
				title = (MarqueeTextView) view.findViewById(R.id.title);

				String temicon = items.get(i).getIcon();
				setImageIcon(temicon);

			

				title.setText(items.get(i).getName());
				if(titleSp == null){
					titleSp = context.getSharedPreferences("MainMenuView", Context.MODE_PRIVATE);
					titleEditor = titleSp.edit();
				}
				titleEditor.putString(items.get(i).getId(), items.get(i).getName());
				titleEditor.commit();
				
				
				// A lone item gets the full frame. Otherwise the first item gets the top frame,
				// the last gets the bottom frame, and any in between get the middle frame plus 7
				// dp side padding. Three items give up, middle, down; two give up, down.
				if (items.size() == 1) {
					view.setBackgroundResource(R.drawable.setting_frame_all);
				} 
				
				if (items.size() > 1 && i == 0) {
					view.setBackgroundResource(R.drawable.setting_frame_up);
				}
				
				if (items.size() > 1 && i > 0 && i < items.size() - 1) {
					view.setBackgroundResource(R.drawable.setting_frame_middle);
					view.setPadding(CellphonePropertiesUtils.dp2Px(context, 7), 0, CellphonePropertiesUtils.dp2Px(context, 7), 0);
					
				}
				
				if (items.size() > 1 && i > 0 && i == items.size() - 1) {
					view.setBackgroundResource(R.drawable.setting_frame_down);
				}
				
				
				
				if (useChildParams) {
					linear.addView(view, childlp);
				} else
					linear.addView(view);
				binder.setClickListener(view, items.get(i));

			}
			linear.setPadding(0, 0, 0, 0);
			addView(linear);

		}

		// Returns the icon of the last row built, or null when no row was built.
		return icon;
	}

	/**
	 * Passes the icon string itself to IconToDrawUtil, so "12.png" resolves as a themed icon.
	 * "assets/a.png" fails that parse and is loaded from asset "a.png"; any other string is looked
	 * up as a drawable name.
	 */
	public void setImageIcon(String temicon){
		if (IconToDrawUtil.getDrawResId(context, temicon) != 0) {
			icon.setImageResource(IconToDrawUtil.getDrawResId(context, temicon));
		} else {
			if (temicon.startsWith("assets/")) {
				Drawable drawable = formAssert(context,
						temicon.substring(temicon.lastIndexOf("/") + 1));
				if (drawable != null) {
					icon.setImageDrawable(drawable);
				} else {
					icon.setImageResource((R.drawable.menu_icon11));
				}
			} else {
				int resId = getResources().getIdentifier(temicon, "drawable",
						getPackageName());
				icon.setImageResource(resId);
			}
		}
	}
	/**
	 * Opens imgName from the asset root and decodes it, returning null if the asset cannot be
	 * opened. The stream is closed whenever it was opened.
	 */
	public static Drawable formAssert(Context context, String imgName) {
		Drawable da = null;
		AssetManager asm = context.getAssets();
		InputStream is = null;
		try {
			is = asm.open(imgName);
			da = Drawable.createFromStream(is, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return da;
	}
	public String getPackageName(){
		return context.getPackageName();
	}
}
