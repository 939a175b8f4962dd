/*
 * Shows the activity list as a paged list view and turns a tap into a navigation event. It fills
 * the adapter at once from JSON cached in SharedPreferencesUtil, then posts a ListViewIOEvent
 * asking for fresh data. The reply arrives in setListView, which caches first pages, merges the
 * results into list, pushes them to the adapter and posts a StopRefreshListViewEvent. refreshList
 * sends another request. The field type keeps the page option of the latest request, so each reply
 * is handled under that option.
 */
package com.pelmedor.activite.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.eventControler.EventControler;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.event.ListViewEvent;
import com.jh.templateinterface.event.ListViewIOEvent;
import com.jh.templateinterface.event.StopRefreshListViewEvent;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.util.GsonUtil;
import com.pelmedor.activite.QGPO2OAdapter;
import com.pelmedor.activite.model.ActiveDemo;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class QGPActiveListView extends BaseListView {

	private List<ActiveDemo> list = new ArrayList<ActiveDemo>();
	/**
	 * Items parsed from the cached JSON. This stays null when nothing was cached.
	 */
	private List<ActiveDemo> list_json;
	private QGPO2OAdapter adapter;
	/**
	 * Handling of the next reply by this option: 1 clears list before appending, 2 appends without
	 * caching, and any other value appends and caches.
	 */
	private int type = 0;
	private Context context;
	private JHMenuItem item;

	private View footerView;

	public QGPActiveListView(Context context) {
		super(context);
		this.context = context;
		footerView = View.inflate(context, R.layout.item_list_footer, null);
		// setListView uses adapter, which initView creates only after this request is posted, so
		// the reply must not be delivered before the constructor finishes.
		initData(0);
		initView();
	}

	public QGPActiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		footerView = View.inflate(context, R.layout.item_list_footer, null);
		initData(0);
		initView();
	}

	public QGPActiveListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView() {
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(lParams);
		String gson = SharedPreferencesUtil.getInstance().getActiveList();
		if (!TextUtils.isEmpty(gson)) {
			list_json = GsonUtil.parseList(gson, ActiveDemo.class);
		}
		// A null list_json gives an empty adapter.
		adapter = new QGPO2OAdapter(context, list_json);
		setAdapter(adapter);
	}

	private void initData(int t) {
		this.type = t;
		ListViewIOEvent e = new ListViewIOEvent("", 0);
		e.setPageOpt(t);
		e.setActNav(2);
		// For page option 2 the rowId of the last loaded item marks where the next page starts.
		// First and refresh requests carry no rowId.
		if (list != null && list.size() > 0 && t == 2) { // 加载下一页，获取最后一个条目中的rowId
			e.setRowId(list.get(list.size() - 1).getRowId());
		}
		EventControler.getDefault().post(e);
	}

	@Override
	public void setListView(ListViewEvent e) {
		String gson = e.getJsonContent();
		// Only non-append replies are cached, so the cache holds one page, not the accumulated
		// list.
		if (type != 2) {
			SharedPreferencesUtil.getInstance().saveActiveList(gson);
		}
		List<ActiveDemo> temp = GsonUtil.parseList(gson, ActiveDemo.class);
		// For example, with 10 items loaded, a type 1 reply of 10 leaves 10, while a type 2 reply
		// of 5 leaves 15.
		if (type == 1) {
			list.clear();
		}
		if (temp != null) {
			list.addAll(temp);
			adapter.notifyDataSetChanged(list);
		}
		StopRefreshListViewEvent stopRefreshListViewEvent = new StopRefreshListViewEvent("", 0);
		// The refresh type carries how many items this reply brought, or 0 when parsing gave null.
		int i = 0;
		if (temp != null) {
			i = temp.size();
		}
		stopRefreshListViewEvent.setRefreshType(i);
		EventControler.getDefault().post(stopRefreshListViewEvent);
	}

	@Override
	public void refreshList(int pageOpt) {
		initData(pageOpt);
	}

	@Override
	public void setItemClick() {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActiveDemo activeDemo;
				// Until a reply has filled list, positions index the cached items the adapter was
				// built from.
				if (list == null || list.size() == 0) {
					activeDemo = list_json.get(position);
				} else {
					activeDemo = list.get(position);
				}

				ClickEvent event = new ClickEvent("", 0);
				// This cast requires the view to have been created with an Activity context.
				event.setContext((Activity) context);
				item = new JHMenuItem();

				if (activeDemo != null) {
					item.setBusiness("custom");
					// Type "1" opens the promotion page. Type "0" opens the general activity page,
					// with isOneComdty true only when ActCommodityCount is "1". Any other type
					// shows a toast and posts nothing.
					if ("1".equals(activeDemo.getActType())) {
						// 专题活动
						item.setURL(AddressConfig.getInstance().getAddress("ZPH")
								+ "ZPH/Promotion?actId="
								+ activeDemo.getId()
								+ "&isOneComdty=false&productType=appcjzy&SrcType=36&type=tuwen&isshowsharebenefitbtn=1&thiszpho2o=1&appType=4&source=internal&speader="
								+ AppSystem.getInstance().getAppId());
					} else if ("0".equals(activeDemo.getActType())) {
						// 普通活动
						if ("1".equals(activeDemo.getActCommodityCount())) {
							// 一件商品
							item.setURL(AddressConfig.getInstance().getAddress("ZPH")
									+ "GeneralActivity/Index?actId="
									+ activeDemo.getId()
									+ "&isOneComdty=true&productType=appcjzy&SrcType=36&type=tuwen&isshowsharebenefitbtn=1&thiszpho2o=1&appType=4&source=internal&speader="
									+ AppSystem.getInstance().getAppId());
						} else {
							// 多件商品
							item.setURL(AddressConfig.getInstance().getAddress("ZPH")
									+ "GeneralActivity/Index?actId="
									+ activeDemo.getId()
									+ "&isOneComdty=false&productType=appcjzy&SrcType=36&type=tuwen&isshowsharebenefitbtn=1&thiszpho2o=1&appType=4&source=internal&speader="
									+ AppSystem.getInstance().getAppId());
						}
					} else {
						BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("该功能暂不支持，请升级！");
						return;
					}
					String name = activeDemo.getActTheme();
					item.setName(name);
					item.setId("custom");

					event.setObject(item);
					EventControler.getDefault().post(event);

				}
			}
		});
	}

	@Override
	public void unregister() {

	}

	@Override
	public View getFooterView() {
		return footerView;
	}

}
