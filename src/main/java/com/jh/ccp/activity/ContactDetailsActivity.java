package com.jh.ccp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.Constants;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.view.HeaderView;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

/**
 * 联系人详情。bundle的"contact_details"指明数据来源：
 * "contact_details_bean"(UserInfoDTO)、"contact_details_id"(用户id，从本地通讯录查)、"contact_details_card"(名片)
 */
public class ContactDetailsActivity extends BaseActivity implements View.OnClickListener {
	private UserInfoDTO mUser;
	private Button mSend;
	private Button mCall;

	public static void startActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, ContactDetailsActivity.class);
		intent.putExtras(bundle);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(R.string.str_contact_details);
		Bundle bundle = getIntent().getExtras();
		String from = bundle == null ? null : bundle.getString("contact_details");
		if ("contact_details_id".equals(from)) {
			Object id = bundle.get("contact_details_id");
			mUser = UserInfoDao.getInstance(this).getUserInfo(id == null ? null : id.toString());
		} else if (from != null) {
			mUser = (UserInfoDTO) bundle.getSerializable("contact_details_bean");
		}
		if (mUser == null) {
			showToast(R.string.str_empty_name);
			finish();
			return;
		}
		// 名片中的人如在本地通讯录中，显示通讯录中的信息
		if (!TextUtils.isEmpty(mUser.getUserId())) {
			UserInfoDTO local = UserInfoDao.getInstance(this).getUserInfo(mUser.getUserId());
			if (local != null) {
				mUser = local;
			}
		}
		initView();
	}

	private void initView() {
		ScrollView scroll = new ScrollView(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dip2px(this, 12);
		root.setPadding(padding, padding, padding, padding);
		HeaderView header = new HeaderView(this);
		header.setImageResource(mUser.getHeaderIcon(), mUser.getName());
		root.addView(header, new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 60)));
		addLine(root, mUser.getName());
		addLine(root, mUser.getDeptName());
		addLine(root, mUser.getPositionName());
		// 0为对外可见
		if (mUser.getTelPhoneVisibility() == 0) {
			addLine(root, mUser.getTelPhone());
		}
		if (mUser.getCompanyPhoneVisibility() == 0) {
			addLine(root, mUser.getCompanyPhone());
		}
		addLine(root, mUser.getEmail());
		addLine(root, mUser.getSignature());
		String myId = OrgUserInfoDTO.getInstance().getUserId();
		if (!TextUtils.isEmpty(mUser.getUserId()) && !mUser.getUserId().equals(myId)) {
			mSend = new Button(this);
			mSend.setText(R.string.str_send_message);
			mSend.setOnClickListener(this);
			root.addView(mSend);
		}
		if (mUser.getTelPhoneVisibility() == 0 && !TextUtils.isEmpty(mUser.getTelPhone())) {
			mCall = new Button(this);
			mCall.setText(R.string.str_call_phone);
			mCall.setOnClickListener(this);
			root.addView(mCall);
		}
		scroll.addView(root);
		setContentView(scroll);
	}

	private void addLine(LinearLayout root, String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setPadding(0, DensityUtil.dip2px(this, 6), 0, 0);
		root.addView(tv);
	}

	@Override
	public void onClick(View v) {
		if (v == mSend) {
			ChatActivity.startChatActivity(this, Constants.CHAT_SINGLE, mUser.getUserId());
		} else if (v == mCall) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mUser.getTelPhone())));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
