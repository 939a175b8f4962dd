package com.jh.ccp.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.callback.ISendFragmentListener;
import com.jh.ccp.fragment.GroupCreateObligationFragment;
import com.jh.ccp.fragment.GroupNumberLimitFragment;
import com.pelmedor.commonlib.R;

/**
 * 调整群人数上限("the_group_info"为群)：先选人数，再确认协议后提交
 */
public class GroupPersonNumberLimitActivity extends SherlockFragmentActivity implements ISendFragmentListener {
	/**
	 * 选中的人数上限
	 */
	public static String mWhich = "50";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.group_limit_container);
		setContentView(container);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.str_group_limit);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.group_limit_container, new GroupNumberLimitFragment()).commit();
		}
	}

	/**
	 * 选好人数后进入协议确认页
	 */
	@Override
	public void sendTheFlag(String flag, String value) {
		if ("from_grouplimit".equals(flag)) {
			mWhich = value;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.group_limit_container, new GroupCreateObligationFragment()).addToBackStack(null)
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
