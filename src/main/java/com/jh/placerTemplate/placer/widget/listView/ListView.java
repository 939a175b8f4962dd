/*
 * Hosts one list view whose concrete type is chosen from the main menu entry matching the widget
 * id, and drives it from events delivered through EventControler. The constructor and initView$
 * both store the List model, then init builds or keeps the inner BaseListView and applies the
 * divider, then initView applies margins, padding and weight to this container. Refresh events are
 * collapsed through a 500 ms handler delay before reaching the list. Data events are parsed into
 * ActiveDemo items, answered with a StopRefreshListViewEvent carrying the item count, and decide
 * whether a footer view sits as the second child.
 */
package com.jh.placerTemplate.placer.widget.listView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jh.eventControler.EventControler;
import com.jh.placerTemplate.analytical.layout.model.List;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.analytical.menu.MenuControllerImpl;
import com.jh.placerTemplate.placer.INotifyData;
import com.jh.templateinterface.event.ListViewEvent;
import com.jh.templateinterface.event.RefreshListViewEvent;
import com.jh.templateinterface.event.StopRefreshListViewEvent;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.util.GsonUtil;
import com.pelmedor.activite.model.ActiveDemo;
import com.pelmedor.activite.view.BaseListView;
import com.pelmedor.activite.view.QGPActiveListView;

import java.util.HashMap;

/**
 * 描述:列表控件
 */
public class ListView extends LinearLayout implements INotifyData {

	private List widget;
	private HashMap<String, JHMenuItem> mainMenu;
	private Context context;
	private BaseListView lv = null;
	private String oldId = null;

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView(Context context, Widget widget) {
		super(context);
		EventControler.getDefault().register(this);
		this.context = context;
		this.widget = (List) widget;
		// Setting oldId to the same id makes the id check in init false on first use, so the list
		// is built only because lv is still null.
		oldId = this.widget.id;
		init();
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Unregistering first keeps the constructor's earlier registration from being doubled when
		// the view is attached.
		EventControler.getDefault().unregister(this);
		EventControler.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventControler.getDefault().unregister(this);
	}

	public ListView(Context context) {
		super(context);

	}

	private void initView() {
		LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, widget.weight);
		layoutParams.setMargins(widget.marginLeft, widget.marginTop, widget.marginRight, widget.marginBottom);
		this.setOrientation(VERTICAL);
		this.setPadding(widget.paddingLeft, widget.paddingTop, widget.paddingRight, widget.paddingBottom);
		this.setLayoutParams(layoutParams);
	}

	private void init() {
		// The inner list is rebuilt only when the widget id has changed or no list exists yet;
		// otherwise only the divider step below runs.
		if (!oldId.equals(widget.id) || lv == null) {

			if (MenuControllerImpl.getInstance() != null) {
				mainMenu = MenuControllerImpl.getInstance().getMainMenu();
			}
			JHMenuItem menuItem = mainMenu.get(widget.id);
			// Only a menu item whose business is "BusinessActive", compared ignoring case, creates
			// a list; for any other item lv keeps its previous value, possibly null.
			if (menuItem != null && "BusinessActive".equalsIgnoreCase(menuItem.getBusiness())) {
				// 活动
				if (lv != null) {
					// The replaced list is unregistered before it is dropped.
					lv.unregister();
				}
				lv = new QGPActiveListView(context);
			}
			oldId = widget.id;
			if (lv != null) {
				lv.setItemClick();
				// Clearing children first leaves the list as child 0, which the footer logic
				// relies on when it treats index 1 as the footer.
				this.removeAllViews();
				this.addView(lv);
			}
		}
		if (lv != null) {
			// The divider is applied only when a colour string is given; Color.parseColor throws
			// IllegalArgumentException for a string it cannot parse.
			if (!TextUtils.isEmpty(widget.dividerColor)) {
				lv.setDivider(new ColorDrawable(Color.parseColor(widget.dividerColor)));
				lv.setDividerHeight(widget.dividerHeight);
			}
		}
	}

	@Override
	public void notify$() {

	}

	@Override
	public void reNotify$() {

	}

	@Override
	public void initView$(Widget widget) {
		EventControler.getDefault().unregister(this);
		EventControler.getDefault().register(this);
		this.widget = (List) widget;
		init();
		initView();
	}

	public void onEventMainThread(RefreshListViewEvent event) {
		Message msg = new Message();
		msg.obj = event;
		// New messages have what 0, so this drops any refresh still waiting; three events 100 ms
		// apart give one refresh 500 ms after the last.
		handler.removeMessages(0);
		handler.sendMessageDelayed(msg, 500);
	}

	public void onEventMainThread(ListViewEvent event) {
		java.util.List<ActiveDemo> list_child = GsonUtil.parseList(event.getJsonContent(), ActiveDemo.class);
		StopRefreshListViewEvent lEvent = new StopRefreshListViewEvent("", 0);

		// The refresh type carries the parsed item count, or 0 when parsing returns null.
		lEvent.setRefreshType(list_child == null ? 0 : list_child.size());
		EventControler.getDefault().post(lEvent);

		if (lv != null) {
			lv.setListView(event);
		}

		// fewer than a full page: show the footer, otherwise drop it
		if (list_child != null && list_child.size() < 20 && lv != null) {
			// Fewer than 20 items is treated as a partial page, so the footer is added after the
			// list at index 1.
			this.addView(lv.getFooterView());
		} else {
			try {
				// Removes the footer at index 1; when there is no second child the exception is
				// caught and printed.
				this.removeViewAt(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * get 当前控件id；
	 */
	@Override
	public String getWidgetID() {
		return widget.id;
	}

	/**
	 * Created with no looper argument, the handler runs on the thread that constructed this view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			RefreshListViewEvent event = (RefreshListViewEvent) msg.obj;
			if (lv != null) {
				lv.refreshList(event.getRefreshType());
			}
		};
	};
}
