/*
 * Builds a tab-style main screen. It finds the bottom container in the parsed layout, draws its
 * widgets into the bottom bar and collects the matching menu items. It then adds one fragment per
 * item into a shared container and shows only the default one. Added fragments are cached in fMap,
 * and a click handler on the shared MenuBinder switches between them, opens
 * RectangleContentActivity, or posts a ClickEvent. The startup order is required: initView finds
 * the views, initTabIndicator sets layoutType and bottomitems, and only then can initFragment read
 * them.
 */
package com.jh.placerTemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AppSystem;
import com.jh.component.Components;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.fragment.JHFragmentActivity;
import com.jh.lbscomponentinterface.interfaces.ILBSInterfaceManager;
import com.jh.newsinterface.interfaces.IGetAuthority;
import com.jh.placerTemplate.analytical.layout.LayoutControllerImpl;
import com.jh.placerTemplate.analytical.layout.model.BottomMenu;
import com.jh.placerTemplate.analytical.layout.model.Container;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.analytical.menu.MenuControllerImpl;
import com.jh.placerTemplate.placer.INotifyData;
import com.jh.placerTemplate.placer.WidgetControler;
import com.jh.placerTemplate.placer.layout.LinearLayout$;
import com.jh.placerTemplate.placer.widget.bottomMenu.view.NewsMainMenuView;
import com.jh.publicwebviewcomponentinterface.event.WebViewUrlEvent;
import com.jh.templateinterface.constants.TemplateConstants;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.event.LevelOneReqEvent;
import com.jh.templateinterface.event.OnActivityDestroyEvent;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.jh.templateinterface.interfaces.IShowFragment;
import com.jh.templateinterface.menu.clickbinder.DefaultMenuClickHandler;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.util.GsonUtil;
import com.jh.utils.GetWebUrl;
import com.jh.utils.UrlResolution;
import com.pelmedor.commonlib.R;
import com.pelmedor.moremenu.MoreMenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 显示fragment 使用
 *
 */
public class MainActivity extends JHFragmentActivity implements IActivityLayout {
	/**
	 * Host for one extra view; addActivityView clears it before each add.
	 */
	private LinearLayout activityView;
	/**
	 * Bottom bar; initTabIndicator clears and refills it, and hideBottomView can collapse it to
	 * zero height.
	 */
	private LinearLayout bottomView;
	/**
	 * Menu items of the bottom menu in widget order, refilled by initBottomData and walked by
	 * initFragment.
	 */
	private ArrayList<JHMenuItem> bottomitems = new ArrayList<JHMenuItem>();
	/**
	 * Cache of added fragments: "home" maps to the TabFragment, web items whose URL has
	 * jhFragment=1 or isfragment=1 are keyed by the full URL, and all others by the trimmed
	 * business name.
	 */
	private Map<String, Fragment> fMap = new HashMap<String, Fragment>();
	/**
	 * True while the home TabFragment is the visible page, so a second tap on home refreshes it
	 * instead of switching.
	 */
	private boolean isHome;
	private NewsMainMenuView mainMenuView;// 底部的菜单栏
	private LinearLayout include_nav_return_layout1;// 内容顶部栏
	private TextView title;// 内容顶部栏中的标题
	private TextView tv_location;// 内容顶部栏中的右上角地理位置定位tv
	private ILBSInterfaceManager mLbsManager;// 地理位置定位的公共管理类
	private IGetAuthority mGetAuthority;
	/**
	 * Read from appId.xml in initTabIndicator; when it equals "11" the title code leaves
	 * tv_location alone. It must be set before setTitle or setTitleByItem calls equals on it.
	 */
	String layoutType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive OnActivityDestroyEvent; onDestroy undoes it.
		EventControler.getDefault().register(this);
		EventControler.getDefault().post(new LevelOneReqEvent("", 0));
		// The InterruptedException can come from the sleep in initFragment; it is printed and the
		// screen keeps whatever was built so far.
		try {
			init();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventControler.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化ui
	 * 
	 * @throws InterruptedException
	 */
	private void init() throws InterruptedException {
		// The click handler calls getAuthority on this for every menu item, so it must be resolved
		// before the first click.
		mGetAuthority = (IGetAuthority) ImplerControl.getInstance().getImpl(
				"NewsColumn", "IGetAuthority", null);
		initView();
		initDatas();
		initHomeClick();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// A non-empty web URL extra is posted as a WebViewUrlEvent one second later, through a
			// Handler bound to the thread running onNewIntent.
			final String url = intent.getStringExtra(GetWebUrl.WEBURL);
			if (!TextUtils.isEmpty(url)) {
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						WebViewUrlEvent event = new WebViewUrlEvent();
						event.setWebUrl(url);
						EventControler.getDefault().post(event);
					}
				}, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		// Must run before anything that touches title, tv_location or bottomView.
		setContentView(R.layout.placer_template_activity_main_fragment);
		include_nav_return_layout1 = (LinearLayout) findViewById(R.id.include_nav_return_layout1);
		title = (TextView) findViewById(R.id.title);
		tv_location = (TextView) findViewById(R.id.tv_location);
		activityView = (LinearLayout) findViewById(R.id.activityView);
		bottomView = (LinearLayout) findViewById(R.id.bottomView);
		// May stay null when the location component is absent; a null value keeps tv_location
		// hidden here and in the title code.
		mLbsManager = (ILBSInterfaceManager) ImplerControl.getInstance()
				.getImpl("lbscomponent", "ILBSInterfaceManager", null);
	}

	/**
	 * 显示顶部右边地理位置定位tv
	 */
	public void showLbsView() {
		tv_location.setVisibility(mLbsManager == null ? View.GONE
				: View.VISIBLE);
	}

	/**
	 * 隐藏顶部右边地理位置定位tv
	 */
	public void hideLbsView() {
		tv_location.setVisibility(View.GONE);
	}

	/**
	 * 加载底部menu
	 * 
	 * @throws InterruptedException
	 */
	private void initDatas() throws InterruptedException {
		// initTabIndicator fills bottomitems and mainMenuView, initFragment reads bottomitems, and
		// hideBottomView reads mainMenuView, so this order is required.
		initTabIndicator();// 加载底部menu
		initFragment();// 加载底部menu对应fragment
		hideBottomView();// 判断底部menu数量如果为1则隐藏底部menu
	}

	/**
	 * 添加底部菜单每一项对应的fragment，并显示默认加载的那一项
	 * 
	 * @throws InterruptedException
	 */
	@SuppressWarnings("static-access")
	private void initFragment() throws InterruptedException {
		// A null list means nothing has been added yet, so the home TabFragment is created first
		// and cached under "home" for the loop below.
		List<Fragment> l = getSupportFragmentManager().getFragments();
		if (l == null) {
			addHomeFragment();// 添加首页fragment
		}
		for (JHMenuItem item : bottomitems) {
			setTitle(item);
			// The home item reuses or creates the cached TabFragment and shows or hides it
			// according to its default-load flag.
			if (item.getBusiness().trim().equals("home")) {
				Fragment tabFragment;
				if (fMap.containsKey(item.getBusiness().trim())) {
					tabFragment = fMap.get(item.getBusiness().trim());
				} else {
					tabFragment = new TabFragment();
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container, tabFragment)
							.commitAllowingStateLoss();
					fMap.put("home", tabFragment);
				}
				if (!item.isDefaultLoad()) {
					isHome(false);
					getSupportFragmentManager().beginTransaction()
							.hide(tabFragment).commitAllowingStateLoss();
				} else {
					hideFragment();
					getSupportFragmentManager().beginTransaction()
							.show(tabFragment).commitAllowingStateLoss();
					isHome(true);
				}
				// When no default business is recorded in TemplateConstants.defaultLoad[0], home
				// is shown even if its item is not marked default.
				if (TemplateConstants.defaultLoad[0] == null) {
					getSupportFragmentManager().beginTransaction()
							.show(tabFragment).commitAllowingStateLoss();
				}
				// Skips the generic path below, which is for non-home items only.
				continue;
			}
			String business = "";
			String fragType = "";
			String mapKey = "";
			Fragment tabFragment = null;
			business = item.getBusiness().trim();
			IShowFragment fragment = null;
			mapKey = item.getBusiness().trim();
			fragType = item.getBusiness().trim();
			// chatMessage and customer items are both served by the "contact" component.
			if ((item.getBusiness().trim()
					.equals("chatMessage"))
					|| (item.getBusiness().trim()
							.equals("customer"))) {
				business = "contact";
			} else {
				// For example, business "news" with URL "a?jhFragment=1" becomes component
				// "normalWeb", map key "a?jhFragment=1", and a fragment type equal to the item
				// serialized by GsonUtil.
				if (item.getURL() != null
						&& (item.getURL().contains("jhFragment=1") || item
								.getURL().contains("isfragment=1"))) {
					business = "normalWeb";
					mapKey = item.getURL();
					fragType = GsonUtil.format(item);
				}
			}
			if (fMap.containsKey(item.getBusiness().trim())) {
				tabFragment = fMap.get(item.getBusiness().trim());
			} else {
				// When no implementation is registered, or it returns no fragment, the item gets
				// no fragment and is skipped below.
				fragment = (IShowFragment) ImplerControl.getInstance().getImpl(
						business, "IShowFragment", null);
				if (fragment != null) {
					tabFragment = fragment.getFragment(fragType);
				}
				if (tabFragment != null) {
					// The fragment is added and then hidden in two separate transactions;
					// commitAllowingStateLoss lets these commit even after state has been saved,
					// at the cost of that state.
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container, tabFragment)
							.commitAllowingStateLoss();
					getSupportFragmentManager().beginTransaction()
							.hide(tabFragment).commitAllowingStateLoss();
					fMap.put(mapKey, tabFragment);
				}
			}
			if (tabFragment != null) {
				if (item.isDefaultLoad()) {
					// Waits one second on the current thread before hiding every fragment and
					// showing this default one. This sleep is the source of the declared
					// InterruptedException.
					Thread.currentThread().sleep(1000);
					hideFragment();
					getSupportFragmentManager().beginTransaction()
							.show(tabFragment).commitAllowingStateLoss();
				} else {
					getSupportFragmentManager().beginTransaction()
							.hide(tabFragment).commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * 添加首页fragment并显示，把应用名显示到顶部标题
	 */
	private void addHomeFragment() {
		Fragment tabF = new TabFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, tabF).commitAllowingStateLoss();
		// Hide and then show leaves the home fragment visible, with the app name as the title.
		getSupportFragmentManager().beginTransaction().hide(tabF).commit();
		// 默认加载
		getSupportFragmentManager().beginTransaction().show(tabF)
				.commitAllowingStateLoss();
		fMap.put("home", tabF);
		title.setText(AppSystem.getInstance().getAPPName());
	}

	private void isHome(boolean is) {
		this.isHome = is;
	}

	/**
	 * 初始化顶部栏显示内容
	 * 
	 * @param item
	 */
	private void setTitle(JHMenuItem item) {
		// Only a default-load item sets the title to the app name, and only the home item may show
		// the location view.
		boolean is = item.isDefaultLoad();
		if (is) {
			defaultLoadPage = true;
			title.setText(AppSystem.getInstance().getAPPName());
			if(!layoutType.equals("11"))
			tv_location.setVisibility(item.getBusiness().trim().equals("home") && mLbsManager != null ? View.VISIBLE : View.GONE);
		}
		// The item URL's query decides the top bar: for example "x?state=JHCPLUS&jhFragment=1"
		// hides it, since state is compared case-insensitively. Nothing here shows it again.
		Map<String, String> map = UrlResolution.URLRequest(item.getURL());
		String state = map.get("state");
		String jhFragment = map.get("jhFragment");
		if ("jhcplus".equalsIgnoreCase(state) && "1".equals(jhFragment)) {
			include_nav_return_layout1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set when any bottom item loads by default; once true, tapping home shows the home item's
	 * name rather than the app name, unless home is the recorded default.
	 */
	private boolean defaultLoadPage;
	private void setTitleByItem(JHMenuItem item) {
		boolean is = false;
		if (TemplateConstants.defaultLoad[0] != null) {
			is = TemplateConstants.defaultLoad[0].trim().equals(
					item.getBusiness());
		}
		if (fMap.containsKey(item.getBusiness().trim())
				|| fMap.containsKey(item.getURL())) {
			if (is) {
				title.setText(AppSystem.getInstance().getAPPName());
			} else if (!defaultLoadPage && item.getBusiness().trim().equals("home")) {
				title.setText(AppSystem.getInstance().getAPPName());
			} else {
				title.setText(item.getName().trim());
			}
			if(!layoutType.equals("11"))
			tv_location.setVisibility(item.getBusiness().trim().equals("home") && mLbsManager != null ? View.VISIBLE : View.GONE);
			Map<String, String> map = UrlResolution.URLRequest(item.getURL());
			String state = map.get("state");
			String jhFragment = map.get("jhFragment");
			if ("jhcplus".equalsIgnoreCase(state) && "1".equals(jhFragment)) {
				include_nav_return_layout1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示底部tab
	 */
	private void initTabIndicator() {
		layoutType =  AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
		ArrayList<Container> layout = LayoutControllerImpl.getInstance().getLayout();
		Container con = null;
		// Takes the first container whose position is "bottom"; the layout must have one, since
		// con is read below.
		for (Container container : layout) {
			if (container.position.equals("bottom")) {
				con = container;
				break;
			}

		}
		bottomView.removeAllViews();
		for (Object obj : con.elements) {
			if (obj instanceof Container) {
				Container c = (Container) obj;
				// A nested container is wrapped in a LinearLayout$ built from it.
				LinearLayout$ linearLayout$ = new LinearLayout$(this, c);
				bottomView.addView(linearLayout$);
			}
			if (obj instanceof Widget) {
				Widget w = (Widget) obj;
				WidgetControler widgetControler = WidgetControler
						.getInstance(this);
				View view = widgetControler.reDraw(w);
				// Runs for every widget; only a BottomMenu changes bottomitems.
				initBottomData(w);
				if (view != null) {
					ViewGroup vg = (ViewGroup) view.getTag();
					if (vg != null) {
						vg.removeView(view);
					}
					view.setTag(bottomView);
					bottomView.addView(view);
					// Kept so setSelected and hideBottomView can reach the menu's items.
					if (view instanceof NewsMainMenuView) {
						mainMenuView = (NewsMainMenuView) view;
					}
					if (view instanceof INotifyData) {
						INotifyData notify = (INotifyData) view;
						notify.notify$();
					}
				}

			}
		}
	}

	private void initBottomData(Widget widget) {
		if (widget instanceof BottomMenu) {
			// Cleared so that repeated rebuilds do not duplicate items.
			bottomitems.clear();
			ArrayList<Widget> widgets = widget.elements;
			HashMap<String, JHMenuItem> mainMenu = MenuControllerImpl
					.getInstance().getMainMenu();
			for (Widget w : widgets) {
				// Only child widgets whose id has an entry in the main menu are kept, in widget
				// order.
				if (mainMenu.containsKey(w.id)) {
					JHMenuItem item = mainMenu.get(w.id);
					bottomitems.add(item);
				}
			}
		}
	}

	private void initHomeClick() {
		// Installs the handler on the shared binder, so the bottom menu's clicks are routed here.
		MenuBinder menuBinder = MenuBinder.getInstance(this);
		menuBinder.setHandler(new DefaultMenuClickHandler() {

			@Override
			public boolean click(Context context, JHMenuItem item) {
				// A true result consumes the click with no navigation.
				if(mGetAuthority.getAuthority(item)){
					return true;
				}
				// Runs before the branches, so the title changes only for items already in fMap.
				setTitleByItem(item);
				if (item.getBusiness().equals("home")) {
					// When home is visible, a home tap refreshes the TabFragment; otherwise every
					// fragment is hidden and home is shown.
					if (isHome) {
						Fragment f = fMap.get("home");
						if (f != null) {
							if (f instanceof TabFragment) {
								TabFragment f_ = (TabFragment) f;
								f_.refresh();
								setSelected("home");
							}
						}
					} else {
						Fragment f = fMap.get("home");
						if (f != null) {
							if (f instanceof TabFragment) {
								hideFragment();
								getSupportFragmentManager()
										.beginTransaction().show(f)
										.commitAllowingStateLoss();
								setSelected("home");
							}
						}
						isHome(true);
					}
					// Each branch that handles a click records a collection event with the item
					// id.
					DataCollectManager.collectDataByCurrentServiceType(
							"0x0007",
							item == null ? null : item.getId());
					return true;
				}
				if (item.getURL() != null
						&& (item.getURL().contains("jhFragment=1") || item
								.getURL().contains("isfragment=1"))) {
					// A cached web fragment is shown again. Otherwise a normalWeb fragment is
					// created, added hidden, cached by URL and shown. If creation fails, the click
					// is still consumed and the screen stays the same.
					if (fMap.containsKey(item.getURL())) {
						Fragment f = fMap.get(item.getURL());
						if (f != null) {
							hideFragment();
							getSupportFragmentManager()
									.beginTransaction().show(f)
									.commitAllowingStateLoss();
							setSelected(item.getBusiness().trim());
							isHome(false);
						}
						DataCollectManager.collectDataByCurrentServiceType(
								"0x0007",
								item == null ? null : item.getId());
						return true;
					} else {
						IShowFragment fragment = (IShowFragment) ImplerControl
								.getInstance().getImpl("normalWeb",
										"IShowFragment", null);
						Fragment tabFragment = null;
						String f = GsonUtil.format(item);
						if (fragment != null) {
							tabFragment = fragment.getFragment(f);
						}
						if (tabFragment != null) {
							getSupportFragmentManager()
									.beginTransaction()
									.add(R.id.fragment_container, tabFragment)
									.commitAllowingStateLoss();
							getSupportFragmentManager().beginTransaction()
									.hide(tabFragment).commitAllowingStateLoss();
							fMap.put(item.getURL(), tabFragment);
						}
						if (tabFragment != null) {
							hideFragment();
							getSupportFragmentManager().beginTransaction()
									.show(tabFragment).commitAllowingStateLoss();
							setSelected(item.getBusiness().trim());
							isHome(false);
						}
						DataCollectManager.collectDataByCurrentServiceType(
								"0x0007",
								item == null ? null : item.getId());
						return true;
					}
				}
				String business = "";
				if ((item.getBusiness().trim()
						.equals("chatMessage"))
						|| (item.getBusiness().trim()
								.equals("customer"))) {
					business = "contact";
				} else {
					business = item.getBusiness().trim();
				}
				// An item with empty extended data is shown in place when cached by business.
				// Otherwise a new fragment opens in RectangleContentActivity through its static
				// field and is not cached. When neither applies, the checks below run.
				if (item.getExtended().trim().equals("")) {
					// 需要做fragment与content的跳转判断
					if (fMap.containsKey(item.getBusiness().trim())) {
						Fragment f = fMap.get(item.getBusiness().trim());
						if (f != null) {
							hideFragment();
							getSupportFragmentManager()
									.beginTransaction().show(f)
									.commitAllowingStateLoss();
							setSelected(item.getBusiness().trim());
							isHome(false);
							DataCollectManager.collectDataByCurrentServiceType(
									"0x0007",
									item == null ? null : item.getId());
							return true;
						}
					} else {
						IShowFragment fragment = (IShowFragment) ImplerControl
								.getInstance()
								.getImpl(business, "IShowFragment", null);
						Fragment tabFragment = null;
						if (fragment != null) {
							tabFragment = fragment.getFragment(item
									.getBusiness().trim());
						}
						if (tabFragment != null) {
							RectangleContentActivity.fragment = tabFragment;
							Intent i = new Intent(MainActivity.this,
									RectangleContentActivity.class);
							i.putExtra("title", item.getName());
							MainActivity.this.startActivity(i);
							DataCollectManager.collectDataByCurrentServiceType(
									"0x0007",
									item == null ? null : item.getId());
							return true;
						}
					}
				}
				// Function items with extended data post a ClickEvent targeting
				// RectangleContentActivity. Contact-type items instead show a toast when
				// Components.hasContact() is false.
				if (!TextUtils.isEmpty(item.getExtended().trim())
						&& item.getType().equals("function")
						&& !TextUtils.isEmpty(item.getBusiness().trim())) {
					if ((item.getBusiness().trim()
							.equals("chatMessage")
							|| item.getBusiness().trim()
									.equals("contact") || item
							.getBusiness().trim()
							.equals("revelations"))
							&& !Components.hasContact()) {
						BaseToast toast = BaseToast.getInstance(AppSystem
								.getInstance().getContext(), "暂不支持此功能");
						toast.show();
					} else {
						ClickEvent event = new ClickEvent("", 0);
						event.setContext(MainActivity.this);
						event.setObject(item);
						event.setClas(RectangleContentActivity.class);
						EventControler.getDefault().post(event);
						DataCollectManager.collectDataByCurrentServiceType(
								"0x0007",
								item == null ? null : item.getId());
					}
					return true;
				} else {
					// A parentflag of 1 opens the more-menu screen for that item; any other item
					// falls back to the default handler.
					if (item.getParentflag() == 1) {
						MoreMenuActivity.StartMoreMenuActivity(context,
								item.getName(), item.getId(),
								RectangleContentActivity.class);
						DataCollectManager.collectDataByCurrentServiceType(
								"0x0007",
								item == null ? null : item.getId());
						return true;
					}
					return super.click(context, item);
				}
			}
			
			@Override
			public boolean click(Context context, SideiItemDto item) {
				ClickEvent event = new ClickEvent("", 0);
				event.setContext(MainActivity.this);
				event.setObject(item);
				event.setClas(RectangleContentActivity.class);
				EventControler.getDefault().post(event);
				return true;
			}
		});
	}

	/**
	 * 底部菜单只有一项时去掉底部栏空白区域
	 */
	private void hideBottomView() {
		if (mainMenuView != null) {
			// Only exactly one item collapses the bar, by setting its height to 0 so it takes no
			// space.
			if (mainMenuView.items.size() == 1) {
				ViewGroup.LayoutParams params = bottomView
						.getLayoutParams();
				params.height = 0;
				bottomView.setLayoutParams(params);
			}
		}
	}

	/**
	 * 隐藏fragment列表中所有fragment
	 */
	private void hideFragment() {
		// Hides every fragment the manager holds, not only those in fMap, each in its own
		// transaction; null slots are skipped.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list != null) {
			for (Fragment f : list) {
				if (f != null) {
					getSupportFragmentManager().beginTransaction().hide(f)
							.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * 添加Activity需要的view
	 * 
	 * @param view
	 */
	public void addActivityView(View view) {
		if (activityView != null) {
			activityView.removeAllViews();
			// A null view just leaves the host empty.
			if (view != null) {
				activityView.addView(view);
			}
		}
	}

	/**
	 * Marks the item with this trimmed business as default and clears the flag on all others. It
	 * then rebuilds the bottom bar so the menu redraws, which also refills bottomitems.
	 */
	private void setSelected(String id) {
		if (mainMenuView != null) {
			for (JHMenuItem item : mainMenuView.items) {
				if (item.getBusiness().trim().equals(id) ) {
					item.setDefaultLoad(true);
				} else {
					item.setDefaultLoad(false);
				}
			}
			initTabIndicator();
		}
	}

	/**
	 * 重绘视图
	 * 
	 * @throws InterruptedException
	 */
	public void reDraw() throws InterruptedException {
		// Reruns the bottom-bar and fragment setup; fragments already cached under the same key
		// are reused.
		initDatas();
	}

	public boolean isHome() {
		return isHome;
	}
	
	@Override
	public void onBackPressed() {
		// Sends the user to the home screen instead of closing this activity.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to each cached fragment whatever its request code, then to the
		// superclass.
		Set<Map.Entry<String, Fragment>> entrySet = fMap.entrySet();
		Iterator<Map.Entry<String, Fragment>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Map.Entry<String, Fragment> next = iterator.next();
			next.getValue().onActivityResult(requestCode, resultCode, data);
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Shows a short toast, starts the activity whose class name the event carries within this
	 * package, then finishes. If that class is not found, it still finishes.
	 */
	public void onEventMainThread(OnActivityDestroyEvent event) {
		BaseToastV toast = BaseToastV.getInstance(this);
		toast.showToastShort("账户异地登录请重新登录");

		Intent intent = new Intent();
		try {
			Class<?> clas = Class.forName(event.getClassStr());
			intent.setClass(this, clas);
			intent.setPackage(getPackageName());
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finish();
	}
	@Override
	public void finish() {
		String ss = null;
		try {
			ss.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}
}
