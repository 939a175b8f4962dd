/*
 * A press-and-hold button that records microphone audio to an AMR file while a dialog shows the
 * current volume level and, near the end, a countdown. A press checks record permission and
 * storage, takes transient audio focus, builds the dialog, plays a start sound and starts the
 * MediaRecorder. Along with the recorder it starts a background thread that samples amplitude and
 * posts small integer codes to a handler on the creating thread. Release finishes the recording
 * unless the finger moved too far vertically, in which case the recording is cancelled and its
 * file deleted. Finishing and cancelling both go through stopRecording, which also runs whenever
 * the dialog is dismissed.
 */
package com.jh.ccp.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.Constants;
import com.jh.ccp.utils.AudioPlayer;
import com.jh.ccp.utils.CCPUtil;
import com.jh.ccp.utils.FileUtils;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.IOException;

/**
 * 按钮录音控件
 * 录音格式amr
 * 
 * 由Dialog 显示录音状态
 * 最大录制时长60秒
 * 最小录制时间1秒
 *
 */
public class RecordButton extends Button implements OnErrorListener {
	private static final int MIN_ONE_SECOND = 1000;
	/**
	 * Volume level images, indexed directly by the codes 0 to 4 that the amplitude thread sends.
	 */
	private static int [] res = {R.drawable.sound_0,R.drawable.sound_1,R.drawable.sound_2,R.drawable.sound_3,R.drawable.sound_4};
	private Context context;
	private OnFinishedRecordListener finishedListener;
	private String mFileName = null;
	private ObtainDecibelThread thread;
	private Handler volumeHandler;
	private Dialog recordIndicator;
	private MediaRecorder recorder;
	/**
	 * Raw screen Y of the press, compared on release to decide between finishing and cancelling.
	 */
	private int oldY;
	/**
	 * Wall-clock milliseconds when recording started; read by finishRecord for the duration and by
	 * the amplitude thread for the countdown and the 60 second limit.
	 */
	private long startTime;
	private ImageView imageview;
	private TextView textview;
	//录音开始提示音
	private AssetFileDescriptor sound;
	/**
	 * Any dismissal of the dialog stops the recorder; when finishRecord or cancelRecord dismiss it
	 * themselves, this second stopRecording call does little because thread and recorder were
	 * already set to null.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			stopRecording();
		}
	};
	
	// 录音完成回调接口
	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String filePath, int recordTime);
	}

	/**
	 * 设置完成录音的回调
	 * 
	 * @param listener
	 */
	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	public RecordButton(Context context) {
		super(context);
		init(context);
	}
	
	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// The handler binds to the looper of the thread constructing the view, so codes posted by
		// the amplitude thread are handled there, where the image and text views may be changed.
		volumeHandler = new ShowVolumeHandler();

	   try {
		// The start sound is opened once here; if opening fails, the error is only printed and
		// sound stays null.
		sound = context.getAssets().openFd("audio_complete.mp3");
	} catch (IOException e1) {
		e1.printStackTrace();
	}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setEnabled(true);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Without record permission a press only shows a toast and starts nothing, and the up
			// and cancel branches below return early for the same reason.
			if (!hasPermissions()) {
				showToast(R.string.str_record_not_available);
				break;
			}
			if (FileUtils.hasSD()) {
				// Recording starts only when storage is present and its reported free size is at
				// least 1; playback in AudioPlayer is stopped first.
				if( FileUtils.getSDFreeSize()>=1) {
					setSelected(true);
					oldY = (int) event.getRawY();
					AudioPlayer.getInstance(context).stopPlayer();
					initDialogAndStartRecord();
				} else {
					showToast(R.string.str_out_memory);
				}
			} else {
				showToast(R.string.str_toast_no_storage_hide);
			}	
			break;
		case MotionEvent.ACTION_UP:
			setSelected(false);
			if (!hasPermissions()) {
				return true;
			}
			
			int newY = (int) event.getRawY();
			// Movement is measured in either direction, so a drag of more than 100 pixels up or
			// down cancels; for example a press at 800 released at 690 gives 110 and the file is
			// deleted.
			int diff = Math.abs(newY - oldY);
			// 上滑超过100像素则取消录音
			if (diff > 100) {
				cancelRecord();
			} else {
				finishRecord();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setSelected(false);
			if (!hasPermissions()) {
				return true;
			}
			// A cancelled gesture keeps the recording and finishes it like a normal release.
			finishRecord();
			break;
		}
		
		return true;
	}
	
	public boolean hasPermissions() {
		return CCPUtil.hasPermissions(context, Manifest.permission.RECORD_AUDIO);
	}
	/**
	 * 初始化并开始录音
	 */
	private void initDialogAndStartRecord() {
		// If audio focus is not granted, nothing is recorded and no message is shown.
		if (muteAudioFocus(true)) {
			// 创建文件
			mFileName = Constants.STORAGE_PATH_CACHE_MEDIA + System.currentTimeMillis() + ".3gp";
			
			recordIndicator = new Dialog(context, R.style.process_dialog);
			View view = View.inflate(context, R.layout.dialog_record_layout, null);
			imageview = (ImageView)view.findViewById(R.id.iv_sound);
			textview = (TextView)view.findViewById(R.id.tv_hide);
			recordIndicator.setContentView(view);
			recordIndicator.setCanceledOnTouchOutside(false);
			recordIndicator.setOnDismissListener(onDismiss);
			AudioPlayer.getInstance(context).startSound(sound);
			startRecording();
		}
	}
	
	@SuppressWarnings("deprecation")
	public boolean muteAudioFocus(boolean bMute) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean bool = false;
		if (bMute) {
			// Transient focus is requested for the music stream with no listener, so focus changes
			// during recording are not reported back; the result says whether the request was
			// granted.
			int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		} else {
			int result = am.abandonAudioFocus(null);
			bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}

		return bool;
	}
	
	/**
	 * 完成录音
	 */
	public void finishRecord() {
		// The recorder check makes repeated calls do nothing: after a first finish, the 60 second
		// auto-finish, or a failed start, recorder is null.
		if (!TextUtils.isEmpty(mFileName) && recorder != null) {
			stopRecording();
			recordIndicator.dismiss();
			// Duration is measured after stopping; under 1000 ms the file is deleted and the
			// listener is not called.
			long intervalTime = System.currentTimeMillis() - startTime;
			
			if (intervalTime < MIN_ONE_SECOND) {
				showToast(R.string.str_time_too_short);
				File file = new File(mFileName);
				file.delete();
				return;
			}

			// The listener receives whole seconds rounded down, for example 2750 ms reports 2.
			if (finishedListener != null)
				finishedListener.onFinishedRecord(mFileName, (int) intervalTime / 1000);
		}
	}
	
	/**
	 * 取消录音
	 */
	private void cancelRecord() {
		if (!TextUtils.isEmpty(mFileName) && recorder != null) {
			stopRecording();
			recordIndicator.dismiss();
			showToast(R.string.str_cancel_recording);
			File file = new File(mFileName);
			file.delete();
		}
	}
	
	/**
	 * 开始录音
	 */
	private void startRecording() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mFileName);
			recorder.setOnErrorListener(this);
			
			recorder.setOnInfoListener(new OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// An info code of 1000 from the recorder cancels the recording, deleting its
					// file, and shows the out-of-memory toast.
					if(what == 1000) {
						cancelRecord();
						showToast(R.string.str_out_memory);
					} 
				}
			});
			recorder.prepare();
			recorder.start();
			// startTime is set only after start succeeds, so the measured duration excludes
			// preparation.
			startTime = System.currentTimeMillis(); // 开始录音时间

			// The amplitude thread reads the recorder field, so it is started only after the
			// recorder is assigned and running.
			thread = new ObtainDecibelThread();
			thread.start();

			// The dialog is shown last, so a failure in any earlier step leaves it hidden while
			// the catch block releases the recorder and gives audio focus back.
			recordIndicator.show();
		} catch (Exception e) {
			showToast(R.string.str_record_not_available);
			e.printStackTrace();
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			muteAudioFocus(false);
		}

	}
	
	private void showToast(int strId) {
		BaseToastV.getInstance(context).showToastShort(context.getString(strId));
	}

	/**
	 * 录音错误回调
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Recorder errors end the take by cancelling, which stops, releases and deletes the file.
		cancelRecord();
	}
	
	/**
	 * 停止录音
	 */
	private void stopRecording() {
		// The amplitude thread is told to exit before the recorder is stopped and released, and
		// stop failures are swallowed so that release and the null assignment still happen.
		muteAudioFocus(false);
		if (thread != null) {
			thread.exit();
			thread = null;
		}
		try {
			if (null != recorder) {
				recorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != recorder) {
			recorder.release();
			recorder = null;
		}
		
	}
	
	/**
	 * 动态显示录音音量
	 */
	@SuppressLint("HandlerLeak")
	private class ShowVolumeHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			// Codes: 100 finishes the recording, 11 to 99 show the countdown as the code minus 10,
			// and anything else is used as an index into the five volume images.
			if(msg.what == 100) {
				finishRecord();
			} else if(msg.what<100 && msg.what>10){
				textview.setText(String.format(context.getString(R.string.str_voice_count_down), msg.what-10));
			}else {
				imageview.setImageResource(res[msg.what]);
			}
		}
	}
	
	/**
	 * 获取音量线程
	 */
	private class ObtainDecibelThread extends Thread {
		/**
		 * Volatile because exit() is called from the UI thread while run() polls it on this
		 * thread.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				// The field is copied once per pass; the loop ends when stopRecording has cleared
				// it or when getMaxAmplitude throws after release.
				MediaRecorder current = recorder;
				if (current == null) {
					break;
				}
				int x;
				try {
					x = current.getMaxAmplitude();
				} catch (IllegalStateException e) {
					break;
				}
				// 统一计算音量
				int f = (int) (10 * Math.log(x) / Math.log(10));
				
				if (f < 25) {
					volumeHandler.sendEmptyMessage(0);
				} else if (f < 30) {
					volumeHandler.sendEmptyMessage(1);
				} else if (f < 35) {
					volumeHandler.sendEmptyMessage(2);
				} else if (f < 40) {
					volumeHandler.sendEmptyMessage(3);
				} else {
					volumeHandler.sendEmptyMessage(4);
				}

				try {
					// Each pass sleeps twice for 200 ms, so volume and elapsed time are checked
					// about every 400 ms.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				//不同的时刻显示不同的进度。
				long intervalTime = System.currentTimeMillis() - startTime;
				if(intervalTime>50*MIN_ONE_SECOND && intervalTime<60*MIN_ONE_SECOND) {
					// Between 50 and 60 seconds the code 70 minus the elapsed whole seconds is
					// sent, for example 52300 ms gives 18, which the handler shows as 8.
					volumeHandler.sendEmptyMessage(70-(int) (intervalTime/MIN_ONE_SECOND));
				} 
				if(intervalTime>60*MIN_ONE_SECOND) {
					// Past 60 seconds the handler is asked to finish the recording and this thread
					// stops polling.
					volumeHandler.sendEmptyMessage(100);
					running = false;//录音已经太长，不再显示声音
				}
				
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
}
