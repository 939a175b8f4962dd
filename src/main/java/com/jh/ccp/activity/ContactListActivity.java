package com.jh.ccp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.ccp.adapter.ContactsAdapter;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.utils.ContactCommUtil;
import com.jh.ccp.utils.PinyinComparator;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 人员列表：组织内所有人员按拼音排序，点击查看详情
 */
public class ContactListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private ContactsAdapter mAdapter;
	private List<UserInfoDTO> mUsers = new ArrayList<UserInfoDTO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		mActionBar.setTitle(R.string.str_contact_model);
		mAdapter = new ContactsAdapter(this, mUsers);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		excuteTask(new LoadUserTask());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("contact_details", "contact_details_bean");
		bundle.putSerializable("contact_details_bean", mUsers.get(position));
		ContactDetailsActivity.startActivity(this, bundle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	class LoadUserTask extends BaseTask {
		private List<UserInfoDTO> list;

		@Override
		public void doTask() throws JHException {
			list = UserInfoDao.getInstance(mContext).getUserInfo();
			for (UserInfoDTO user : list) {
				ContactCommUtil.setSingleSortLetters(user);
			}
			Collections.sort(list, new PinyinComparator());
		}

		@Override
		public void success() {
			mUsers.clear();
			mUsers.addAll(list);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void fail(String errorMessage) {
		}
	}
}
