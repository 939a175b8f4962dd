/*
 * Vertical list of menu rows for one parent id: initMoreMenu fetches the items from
 * MoreMenuConfig, and initView inflates one row per item. Each row gets its icon and title, has
 * its id and name recorded in shared preferences and is bound to the shared MenuBinder for clicks.
 * Row backgrounds depend on position, so the rows form one framed group. The icon helpers take
 * images from app assets, drawable resources or remote URLs through ImageLoader.
 */
package com.pelmedor.moremenu.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.common.app.application.AppSystem;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.menu.MarqueeTextView;
import com.jh.menu.rebuild.HomeButtonView;
import com.jh.menu.util.IconToDrawUtil;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.pelmedor.commonlib.R;
import com.pelmedor.moremenu.MenuBinder;
import com.pelmedor.moremenu.MoreMenuConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MoreMenuView extends LinearLayout {

	private Context context;
	private List<JHMenuItem> moreMenu;
	private MenuBinder binder;
	private ImageView icon;
	private MarqueeTextView title;
	private SharedPreferences titleSp;
	private Editor titleEditor;
	
	public MoreMenuView(Context context) {
		super(context);
		this.context = context;
		binder = MenuBinder.getInstance(context);
	}

	public MoreMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		binder = MenuBinder.getInstance(context);
	}
	
	/**
	 * Each call adds another list to this view, so it is meant to run once.
	 */
	public void initMoreMenu(Context context,String parentId) {
		initData(parentId);
		setOrientation(VERTICAL);
		initView();
	}
	
	private void initData(String parentId) {
		moreMenu = MoreMenuConfig.getInstance().getMoreMenu(parentId);
	}
	
	private View initView() {
		View view = null;
		binder = MenuBinder.getInstance(context);
			if (moreMenu != null && moreMenu.size()>0) {
				LinearLayout linear = null;
				linear = new LinearLayout(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				lp.setMargins(0, 30, 0, 0);
				linear.setLayoutParams(lp);
				linear.setOrientation(VERTICAL);
				for (int i = 0; i < moreMenu.size(); i++){
					boolean useChildLp = false;
					LayoutInflater inf = LayoutInflater.from(context);
					LinearLayout.LayoutParams childlp = null;
					view = inf.inflate(R.layout.more_menu_item, null);
					view.setMinimumHeight(80);
					// icon and title point at the new row's views before setImageIcon runs, since
					// that method draws into the icon field.
					icon = (ImageView) view.findViewById(R.id.icon);
					title = (MarqueeTextView) view.findViewById(R.id.title);
					setImageIcon(moreMenu.get(i));
					title.setText(moreMenu.get(i).getName());
					// The MainMenuView preferences file is opened once and reused; each row's id
					// is stored with its name and committed at once, so an id repeated across
					// items keeps the last name.
					if (titleSp == null){
						titleSp = context.getSharedPreferences(
								"MainMenuView", 0);
						titleEditor = titleSp.edit();
					}
					titleEditor.putString(moreMenu.get(i).getId(), moreMenu.get(i).getName());
					titleEditor.commit();
					// Background by position: a single row gets the full frame; with several rows
					// the first gets the top piece, the last the bottom piece and the rest the
					// middle piece with 7 dp side padding. For 3 items this gives index 0 up, 1
					// middle, 2 down; for 2 items, up then down.
					if (moreMenu.size()==1) {
						view.setBackgroundResource(R.drawable.setting_frame_all);
					}
					if (moreMenu.size()>1&&i==0) {
						view.setBackgroundResource(R.drawable.setting_frame_up);
					}
					if (moreMenu.size()>1&&(i>0&&i<(moreMenu.size()-1))){
						view.setBackgroundResource(R.drawable.setting_frame_middle);
						view.setPadding(CellphonePropertiesUtils.dp2Px(context, 7), 0, CellphonePropertiesUtils.dp2Px(context, 7), 0);
					}
					if (moreMenu.size()>1&&(i>0&&(i==moreMenu.size()-1))) {
						view.setBackgroundResource(R.drawable.setting_frame_down);
					}
					if (useChildLp)
						linear.addView(view, childlp);
					else
						linear.addView(view);
					binder.setClickListener(view, moreMenu.get(i));
				}
				linear.setPadding(0, 0, 0, 0);
				addView(linear);
			}
		// Returns the icon view of the last row built, or the icon field's earlier value when no
		// rows were added.
		return icon;
	}
	
	/**
	 * 图标 icon 和 icoUrl 的处理逻辑 同桌面的处理 icon开发者自定义不可收缩模式下要直接服务器图标
	 * @param item
	 */
	public void setImageIcon(JHMenuItem item){
		if (!TextUtils.isEmpty(item.getIconUrl())&&item.getIconUrl().contains(";")) {
			String[] iconUrls = item.getIconUrl().split(";");
			String iconUrl = null;
			try {
				iconUrl = iconUrls[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty first segment, as for ;x, or a bare ; (whose split yields no elements)
			// leaves the icon untouched.
			if (TextUtils.isEmpty(iconUrl)) {
				return;
			}
			String[] split = iconUrl.replaceAll("\\?id=", "#").split("#");
			// Without "?id=" followed by text, split[1] does not exist and nothing is loaded.
			if (split.length > 1 && split[1].endsWith(".png")) {
				Drawable drawable1 = com.jh.menu.view.linear.MoreMenuView
						.formAssert(AppSystem.getInstance().getContext(),
								split[1].substring(
										split[1].lastIndexOf("/") + 1));
				// A bitmap found through com.jh.menu's MoreMenuView.formAssert is shown directly,
				// and the view is tagged imageload_success.
				if (drawable1 != null) {
					BitmapDrawable bd = (BitmapDrawable) drawable1;
					if (bd != null) {
						Bitmap bm = bd.getBitmap();
						if (null != bm) {
							icon.setTag(R.id.imageload_success, true);
							icon.setImageBitmap(bm);
						}
					}
				} else {
					// 取iconurl
					if (TextUtils.isEmpty(split[0])) {
						// Remote loads use the grey icon placeholder and a 1024 by 1024 size
						// limit.
						ImageLoader.load(AppSystem.getInstance()
								.getContext(), icon, item.getIcon(),
								R.drawable.icon11_hui_selector, 1024, 1024);
					}
					ImageLoader
							.load(AppSystem.getInstance().getContext(), icon,
									split[0],
									R.drawable.icon11_hui_selector, 1024, 1024);
				}
			}
		} else {
			if (!TextUtils.isEmpty(item.getIcon())
					&& item.getIcon().startsWith("http://")) {
				ImageLoader.load(AppSystem.getInstance().getContext(), icon,
						item.getIcon(), R.drawable.icon11_hui_selector, 1024,
						1024);
			}
		}
	}
	
	/**
	 * 设置HomeButtonView的图标
	 * @param item
	 * @param view
	 */
	public void setImageIcon(JHMenuItem item,HomeButtonView view){
		String temicon = item.getIcon();
		String icoNum = item.getIconum();
		// An icon number mapped by IconToDrawUtil wins; otherwise an assets/ path is read by file
		// name from the assets with menu_icon11 as fallback, and any other value is taken as a
		// drawable name in this app's package.
		if (IconToDrawUtil.getDrawResId(context, icoNum) != 0) {
				((ImageView)view.findViewById(R.id.but_image)).setImageResource(IconToDrawUtil.getDrawResId(context, icoNum));
				// The message_marker background is applied to homebutton_point on every path.
				view.findViewById(R.id.homebutton_point).setBackgroundResource(R.drawable.message_marker);
		}else {
			if (temicon.startsWith("assets/")){
				Drawable drawable1=com.jh.menu.view.linear.MoreMenuView.formAssert(getContext(), temicon.substring(temicon.lastIndexOf("/")+1));
				if(drawable1 !=null){
					BitmapDrawable bd=(BitmapDrawable)drawable1;
					Bitmap bm=bd.getBitmap();
					((ImageView)view.findViewById(R.id.but_image)).setImageBitmap(bm);
				}else{
					((ImageView)view.findViewById(R.id.but_image)).setImageResource(R.drawable.menu_icon11);
				}
			}else{
				int resId = getResources().getIdentifier(item.getIcon(),"drawable", getPackageName());
				((ImageView)view.findViewById(R.id.but_image)).setImageResource(resId);
			}
			view.findViewById(R.id.homebutton_point).setBackgroundResource(R.drawable.message_marker);
		}
	}
	/**
	 * 取资源文件icon
	 * @param name
	 * @param context
	 * @return
	 */
	public static Drawable formAssert(Context context,String name) {
		// Opens the named file at the assets root and decodes it; on an IOException the stack
		// trace is printed and null is returned, and the stream is closed either way.
		Drawable da = null;
		AssetManager asm = context.getAssets();
		InputStream is = null;
		try {
			is = asm.open(name);
			da = Drawable.createFromStream(is, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return da;
	}
	
	public String getPackageName() {
		return context.getPackageName();
	}
}
