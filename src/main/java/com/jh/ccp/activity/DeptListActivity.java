package com.jh.ccp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.adapter.DeptListAdapter;
import com.jh.ccp.bean.DeptListElement;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.task.LoadDeptListTask;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 按部门浏览组织通讯录(树形)。search_show_box为true时可勾选人员，确定后返回"contact_list"
 */
public class DeptListActivity extends BaseActivity {

	/**
	 * 勾选人员或部门
	 */
	public interface OnElementCheckListener {
		void OnElementCheck(HeaderView icon, DeptListElement element, CheckBox checkBox);
	}

	private ListView mListView;
	private DeptListAdapter mAdapter;
	private List<DeptListElement> mTreeList = new ArrayList<DeptListElement>();
	private ArrayList<String> mSelected;
	private boolean isShowBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		mActionBar.setTitle(R.string.str_dept);
		isShowBox = getIntent().getBooleanExtra("search_show_box", false);
		mSelected = getIntent().getStringArrayListExtra("contact_list");
		if (mSelected == null) {
			mSelected = new ArrayList<String>();
		}
		mAdapter = new DeptListAdapter(this, mTreeList, isShowBox);
		mAdapter.setElementCheckListener(new OnElementCheckListener() {
			@Override
			public void OnElementCheck(HeaderView icon, DeptListElement element, CheckBox checkBox) {
				setChecked(element, !element.isChecked());
				mAdapter.notifyDataSetChanged();
			}
		});
		mListView.setAdapter(mAdapter);
		if (CCPAppinit.mDeptRootList.isEmpty()) {
			excuteTask(new LoadDeptListTask(this) {
				@Override
				public void success() {
					showTree();
				}
			});
		} else {
			showTree();
		}
	}

	private void showTree() {
		mTreeList.clear();
		for (DeptListElement root : new LinkedList<DeptListElement>(CCPAppinit.mDeptRootList)) {
			markSelected(root);
			root.setLevel(0);
			root.setPosition(mTreeList.size());
			mTreeList.add(root);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 已选的人预先勾上
	 */
	private void markSelected(DeptListElement element) {
		if (element.getObject() instanceof UserInfoDTO) {
			element.setChecked(mSelected.contains(element.getId()));
		}
		for (DeptListElement child : element.getChildList()) {
			markSelected(child);
		}
	}

	/**
	 * 勾选人员；勾选部门时勾选其下所有人员
	 */
	private void setChecked(DeptListElement element, boolean checked) {
		element.setChecked(checked);
		if (element.getObject() instanceof UserInfoDTO) {
			if (checked && !mSelected.contains(element.getId())) {
				mSelected.add(element.getId());
			} else if (!checked) {
				mSelected.remove(element.getId());
			}
		}
		for (DeptListElement child : element.getChildList()) {
			setChecked(child, checked);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isShowBox) {
			menu.add(0, 1, 0, R.string.str_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		} else if (1 == item.getItemId()) {
			Intent data = new Intent();
			data.putStringArrayListExtra("contact_list", mSelected);
			data.putExtra("chatType", getIntent().getIntExtra("chatType", 1));
			setResult(RESULT_OK, data);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
