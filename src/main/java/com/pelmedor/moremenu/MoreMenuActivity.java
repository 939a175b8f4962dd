/*
 * Screen listing the child menu items of one parent menu: it reads the title, parent id and target
 * activity class from the launch intent, builds the list through MoreMenuView and then installs a
 * click handler on the shared MenuBinder. That handler checks each clicked item through the
 * IGetAuthority implementation looked up for "NewsColumn". Function items carrying JSON in
 * extended are opened as a fragment inside the activity class held in the static cls; other items
 * go to the default handling.
 */
package com.pelmedor.moremenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jh.common.appmanager.BaseRootActivity;
import com.jh.component.getImpl.ImplerControl;
import com.jh.newsinterface.interfaces.IGetAuthority;
import com.jh.templateinterface.menu.clickbinder.DefaultMenuClickHandler;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;
import com.pelmedor.moremenu.view.MoreMenuView;

public class MoreMenuActivity extends BaseRootActivity {

	private MoreMenuView moremenuview;
	private String title;
	public static final String TITLE_KEY = "TITLE";
	private static IGetAuthority mGetAuthority;
	private String parentId;
	/**
	 * Besides starting the screen, this stores cls and mGetAuthority in static fields. The menu
	 * click handler reads both later; onCreate restores them (cls from the intent) when they are
	 * missing.
	 */
	public static void StartMoreMenuActivity(Context activity, String title, String parentId, Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(activity, MoreMenuActivity.class);
		intent.putExtra(TITLE_KEY, title);
		intent.putExtra("parentId", parentId);
		intent.putExtra("cls", cls);
		activity.startActivity(intent);
		MoreMenuActivity.cls = cls;
		mGetAuthority = (IGetAuthority) ImplerControl.getInstance().getImpl("NewsColumn", IGetAuthority.class.getSimpleName(), null);
	}
	private static Class<?> cls;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moremenu);
		Intent intent = getIntent();
		if(intent != null){
			title =  intent.getStringExtra(TITLE_KEY);
			parentId = intent.getStringExtra("parentId");
			// The static value wins; the intent copy is read only when no launch through
			// StartMoreMenuActivity has set it in this process.
			if (cls == null) {
				cls = (Class<?>) intent.getSerializableExtra("cls");
			}
		}
		if (mGetAuthority == null) {
			mGetAuthority = (IGetAuthority) ImplerControl.getInstance().getImpl("NewsColumn", IGetAuthority.class.getSimpleName(), null);
		}
		initview();
		initHomeClick();
	}
	private void initview() {
		// 设置标题
		Button menu = (Button) findViewById(R.id.include_nav_button_return);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTextView = (TextView) findViewById(R.id.include_nav_textview_title);
		// A missing or empty title falls back to the "more" string resource.
		if (TextUtils.isEmpty(title)){
			title = getString(R.string.more);
		}
		titleTextView.setText(title);
		moremenuview = (MoreMenuView)findViewById(R.id.moremenuview);
		moremenuview.initMoreMenu(this, parentId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 设置点击事件
	 */
	private void initHomeClick(){
		// This is the same MenuBinder instance MoreMenuView bound its rows with, so the handler
		// set here takes over clicks for every bound view.
		MenuBinder.getInstance(this).setHandler(new DefaultMenuClickHandler() {
			@Override
			public boolean click(final Context context,
					final JHMenuItem item) {
				// A true authority result means the click is consumed with no further action and
				// true is returned.
				if (!mGetAuthority.getAuthority(item)) {
					// Only items of type function with non-blank extended and business text are
					// opened as a fragment; any other item goes to the default handler.
					if(!TextUtils.isEmpty(item.getExtended().trim()) && item.getType().equals("function") && !TextUtils.isEmpty(item.getBusiness().trim())){
						SideiItemDto ite = GsonUtil.parseMessage(item.getExtended(), SideiItemDto.class);
						// The parsed SideiItemDto is checked again; when that check returns true
						// nothing is started, yet the click is still reported as handled.
						if (!mGetAuthority.getAuthority(ite)) {
							ite.setComponentName(item.getBusiness());
							Intent intent = new Intent(context, cls);
							intent.putExtra("fragment", ite);
							context.startActivity(intent);
						}
					} else{
						return super.click(context, item);
					}
				}
				return true;
			}

		});

	}


}
