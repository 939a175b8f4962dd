/*
 * Hosts a left sliding menu next to a content area. The content area shows one BaseFragment_ page
 * at a time, kept in a static field, under a title bar with a menu button, an unread dot and
 * loading, no-data and load-failure overlays. onCreate registers with the event bus, builds the
 * menu, binds the views and menu clicks, shows the loading overlay and posts an OnCreateEvent that
 * carries this activity. A side-menu item is turned into a fragment by the IShowFragment
 * implementation named by its component, and SwitchingNavigation swaps that fragment in. Resumes
 * after the first reload the menu when the current user changes.
 */
package com.jh.template.activity;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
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

public class SlidingActivity$ extends SlidingFragmentActivity implements View.OnClickListener, Switchragment,IActivityLayout {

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
	 * Created in initSlidingMenu and asked to reload its data in onResume when the current user id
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
	 * True until the first onResume, which only records the user id in curUserId; later resumes
	 * compare against it.
	 */
	private boolean firstEntry = true;
	private String curUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventControler.getDefault().register(this);
		// The content and behind layouts must be set first: initSlidingMenu fills menu_frame and
		// initView looks up views in content_frame_.
		setContentView(R.layout.content_frame_);
		setBehindContentView(R.layout.menu_frame);
		initSlidingMenu();
		initView();
		initHomeClick();
		// Must run after initView, because loading_ing dereferences inLoading_ll without a null
		// check.
		loading_ing();
		setTitle(AppSystem.getInstance().getAPPName());
		// The event is posted last so subscribers receive a fully built activity through
		// setContext.
		OnCreateEvent event=new OnCreateEvent("OnCreateEvent", 1);
		event.setContext(this);
		EventControler.getDefault().post(event);
		
		
	}

	@Override
	public void switchRightFragment(SideiItemDto itemDto){
		// The component name picks which registered implementation builds the page; the current
		// page is passed in with the item.
		IShowFragment showFragement = (IShowFragment) ImplerControl.getInstance().getImpl(itemDto.getComponentName(), "IShowFragment", null);
		SwitchingNavigation(showFragement.getFragment(itemDto,baseFragment));
		setTitle(itemDto.getPartName());
	}
	
	@Override
	public void setMenuIconDot(int number) {
		// A zero or negative count hides the dot with INVISIBLE, which keeps its layout space, and
		// any positive count shows it; for example 0 hides it and 3 shows it.
		if (number<=0) {
			hasMessage.setVisibility(View.INVISIBLE);
		}else {
			hasMessage.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 初始化头部控件
	 */
	private void initView() {
		activityView = (LinearLayout) findViewById(R.id.activityView);
		title = (TextView) findViewById(R.id.defaultpapertitle);
		slidmenubut = (ImageView) findViewById(R.id.slidmenubut);
		hasMessage = (ImageView) findViewById(R.id.hasMessage);
		
		// 读取布局类型配置
		AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
		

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
		// The menu takes 70% of the screen width, truncated to int, so a 1080-pixel screen gives
		// 756; a non-positive width falls back to a fixed 260.
		if (point.x > 0) {
			mSlidingMenu.setBehindWidth((int) (point.x * 0.7f));
		} else {
			mSlidingMenu.setBehindWidth(260);
		}
		// 左边侧滑菜单处理
		menuFragment = new SlideMenuFragment();
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// commitAllowingStateLoss lets the commit go ahead even if the activity state has already
		// been saved.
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
		// The menu closes without animation and opens with animation.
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
			// Retry only goes ahead when a network is connected; otherwise a toast is shown and
			// the failure overlay stays visible.
			if (NetUtils.isNetworkConnected(getApplicationContext())) {
				loadFailLayout.setVisibility(View.GONE);
				loading_ing();
				// The loading overlay is shown first, then a LevelOneReqEvent with an empty name
				// and 0 is posted to the event bus for whichever subscriber reloads the content.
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
		try {
			// The steps run in this order: the old page exits, views added through addActivityView
			// are cleared, image loads are cleared, the new page replaces content_frame, it is
			// recorded, and loading is hidden. An exception is printed and swallowed, and
			// baseFragment keeps the old page if the failure comes before it is reassigned.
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
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 设置主界面是否可滑动开关
	 * 
	 * @param enabled
	 *            true打开，false关闭
	 */
	public void setTouchModeFullscreen(boolean enabled) {
		// TOUCHMODE_NONE stops a swipe on the content from opening the menu, and full screen
		// allows it from anywhere.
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
			// A null user id, or one equal to the recorded id, changes nothing; a new non-null id
			// triggers one menu reload and becomes the recorded id.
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
		 // Pairs with the register call in onCreate so the bus stops delivering to this destroyed
		 // activity.
		 EventControler.getDefault().unregister(this);
	}

	// 菜单点击事件绑定
	private void initHomeClick() {
		MenuBinder binder = MenuBinder.getInstance(this);
		binder.setHandler(new DefaultMenuClickHandler() {

			@Override
			public boolean click(Context context, JHMenuItem menuItem) {
				// An item with parentflag 1 opens MoreMenuActivity with its name and id and
				// GridContentActivity as the target; any other item gets the default handling.
				// Either way the click counts as handled.
				if (menuItem.getParentflag() == 1) {
					MoreMenuActivity.StartMoreMenuActivity(context, menuItem.getName(), menuItem.getId(), GridContentActivity.class);

				} else {
					super.click(context, menuItem);
				}
				return true;
			}

			@Override
			public boolean click(Context context, SideiItemDto sideiItemDto) {
				// The page switches first, then toggle flips the menu, which closes it when it is
				// open.
				SlidingActivity$.this.switchRightFragment(sideiItemDto);
				SlidingActivity$.this.toggle();
				return true;
			}

		});
	
	}

	public void loading_ing() {

		if (netnotdate != null)
			netnotdate.setVisibility(View.GONE);
		// The animation is reloaded on each call and started on the spinner image before the
		// overlay is shown.
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		View imageView = inLoading_ll.findViewById(R.id.custom_content_loading_image);
		imageView.startAnimation(loadAnimation);
		inLoading_ll.setVisibility(View.VISIBLE);

	}

	/**
	 * tag==1正常结束 tag==2无数据 tag==3加载失败
	 */
	public void loading_finish(int tag) {
		// Any tag hides the loading overlay. Tag 2 shows no-data and tag 3 shows failure, each
		// hiding the other; tag 1 and other values leave both unchanged.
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
		// Views appended here stay until the next SwitchingNavigation removes every child of
		// activityView.
		activityView.addView(view);
	}
}
