package com.jh.ccp.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.bean.LocationDTO;
import com.jh.util.DensityUtil;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

/**
 * 发送位置：取设备最近的位置，确定后返回"location"(LocationDTO的JSON)
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {
	private TextView mAddress;
	private Button mSend;
	private LocationDTO mLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(R.string.str_location);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dip2px(this, 12);
		root.setPadding(padding, padding, padding, padding);
		mAddress = new TextView(this);
		root.addView(mAddress);
		mSend = new Button(this);
		mSend.setText(R.string.str_send);
		mSend.setOnClickListener(this);
		root.addView(mSend);
		setContentView(root);
		mLocation = getLastLocation();
		if (mLocation == null) {
			mAddress.setText(R.string.str_location_fail);
			mSend.setEnabled(false);
		} else {
			mAddress.setText(mLocation.getAddress());
		}
	}

	/**
	 * 各定位方式中最近的一次位置
	 */
	private LocationDTO getLastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		LocationDTO dto = new LocationDTO();
		dto.setLatitude(best.getLatitude());
		dto.setLongitude(best.getLongitude());
		dto.setAddress(best.getLatitude() + "," + best.getLongitude());
		return dto;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("location", GsonUtil.format(mLocation));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
