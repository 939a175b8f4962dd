/*
 * Records a video of up to 30 seconds from the camera into the media cache folder and returns the
 * file's path to the caller. The screen is built in code as a preview surface above one button.
 * The button calls startRecord or stopRecord depending on isRecording. startRecord opens and
 * unlocks the camera, hands it to a MediaRecorder and schedules a stop after MAX_DURATION.
 * stopRecord stops the recorder, frees it and the camera through release, and when asked to finish
 * returns RESULT_OK with the path under "path". If the surface is destroyed mid-recording,
 * recording stops and no result is returned.
 */
package com.jh.ccp.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.Constants;
import com.pelmedor.commonlib.R;

import java.io.File;

/**
 * 录制视频(最长30秒)，完成后返回视频文件的"path"
 */
public class RecVideoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
	/**
	 * In milliseconds; used as both the recorder's limit and the delay of the scheduled stop, so
	 * 30 * 1000 gives 30 seconds.
	 */
	private static final int MAX_DURATION = 30 * 1000;
	private SurfaceView mSurfaceView;
	private Button mRecord;
	private Camera mCamera;
	private MediaRecorder mRecorder;
	private String mPath;
	/**
	 * True only between a successful start and the next stopRecord; onClick, the scheduled stop
	 * and surfaceDestroyed all read it so a recording is stopped once.
	 */
	private boolean isRecording;
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(R.string.str_from_record);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mSurfaceView = new SurfaceView(this);
		// Height 0 with weight 1 gives the preview all the height left after the button.
		root.addView(mSurfaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mRecord = new Button(this);
		mRecord.setText(R.string.str_start_record);
		mRecord.setOnClickListener(this);
		root.addView(mRecord);
		setContentView(root);
		// The callback is registered so that surfaceDestroyed can stop a running recording.
		mSurfaceView.getHolder().addCallback(this);
	}

	@Override
	public void onClick(View v) {
		if (isRecording) {
			stopRecord(true);
		} else {
			startRecord();
		}
	}

	private void startRecord() {
		try {
			// The result of mkdirs is ignored; if the folder is missing, prepare or start throws
			// and the catch below handles it.
			new File(Constants.STORAGE_PATH_CACHE_MEDIA).mkdirs();
			// The current time in milliseconds names the file, so each recording gets a new .mp4
			// in the cache folder.
			mPath = Constants.STORAGE_PATH_CACHE_MEDIA + System.currentTimeMillis() + ".mp4";
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			// The camera must be unlocked before MediaRecorder.setCamera so the recorder can take
			// it over.
			mCamera.unlock();
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(mCamera);
			// MediaRecorder needs sources set before the output format and encoders after it;
			// reordering these calls makes them throw.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// Rotates the saved video by 90 degrees, matching the portrait preview rotation set
			// above.
			mRecorder.setOrientationHint(90);
			mRecorder.setMaxDuration(MAX_DURATION);
			mRecorder.setOutputFile(mPath);
			mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			// prepare must come before start; either may throw, which lands in the catch.
			mRecorder.prepare();
			mRecorder.start();
			isRecording = true;
			mRecord.setText(R.string.str_stop_record);
			// Stops and returns the file when the limit passes; the isRecording check skips this
			// if the user already stopped.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isRecording) {
						stopRecord(true);
					}
				}
			}, MAX_DURATION);
		} catch (Exception e) {
			// Any setup failure frees whatever was opened and shows a not-supported toast; the
			// screen stays open for another try.
			release();
			showToast(R.string.str_toast_no_support_app);
		}
	}

	/**
	 * With isFinish true the path is returned and the screen closes; with false only the recorder
	 * and camera are freed.
	 */
	private void stopRecord(boolean isFinish) {
		// Cleared first so the pending delayed stop and later clicks treat the recording as over.
		isRecording = false;
		try {
			mRecorder.stop();
		} catch (Exception e) {
			// stop throws when no valid data was recorded, for example when stopped right after
			// starting; then no path is returned and the screen stays open.
			isFinish = false;
		}
		release();
		if (isFinish) {
			Intent data = new Intent();
			data.putExtra("path", mPath);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Frees the recorder before the camera; both are nulled so a second call does nothing.
	 */
	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (isRecording) {
			// Passes false, so losing the surface ends the recording without returning a path.
			stopRecord(false);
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
