package com.jh.ccp.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

/**
 * 通讯录功能介绍(通讯录提示条的“了解更多”)
 */
public class FeaturesActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(R.string.str_contact_know_more);
		ScrollView scroll = new ScrollView(this);
		TextView text = new TextView(this);
		int padding = DensityUtil.dip2px(this, 12);
		text.setPadding(padding, padding, padding, padding);
		text.setText(R.string.str_features_content);
		scroll.addView(text);
		setContentView(scroll);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
