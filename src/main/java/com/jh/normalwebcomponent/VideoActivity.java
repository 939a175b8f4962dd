/*
 * Activity that shows the library's video layout and adds nothing beyond its base class.
 */
package com.jh.normalwebcomponent;

import android.os.Bundle;

import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.commonlib.R;

public class VideoActivity extends BaseCollectActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
	}
}
