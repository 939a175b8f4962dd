/*
 * Lists the app's users from page one of GetAppUserTask and opens ContactDetailActivity for the
 * tapped user. The users list is shared by reference with AllUserAdapter, so the success callback
 * appends to it and then calls notifyDataSetChanged, and the click handler indexes that same list
 * by position.
 */
package com.jh.market.friends.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.task.GetAppUserTask;
import com.jh.contact.task.ICallBack;
import com.jh.market.friends.adapter.AllUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有用户：本应用的用户（第一页），点一个与其聊天
 */
public class AllUserActivity extends BaseActivity {
	private List<ContactDTO> users = new ArrayList<ContactDTO>();
	private AllUserAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("所有用户");
		ListView listView = new ListView(this);
		adapter = new AllUserAdapter(this, users, new ConcurrenceExcutor(3));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps directly into users because the adapter was given this same list.
				ContactDTO user = users.get(position);
				ContactDetailActivity.startActivity(AllUserActivity.this, user.getUserid(), user.getUserAppId(),
						user.getName(), user.getUrl(), user.getSceneType());
			}
		});
		setContentView(listView);
		GetAppUserTask.GetAppUserDTO req = new GetAppUserTask.GetAppUserDTO();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setUserId(ContextDTO.getCurrentUserId());
		// Only page 1 is requested; no further pages are loaded.
		req.setPageIndex(1);
		excuteTask(new GetAppUserTask(req, new ICallBack<List<ContactDTO>>() {
			@Override
			public void success(List<ContactDTO> t) {
				// A null result leaves the list unchanged, and fail does nothing, so a failed
				// request leaves the screen with an empty list.
				if (t != null) {
					users.addAll(t);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(List<ContactDTO> t) {
			}
		}));
	}
}
