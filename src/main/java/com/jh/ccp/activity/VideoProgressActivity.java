/*
 * Shows download progress for a chat video, then opens the player. initData starts the download
 * through CCPAppinit with a DownloadListener, whose update calls move the progress bar. On
 * success, the player opens at once if NetUtils.getTopActivity reports this activity; otherwise
 * the result is kept and onResume opens it after 800 ms. On failure it shows a no-network toast
 * and finishes.
 */
package com.jh.ccp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.callback.VideoDownloadListener;
import com.jh.ccp.utils.CCPUtil;
import com.jh.ccp.utils.NetUtils;
import com.jh.ccp.utils.TimeUtils;
import com.pelmedor.commonlib.R;

public class VideoProgressActivity extends BaseActivity {
	private ProgressBar pb_horizontal;
	private TextView tv_progress;
	private TextView tv_size;
	private ChatEntity entity;
	private boolean isSuccess = false;
	private ChatEntity mChatEntity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccp_activity_video_progress);
		initView();
		initData();
	}

	private void initView() {
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		pb_horizontal = (ProgressBar) findViewById(R.id.pb_horizontal);
	}

	private void initData() {
		entity = (ChatEntity) getIntent().getSerializableExtra("result");
		CCPAppinit.getInstance(mContext).executeDownloadTask(entity,
				new DownloadListener());
		String duration = TimeUtils.formatTime(entity.getDuration());
		// Integer division by 1000, so 25600 shows as "25KB".
		String total = entity.getTotalsize() / 1000 + "KB";
		tv_size.setText(total + "   " + duration);
	}

	/**
	 * The same value goes to the bar and to an "N%" label, so the listener reports percentages.
	 */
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
		// Success arrived while this activity was not on top; opening is deferred until it is
		// visible again.
		if (isSuccess) {
			if (mChatEntity != null) {
				// 下载已在后台完成，稍后打开播放页
				mHandler.sendEmptyMessageDelayed(0, 800);
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Opens with the entity read from the intent; mChatEntity only gates this delayed
				// message.
				startVideoPlayer(entity);
				break;
			default:
				break;
			}
		};
	};

	class DownloadListener implements VideoDownloadListener {

		@Override
		public void update(int progress) {
			setLoadingProgress(progress);
		}

		@Override
		public void success(ChatEntity entity) {
			boolean isInStack = NetUtils.getTopActivity(mContext,VideoProgressActivity.class.getName());
			if (isInStack) {
				startVideoPlayer(entity);
			} else {
				isSuccess = true;
				mChatEntity = entity;
			}
		}

		@Override
		public void failed() {
			showToast(R.string.str_no_network);
			finish();
		}
	}

	private void startVideoPlayer(ChatEntity entity) {
		// HONEYCOMB and later use the in-app VideoPlayerActivity without a type extra, so it runs
		// in chat mode. Older versions hand the local path to CCPUtil.playVideo.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Intent i = new Intent(this, VideoPlayerActivity.class);
			i.putExtra("result", entity);
			startActivity(i);
		} else {
			CCPUtil.playVideo(this, entity.getLocalpath());
		}
		// Finishing removes the progress screen, so going back from the player skips it.
		finish();
	}
}
