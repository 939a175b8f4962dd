/*
 * Shows the download progress of a video message and hands it to a player once the download
 * finishes. initData takes the MessageItemModel from the "result" extra and starts the download
 * through PFCApplication with a DownloadListener. The listener's update sets the bar and percent
 * text, failed shows a toast and closes, and success opens the player. If NetUtils.getTopActivity
 * does not report true at success time, the result is held until onResume.
 */
package com.jh.pfc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseToastV;
import com.jh.pfc.PFCApplication;
import com.jh.pfc.handler.VideoDownloadListener;
import com.jh.ccp.utils.NetUtils;
import com.jh.pfc.util.PFCUtils;
import com.jh.pfc.util.TimeUtils;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.pelmedor.commonlib.R;

public class VideoProgressActivity extends SherlockActivity {

	private TextView tv_size, tv_progress;
	private ProgressBar pb_horizontal;

	private MessageItemModel itemModel;
	
	private boolean isSuccess = false;
	private MessageItemModel mItemModel = null;
	/**
	 * Message 0 opens the player with the model read from the intent, and it is only sent from
	 * onResume.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startVideoPlayer(itemModel);
				break;

			default:
				break;
			}
		};
	};
	
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_progress);

		mContext = VideoProgressActivity.this;
		initView();
		initData();
	}

	private void initView() {

		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		pb_horizontal = (ProgressBar) findViewById(R.id.pb_horizontal);
	}

	private void initData() {

		itemModel = (MessageItemModel) getIntent().getSerializableExtra("result");
		PFCApplication.getInstance().executeDownloadTask(itemModel, new DownloadListener());

		String timeLong = TimeUtils.formatTime(itemModel.getDuration());
		// The size uses integer division by 1000, so 2345678 bytes shows "2345KB".
		String totalSize = itemModel.getTotalsize() / 1000 + "KB";

		tv_size.setText(totalSize + "   " + timeLong);
	}

	class DownloadListener implements VideoDownloadListener {

		@Override
		public void update(int progress) {
			setLoadingProgress(progress);
		}

		@Override
		public void success(MessageItemModel itemModel) {
			boolean isCovered = NetUtils.getTopActivity(mContext, VideoProgressActivity.class.getName());
			// When the check reports true, the player opens at once. Otherwise isSuccess and
			// mItemModel are kept so onResume can open it.
			if (isCovered) {
				startVideoPlayer(itemModel);
			} else {
				isSuccess = true;
				mItemModel = itemModel;
			}

		}

		@Override
		public void failed() {
			showToast(R.string.str_no_network);//请检查您的网络
			finish();
		}
	}

	private void setLoadingProgress(int progress) {

		pb_horizontal.setProgress(progress);
		tv_progress.setText(progress + "%");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isSuccess) {
			if (mItemModel != null) {
				// The 800 ms delay lets the activity finish resuming before it is replaced by the
				// player.
				mHandler.sendEmptyMessageDelayed(0, 800);
			}
		}
	}

	private void startVideoPlayer(MessageItemModel item) {
		// From HONEYCOMB on, the in-app player is used with no "type" extra, so it opens in
		// chat-record mode. On older versions PFCUtils.playVideo gets the local path instead. This
		// activity finishes in both cases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Intent intent = new Intent(VideoProgressActivity.this, VideoPlayerActivity.class);
			intent.putExtra("result", item);
			startActivity(intent);
		} else {
			PFCUtils.playVideo(VideoProgressActivity.this, item.getLocalpath());
		}
		finish();
	}

	private void showToast(int resId) {
		BaseToastV.getInstance(this).showToastShort(getString(resId));
	}
}
