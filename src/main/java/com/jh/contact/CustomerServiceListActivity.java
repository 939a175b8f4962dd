/*
 * Shows the app's customer service scenes from the local scene table and starts a service chat for
 * the tapped one. When the intent carries scene_type, only that scene is listed, and scene_name
 * overrides the default title.
 */
package com.jh.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.model.db.SceneDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服列表：应用的客服场景，点一个场景即分配该场景的客服并开始聊天
 */
public class CustomerServiceListActivity extends BaseActivity {
	/**
	 * Kept parallel to the names list: both are appended together, so a row position indexes the
	 * right scene.
	 */
	private List<SceneDTO> scenes = new ArrayList<SceneDTO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("scene_name");
		mActionBar.setTitle(TextUtils.isEmpty(title) ? "客服" : title);
		String sceneType = getIntent().getStringExtra("scene_type");
		final String appId = AppSystem.getInstance().getAppId();
		List<String> names = new ArrayList<String>();
		for (SceneDTO scene : SceneDBHelper.getInstance().getAllScenes(appId)) {
			if (TextUtils.isEmpty(sceneType) || sceneType.equals(scene.getSceneType())) {
				scenes.add(scene);
				names.add(TextUtils.isEmpty(scene.getSceneName()) ? "客服" : scene.getSceneName());
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the three-argument starter, so the chat is not a business contact and
				// carries no product; the server assigns the agent for the scene's type.
				ContactDetailActivity.startServiceActivity(CustomerServiceListActivity.this, appId, scenes.get(position).getSceneType());
			}
		});
		setContentView(listView);
	}
}
