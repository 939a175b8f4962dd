/*
 * Shows the posts for one #topic#: the activity reads the keyword extra that startActivity sets,
 * uses it as the action bar title when both are present, and hosts a topic details fragment in its
 * content container.
 */
package com.jh.ssquare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jh.ssquare.fragment.TopicDetailsFragment;
import com.pelmedor.commonlib.R;

/**
 * 话题详情：显示含有某个#话题#的动态，intent的"keyword"为带#的话题
 */
public class TopicDetailsActivity extends SquareBaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssquare_activity_topic_details);
		String keyword = getIntent().getStringExtra("keyword");
		if (mActionBar != null && keyword != null) {
			mActionBar.setTitle(keyword);
		}
		// The fragment is added only on a first creation, because after a recreation the fragment
		// manager restores the earlier one and adding again would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, TopicDetailsFragment.class.getName());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.topic_details_content, fragment).commit();
		}
	}

	/**
	 * @param keyword 话题，如"#话题#"
	 */
	public static void startActivity(Context context, String keyword) {
		Intent intent = new Intent(context, TopicDetailsActivity.class);
		intent.putExtra("keyword", keyword);
		context.startActivity(intent);
	}
}
