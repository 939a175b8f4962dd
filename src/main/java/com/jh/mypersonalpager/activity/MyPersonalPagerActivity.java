/*
 * Shows the personal page: a header with avatar, name and signature, then the configured menu as
 * vertical blocks of rows. startActivity packs the caller's values into Intent extras, and
 * onCreate reads them back before building the header and the menu. What appears is governed by
 * the static flags in MyPagerConstants, which decide whether the header and the order and account
 * rows are shown.
 */
package com.jh.mypersonalpager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.image.ImageLoader;
import com.jh.mypersonalpager.analytical.menu.MenuConfigLoader;
import com.jh.mypersonalpager.analytical.menu.MenuControllerImpl;
import com.jh.mypersonalpagerinterface.entry.MyPagerConstants;
import com.jh.templateinterface.menu.clickbinder.SonMenuClickHandler;
import com.jh.templateinterface.model.SonMenuItem;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 个人中心：用户的头像、名字和签名，下面按组列出assets中配置的菜单项（我的收藏、订单、优惠券、积分、红包、账户）
 */
public class MyPersonalPagerActivity extends BaseCollectActivity {

	/* 个人中心的菜单配置 */
	private static final String MENU_CONFIG_FILE = "mypagermenu_pay.xml";
	/* 我的订单、我的账户菜单项的id，按MyPagerConstants的设置显示 */
	private static final String MENU_ID_ORDER = "myOrder";
	private static final String MENU_ID_ACCOUNT = "myAccount";

	private String userName;
	private String headerIco;
	private String signature;
	private boolean isOrgUser;

	public static void startActivity(Context context, String userId, String userName, String headerIco,
			String signature, String appId, boolean isOrgUser) {
		Intent intent = new Intent(context, MyPersonalPagerActivity.class);
		// The extra keys written here must match the ones read in onCreate.
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		intent.putExtra("headerIco", headerIco);
		intent.putExtra("signature", signature);
		intent.putExtra("appId", appId);
		intent.putExtra("isOrgUser", isOrgUser);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypersonalpager);
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		headerIco = intent.getStringExtra("headerIco");
		signature = intent.getStringExtra("signature");
		// A missing isOrgUser extra counts as false.
		isOrgUser = intent.getBooleanExtra("isOrgUser", false);
		findViewById(R.id.mypager_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initUserInfo();
		initMenu();
	}

	private void initUserInfo() {
		View info = findViewById(R.id.mypager_userinfo);
		// With the header switched off, the whole block is hidden and no image is loaded.
		if (!MyPagerConstants.showMyInfoFlag) {
			info.setVisibility(View.GONE);
			return;
		}
		ImageView head = (ImageView) findViewById(R.id.mypager_head);
		// An empty or null avatar address shows the default icon directly; otherwise ImageLoader
		// is given the default icon along with the address.
		if (TextUtils.isEmpty(headerIco)) {
			head.setImageResource(MyPagerConstants.defaultHeadIcon);
		} else {
			ImageLoader.load(this, head, headerIco, MyPagerConstants.defaultHeadIcon);
		}
		((TextView) findViewById(R.id.mypager_name)).setText(userName);
		((TextView) findViewById(R.id.mypager_signature)).setText(signature);
	}

	/**
	 * 每组菜单一块，组内按顺序排列，点击交给菜单项的事件处理
	 */
	private void initMenu() {
		// The controller is a shared singleton, so the config file is parsed only if none exists
		// yet. If it is still missing afterwards, the page shows no menu.
		if (MenuControllerImpl.getInstance() == null) {
			MenuConfigLoader.newInstance().pase(this, MENU_CONFIG_FILE);
		}
		MenuControllerImpl controller = MenuControllerImpl.getInstance();
		if (controller == null) {
			return;
		}
		LinearLayout menuLayout = (LinearLayout) findViewById(R.id.mypager_menu);
		// Copying into a TreeMap orders the groups by their integer key, lowest first, whatever
		// order the controller's map uses.
		Map<Integer, ArrayList<SonMenuItem>> groups = new TreeMap<Integer, ArrayList<SonMenuItem>>(
				controller.getSonMapMenuItems(isOrgUser));
		// Converts 10dp to pixels for the gap above each group, for example 20 px at density 2.0.
		int space = (int) (10 * getResources().getDisplayMetrics().density);
		for (ArrayList<SonMenuItem> items : groups.values()) {
			LinearLayout group = new LinearLayout(this);
			group.setOrientation(LinearLayout.VERTICAL);
			for (final SonMenuItem item : items) {
				// The order and account rows are dropped when their flags are off.
				if ((MENU_ID_ORDER.equals(item.getId()) && !MyPagerConstants.showMyOrderFlag)
						|| (MENU_ID_ACCOUNT.equals(item.getId()) && !MyPagerConstants.showMyAccountFlag)) {
					continue;
				}
				TextView row = (TextView) getLayoutInflater().inflate(R.layout.mypager_menu_item, group, false);
				row.setText(item.getName());
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The final item captured here is the one that was clicked; a new
						// SonMenuClickHandler handles each click.
						new SonMenuClickHandler().click(MyPersonalPagerActivity.this, item);
					}
				});
				group.addView(row);
			}
			// A group whose rows were all filtered out is not added, so it leaves no empty gap.
			if (group.getChildCount() > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = space;
				menuLayout.addView(group, params);
			}
		}
	}
}
