/*
 * Shows the current user's photo sized to the screen. The head_image drawable is set first as a
 * placeholder, then ImageLoader loads the photo URL from the user's ReturnUserDTO using the screen
 * width and height.
 */
package com.jh.news.more.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.jh.common.hardware.HardwareInfo;
import com.jh.common.image.ImageLoader;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.pelmedor.commonlib.R;

public class PhotoActivity extends NewsBaseActivity {
	private ImageView imagePhoto;
	private User user;
	private ReturnUserDTO returnUserDTO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires the no-title feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_activity);
		user = NewsApplication.getUser_2();
		returnUserDTO = user.getReturnUserDTO();
		imagePhoto = (ImageView) findViewById(R.id.photo_activity_image);
		imagePhoto.setImageResource(R.drawable.head_image);
		HardwareInfo hardwareInfo = new HardwareInfo(this);
		ImageLoader.load(this, imagePhoto, returnUserDTO.getPhoto(), 0, hardwareInfo.getScreenWidth(), hardwareInfo.getScreenHeight());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
