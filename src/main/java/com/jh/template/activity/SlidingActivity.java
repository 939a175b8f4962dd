/*
 * Hosts a left sliding menu beside a content area that shows one BaseFragment_ page at a time,
 * tracked statically in baseFragment. The screen also has a title bar, a menu button with an
 * unread dot, a NewsMainMenuView whose home entry mirrors the unread count, and overlays for
 * loading, no data and load failure. Startup registers with the event bus, builds the menu, binds
 * the views and click handlers, shows the loading overlay and posts an OnCreateEvent with this
 * activity. Side-menu items become pages through an IShowFragment implementation looked up by
 * component name, and SwitchingNavigation installs each page. A resume that finds a different user
 * reloads the menu.
 */
package com.jh.template.activity;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.template.fragement.SlideMenuFragment;
import com.jh.template.fragement.Switchragment;
import com.jh.template.view.NewsMainMenuView;
import com.jh.templateinterface.event.LevelOneReqEvent;
import com.jh.templateinterface.event.OnCreateEvent;
import com.jh.templateinterface.interfaces.BaseFragment_;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.jh.templateinterface.interfaces.IShowFragment;
import com.jh.templateinterface.menu.clickbinder.DefaultMenuClickHandler;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;
import com.pelmedor.moremenu.MoreMenuActivity;

public class SlidingActivity extends SlidingFragmentActivity implements View.OnClickListener, Switchragment,IActivityLayout {

	/**
	 * Log tag used when SwitchingNavigation catches an exception.
	 */
	private String TAG = "SlidingActivity";
	/**
	 * 侧滑菜单
	 */
	private SlidingMenu mSlidingMenu;

	/**
	 * 主题显示View布局
	 */
	private LinearLayout activityView;

	/**
	 * 子页面标题
	 */
	private TextView title;
	/**
	 * 当前显示的界面（子界面）
	 */
	public static BaseFragment_ baseFragment;

	/**
	 * Built in initSlidingMenu; onResume calls requestData on it when the logged-in user id
	 * changes.
	 */
	public static SlideMenuFragment menuFragment;

	private Animation loadAnimation;
	/**
	 * 加载中画面,加载错误画面
	 */
	private LinearLayout inLoading_ll, netnotdate, loadFailLayout;

	/**
	 * 菜单图标(侧滑菜单打开关闭)
	 */
	private ImageView slidmenubut;
	// 菜单图标上的未读提示
	private ImageView hasMessage;
	/**
	 * 菜单区域布局
	 */
	private NewsMainMenuView menuView;
	/**
	 * Marks the first onResume, which only stores the user id; every later resume checks that id
	 * against curUserId.
	 */
	private boolean firstEntry = true;
	private String curUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventControler.getDefault().register(this);
		// The layouts go in before initSlidingMenu and initView, which fill menu_frame and look up
		// views that only exist once these are set.
		setContentView(R.layout.content_frame);
		setBehindContentView(R.layout.menu_frame);
		initSlidingMenu();
		initView();
		initHomeClick();
		// Depends on initView having assigned inLoading_ll, which loading_ing uses without a null
		// check.
		loading_ing();
		setTitle(AppSystem.getInstance().getAPPName());
		// Posted after setup so subscribers that receive this activity through setContext find it
		// fully built.
		OnCreateEvent event=new OnCreateEvent("OnCreateEvent", 1);
		event.setContext(this);
		EventControler.getDefault().post(event);
		
		
	}

	@Override
	public void switchRightFragment(SideiItemDto itemDto){
		// The item's component name decides which registered implementation makes the page, and
		// the current page is handed over too.
		IShowFragment showFragement = (IShowFragment) ImplerControl.getInstance().getImpl(itemDto.getComponentName(), "IShowFragment", null);
		SwitchingNavigation(showFragement.getFragment(itemDto,baseFragment));
		setTitle(itemDto.getPartName());
	}
	@Override
	public void setMenuIconDot(int number) {
		// A count of 0 or less hides the dot but keeps its space (INVISIBLE); a count such as 5
		// shows it, and the same count is passed to the home entry when it exists.
		if (number<=0) {
			hasMessage.setVisibility(View.INVISIBLE);
		}else {
			hasMessage.setVisibility(View.VISIBLE);
		}
		if(menuView.getHome()!=null)
			menuView.getHome().setNoReadCount(number);
	}
	/**
	 * 初始化头部控件
	 */
	private void initView() {
		activityView = (LinearLayout) findViewById(R.id.activityView);
		title = (TextView) findViewById(R.id.defaultpapertitle);
		slidmenubut = (ImageView) findViewById(R.id.slidmenubut);
		hasMessage = (ImageView) findViewById(R.id.hasMessage);
		menuView = (NewsMainMenuView) findViewById(R.id.home_show_menu_new);

		// The home entry starts out selected when the menu view provides one.
		if (menuView.getHome() != null) {
			menuView.getHome().setSelected(true);
		}
		inLoading_ll = (LinearLayout) findViewById(R.id.InLoading_ll);
		loadFailLayout = (LinearLayout) findViewById(R.id.loadFailLayout);
		netnotdate = (LinearLayout) findViewById(R.id.netnotdate);
		slidmenubut.setOnClickListener(this);
		loadFailLayout.setOnClickListener(this);
	}

	private void initSlidingMenu() {
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		Point point = getScreen();
		// Width is 70% of the screen, truncated: 720 pixels gives 504. A non-positive width uses a
		// fixed 260.
		if (point.x > 0) {
			mSlidingMenu.setBehindWidth((int) (point.x * 0.7f));
		} else {
			mSlidingMenu.setBehindWidth(260);
		}
		// 左边侧滑菜单处理
		menuFragment = new SlideMenuFragment();
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// Allows the menu fragment commit even after state saving.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commitAllowingStateLoss();
	}

	/**
	 * 获取屏幕宽高，以Point对象的形式返回
	 * 
	 * @return Point对象
	 */
	public Point getScreen() {
		Display display = getWindowManager().getDefaultDisplay();
		return new Point(display.getWidth(), display.getHeight());
	}

	/**
	 * 打开关闭侧滑菜单
	 */
	@Override
	public void toggle() {
		// Closes without animation when showing, otherwise opens animated.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(false);
		} else {
			mSlidingMenu.showMenu(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.slidmenubut) {
			toggle();
		} else if (id == R.id.loadFailLayout) {
			// Without a connection only a toast appears and the failure overlay remains; with one,
			// loading restarts and a LevelOneReqEvent asks subscribers to reload.
			if (NetUtils.isNetworkConnected(getApplicationContext())) {
				loadFailLayout.setVisibility(View.GONE);
				loading_ing();
				LevelOneReqEvent tntEevent = new LevelOneReqEvent("", 0);
				EventControler.getDefault().post(tntEevent);
			} else {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("网络连接不可用");
			}
		}
	}

	// 设置标题
	public void setTitle(String str) {
		title.setText(str);
	}

	public void SwitchingNavigation(BaseFragment_ fragment) {
		// Exit the old page, clear added views and pending images, then replace content_frame and
		// store the new page before hiding loading. Any exception is logged and dropped, so
		// baseFragment stays the old page if the failure comes before it is reassigned.
		try {
			if (baseFragment != null)
				baseFragment.fragmentExit();
			activityView.removeAllViews();
			getSupportFragmentManager().beginTransaction().remove(baseFragment);

			ImageLoader.getInstance(this).clearTmpImageView(this);
			ImageLoader.getInstance(this).clearLoad();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
			baseFragment = fragment;
			loading_finish(1);
		} catch (Exception e) {
			Log.e(TAG,e.getMessage());
		}
	}

	/**
	 * 设置主界面是否可滑动开关
	 * 
	 * @param enabled
	 *            true打开，false关闭
	 */
	public void setTouchModeFullscreen(boolean enabled) {
		// NONE blocks opening the menu by swiping the content; FULLSCREEN allows it anywhere.
		if (enabled)
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		else
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(firstEntry)
		{
			firstEntry = false;
			curUserId = ContextDTO.getCurrentUserId();
		}
		else
		{
			// Only a non-null id that differs from the stored one triggers requestData and is then
			// stored; a null id is ignored.
			if(ContextDTO.getCurrentUserId()!=null&&!ContextDTO.getCurrentUserId().equals(curUserId)&&menuFragment!=null)
			{
				menuFragment.requestData();
				curUserId = ContextDTO.getCurrentUserId();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Balances the registration done in onCreate.
		 EventControler.getDefault().unregister(this);
	}

	// 菜单点击事件绑定
	private void initHomeClick() {
		MenuBinder binder = MenuBinder.getInstance(this);
		binder.setHandler(new DefaultMenuClickHandler() {

			@Override
			public boolean click(Context context, JHMenuItem menuItem) {
				// parentflag 1 launches MoreMenuActivity with GridContentActivity as target; other
				// items fall back to the default handler. Both paths report the click as handled.
				if (menuItem.getParentflag() == 1) {
					MoreMenuActivity.StartMoreMenuActivity(context, menuItem.getName(), menuItem.getId(), GridContentActivity.class);

				} else {
					super.click(context, menuItem);
				}
				return true;
			}

			@Override
			public boolean click(Context context, SideiItemDto sideiItemDto) {
				// Switch the page, then toggle, which shuts the menu when it is open.
				SlidingActivity.this.switchRightFragment(sideiItemDto);
				SlidingActivity.this.toggle();
				return true;
			}

		});
	}

	public void loading_ing() {

		if (netnotdate != null)
			netnotdate.setVisibility(View.GONE);
		// Reloaded on every call and run on the spinner image inside the overlay.
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		View imageView = inLoading_ll.findViewById(R.id.custom_content_loading_image);
		imageView.startAnimation(loadAnimation);
		inLoading_ll.setVisibility(View.VISIBLE);

	}

	/**
	 * tag==1正常结束 tag==2无数据 tag==3加载失败
	 */
	public void loading_finish(int tag) {
		// The loading overlay is always hidden. 2 reveals no-data, 3 reveals failure, each hiding
		// the other; 1 or any other tag leaves both as they were.
		if (inLoading_ll != null) {
			View imageView = inLoading_ll.findViewById(R.id.custom_content_loading_image);
			imageView.clearAnimation();
			inLoading_ll.setVisibility(View.GONE);
		}
		if (tag == 2) {
			netnotdate.setVisibility(View.VISIBLE);
			loadFailLayout.setVisibility(View.GONE);
		} else if (tag == 3) {
			loadFailLayout.setVisibility(View.VISIBLE);
			netnotdate.setVisibility(View.GONE);
		}
	}
	@Override
	public void addActivityView(View view) {
		// Added views are removed in bulk on the next SwitchingNavigation.
		activityView.addView(view);
	}
}
