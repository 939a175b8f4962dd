/*
 * Lists the host contacts passed in under Constants.COMPERE_LIST and finishes with the tapped one
 * as its result. ContactDetailActivity reads that result for request code RESULT_LOAD_COMPERE and
 * inserts the host as an @ mention.
 */
package com.jh.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.ccp.adapter.CustomerNPCAdapter;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.util.Constants;

import java.util.List;

/**
 * 选择要@的主持人：列出intent带来的主持人，选中的作为结果返回
 */
public class CompereListActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("选择主持人");
		final List<ContactDTO> comperes = (List<ContactDTO>) getIntent().getSerializableExtra(Constants.COMPERE_LIST);
		ListView listView = new ListView(this);
		listView.setAdapter(new CustomerNPCAdapter(this, comperes));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes the same list the adapter was given, so the returned ContactDTO
				// is the row that was tapped.
				data.putExtra(Constants.COMPERE, comperes.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(listView);
	}
}
