/*
 * Screen that sets its action bar title and uses a VisitorContactView, given this Activity, as its
 * entire content.
 */
package com.jh.market.contact.activity;

import android.os.Bundle;

import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.market.contact.view.VisitorContactView;

/**
 * 通讯录（好友、群、客服）；intent的isFromMyFriends由VisitorContactView读取
 */
public class ContactsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActionBar comes from BaseActivity, so it is used only after super.onCreate.
		mActionBar.setTitle("我的好友");
		setContentView(new VisitorContactView(this));
	}
}
