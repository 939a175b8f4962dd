/*
 * Singleton MediaPlayer subclass that plays voice messages from a list of chat entities, one local
 * file at a time. startAudio picks an entry by index, startPlayer resolves its path and prepares
 * it synchronously, and onPrepared starts playback. onCompletion plays a short completion sound
 * and then either moves on through playNext or resets state through closeSpeakerphone. The static
 * fields hold the audio and telephony services, the DAO and the completion sound, and the first
 * getInstance call sets them. Call-state and headset listeners pause or resume playback and switch
 * the audio mode, and the AudioAction callback is notified whenever the play state changes.
 */
package com.jh.ccp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.pelmedor.commonlib.R;

import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private static AudioManager mAm;
	private static AudioPlayer player;
	private static AssetFileDescriptor complete;
	/**
	 * The entries to play; setChatEntitys replaces the whole list, and index points into it.
	 */
	private ArrayList<ChatEntity> entities = new ArrayList<ChatEntity>();
	private static TelephonyManager tpm;
	private static ChatContentDao contentDao;
	// 是否自动播放下一条
	private boolean continuePlay = false;
	private MyOnAudioFocusChangeListener mListener;
	private boolean isPlay;
	/**
	 * -1 means nothing is playing; closeSpeakerphone resets index to this value.
	 */
	private int index = -1;
	private static AudioAction audioAction;
	private Context mContext;
	/**
	 * Set by the headset receiver; while it is true, setSpeakerphone always picks in-call mode.
	 */
	private boolean isEarphone = false;
	private HeadsetPlugReceiver receiver = new HeadsetPlugReceiver();
	private IntentFilter filter = new IntentFilter(
			"android.intent.action.HEADSET_PLUG");
	/**
	 * Path of the file loaded last. startPlayer compares it to tell a second tap on the playing
	 * file from a different file, and onCompletion clears it.
	 */
	private String datasource;

	public static AudioPlayer getInstance(Context context) {
		// The static services must be set here before new AudioPlayer(), because the constructor
		// registers a listener with the telephony manager.
		if (player == null) {
			complete = getAssetsFile(context);
			contentDao = ChatContentDao.getInstance(context);
			tpm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			mAm = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			player = new AudioPlayer();
		}
		return player;
	}

	/**
	 * Each registration must be paired with uregisterHeaderset on the same context.
	 */
	public void registerHeaderset(Context context) {
		context.registerReceiver(receiver, filter);
	}

	public void uregisterHeaderset(Context context) {
		context.unregisterReceiver(receiver);
	}

	/**
	 * Returns null if the asset cannot be opened.
	 */
	private static AssetFileDescriptor getAssetsFile(Context context) {
		try {
			complete = context.getAssets().openFd("audio_complete.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return complete;
	}

	private AudioPlayer() {
		// Registers for call-state changes only once, because the singleton is built only once,
		// and routes this player's completion and error events to its own handlers.
		tpm.listen(new MyPhoneStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
		mListener = new MyOnAudioFocusChangeListener();
		this.setOnCompletionListener(this);
		this.setOnErrorListener(this);
	}

	public int getPlayIndex() {
		return index;
	}

	public void setOnAudioAction(AudioAction audioAction) {
		this.audioAction = audioAction;
	}

	public void setChatEntitys(ArrayList<ChatEntity> entities) {
		this.entities = entities;
	}

	public void startAudio(int index, Context con) {
		mContext = con;
		isPlay = true;
		this.index = index;
		// index must lie inside entities, or get throws. An entry with a non-zero isread turns on
		// continuous play, so playback moves on after it finishes; an entry with isread 0 plays
		// alone.
		ChatEntity entity = entities.get(index);
		if (entity.getIsread() != 0) {
			continuePlay = true;
		} else {
			continuePlay = false;
		}
		startPlayer(entity);
	}

	 /**
	   * 开始播放音频
	   *
	   * @param entity
	   */
	private void startPlayer(ChatEntity entity) {
		// The local path is preferred, and the content field is used as the path only when no
		// local path is stored. An empty result shows an invalid-address toast and a network URL
		// shows a loading toast, and neither case plays anything.
		String filepath = entity.getLocalpath();
		if (TextUtils.isEmpty(filepath)) {
			filepath = entity.getContent();
		}
		if (TextUtils.isEmpty(filepath)) {
			showToast(R.string.str_invalid_address);
			initAudioState();
		} else if (URLUtil.isNetworkUrl(filepath)) {
			showToast(R.string.str_isloading);
			initAudioState();
		} else {
			// If something is already playing it is stopped, and the entity is started again only
			// when its path differs, so tapping the playing message stops it. The recursive call
			// reaches the else branch because onStopPlay has already stopped the player.
			if (player.isPlaying()) {
				onStopPlay();
				if (!filepath.equals(datasource)) {
					startPlayer(entity);
				}
			} else {
				try {
					datasource = filepath;
					// reset is needed before setDataSource because the player may still hold a
					// previous source or be in the stopped state.
					player.reset();
					player.setDataSource(filepath);
					player.prepare();
					// prepare() is synchronous, so playback can start right after it returns. Any
					// failure is logged and resets the playback state.
					onPrepared();
				} catch (Exception e) {
					e.printStackTrace();
					initAudioState();
					notifyAudioUI();
				}
			}
		}
	}

	/**
	 * 初始化音频播放按钮的状态
	 */
	private void initAudioState() {
		// 如果播放失败判断是否连续播放
		continuePlay = false;
		// 关闭扬声器
		closeSpeakerphone();
	}

	public void onPrepared() {
		// Requests transient focus on the music stream without checking the result, marks the
		// entry through onStartPlay, then starts playback and applies the user's stored speaker
		// mode.
		mAm.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		isPlay = true;
		onStartPlay();
		player.start();
		openSpeakerphone();
	}

	/**
	 * @param descriptor 要播放的音频文件
	 */
	public void startSound(AssetFileDescriptor descriptor) {
		// A separate throwaway player, so the completion sound leaves the main player's state
		// alone; it releases itself on completion or on an exception.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.reset();
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getDeclaredLength());// 装载音频文件，即声音来源
			mediaPlayer.prepare(); // 装载音频文件
			mediaPlayer.start(); // 播放音频文件
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
		}
	}

	/**
	 * 设置播放模式
	 * 
	 * @param isSpeaker
	 *            true:通话模式 false:普通模式（插入耳机时始终为通话模式）
	 */
	public void setSpeakerphone(boolean isSpeaker) {
		// A plugged-in headset forces in-call mode whatever the argument; for example, isEarphone
		// true with isSpeaker false still gives MODE_IN_CALL.
		isSpeaker = isEarphone ? isEarphone : isSpeaker;
		mAm.setMode(isSpeaker ? AudioManager.MODE_IN_CALL
				: AudioManager.MODE_NORMAL);
	}

	public void openSpeakerphone() {
		// Reads mContext, which startAudio sets, so a startAudio call must come first.
		String ownerid = OrgUserInfoDTO.getInstance().getUserId();
		boolean isSpeaker = StoreUtils.getInstance()
				.getAudioMode(mContext, ownerid);
		setSpeakerphone(isSpeaker);
	}

	private void closeSpeakerphone() {
		// Resets the playback state as well as the audio mode: index goes to -1, playing goes to
		// false, the mode goes to normal and audio focus is given up.
		index = -1;
		isPlay = false;
		mAm.setMode(AudioManager.MODE_NORMAL);
		mAm.abandonAudioFocus(mListener);
	}

	public void stopPlayer() {
		this.closeSpeakerphone();
		this.onStopPlay();
	}

	public void stopAudio() {
		this.stopPlayer();
	}

	public boolean isPlayingAudio() {
		return isPlay;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The order matters: onStopPlay updates the UI, datasource is cleared so the next start is
		// not taken as a second tap, and the completion sound plays before the choice to continue.
		// Playback ends when the last entry finishes or when the start was not continuous.
		this.onStopPlay();
		datasource = "";
		startSound(complete);
		if (continuePlay) {
			if (index == entities.size() - 1) {
				closeSpeakerphone();
			} else {
				playNext();
			}
		} else {
			closeSpeakerphone();
		}

	}

	/**
	 * 播放下一条录音
	 */
	private void playNext() {
		// Steps index forward to the next unread entry. If none is found, playback ends and the
		// audio state is reset.
		for (int i = index; i < entities.size() - 1; i++) {
			// index advances itself inside the loop; for example, with 5 entries and index 2 it
			// checks entries 3 and 4, and index is left on the entry that starts.
			ChatEntity entity = entities.get(++index);
			if (entity.getIsread() != 0) {
				startPlayer(entity);
				return;
			}
		}
		closeSpeakerphone();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called
		// afterwards.
		this.isPlay = false;
		if (player.isPlaying()) {
			player.stop();
		}
		mAm.abandonAudioFocus(mListener);
		notifyAudioUI();
		return true;
	}

	/**
	 * 更改聊天内容音频播放状态
	 */
	private void onStartPlay() {
		// Only in continuous mode is the entry set to isread 0 and saved through the DAO; the
		// isfail value is set after the update, so it changes only the in-memory entity.
		if (continuePlay) {
			ChatEntity entity = entities.get(index);
			entity.setIsread(0);
			contentDao.updateChatContent(entity);
			entity.setIsfail(2);
		}
		notifyAudioUI();
	}

	private void onStopPlay() {
		player.stop();
		isPlay = false;
		notifyAudioUI();
	}

	private void notifyAudioUI() {
		if (audioAction != null) {
			audioAction.onNotify();
		}
	}

	public interface AudioAction {
		public void onNotify();
	}

	/**
	 * Pauses when the phone rings and resumes on hang-up only if audio was playing when the call
	 * arrived; flag carries that fact from one callback to the next. Any other state, such as
	 * off-hook, changes nothing.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		private boolean flag;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:// 来电
				if (player != null) {
					flag = player.isPlaying();
					if (flag) {
						player.pause();
					}
					isPlay = false;
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:// 挂断
				if (player != null && flag) {
					player.start();
					isPlay = true;
					flag = false;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 请求音频焦点
	 * 
	 * @return 是否请求成功
	 */
	public boolean requestAudioFocus() {
		int result = mAm.requestAudioFocus(mListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		// Returns true only when the system grants the request.
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	private class MyOnAudioFocusChangeListener implements
			AudioManager.OnAudioFocusChangeListener {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	}

	class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// State 0 means unplugged and 1 means plugged in. Unplugging selects normal mode only
			// when the stored mode is false; plugging in selects in-call mode only when the stored
			// mode is false. Nothing happens without a user id or a "state" extra.
			String ownerid = OrgUserInfoDTO.getInstance().getUserId();
			if (ownerid != null && intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					isEarphone = false;
					if (!StoreUtils.getInstance()
							.getAudioMode(context, ownerid)) {
						setSpeakerphone(false);
					}
				} else if (intent.getIntExtra("state", 0) == 1) {
					isEarphone = true;
					if (StoreUtils.getInstance()
							.getAudioMode(context, ownerid)) {
					} else {
						setSpeakerphone(true);
					}
				}
			}
		}
	}
	
	private void showToast(int content){
		// Needs the mContext that startAudio sets.
		BaseToastV.getInstance(mContext).showToastShort(mContext.getString(content));
	}
}
