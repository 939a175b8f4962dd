/*
 * Recording overlay for voice messages. startAudio builds a timestamped .amr path under the app's
 * audio folder on external storage and starts AudioTool with a countdown listener. stopAudio stops
 * recording and resets the counter, and getAudioPath returns the file for sending. The host drives
 * the icon and hint through the CallMess returned by getCallMess. When time runs out, the
 * countdown asks the FaceRelativeView to end input, so setFaceRelativeView must be called before a
 * recording reaches 60.
 */
package com.jh.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.util.AudioTool;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 语音输入效果布局
 */
public class SoundRecordingView extends LinearLayout {

	private View view;
	private ImageView soundRecordingIcon;
	private TextView soundRecordingHint;
	private ImageView soundRecordingCancel;
	private String creenAudioNamePath;
	private AudioTool audioTool;
	private ContactDetailView contactDetailView;
	private TextView soundCountDown;
	private FaceRelativeView faceRelativeView;
	/**
	 * Ensures the time-up call to the FaceRelativeView happens only once per recording; startAudio
	 * clears it.
	 */
	private boolean isTwo;
	private AnimationDrawable animDance;

	public SoundRecordingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initAudio();
	}

	public SoundRecordingView(Context context) {
		super(context);
		initView();
		initAudio();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.cc_soundrecording, this);
		soundRecordingIcon = (ImageView) view
				.findViewById(R.id.soundrecording_icon);
		soundRecordingHint = (TextView) view
				.findViewById(R.id.soundrecording_hint);
		soundRecordingCancel = (ImageView) view
				.findViewById(R.id.soundrecording_cancel);
		soundCountDown = (TextView) view.findViewById(R.id.sound_countdown);
	}

	/**
	 * 初始化录音对象
	 */
	private void initAudio() {
		audioTool = AudioTool.getInstance();
		soundRecordingIcon.setBackgroundResource(R.drawable.cc_animationlist);
		animDance = (AnimationDrawable) soundRecordingIcon.getBackground();
	}

	/**
	 * 开始录音，录音文件名使用日期和时间
	 */
	public void startAudio() {
		DateFormat formatter = new DateFormat();
		String audioName = formatter.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".amr";
		creenAudioNamePath = getSdPath(getContext()) + audioName;
		// getSdPath returns the literal text null when storage is not mounted, so this prefix
		// check detects an unusable card.
		if (creenAudioNamePath.startsWith("null")) {
			Toast.makeText(AppSystem.getInstance().getContext(), "当前SD卡不可用",
					Toast.LENGTH_SHORT).show();
		} else {
			isTwo = false;
			soundCountDown.setTextColor(Color.GREEN);
			File creenAudioFile = new File(creenAudioNamePath);
			if (!creenAudioFile.exists()) {
				// mkdirs runs on the parent folder, so the audio directory exists before recording.
				creenAudioFile.getParentFile().mkdirs();
			}
			audioTool.startRecord(creenAudioFile, micRealTimeListener,
					countDownTimeListener);
			startAnim();
		}
	}

	private void startAnim(){
		if(animDance != null){
			animDance.start();
		}
	}

	private void stopAnim(){
		if(animDance != null){
			animDance.stop();
		}
	}

	/**
	 * Tag 1 shows the recording animation and hint, and tag 2 shows the cancel icon for
	 * release-to-cancel. Other tags are ignored.
	 */
	private CallMess callMess = new CallMess() {

		@Override
		public void Call(int tag) {
			if (tag == 1) {
				startAnim();
				soundRecordingIcon.setVisibility(View.VISIBLE);
				soundRecordingCancel.setVisibility(View.GONE);
				soundRecordingHint.setText("现在正在语音输入中");
			} else if (tag == 2) {
				stopAnim();
				soundRecordingIcon.setVisibility(View.GONE);
				soundRecordingCancel.setVisibility(View.VISIBLE);
				soundRecordingHint.setText("向上松开后,取消发送");
			}
		}
	};

	private AudioTool.CountDownTimeListener countDownTimeListener = new AudioTool.CountDownTimeListener() {

		@Override
		public void getCountDownTimeSize(float db) {
			// The listener value is treated as elapsed seconds: 52.7 gives 60 - 52 = 8 left, shown
			// in red because it is 10 or less. At 60 or more the remainder drops below 1, and type
			// 3 is sent instead of a count.
			int secondes = 60 - (int) db;
			if (secondes < 1) {
				if (!isTwo) {
					faceRelativeView.CallinputAudioType(3);
					isTwo = true;
				}
			} else {
				if (secondes <= 10) {
					soundCountDown.setTextColor(Color.RED);
				}
				soundCountDown.setText(secondes + "");
			}
		}
	};
	public long getMillionSeconds() {
		return audioTool.getMillionSeconds();
	}


	private AudioTool.MicRealTimeListener micRealTimeListener = new AudioTool.MicRealTimeListener() {

		@Override
		public void getMicRealTimeSize(float db) {

		}
	};

	/**
	 * An exception from stopping is printed and swallowed, and in that case the animation stop and
	 * the reset to 60 are skipped.
	 */
	public void stopAudio() {
		try {
			audioTool.stopRecorder();
			stopAnim();
			soundCountDown.setText("60");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAudioPath() {
		return creenAudioNamePath;
	}

	public CallMess getCallMess() {
		return callMess;
	}

	interface CallMess {
		void Call(int tag);
	}

	public void setContactDetailView(ContactDetailView contactDetailView) {
		this.contactDetailView = contactDetailView;
	}

	public void setFaceRelativeView(FaceRelativeView faceRelativeView) {
		this.faceRelativeView = faceRelativeView;
	}

	/**
	 * Builds the same kind of timestamped path as startAudio without recording. Names have
	 * one-second resolution, so two calls within the same second give the same path.
	 */
	public static String getSoundPath(Context context) {
		DateFormat formatter = new DateFormat();
		String audioName = formatter.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".amr";
		String soundPath = getSdPath(context) + audioName;
		return soundPath;
	}

	/**
	 * Free-space threshold in megabytes, compared against getSDFreeSize.
	 */
	private static int MinVolume = 1;

	private static String getSdPath(Context context) {
		String sdStatus = Environment.getExternalStorageState();
		String dir = "null";
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + context.getPackageName() + File.separator
					+ "audio" + File.separator;
			// Low space only shows a toast. The path is still returned, and recording still goes
			// ahead.
			if (getSDFreeSize() < MinVolume) {
				Toast.makeText(AppSystem.getInstance().getContext(),
						"手机内存不足，请清理内存手再试", Toast.LENGTH_SHORT).show();
			}
		}
		return dir;
	}

	/**
	 * Multiplies available blocks by block size and divides by 1024 twice. For example, 2000
	 * blocks of 4096 bytes give 8192000 bytes, which becomes 7 after integer division.
	 */
	private static long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}
}
