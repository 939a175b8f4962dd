/*
 * Lets the user pick how news images load through three check boxes that act as one choice: always
 * load (saved as 1), no images (3) and Wi-Fi only (2). A tap on a row flips its box. That box's
 * listener saves its value through UserSettingHelper, or 0 when the box is unchecked, then
 * unchecks the other two boxes. It also makes only its own row unclickable, so a chosen row cannot
 * be tapped off. The saved values are read back at the end of initView. On exit, if no option
 * other than always is checked, the defaults are saved again.
 */
package com.jh.news.more.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.pelmedor.commonlib.R;

public class PhotoLoadManagerActivity extends NewsBaseActivity implements
		View.OnClickListener {
	private CheckBox alwaysLoadCheckBox;
	private CheckBox NOPicCheckBox;
	private CheckBox onlyWifiCheckBox;
	/**
	 * Clickable rows that hold the three boxes; which row is disabled follows the checked box.
	 */
	private RelativeLayout alwaysLoadRl, NOPicRl, onlyWifiRl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoloadsetting);
		initView();
	}

	private void initView() {
		TextView mTextView = (TextView) findViewById(R.id.include_nav_textview_title);
		mTextView.setText(R.string.loadpic_by);
		Button mb = (Button) findViewById(R.id.include_nav_button_return);
		mb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alwaysLoadCheckBox = (CheckBox) findViewById(R.id.alwaysimage);
		alwaysLoadRl = (RelativeLayout) findViewById(R.id.alwaysimage_rl);
		alwaysLoadRl.setOnClickListener(this);
		NOPicCheckBox = (CheckBox) findViewById(R.id.alwaysnoimage);
		NOPicRl = (RelativeLayout) findViewById(R.id.alwaysnoimage_rl);
		NOPicRl.setOnClickListener(this);
		onlyWifiCheckBox = (CheckBox) findViewById(R.id.onlywifiimage);
		onlyWifiRl = (RelativeLayout) findViewById(R.id.onlywifiimage_rl);
		onlyWifiRl.setOnClickListener(this);
		alwaysLoadCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking the other boxes fires their listeners, which save 0 for their
						// own option. Switching from Wi-Fi to always, for example, saves always =
						// 1 and then onlyWifi = 0.
						if (isChecked) {
							alwaysLoadRl.setClickable(false);
							NOPicRl.setClickable(true);
							onlyWifiRl.setClickable(true);
							UserSettingHelper
									.setLoadPicWhenReadNews_always(
											PhotoLoadManagerActivity.this, 1);
							if (NOPicCheckBox.isChecked())
								NOPicCheckBox.setChecked(false);
							if (onlyWifiCheckBox.isChecked())
								onlyWifiCheckBox.setChecked(false);
						} else {
							UserSettingHelper
									.setLoadPicWhenReadNews_always(
											PhotoLoadManagerActivity.this, 0);
						}
					}
				});
		NOPicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					alwaysLoadRl.setClickable(true);
					NOPicRl.setClickable(false);
					onlyWifiRl.setClickable(true);
					UserSettingHelper
							.setLoadPicWhenReadNews_NoAlways(PhotoLoadManagerActivity.this,
									3);
					if (alwaysLoadCheckBox.isChecked())
						alwaysLoadCheckBox.setChecked(false);
					if (onlyWifiCheckBox.isChecked())
						onlyWifiCheckBox.setChecked(false);
				} else {
					UserSettingHelper
							.setLoadPicWhenReadNews_NoAlways(PhotoLoadManagerActivity.this,
									0);
				}
			}
		});
		onlyWifiCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							alwaysLoadRl.setClickable(true);
							NOPicRl.setClickable(true);
							onlyWifiRl.setClickable(false);
							UserSettingHelper
									.setLoadPicWhenReadNews_onlyWifi(
											PhotoLoadManagerActivity.this, 2);
							if (alwaysLoadCheckBox.isChecked())
								alwaysLoadCheckBox.setChecked(false);
							if (NOPicCheckBox.isChecked())
								NOPicCheckBox.setChecked(false);
						} else {
							UserSettingHelper
									.setLoadPicWhenReadNews_onlyWifi(
											PhotoLoadManagerActivity.this, 0);
						}
					}
				});
		// Runs after the listeners are attached, so a box restored as checked also disables its
		// own row, unchecks the others and saves its value again.
		if (UserSettingHelper.getLoadImageType_always(this) == 1) {
			alwaysLoadCheckBox.setChecked(true);
		} else {
			alwaysLoadCheckBox.setChecked(false);
		}
		if (UserSettingHelper.getLoadImageType_noAlways(this) == 3) {
			NOPicCheckBox.setChecked(true);
		} else {
			NOPicCheckBox.setChecked(false);
		}
		if (UserSettingHelper.getLoadImageType_onlywifi(this) == 2) {
			onlyWifiCheckBox.setChecked(true);
		} else {
			onlyWifiCheckBox.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alwaysimage
				|| v.getId() == R.id.alwaysimage_rl) {
			// Each tap only flips one box; the box's change listener does the saving and unchecks
			// the others.
			alwaysLoadCheckBox.setChecked(!alwaysLoadCheckBox.isChecked());
		}
		if (v.getId() == R.id.alwaysnoimage
				|| v.getId() == R.id.alwaysnoimage_rl) {
			NOPicCheckBox.setChecked(!NOPicCheckBox.isChecked());
		}
		if (v.getId() == R.id.onlywifiimage
				|| v.getId() == R.id.onlywifiimage_rl) {
			onlyWifiCheckBox.setChecked((!onlyWifiCheckBox.isChecked()));
		}
	}

	@Override
	protected void onDestroy() {
		// 未选择任何加载方式时恢复为总是加载图片
		if ((!NOPicCheckBox.isChecked() && !onlyWifiCheckBox.isChecked())
				|| (!NOPicCheckBox.isChecked() && !onlyWifiCheckBox.isChecked() && !alwaysLoadCheckBox
						.isChecked())) {
			UserSettingHelper.setLoadPicWhenReadNews_always(this, 1);
			UserSettingHelper.setLoadPicWhenReadNews_NoAlways(this, 0);
			UserSettingHelper.setLoadPicWhenReadNews_onlyWifi(this, 0);
		}
		super.onDestroy();
	}
}
