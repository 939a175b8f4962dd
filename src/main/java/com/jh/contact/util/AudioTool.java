/*
 * Records voice clips from the microphone into AMR files and plays clips back, using one recorder
 * and one player held by a single enum instance. While recording, two runnables on a shared
 * handler post themselves again: one reports elapsed seconds about once a second, the other
 * reports a smoothed input level as an angle every 100 ms. stopRecorder sends a message that sets
 * the stop flag, which ends both loops. Playback looks up a clip's local path and URL by message
 * id, releases any earlier player, asks for music audio focus and prepares the new player
 * asynchronously, starting it once it is prepared. A focus listener lowers, restores or stops
 * playback as focus changes.
 */
package com.jh.contact.util;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.contact.model.db.MultiMediaLocalMappingHelper;
import com.jh.contact.model.db.MultiMediaModel;
import com.jh.contact.service.IAudioCallBack;

import java.io.File;
import java.io.FileInputStream;

/**
 * Both Handler fields are created when INSTANCE is built, so they bind to the Looper of the thread
 * that first touches this enum; that thread must have a Looper.
 */
public enum AudioTool {

	INSTANCE;

    /**
     * Largest drop of the level angle per 100 ms tick, in radians; for example a level of 1.0
     * falls to 0.82 when the input goes quiet.
     */
    static final float DROPOFF_STEP = 0.18f;
    private static final int PREPARE = 1;          // 播放准备消息
    private static final int STOP_RECORDER = 2;    // 停止录音消息
    private MediaRecorder mMediaRecorder;          // 录音当中使用和播放使用同一个功能库
    private MediaPlayer recordPlayer;              // 播发功能播放器

    /**
     * Set only after the recorder has started; cleared in stopRecorder.
     */
    private boolean isRecording = false;           // 正在录音标识
    /**
     * True from prepareAsync until onPrepared or onError runs.
     */
    private boolean isPreparing = false;           // 正在准备播放
    private MediaPlayer.OnCompletionListener mListener;  	   // 播放完成回调
    /**
     * Called at the start of every stopPlayRecord, including stops caused by losing audio focus.
     */
    private IAudioCallBack audioCallBack;  	       // 播放完成回调

    private static Object objLock = new Object();  // 内部使用的锁

    private Handler handlerPlayer = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PREPARE:
                    try {
                        recordPlayer.prepareAsync();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private SecondCounter Timecounter;
    /**
     * Count of seconds ticks reported so far; getMillionSeconds subtracts one from it.
     */
    private long millionSeconds = 0;
    private MicrophoneThread mirophone;
    /**
     * Read by both runnables and set only when handlerConuter handles STOP_RECORDER, so the flag
     * and the ticks change in the same thread, one after another.
     */
    private boolean stoprecord = false;
    private Handler handlerConuter = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_RECORDER:
                    stoprecord = true;
                    break;
            }
        }
    };

    public static AudioTool getInstance() {
        return INSTANCE;
    }


    /**
     * 启动录音
     *
     * @param file
     * @param realTimeListener
     * @param downTimeListener
     */
    public void startRecord(File file, MicRealTimeListener realTimeListener, CountDownTimeListener downTimeListener) {
        // A second call while a recorder exists does nothing.
        if (mMediaRecorder == null) {
            millionSeconds = 0;
            if (file.exists()) {
                file.delete();
            }
            if (mMediaRecorder != null) {
                mMediaRecorder = null;
            }
            // MediaRecorder needs this order: audio source, output format, encoder, output file,
            // then prepare and start.
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  // 麦克风
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 录取的文件格式和工作模式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 压缩格式，每种格式都不一样
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            try {
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                isRecording = true;
                Timecounter = new SecondCounter(downTimeListener);
                // Clear the flag left by the previous stop, or both runnables would quit on their
                // first run.
                stoprecord = false;
                // post without a delay, so the first tick reports 0 right away.
                handlerConuter.post(Timecounter);
                mirophone = new MicrophoneThread(realTimeListener);
                handlerConuter.post(mirophone);
            } catch (Exception e) {
                // On failure the recorder is released and cleared so a later call can try again;
                // isRecording stays false and no counters run.
                e.printStackTrace();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    /**
     * 录音停止工作
     */
    public void stopRecorder() {
        // A recording must be active; with a null recorder the reset call below fails.
        Message msg = new Message();
        msg.what = STOP_RECORDER;
        handlerConuter.sendMessage(msg);
        // The seconds runnable is removed at once, but the level runnable keeps running until the
        // handler processes the stop message.
        handlerConuter.removeCallbacks(Timecounter);
        try {
            // Throws on a very short recording; the recorder is still released below.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        isRecording = false;
        mMediaRecorder.reset();
        mMediaRecorder.release();

        mMediaRecorder = null;
    }


    /**
     * 停止播放
     */
    public void stopPlayRecord() {
        if (audioCallBack != null) {
            audioCallBack.startOrStop();
        }
        if (recordPlayer != null) {
            // Only a player that is playing is released; one still preparing or already finished
            // stays until the next playAudioFileAsy releases it.
            if (recordPlayer.isPlaying()) {
                recordPlayer.stop();
                recordPlayer.release();
                recordPlayer = null;
            }

        }
    }

    /**
     * 设置播放回调
     *
     * @param callBack
     */
    public void setAudioCallBack(IAudioCallBack callBack) {
        this.audioCallBack = callBack;
    }

    /**
     * 开始播放
     *
     * @param con      Context
     * @param listener oncompletion listener
     * @param soundUrl 播放地址（实际播放源取自多媒体数据库中的本地映射）
     */
    public void playAudioFileAsy(final Context con, final MediaPlayer.OnCompletionListener listener,
                                 final String soundUrl) throws Exception {
        // soundUrl is not passed on, and the returned flag is discarded.
        playAudioFileAsy(con, listener, soundUrl, "");
    }

    /**
     * Returns true when the local file could not be opened and the mapped URL is used instead.
     * Returns false when playback starts from the file, and also when focus is refused. An
     * exception from the fallback setDataSource is passed to the caller.
     */
    public boolean playAudioFileAsy(final Context con, final MediaPlayer.OnCompletionListener listener,
                                    final String soundUrl, String msgId) throws Exception {
        this.mListener = listener;
        File file = null;
        String soundName = "";
        boolean flag = false;
        // Cached here because requestFocus and the focus listener both use mAm.
        if (mAm == null) {
            mAm = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        }
        // With no mapping, file stays null and soundName stays empty.
        MultiMediaModel multiMediaMode = MultiMediaLocalMappingHelper.getInstance(con).getLocalMapping(msgId);
        if (multiMediaMode != null) {
            if (!TextUtils.isEmpty(multiMediaMode.getPath())) {
                file = new File(multiMediaMode.getPath());
            }
            soundName = multiMediaMode.getUrl();
        }

        if (recordPlayer != null) {
            try {
                // stop throws if the old player never started; that is caught, so release still
                // runs.
                recordPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            recordPlayer.release();
            recordPlayer = null;
        }
        // On refusal no new player is made, and the previous one has already been released.
        if (!requestFocus()) {
            return flag;
        }
        recordPlayer = new MediaPlayer();
        try {
            if (file == null) {
                recordPlayer.setDataSource(soundName);
            } else {
                FileInputStream fis = new FileInputStream(file);
                // 获得文件描述符
                recordPlayer.setDataSource(fis.getFD());
            }
        } catch (Exception e1) {
            // Any failure to open the file falls back to the URL and sets the return flag.
            e1.printStackTrace();
            recordPlayer.setDataSource(soundName);
            flag = true;
        }

        isPreparing = true;
        recordPlayer.prepareAsync();
        recordPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback begins only here, once asynchronous preparation is done.
                        mp.start();
                        isPreparing = false;
                    }
                });
        recordPlayer.setOnCompletionListener(mListener);
        recordPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isPreparing = false;
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                        && extra == MediaPlayer.MEDIA_ERROR_IO) {
                    BaseToastV.getInstance(con).showToastShort("网络信号不稳定 请稍候再试");
                }
                // Returning false makes MediaPlayer call the completion listener, so mListener
                // also runs after an error.
                return false;
            }
        });
        return flag;
    }

    /**
     * @param vol :0~1
     */
    public void setVolume(float vol) {
        if (recordPlayer != null) {
            recordPlayer.setVolume(vol, vol);
        }
    }

    public boolean isSDCardExist() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 返回某mp3文件的总毫秒数
     *
     * @param con
     * @param soundName
     * @return
     */
    public String getAudioTime(Context con, String soundName) {
        String result = "unKnow";
        String[] cols = {MediaStore.Audio.Media.DURATION};
        String select = MediaStore.Audio.Media.DISPLAY_NAME + "=?";
        Cursor cursor = con.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, select,
                new String[]{soundName}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Duration in milliseconds of the first row whose display name matches; "unKnow"
                // if there is no cursor or no row.
                result = cursor.getLong(0) + "";
            }
            cursor.close();
        }
        return result;
    }

    public long getMillionSeconds() {
        // After three ticks the listener has seen 0, 1 and 2, millionSeconds is 3, and this
        // returns 2; before any tick it returns -1.
        return this.millionSeconds - 1;
    }

    public boolean isPlaying() {
        if (recordPlayer != null) {
            return recordPlayer.isPlaying();
        }
        return false;
    }


    public boolean isPreparing() {
        return isPreparing;
    }

    public boolean isRecording() {
        return isRecording;
    }

    private boolean isLocalSound(String soundUrl) {
        return TextUtils.isEmpty(soundUrl)
                || !soundUrl.toUpperCase().startsWith("HTTP");
    }

    /**
     * 录音计时
     */
    class SecondCounter implements Runnable {
        private int recordTime = 0;

        private CountDownTimeListener downTimeListener;

        public SecondCounter(CountDownTimeListener downTimeListener) {
            this.downTimeListener = downTimeListener;
        }

        @Override
        public void run() {
            synchronized (objLock) {
                if (!stoprecord) {
                    if (downTimeListener != null) {
                        // Reports the current count first, then counts up; millionSeconds only
                        // advances when a listener is set.
                        downTimeListener.getCountDownTimeSize(recordTime++);
                        millionSeconds = recordTime;
                    }
                    // Posts itself again, so ticks stop only once stoprecord is true or the
                    // callback is removed.
                    handlerConuter.postDelayed(Timecounter, 1000);
                }
            }
        }

    }

    public interface CountDownTimeListener {
        void getCountDownTimeSize(float timeSize);
    }

    /**
     * 音频实时监听
     */
    class MicrophoneThread implements Runnable {
        private MicRealTimeListener realTimeListener;

        public MicrophoneThread(MicRealTimeListener realTimeListener) {
            super();
            this.realTimeListener = realTimeListener;
        }

        @Override
        public void run() {
            synchronized (objLock) {
                if (!stoprecord) {
                    // The recorder may already be cleared by stopRecorder while this runnable
                    // still runs; the last angle is then reused.
                    if (mMediaRecorder != null) {
                        // getMaxAmplitude returns the peak since the previous call, 0 to 32767,
                        // which maps to 0 up to just under 0.75π; for example 16384 gives about
                        // 1.18 rad.
                        angle = (mMediaRecorder.getMaxAmplitude()) * (0.75f * (float) Math.PI) / 32768;
                    }
                    // Rises jump straight to the new level, but falls decay by at most
                    // DROPOFF_STEP per tick; for example a current level of 1.0 with a new level
                    // of 0 gives 0.82, then 0.64.
                    if (angle > mCurrentAngle) {
                        mCurrentAngle = angle;
                    } else {
                        mCurrentAngle = Math.max(angle, mCurrentAngle - DROPOFF_STEP);
                    }
                    mCurrentAngle = Math.min(maxAngle, mCurrentAngle);
                    if (realTimeListener != null) {
                        realTimeListener.getMicRealTimeSize(mCurrentAngle);
                    }
                    handlerConuter.postDelayed(mirophone, 100);
                }
            }
        }

    }

    public interface MicRealTimeListener {
        void getMicRealTimeSize(float currenAngle);
    }

    final float minAngle = (float) Math.PI * 0.125f;
    final float maxAngle = (float) Math.PI * 0.875f;
    float angle = minAngle;
    /**
     * Not reset by startRecord, so a new recording's meter starts from the last level.
     */
    float mCurrentAngle = 0;

    private AudioManager mAm;

    private boolean requestFocus() {
        // Asks for lasting focus on the music stream; mAm must already be set by playAudioFileAsy.
        int result = mAm.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

    }

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (recordPlayer != null) {
                        recordPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;

                // On permanent loss, focus is given back and playback is stopped through
                // stopPlayRecord, which also notifies audioCallBack.
                case AudioManager.AUDIOFOCUS_LOSS:
                    mAm.abandonAudioFocus(afChangeListener);
                    stopPlayRecord();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                    break;

                // Ducking lowers a playing clip to 20% volume; AUDIOFOCUS_GAIN restores full
                // volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (recordPlayer != null && recordPlayer.isPlaying()) {
                        recordPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;

            }
        }


    };

}
