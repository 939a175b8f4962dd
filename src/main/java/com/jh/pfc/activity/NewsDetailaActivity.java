/*
 * Shows one news item passed as a serialized MessageItemModel under news_model: its title,
 * formatted send time and description. When the item has a URL, it also shows a tappable link that
 * opens CommWebActivity with that URL as news_url. initViews binds the views first, then initData
 * fills them; a missing model leaves the layout as inflated.
 */
package com.jh.pfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.pfc.util.TimeUtils;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.pelmedor.commonlib.R;

public class NewsDetailaActivity extends SherlockActivity {

	private TextView title;
	private TextView time;
	private TextView content;
	private TextView link;
	public ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		// initData writes to the action bar and text views that initViews assigns, so this order
		// is required.
		initViews();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		final MessageItemModel model = (MessageItemModel) intent.getSerializableExtra("news_model");
		if (null != model) {
			
			// An empty title falls back to the app name in the action bar and leaves the heading
			// blank.
			if (TextUtils.isEmpty(model.getTitle())) {
				mActionBar.setTitle(getString(R.string.app_name));
				title.setText("");
			} else {
				mActionBar.setTitle(model.getTitle());
				title.setText(model.getTitle());
			}
		
			time.setText(TimeUtils.formatDateTime(model.getSendtime(),this));
			if (TextUtils.isEmpty(model.getDescription())) {
				// INVISIBLE keeps the description's space in the layout instead of collapsing it.
				content.setVisibility(View.INVISIBLE);
			} else {
				content.setText(model.getDescription());
			}

			// The link is only ever made visible here, so an item without a URL keeps the layout's
			// default visibility.
			if (!TextUtils.isEmpty(model.getUrl())) {
				link.setVisibility(View.VISIBLE);
				link.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewsDetailaActivity.this, CommWebActivity.class);
						Bundle bundle = new Bundle();
						// Stored as a String, so CommWebActivity reads it with getStringExtra; no
						// button_name or from_where is sent, so that screen titles itself from the
						// page.
						bundle.putSerializable("news_url", model.getUrl());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
	}
	private void initActionBar() {
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setTitle(getString(R.string.app_name));
		}
	}


	private void initViews() {
		initActionBar();
		this.title = (TextView) findViewById(R.id.news_detail_title);
		this.time = (TextView) findViewById(R.id.news_detail_time);
		this.content = (TextView) findViewById(R.id.news_detail_description);
		this.link = (TextView) findViewById(R.id.news_detail_link);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

}
