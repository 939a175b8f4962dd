/*
 * Lists the user's bound withdrawal accounts and lets the user act on them. The list arrives in
 * the "bankinfo" extra and is copied into one shared list, which the inner adapter reads and the
 * callbacks change. A tap opens CashActivityNew with the account. A long press confirms and then
 * unbinds it through CashTaskManager, removing it locally only when the result code is 0. Adding
 * starts BundBankAccountActivity, and a result of 403 appends the returned account. Each row shows
 * a check when its id equals the account number stored by SPUtil.
 */
package com.pelmedor.gold.cash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.util.SPUtil;
import com.pelmedor.gold.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提现账号：点账号进入提现页，长按解绑，可添加新账号；上次提现用的账号打勾
 */
public class AcountSelectActivityNew extends BaseCollectActivity {
	/** 添加账号页返回新账号时的结果码 */
	private static final int RESULT_ADD_ACCOUNT = 403;
	/**
	 * Single source for the adapter. Removals and additions here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<AccountDTO> accounts = new ArrayList<AccountDTO>();
	private AccountAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_acount_select_new);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择账号");

		AccountsListInfoDTO info = (AccountsListInfoDTO) getIntent().getSerializableExtra("bankinfo");
		// A missing extra or a null list leaves the screen with an empty list rather than failing.
		if (info != null && info.getData() != null) {
			accounts.addAll(info.getData());
		}
		ListView listView = (ListView) findViewById(R.id.acount_select_lv);
		adapter = new AccountAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AcountSelectActivityNew.this, CashActivityNew.class);
				// The chosen account goes to the withdrawal screen under the "applyDto" key.
				intent.putExtra("applyDto", accounts.get(position));
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(accounts.get(position));
				// Returning true consumes the long press, so the normal item click does not also
				// fire and open the withdrawal page.
				return true;
			}
		});
		findViewById(R.id.acount_select_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcountSelectActivityNew.this, BundBankAccountActivity.class);
				// The "fromselect" flag tells the bind screen it was opened from here; results
				// come back through onActivityResult.
				intent.putExtra("fromselect", true);
				startActivityForResult(intent, 0);
			}
		});
	}

	private void showDeleteDialog(final AccountDTO account) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("解绑账号");
		builder.setMessage("确定解绑 " + account.getM_Item2() + " 吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteAccount(account);
			}
		});
		builder.create().show();
	}

	private void deleteAccount(final AccountDTO account) {
		ViewUtil.showProgressView(this, R.string.loading);
		// DeleteAccountTask is an inner class of CashTaskManager, so it is built from the manager
		// instance with the qualified new syntax.
		CashTaskManager.getInstance(this).execDeleteAccountTask(CashTaskManager.getInstance(this)
				.new DeleteAccountTask(account.getM_Item1(), new CashTaskManager.IDeleteAccountCallBack() {

			@Override
			public void dotaskAfterAccount(int code) {
				ViewUtil.dimissProgressView(AcountSelectActivityNew.this);
				// Only code 0 counts as success; any other code leaves the list untouched and
				// shows a failure toast.
				if (code == 0) {
					// Removal uses the same object taken from the list. AccountDTO does not
					// override equals, so remove matches it by identity.
					accounts.remove(account);
					adapter.notifyDataSetChanged();
					BaseToastV.getInstance(AcountSelectActivityNew.this).showToastShort("解绑成功");
				} else {
					BaseToastV.getInstance(AcountSelectActivityNew.this).showToastShort("解绑失败");
				}
			}
		}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 403 with data is handled; other results, such as cancelling the bind
		// screen, change nothing.
		if (resultCode == RESULT_ADD_ACCOUNT && data != null) {
			AccountDTO account = (AccountDTO) data.getSerializableExtra("addaccount");
			if (account != null) {
				accounts.add(account);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on resume refreshes the check marks, since the stored last-used account number
		// may change while another screen is open.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onBack(View v) {
		finish();
	}

	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count always reads the live shared list, so it follows additions and removals.
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused when possible, but their views are looked up on every bind
				// because no holder is kept.
				convertView = View.inflate(AcountSelectActivityNew.this, R.layout.item_acount_select_new, null);
			}
			AccountDTO account = accounts.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.acount_item_name);
			ImageView checked = (ImageView) convertView.findViewById(R.id.acount_item_checked);
			name.setText(account.getM_Item2());
			// The stored account number is read for every row.
			String last = SPUtil.getInstance(AcountSelectActivityNew.this).getAcountNumber();
			// INVISIBLE rather than GONE keeps the check's space, so names stay aligned whether or
			// not a row is checked.
			checked.setVisibility(last != null && last.equals(account.getM_Item1()) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
