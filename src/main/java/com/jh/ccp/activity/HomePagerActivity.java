package com.jh.ccp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.message.CCPMessageHandler;
import com.jh.ccp.message.CCPMessageLisener;
import com.jh.ccp.view.ContactView;
import com.jh.ccp.view.DeptListView;
import com.jh.ccp.view.MessageView;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 聊天首页：消息(会话列表)和通讯录两页；通讯录可按人员(ContactView)或按部门(DeptListView)显示；
 * 显示时接收新消息，重新加载会话列表和未读数
 */
public class HomePagerActivity extends BaseActivity implements View.OnClickListener, CCPMessageLisener.OnMessageReceiver {
	private TextView mTabMessage;
	private TextView mTabContact;
	private FrameLayout mContent;
	private MessageView mMessageView;
	private View mMessagePage;
	private View mContactView;
	private int mSelectIndex;

	/**
	 * @param selectIndex 0消息，1通讯录
	 * @param isIntentChat 为true时显示消息页(从聊天返回)
	 */
	public static void startHomePageActivityFilter(Context context, int selectIndex, boolean isIntentChat) {
		startHomePage(context, HomePagerActivity.class, isIntentChat ? 0 : selectIndex);
	}

	protected static void startHomePage(Context context, Class<? extends HomePagerActivity> page, int selectIndex) {
		Intent intent = new Intent(context, page);
		intent.putExtra("selectIndex", selectIndex);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabs = new LinearLayout(this);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		mTabMessage = newTab(R.string.str_tab_message);
		mTabContact = newTab(R.string.str_tab_contact);
		tabs.addView(mTabMessage, new LinearLayout.LayoutParams(0, DensityUtil.dip2px(this, 44), 1));
		tabs.addView(mTabContact, new LinearLayout.LayoutParams(0, DensityUtil.dip2px(this, 44), 1));
		root.addView(tabs);
		mContent = new FrameLayout(this);
		root.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		mActionBar.setTitle(R.string.str_tab_message);
		mMessagePage = newMessagePage();
		mContent.addView(mMessagePage);
		initContactView();
		selectTab(getIntent().getIntExtra("selectIndex", 0));
	}

	/**
	 * 消息页：会话列表
	 */
	protected View newMessagePage() {
		mMessageView = new MessageView(this);
		return mMessageView;
	}

	/**
	 * 通讯录页：按部门或按人员
	 */
	protected View newContactPage(boolean isDept) {
		return isDept ? new DeptListView(this) : new ContactView(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		selectTab(intent.getIntExtra("selectIndex", mSelectIndex));
	}

	private TextView newTab(int resId) {
		TextView tab = new TextView(this);
		tab.setText(resId);
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(this);
		return tab;
	}

	/**
	 * 按用户的选择(“isChecked”，默认按部门)创建通讯录页
	 */
	private void initContactView() {
		if (mContactView != null) {
			unregisterContactView(mContactView);
			mContent.removeView(mContactView);
		}
		mContactView = newContactPage(isDeptMode());
		mContactView.setVisibility(mSelectIndex == 1 ? View.VISIBLE : View.GONE);
		mContent.addView(mContactView);
	}

	private boolean isDeptMode() {
		SharedPreferences sp = getSharedPreferences("isChecked", Context.MODE_PRIVATE);
		return sp.getBoolean(OrgUserInfoDTO.getInstance().getUserId(), true);
	}

	private void selectTab(int index) {
		mSelectIndex = index == 1 ? 1 : 0;
		mMessagePage.setVisibility(mSelectIndex == 0 ? View.VISIBLE : View.GONE);
		mContactView.setVisibility(mSelectIndex == 1 ? View.VISIBLE : View.GONE);
		mTabMessage.setSelected(mSelectIndex == 0);
		mTabContact.setSelected(mSelectIndex == 1);
		mActionBar.setTitle(mSelectIndex == 0 ? mTabMessage.getText() : mTabContact.getText());
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onClick(View v) {
		selectTab(v == mTabContact ? 1 : 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCPMessageHandler.getInstance().setOnMessageReceiver(this);
		reLoadSummarys();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CCPMessageHandler.getInstance().setOnMessageReceiver(null);
	}

	@Override
	public void onMessage(String chatId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reLoadSummarys();
			}
		});
	}

	@Override
	public void onEBCUser(String ebcId, List<String> userIds) {
	}

	@Override
	public void onModifUser(String userId) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.str_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (mSelectIndex == 1) {
			menu.add(0, 2, 0, isDeptMode() ? R.string.str_contact_model : R.string.str_dept)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		} else if (1 == item.getItemId()) {
			startActivity(new Intent(this, SearchActivity.class));
		} else if (2 == item.getItemId()) {
			// 切换通讯录的显示方式
			getSharedPreferences("isChecked", Context.MODE_PRIVATE).edit()
					.putBoolean(OrgUserInfoDTO.getInstance().getUserId(), !isDeptMode()).commit();
			initContactView();
			supportInvalidateOptionsMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 未读消息总数显示在消息页签上，并告诉聊天界面
	 */
	public void setTotalCount(int count) {
		setMessageTabCount(count);
		mMessageView.setChatTotalText();
	}

	protected void setMessageTabCount(int count) {
		String text = getString(R.string.str_tab_message);
		mTabMessage.setText(count > 0 ? text + "(" + count + ")" : text);
	}

	/**
	 * 重新加载消息概要
	 */
	public void reLoadSummarys() {
		if (mMessageView != null) {
			mMessageView.notifyMessageView();
		}
	}

	protected void unregisterContactView(View contactView) {
		if (contactView instanceof ContactView) {
			((ContactView) contactView).unregisterReceiver();
		} else if (contactView instanceof DeptListView) {
			((DeptListView) contactView).unregisterReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterContactView(mContactView);
		super.onDestroy();
	}
}
