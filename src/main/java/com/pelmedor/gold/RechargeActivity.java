/*
 * Shows a gold recharge screen. It loads the preset recharge options for GoldMainActivity.userId
 * and lets the user either pick one or type a money amount, then sends a charge request for that
 * amount. A reply holding a "url" JSON field is opened in an external browser, and any other reply
 * text is shown as a toast. The isRecharge flag is set only when such a URL is opened, and it
 * decides whether exit reports result 1 or 0 to the caller. initdata must run after initview,
 * because its callbacks touch the views that initview looks up.
 */
package com.pelmedor.gold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.dto.RotateGoldDto;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.NewTextWatcher;
import com.pelmedor.gold.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Deprecated
public class RechargeActivity extends BaseCollectActivity {

	private WebView rechargewebview;
	private LinearLayout loadingrechargeempty;
	private Button bt_submit_recharge;
	private TextView goldAmont;
	private EditText rechargegold;
	private List<RotateGoldDto> goldDtos;
	private IGoldRequestServer goldService;
	private ListView goldchonglist;
	private LinearLayout rechargelayout;
	/**
	 * True once a payment URL has been handed to the browser; exit turns it into result code 1,
	 * otherwise 0.
	 */
	private boolean isRecharge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_recharge);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.recharge);

		// goldService must exist before initdata runs, because initdata's task calls it.
		goldService = new GoldService();

		initview();
		initdata();

		isRecharge = false;
	}

	/**
	 * 初始化界面
	 */
	void initview() {
		rechargewebview = (WebView) findViewById(R.id.rechargewebview);
		loadingrechargeempty = (LinearLayout) findViewById(R.id.loadingrechargeempty);
		bt_submit_recharge = (Button) findViewById(R.id.bt_submit_recharge);
		goldAmont = (TextView) findViewById(R.id.rechargejibidisp);
		goldchonglist = (ListView) findViewById(R.id.goldchonglist);
		rechargelayout = (LinearLayout) findViewById(R.id.rechargelayout);
		rechargegold = (EditText) findViewById(R.id.rechargegold);

		bt_submit_recharge.setOnClickListener(clickListener);
		loadingrechargeempty.setOnClickListener(clickListener);
		rechargegold.addTextChangedListener(textWacther);
		goldchonglist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (goldDtos == null)
							return;
						// getItemId returns the position, so id equals the list position and can
						// index goldDtos directly.
						int index = (int) id;
						RotateGoldDto gold = goldDtos.get(index);
						toBrose(gold.getM_Item1());

					}
				});
		webseting();
	}

	/**
	 * 设置webview 的属性
	 */
	@SuppressLint("SetJavaScriptEnabled")
	void webseting() {
		WebSettings webSettings = rechargewebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every page load fetch from the network instead of reusing cached
		// content.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * 获取充值明细数据
	 */
	void initdata() {
		ViewUtil.showProgressView(this, R.string.loading);
		BaseTask initTask = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				try {
					// The list is stored in the shared goldDtos field, which the adapter and the
					// item-click handler read later.
					goldDtos = goldService.GetRotateGoldList(GoldMainActivity.userId);

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a checked one, is rethrown as JHException, the only
					// exception doTask declares.
					throw new JHException();
				}
			}

			@Override
			public void fail(String errorMessage) {
				ViewUtil.dimissProgressView(RechargeActivity.this);
				// The empty view doubles as a retry button: clickListener hides it and calls
				// initdata again.
				loadingrechargeempty.setVisibility(View.VISIBLE);
			}

			@Override
			public void success() {
				loadingrechargeempty.setVisibility(View.GONE);
				rechargelayout.setVisibility(View.VISIBLE);
				goldchonglist.setAdapter(new goldchongadpter());
				// Must run after setAdapter, since it measures rows through the adapter and
				// returns early when there is none.
				setListViewHeightBasedOnChildren(goldchonglist);
				ViewUtil.dimissProgressView(RechargeActivity.this);
			}
		};
		excuteTask(initTask);
	}

	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified measure specs, so each row reports its natural
			// height.
			listItem.measure(0, 0);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px; with no
		// rows, the max keeps the divider term at zero.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	private void toBrose(int money) {
		excuteTask(new ChargePayTask(money));
	}

	/**
	 * Sends a charge request for one money amount and routes the reply: a JSON reply with a url
	 * goes to the browser, and anything else is toasted.
	 */
	class ChargePayTask extends BaseTask {
		private int memoy;
		private String result;

		ChargePayTask(int memoy) {
			this.memoy = memoy;
		}

		@Override
		public void doTask() throws JHException {
			try {

				result = goldService.chargeNoPay(GoldMainActivity.userId,
						memoy);
			} catch (Exception e) {
				e.printStackTrace();
				throw new JHException();
			}
		}

		@Override
		public void fail(String errorMessage) {
			showToast(R.string.network_load_fail);
		}

		@Override
		public void success() {
			// This is a plain substring test, so the reply is parsed as JSON only when it contains
			// "url" somewhere.
			if (result.contains("url")) {
				try {
					loadWebView(result);
				} catch (JSONException e) {
					// A JSONException here, such as one from a missing url key, is only logged, so
					// the user sees nothing.
					e.printStackTrace();
				}
			} else {
				showToast(result);
			}
		}

		private void loadWebView(String result) throws JSONException {
			JSONTokener jsonParser = new JSONTokener(result);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			String url = person.getString("url");
			// An empty url leaves isRecharge unchanged, so exit still reports result 0.
			if (!TextUtils.isEmpty(url)) {
				// 跳转到支付页面
				RechargeActivity.this.isRecharge = true;
				// 用浏览器来打开页面
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}

		}
	}

	/**
	 * Adapter over goldDtos that shows each option's gold (getM_Item2) and money (getM_Item1), and
	 * reports zero rows while goldDtos is null. Bean holds a row's text views and is stored as the
	 * view tag, so recycled rows skip findViewById.
	 */
	class goldchongadpter extends BaseAdapter {

		@Override
		public int getCount() {
			return goldDtos != null ? goldDtos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return goldDtos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Bean bean = null;
			if (convertView == null) {
				bean = new Bean();
				convertView = LayoutInflater.from(RechargeActivity.this)
						.inflate(R.layout.goldrechargeitem, null);
				bean.goldrechargegold = (TextView) convertView
						.findViewById(R.id.goldrechargegold);
				bean.goldrechargememory = (TextView) convertView
						.findViewById(R.id.goldrechargememory);
				convertView.setTag(bean);
			} else {
				bean = (Bean) convertView.getTag();
			}
			RotateGoldDto rotateGoldDto = goldDtos.get(position);
			bean.goldrechargegold.setText(rotateGoldDto.getM_Item2()
					+ getString(R.string.gold));
			bean.goldrechargememory.setText(rotateGoldDto.getM_Item1()
					+ getString(R.string.str_yuan));
			return convertView;
		}

		class Bean {

			TextView goldrechargegold;
			TextView goldrechargememory;

		}

	}

	public void onBack(View view) {
		exit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exit sets the result and finishes the activity; the key is still passed on to the
			// superclass afterwards.
			exit();

		}
		return super.onKeyDown(keyCode, event);
	}

	void exit() {
		if (isRecharge) {
			RechargeActivity.this.setResult(1);

		} else {
			RechargeActivity.this.setResult(0);
		}
		RechargeActivity.this.finish();

	}

	private NewTextWatcher textWacther = new NewTextWatcher(
			new NewTextWatcher.onTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s) {
					if (TextUtils.isEmpty(s)) {
						goldAmont.setText("0"
								+ RechargeActivity.this.getString(R.string.gold));
					} else {
						// The typed money amount is shown as gold by appending three zeros, so
						// typing 12 sends "12000" through EditUtil.goldFormat. Empty input shows 0
						// instead.
						String original = s + "000";
						String formatString = EditUtil.goldFormat(original);
						goldAmont.setText(formatString
								+ RechargeActivity.this
										.getString(R.string.gold));
					}
				}
			});

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (RechargeActivity.this.bt_submit_recharge == v) {
				String rechaegegoldvalue = rechargegold.getText().toString();
				if (TextUtils.isEmpty(rechaegegoldvalue)) {
					showToast(R.string.notempty);

				} else {
					// Example: the input "0" parses to 0 and shows the atleastmemoy toast rather
					// than sending a request.
					int memoy = Integer.parseInt(rechaegegoldvalue);
					if (memoy <= 0) {
						showToast(R.string.atleastmemoy);
					} else {
						toBrose(memoy);
					}

				}

			} else if (RechargeActivity.this.loadingrechargeempty == v) {
				RechargeActivity.this.loadingrechargeempty
						.setVisibility(View.GONE);
				initdata();
			}

		}
	};

}
