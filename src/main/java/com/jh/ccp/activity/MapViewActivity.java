package com.jh.ccp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.LocationDTO;
import com.jh.util.DensityUtil;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

/**
 * 查看位置消息("chat"为位置消息)：显示地址，可用地图应用打开
 */
public class MapViewActivity extends BaseActivity implements View.OnClickListener {
	private LocationDTO mLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(R.string.str_location);
		ChatEntity entity = (ChatEntity) getIntent().getSerializableExtra("chat");
		mLocation = entity == null ? null : GsonUtil.fromJson(entity.getContent(), LocationDTO.class);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dip2px(this, 12);
		root.setPadding(padding, padding, padding, padding);
		TextView address = new TextView(this);
		root.addView(address);
		if (mLocation != null) {
			address.setText(mLocation.getAddress());
			Button open = new Button(this);
			open.setText(R.string.str_open_map);
			open.setOnClickListener(this);
			root.addView(open);
		}
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("geo:" + mLocation.getLatitude() + "," + mLocation.getLongitude() + "?q="
				+ Uri.encode(mLocation.getAddress() == null ? "" : mLocation.getAddress()));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			showToast(R.string.str_toast_no_support_app);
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
