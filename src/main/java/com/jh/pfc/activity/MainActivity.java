/*
 * Shows a chat-style message screen: a pull-to-refresh list of message models read from
 * MessageDao, and a bottom bar of up to three menu buttons built from menu JSON that is either
 * cached or fetched. onCreate registers the activity with MessageHandler and PFCApplication, then
 * builds the views, the menu, the progress dialog and the adapter. onResume reads the intent
 * extras and reloads the first page when the list is empty or a new intent has arrived. Incoming
 * messages are merged on the UI thread into the shared mMessageModels list. Menu taps open a web
 * page, show a popup of sub-buttons, or show a toast, and a long-press dialog forwards or deletes
 * a message.
 */
package com.jh.pfc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.pfc.PFCApplication;
import com.jh.pfc.adapter.MessageAdapter;
import com.jh.pfc.adapter.PopListAdapter;
import com.jh.pfc.bean.GetCodeResponseDTO;
import com.jh.pfc.bean.ReqButtonMenuListDTO;
import com.jh.pfc.dao.MessageDao;
import com.jh.pfc.dao.task.GetMenuViewCodeTask;
import com.jh.pfc.dao.task.GetmenuListTask;
import com.jh.pfc.dao.task.ITaskCallBack;
import com.jh.pfc.handler.MessageHandler;
import com.jh.pfc.menu.ClickButton;
import com.jh.pfc.menu.ComplexButton;
import com.jh.pfc.menu.MenuButton;
import com.jh.pfc.menu.MenuList;
import com.jh.pfc.menu.ViewButton;
import com.jh.pfc.refresh.PullToRefreshBase;
import com.jh.pfc.refresh.PullToRefreshListView;
import com.jh.pfc.util.AudioPlayer;
import com.jh.pfc.util.EmojiUtil;
import com.jh.pfc.util.MenuParse;
import com.jh.pfc.util.StoreUtils;
import com.jh.pfc.util.ThemeUtils;
import com.jh.platformComponentInterface.Interface.IMessageListener;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.platformComponentInterface.model.MessageModel;
import com.pelmedor.commonlib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The listener interfaces let MessageHandler push new and text messages and menu refreshes, and
 * let PFCApplication push single item updates, straight into this activity.
 */
public class MainActivity extends SherlockActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, IMessageListener.INewsMSGListener, IMessageListener.IMenuLitener, PFCApplication.IUpdateMsg {
	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mLVChatMessage;
	private Button mButtonLeft;
	private Button mButtonCenter;
	private Button mButtonRight;
	/**
	 * The three bottom buttons in slot order; index i matches button[i], lists[i] and
	 * mRL_views[i].
	 */
	private Button[] mMenuButton = null;

	private List<MenuButton> listLeft;
	private List<MenuButton> listCenter;
	private List<MenuButton> listRight;
	/**
	 * Sub-button list for each slot; createMenuButton replaces lists[i] only for ComplexButton
	 * slots, and shouldDoOperation opens a popup only when the slot's list is non-null.
	 */
	private List<MenuButton>[] lists;
	private View mRL_left;
	private View mRL_center;
	private View mRL_right;
	private View[] mRL_views;
	private View mLinAllMenu;
	/**
	 * Top-level menu entries from the last parsed menu JSON; only the first three are shown or
	 * clicked.
	 */
	private MenuButton[] button;
	private PopupWindow mPopupWiondow;
	private PopListAdapter mPopListAdapter;
	private ListView mListView;
	private MessageAdapter mAdapter;
	/**
	 * Backing list shared by reference with MessageAdapter, so every change here is followed by
	 * notifyDataSetChanged; loads and merges sort it with Collections.sort.
	 */
	private ArrayList<MessageModel> mMessageModels = new ArrayList<MessageModel>();
	
	private ConcurrenceExcutor excutor;
	/**
	 * 菜单获取任务
	 */
	private GetmenuListTask mGetmenuListTask;
	/**
	 * 点击菜单跳转任务
	 */
	private GetMenuViewCodeTask mGetMenuViewCodeTask;
	private String logo_name;
	private String logo_url;
	private String menuJson;
	/** 长按图文项的位置 */
	private int mLongClickPosition = -1;
	/**
	 * Index of the long-pressed item inside the model's item list; together with
	 * mLongClickPosition it stays -1 until the first long press.
	 */
	private int mLongClickIndex = -1;
	/** 如果 isNotify 为真, 就说明是通过点击 notification 来到该Activity的 */
	private boolean isNotify;
	/** 当前用户的UserId,用于缓存处理 */
	private String mOwnerid = ILoginService.getIntance().getLastUserId();
	private ProgressDialog mProgressDialog;
	/**
	 * Set by onNewIntent and cleared by onResume, so a new intent forces one reload from offset 0.
	 */
	private boolean isOnNewIntent = false;

	/**
	 * Static hooks set from outside this class; while either is null the matching callbacks are
	 * skipped.
	 */
	public static IMessageListener.OnMsgReadListener mMsgReadListener = null;
	private Dialog mMsgBuilder;
	public static IMessageListener.OnMsgForwardListener mMsgForwardListener = null;
	
	public ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.getTheme(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs before setContentView and the action bar setup so that the overflow button is
		// decided with the permanent-menu-key flag already cleared.
		forceShowOverflowMenu();
		mContext = this;
		setContentView(R.layout.activity_message_main);
		if (mMsgReadListener != null) {
		    mMsgReadListener.onClearNotifcation();
		}
		excutor = ConcurrenceExcutor.getInstance();

		MessageHandler.getInstance().addNewsMSGListener(this);
		MessageHandler.getInstance().setMenuLitener(this);
		PFCApplication.getInstance().setUpdateMsg(this);

		// Zeroes the static MessageHandler.size and clears the application's company count when
		// one is set.
		MessageHandler.size = 0;
		if(PFCApplication.getInstance().getCompanyCount() != null){
			PFCApplication.getInstance().getCompanyCount().clearCount();
		}
		
		// Order matters: initView must run first because createMenuButton uses the bar views and
		// buttons, and initData needs mLVChatMessage.
		initView();
		initActionBar();
		initMsgAlert();
		initMenuButton();
		initProgressDialog();
		initData();
	}

    /**
     * The dialog can be dismissed with back but not by touching outside; cancelling it also
     * cancels any pending menu-code request.
     */
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mGetMenuViewCodeTask != null) mGetMenuViewCodeTask.cancel();
            }
        });
    }
    
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pfc_message_list);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setScrollLoadEnabled(false);
        
        mLVChatMessage = mPullToRefreshListView.getRefreshableView();
        mLVChatMessage.setCacheColorHint(getResources().getColor(R.color.transparent));
        mLVChatMessage.setDivider(null);
        mLVChatMessage.setHeaderDividersEnabled(false);
        
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current list size as the offset, so the task loads the next older page
                // and prepends it.
                excuteTask(new LoadMessageDataTask(mMessageModels.size()));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        
        mButtonLeft = (Button) findViewById(R.id.btn_menu_one);
        mButtonCenter = (Button) findViewById(R.id.btn_menu_two);
        mButtonRight = (Button) findViewById(R.id.btn_menu_three);
        mRL_left = findViewById(R.id.rl_menu_left);
        mRL_center = findViewById(R.id.rl_menu_center);
        mRL_right = findViewById(R.id.rl_menu_right);
        mLinAllMenu = findViewById(R.id.lin_all_menu);
        
        mButtonLeft.setOnClickListener(this);
        mButtonCenter.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
    }
    
	private void initActionBar() {
		mActionBar = getSupportActionBar();
		if(mActionBar != null){
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setTitle(getString(R.string.app_name));
		}
	}
	
    /**
     * Decides whether to build the menu from the cached JSON or to fetch it again, and sets up the
     * fetch callback used in both cases.
     */
    private void initMenuButton() {
        // 获取缓存保存的时间
        long nowTime = System.currentTimeMillis();
        long lastTime = StoreUtils.getInstance().getMenuButtonTime(mContext, mOwnerid);

        // 保存刷新时间
        StoreUtils.getInstance().setMenuButtonTime(mContext, mOwnerid, nowTime);
        ReqButtonMenuListDTO reqButtonMenuListDTO = new ReqButtonMenuListDTO();
        if (PFCApplication.getInstance().getRegisterAppId() != null) {
            reqButtonMenuListDTO.setAppid(PFCApplication.getInstance().getRegisterAppId().getAppid());
        }

        mGetmenuListTask = new GetmenuListTask(mContext, reqButtonMenuListDTO, new ITaskCallBack() {

            @Override
            public void success(Object obj) {
                super.success(obj);
                // A non-null result is cached for this user, parsed and turned into buttons; a
                // null result leaves the current menu as it is.
                if (obj != null) {
                    menuJson = (String) obj;
                    // 保存缓存数据
                    StoreUtils.getInstance().setMenuButton(mContext, mOwnerid, menuJson);

                    MenuList menuList = MenuParse.getParseMenuList(menuJson);
                    createMenuButton(menuList);
                }
            }

            @Override
            public void fail() {
                super.fail();
            }
        });

        // 24*60*60*1000 = 86,400,000 ms. Example: opened 10 hours after the last time with
        // non-empty cached JSON builds the menu from the cache; after 30 hours, or with an empty
        // cache, the fetch task is queued.
        if (nowTime - lastTime < 24 * 60 * 60 * 1000L) {
            menuJson = StoreUtils.getInstance().getMenuButton(mContext, mOwnerid);
            if (TextUtils.isEmpty(menuJson)) {
                excutor.appendTask(mGetmenuListTask);
            } else {
                MenuList menuList = MenuParse.getParseMenuList(menuJson);
                createMenuButton(menuList);
            }
        } else {
            excutor.appendTask(mGetmenuListTask);
        }
	}
    
    /**
     * The adapter wraps the same list instance, so later changes to mMessageModels only need
     * notifyDataSetChanged.
     */
    private void initData() {
        mAdapter = new MessageAdapter(this, mMessageModels);
        mLVChatMessage.setAdapter(mAdapter);
        mAdapter.setLongClickListener(mOnLongClickListener);
    }
    
	/**
	 * Both dialog actions are routed to this activity's onClick, which tells them apart by view id
	 * and then dismisses the dialog.
	 */
	private void initMsgAlert() {
		mMsgBuilder = new Dialog(this, R.style.process_dialog);

		View alert = View.inflate(this, R.layout.dialog_long_click_view, null);
		alert.findViewById(R.id.tv_forward).setOnClickListener(this);
		alert.findViewById(R.id.tv_delete).setOnClickListener(this);
		mMsgBuilder.setContentView(alert);
		mMsgBuilder.setCanceledOnTouchOutside(true);
	}

	/**
	 * 创建菜单item
	 */
	@SuppressWarnings("unchecked")
	private void createMenuButton(MenuList menuList) {

		button = menuList.getButton();
		mLinAllMenu.setVisibility(View.VISIBLE);
		if (button != null) {
			mMenuButton = new Button[] { mButtonLeft, mButtonCenter, mButtonRight };
			lists = new List[] { listLeft, listCenter, listRight };
			// All slots are hidden first and then shown per entry, so with two entries the right
			// slot stays gone.
			mRL_left.setVisibility(View.GONE);
			mRL_center.setVisibility(View.GONE);
			mRL_right.setVisibility(View.GONE);
			mRL_views = new View[] { mRL_left, mRL_center, mRL_right };
			for (int i = 0; i < button.length; i++) {
				if (i > 2)
					break;
				if (button != null && button.length > 0) {
					mRL_views[i].setVisibility(View.VISIBLE);
					// Exact class comparison: any entry that is neither a ComplexButton nor a
					// ViewButton is cast and handled as a ClickButton.
					if (button[i].getClass().equals(ComplexButton.class)) {
						mRL_views[i].setVisibility(View.VISIBLE);
						MenuButton complexButton = button[i];
						mMenuButton[i].setText(complexButton.getName());
						mMenuButton[i].setBackgroundResource(R.drawable.selector_button_menu_bg);
						MenuButton[] complexButtons = complexButton.getSub_button();
						lists[i] = new ArrayList<MenuButton>();
						for (int j = 0; j < complexButtons.length; j++) {
							MenuButton childButton = complexButtons[j];
							lists[i].add(childButton);
						}
					} else if (button[i].getClass().equals(ViewButton.class)) {
						ViewButton viewButton = (ViewButton) button[i];
						mMenuButton[i].setBackgroundResource(R.drawable.selector_item_bg);
						mMenuButton[i].setText(viewButton.getName());
					} else {
						ClickButton clickButton = (ClickButton) button[i];
						mMenuButton[i].setBackgroundResource(R.drawable.selector_item_bg);
						mMenuButton[i].setText(clickButton.getName());
					}
				}
			}
		} else {
			mLinAllMenu.setVisibility(View.GONE);
		}
	}

    /**
     * Called from both onResume and onNewIntent, so the title and logo follow the latest intent;
     * the adapter and action bar are null-checked because either may not exist yet.
     */
    private void getIntentData() {
        logo_name = getIntent().getStringExtra("logo_name");
        logo_url = getIntent().getStringExtra("logo_url");
        isNotify = getIntent().getBooleanExtra("isNotify", false);
        getIntent().getStringExtra("notify_ownerId");
        getIntent().getStringExtra("notify_chatId");
        if (mActionBar != null) mActionBar.setTitle(logo_name);
        if (mAdapter != null) mAdapter.setmLogoUrl(logo_url);
    }

    /**
     * Uses reflection to set ViewConfiguration's private static sHasPermanentMenuKey to false, so
     * the action bar shows an overflow button even on devices with a hardware menu key; any
     * reflection failure is only logged.
     */
    private void forceShowOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the action bar's menu, identified by the simple class name MenuBuilder, it calls the
     * hidden setOptionalIconsVisible(true) through reflection so that overflow items show their
     * icons; failures are only logged.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

	/**
	 * Bottom buttons map to slots 0 to 2; the dialog's forward and delete views are matched by id.
	 * Any click ends by dismissing the long-press dialog if it is showing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mButtonLeft) {
			shouldDoOperation(mButtonLeft, 0);
		} else if (v == mButtonCenter) {
			shouldDoOperation(mButtonCenter, 1);
		} else if (v == mButtonRight) {
			shouldDoOperation(mButtonRight, 2);
		} else if (R.id.tv_forward == v.getId()) {
            // Both indexes are bounds-checked against the current data, since the list may have
            // been reloaded or changed after the long press.
            if (mLongClickPosition >= 0 && mLongClickPosition < mMessageModels.size()) {
                MessageModel model = mMessageModels.get(mLongClickPosition);
                List<MessageItemModel> itemModels = model.getItemModels();
                if (mLongClickIndex >= 0 && mLongClickIndex < itemModels.size()) {
                    MessageItemModel item = itemModels.get(mLongClickIndex);
                    if (mMsgForwardListener != null) {
                        mMsgForwardListener.onMsgForward(item);
                    }
                }
            }
        } else if (R.id.tv_delete == v.getId()) {
            if (mLongClickPosition >= 0 && mLongClickPosition < mMessageModels.size()) {
                // Deletes the record from the database first, then from the shared list, then
                // refreshes the adapter.
                MessageDao.getInstance(mContext).deleteMessageModel(mMessageModels.get(mLongClickPosition));
                mMessageModels.remove(mLongClickPosition);
                mAdapter.notifyDataSetChanged();
            }
        }

        if (mMsgBuilder != null && mMsgBuilder.isShowing()) {
            mMsgBuilder.dismiss();
        }
	}

	@SuppressWarnings("unchecked")
	private void shouldDoOperation(View v, int num) {
		if (button[num].getClass().equals(ViewButton.class)) {
			ViewButton viewButton = (ViewButton) button[num];
			String link = viewButton.getUrl();
			if (!TextUtils.isEmpty(link)) {
				viewLinkAddCode(mContext, link, viewButton.getName());
			} else {
				showToast("跳转地址为空");
			}

		} else if (button[num].getClass().equals(ClickButton.class)) {
			ClickButton clickButton = (ClickButton) button[num];
			showToast(clickButton.getName() + "是clickButton,Key为：" + clickButton.getType());
		} else if (lists[num] != null) {
			showPopWindow(v, lists[num]);
		}
	}
	
	
	/**
	 * The width follows the longest sub-button name, capped at 8 characters. Example: 1080 px wide
	 * screen, scaledDensity 3, longest name 6: base 200*1080/720 = 300, plus (6-4)*48 = 96, so 396
	 * px. Names of 4 or fewer characters give the base alone, raised to at least 200, so a 480 px
	 * screen gives 200, not 133.
	 */
	private void showPopWindow(View view, final List<MenuButton> lastlist) {
		LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lay.inflate(R.layout.popupwindow, null);
		mListView = (ListView) v.findViewById(R.id.pop_listview);
		
		mPopListAdapter = new PopListAdapter(mContext, lastlist);
		mListView.setAdapter(mPopListAdapter);
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(new ItemClickLintener(lastlist));
		int length = 0;
		for (int i = 0; i < lastlist.size(); i++) {
			int nextLength = lastlist.get(i).getName().length();
			if (nextLength > length) {
				length = nextLength;
			}
			// Applied on each pass, so once any name reaches 8 or more characters the value stays
			// 8.
			if (length > 7) {
				length = 8;
			}
		}

		DisplayMetrics mDis = getResources().getDisplayMetrics();
		int width = mDis.widthPixels;

		int pop_width = 200;
		if (length - 4 > 0) {
			pop_width = (200 * width) / 720 + ((length - 4)*sp2px(mContext, 16));
		}else{
			pop_width = (200 * width) / 720;
			if(pop_width < 200){
				pop_width = 200;
			}
		}
		// Height is 49dp per row plus 12dp; focusable true makes the popup take touch input, and
		// with a background set, an outside touch dismisses it.
		mPopupWiondow = new PopupWindow(v, pop_width, (lastlist.size() * Dp2Px(49)) + Dp2Px(12), true);
		mPopupWiondow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_window_bg));
		mPopupWiondow.setOutsideTouchable(true);
		mPopupWiondow.update();
		mPopupWiondow.setAnimationStyle(R.style.popwin_anim_style);
		
		showPopLocation(view, pop_width);
	}
	
	/**
	 * Places the popup above the button: y is the button's top minus the popup height plus 6dp, so
	 * they overlap slightly. Example with 1080 px width and 300 px popup: one entry gives x=390
	 * (centred); with two entries the left gives x=120 and the centre x=660, each centred over its
	 * half; with three, the left starts 8dp in from the button and the right ends 8dp from the
	 * screen edge.
	 */
	private void showPopLocation(View view, int pop_width){
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		
        DisplayMetrics mDis = getResources().getDisplayMetrics();
		int width = mDis.widthPixels;
        int height = mPopupWiondow.getHeight();
		int x = 0;
        int y = 0;
		if (view == mButtonLeft) {
			if(button.length == 1){
				x = (width - pop_width)/2;
				y = location[1]- height + Dp2Px(6);
			}else if(button.length == 2){
				x = (width*1/2 - pop_width)/2;
				y = location[1]- height + Dp2Px(6);
			}else{
				x = location[0] + Dp2Px(8);
				y = location[1] - height + Dp2Px(6);
			}
		} else if (view == mButtonCenter) {
			if(button.length == 2){
				x = (width*3/2 - pop_width)/2;
				y = location[1] - height + Dp2Px(6);
			}else{
				x = (width - pop_width)/2;
				y = location[1] - height + Dp2Px(6);
			}
		}else if (view == mButtonRight) {
			x = (width - Dp2Px(8) - pop_width) ;
			y = location[1] - height + Dp2Px(6);
		}

		mPopupWiondow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);		
	}
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel for positive values; for example
	 * 49dp at density 1.5 gives 73.5+0.5 = 74.
	 */
	public int Dp2Px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
	
    /**
     * Same rounding, but with scaledDensity, so the result also follows the user's font-size
     * setting.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

	/**
	 * Keeps the sub-button list the popup was built from, so a tapped position maps back to its
	 * MenuButton; types other than ViewButton and ClickButton only dismiss the popup.
	 */
	class ItemClickLintener implements AdapterView.OnItemClickListener {

		private List<MenuButton> lastlist;

		public ItemClickLintener(List<MenuButton> lastlist) {
			this.lastlist = lastlist;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mPopupWiondow.dismiss();
			if (lastlist.get(position).getClass().equals(ViewButton.class)) {
				ViewButton viewButton = (ViewButton) lastlist.get(position);
				String link = viewButton.getUrl();
				if (!TextUtils.isEmpty(link)) {
					viewLinkAddCode(mContext, link, viewButton.getName());
				} else {
					showToast("跳转地址为空");
				}

			} else if (lastlist.get(position).getClass().equals(ClickButton.class)) {
				ClickButton clickButton = (ClickButton) lastlist.get(position);

				// Unlike the top-level ClickButton toast, this one shows the key rather than the
				// type.
				showToast(clickButton.getName() + "是clickButton,key：" + clickButton.getKey());
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
       // Same as pulling down the list: loads the next older page from the current size.
       excuteTask(new LoadMessageDataTask(mMessageModels.size()));
	}

    /**
     * doTask reads a page of models and sorts it; success merges the page into the shared list,
     * restores the scroll position and ends the refresh state.
     */
    class LoadMessageDataTask extends BaseTask {
        private ArrayList<MessageModel> list;
        private int selection = 0;
        /**
         * Offset into the stored messages; 0 means a fresh load that replaces the list, anything
         * else loads older models.
         */
        private int position;
        
        public LoadMessageDataTask(int position) {
            this.position = position;
        }

		@Override
        public void doTask() throws JHException {
			EmojiUtil.getInstace().getEmojiDatas(mContext);
            list = MessageDao.getInstance(mContext).getMessageModel(position);
            // Recorded before sorting: the number of models in the newly loaded page.
            selection = list.size();
            Collections.sort(list);
        }

        @Override
        public void fail(String errorMessage) {
        }

        @Override
        public void success() {
            // Offset 0 replaces the whole list; any other offset puts the older page at the top,
            // ahead of what is already shown.
            if (position == 0) {
                mMessageModels.clear();
                mMessageModels.addAll(list);
            }else{
                mMessageModels.addAll(0, list);
            }
            // Posted, so it runs after the adapter refresh below. Example: 10 older models
            // prepended gives selection 9, the last row of the new block, which keeps the view
            // near the rows the user was reading; a fresh load of 15 selects row 14, the bottom.
            mLVChatMessage.post(new Runnable() {
                @Override
                public void run() {
                    if (selection > 0) {
                        selection = selection - 1;
                    }
                    mLVChatMessage.setSelection(selection);
                }
            });
            mAdapter.notifyDataSetChanged();
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.onPullUpRefreshComplete();
            // Always set to true, so pull-down stays available even after an empty page.
            mPullToRefreshListView.setHasMoreData(true);
        }
    }
	
	/**
	 * Stores the theme in StoreUtils and passes only logo_name and logo_url, so isNotify is false
	 * for screens opened this way.
	 */
	public static void startMainActivity(Context context, String logo_name, String logo_url, int theme) {
		StoreUtils.getInstance().setTheme(context,theme);
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("logo_name", logo_name);
		intent.putExtra("logo_url", logo_url);

		context.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getIntentData();
		MessageHandler.getInstance().addNewsMSGListener(this);
        // onStop removes the message listener, so it is added again here. The reload runs only for
        // a new intent or an empty list, which avoids reloading every time the screen comes back.
        if (isOnNewIntent || mMessageModels.size() <= 0) {
            isOnNewIntent = false;
            excuteTask(new LoadMessageDataTask(0));
        }
	}

	@Override
	public void onNewsMSG(final MessageModel messageModel) {
		dealNewMsg(messageModel);
	}

	/**
	 * Listener callbacks may arrive off the UI thread, so the merge runs on it. A model equal to
	 * one in the list (by equals) replaces it; otherwise it is appended. The list is then
	 * re-sorted and scrolled to the end.
	 */
	private void dealNewMsg(final MessageModel messageModel) {
  		 if(messageModel != null){
  			 ((Activity) mContext).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				 int index = mMessageModels.indexOf(messageModel);
                if (index != -1) {
                    mMessageModels.set(index, messageModel);
                } else {
                    mMessageModels.add(messageModel);
                }
				Collections.sort(mMessageModels);
				mAdapter.notifyDataSetChanged();
				mLVChatMessage.setSelection(mMessageModels.size());
			 }
  			 });
		}
	}

	@Override
    public void onTextMSG(final MessageModel messageModel, boolean isMain) {
		    dealNewMsg(messageModel);
	}

	@Override
	protected void onDestroy() {
        // Reports a zero count for the current user to the summary updater with this fixed chat
        // id, then unregisters both MessageHandler hooks.
        resetMessageCount(ILoginService.getIntance().getLastUserId(), "0z0z0z0z0z0z0z0z0zz0z0z0z");
		MessageHandler.getInstance().removeNewsMSGListener(this);
	    MessageHandler.getInstance().setMenuLitener(null);
		super.onDestroy();
	}

	/**
	 * 重置全局消息数量
	 * 
	 * @param notify_ownerId 当前用户ID
	 * @param notify_chatId 会话ID
	 */
	private void resetMessageCount(String notify_ownerId, String notify_chatId) {
	    // Does nothing when the application has no summary updater.
	    if (PFCApplication.getInstance().getSummaryUpdate() != null) {
            PFCApplication.getInstance().getSummaryUpdate().update(notify_ownerId, notify_chatId, 0);
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls, including the one in onResume, see the new
		// extras; the flag forces onResume to reload from offset 0.
		super.setIntent(intent);
		getIntentData();
		isOnNewIntent = true;
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Adds no items but returns true so the menu is still created.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon, shown as up in initActionBar, acts like back; every item is reported as
		// handled.
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passes the first item of the last model, the newest one after sorting, to the read
		// listener so the summary can be updated.
		if (mMsgReadListener != null && mMessageModels.size() > 0) {
		    MessageItemModel tempItemModel= new MessageItemModel();
		    if (mMessageModels.size() > 0) {
		        tempItemModel = mMessageModels.get(mMessageModels.size()-1).getItemModels().get(0);
		    }else{
		        tempItemModel = mMessageModels.get(0).getItemModels().get(0);
		    }
		    mMsgReadListener.onUpdateSummary(tempItemModel);
		}
		finish();
	}
	
	@Override
	public void onUpdataMenu() {
		// Reads the JSON from the cache rather than from the callback, so the caller must store it
		// first; parsing happens on the calling thread and only the view work is posted to the UI
		// thread.
		menuJson = StoreUtils.getInstance().getMenuButton(mContext, mOwnerid);
		final MenuList menuList = MenuParse.getParseMenuList(menuJson);
		((Activity) mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				createMenuButton(menuList);				
			}
		});
	}
	
	  /**
	   * Links that carry the state=STATE#JHChat_redirect marker first request a code. The marker
	   * is then stripped in its "…&" or "&…" form and "&code=" plus the code is appended; for
	   * example "…?a=1&state=STATE#JHChat_redirect" with code abc becomes "…?a=1&code=abc". An
	   * empty code shows the server's message instead. Plain links open CommWebActivity directly
	   * with the same extras.
	   */
	  private void viewLinkAddCode(final Context mContext, final String link,final String btnname) {
		  if(link.contains("state=STATE#JHChat_redirect")){
	        	mProgressDialog.show();
				mGetMenuViewCodeTask = new GetMenuViewCodeTask(mContext,new ITaskCallBack(){
					@Override
					public void success(Object obj) {
						super.success(obj);
						mProgressDialog.dismiss();
						GetCodeResponseDTO getCode = (GetCodeResponseDTO) obj;
						if(getCode != null){
							String code = getCode.getCode();
							Intent intent = new Intent(mContext,CommWebActivity.class);
							Bundle bundle = new Bundle();
							if(!TextUtils.isEmpty(code)){
								String newLink = link.replace("state=STATE#JHChat_redirect&","").replace("&state=STATE#JHChat_redirect", "");
								String lastLink = newLink + "&code=" + code;
								bundle.putSerializable("news_url", lastLink);
								bundle.putString("button_name", btnname);
								bundle.putString("logo_name", logo_name);
								bundle.putBoolean("from_where", true);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}else{
								BaseToastV.getInstance(mContext).showToastShort(getCode.getMessage());
							}
							
						}
					}
					@Override
					public void fail(Object obj) {
						super.fail(obj);
						mProgressDialog.dismiss();
					}
				});
				excuteTask(mGetMenuViewCodeTask);
			}else{
				Intent intent = new Intent(mContext,CommWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("news_url", link);
				bundle.putString("button_name", btnname);
				bundle.putString("logo_name", logo_name);
				bundle.putBoolean("from_where", true);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
	    }
	  
		@Override
		protected void onStop() {
			// Stops any audio and unregisters the message listener; onResume registers it again.
			super.onStop();
			AudioPlayer.getInstance(this).stopAudio();
			MessageHandler.getInstance().removeNewsMSGListener(this);

		}


	/**
	 * Finds items by msgId, copies the local path and sets isread to 0. The break only leaves the
	 * inner loop, so later models are still searched.
	 */
	@Override
	public void updateMsg(MessageItemModel itemModel) {
		for(int i = 0; i < mMessageModels.size(); i++){
			MessageModel tempModel  = mMessageModels.get(i);
			for(int j= 0 ;j < tempModel.getItemModels().size(); j++){
				MessageItemModel tempItemModel = tempModel.getItemModels().get(j);
				if(tempItemModel.getMsgId().equals(itemModel.getMsgId())){
					mMessageModels.get(i).getItemModels().get(j).setLocalpath(itemModel.getLocalpath());
					mMessageModels.get(i).getItemModels().get(j). setIsread(0);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/*************************************************************数据处理监听***********************************************************/
	private IMessageListener.OnMsgLongClickListener mOnLongClickListener = new IMessageListener.OnMsgLongClickListener() {
        @Override
        public void onMsgLongClick(int position, int index) {
            // Stored for the dialog's forward and delete actions, which read them in onClick.
            mLongClickPosition = position;
            mLongClickIndex = index;
            if (mMsgBuilder != null) {
                mMsgBuilder.show();
            }
        }
    };

	/**
	 * 在全局任务队列执行任务
	 */
	public void excuteTask(BaseTask task) {
		// Queues the task on the shared ConcurrenceExcutor singleton, the same one held in
		// excutor.
		ConcurrenceExcutor.getInstance().appendTask(task);
	}

	private void showToast(String text) {
		BaseToastV.getInstance(this).showToastShort(text);
	}
}
