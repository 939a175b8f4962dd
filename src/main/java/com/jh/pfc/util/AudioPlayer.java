/*
 * Singleton MediaPlayer that plays voice message clips from a list set by setmItemModels and
 * reports each state change through a static AudioAction callback. When the first clip started has
 * a non-zero isread flag, each finished clip plays a completion cue and moves on to the next item
 * with a non-zero flag. Each clip that starts in that mode has its flag cleared and is saved
 * through MessageDao. Output routing follows the stored per-user audio mode and a headset
 * broadcast receiver, and an incoming call pauses playback until the phone is idle again. Callers
 * must obtain it through getInstance, which sets up the static services the constructor uses.
 */
package com.jh.pfc.util;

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
import com.jh.common.login.ILoginService;
import com.jh.pfc.dao.MessageDao;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.pelmedor.commonlib.R;

import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public interface AudioAction {
		public void onNotify();
	}
	private static AudioAction audioAction;
	private Context mContext;
	private static AudioManager mAm;
	private static AudioPlayer player;
	private String datasource;
	private boolean isPlay;
	private static AssetFileDescriptor complete;
	private ArrayList<MessageItemModel> mItemModels = new ArrayList<MessageItemModel>();
	private boolean continuePlay = false;
	/**
	 * Set in getInstance before the constructor runs, because the constructor registers the
	 * call-state listener on it.
	 */
	private static TelephonyManager tpm;

	/**
	 * Position in mItemModels of the current clip, or -1 when nothing is playing;
	 * closeSpeakerphone resets it.
	 */
	private int index = -1;
	private boolean isEarphone = false;
	private HeadsetPlugReceiver receiver = new HeadsetPlugReceiver();
    private IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
	/**
	 * One listener instance is kept so that abandonAudioFocus releases the same registration that
	 * requestAudioFocus made.
	 */
	private MyOnAudioFocusChangeListener mListener ;
	private static MessageDao messageDao;
	class HeadsetPlugReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String ownerid = ILoginService.getIntance().getLastUserId();
			if(ownerid != null){
				if(intent.hasExtra("state")){
					// The headset state only changes the routing when the stored audio mode for
					// the user is false; otherwise the stored setting is left alone.
					if(intent.getIntExtra("state", 0) == 0){
						isEarphone = false;
						if(!StoreUtils.getInstance().getAudioMode(context,ownerid)){
							setSpeakerphone(false);
						}
					}else if(intent.getIntExtra("state", 0) == 1){
						isEarphone = true;
						if(!StoreUtils.getInstance().getAudioMode(context,ownerid)){
							setSpeakerphone(true);
						}
					}
				}
			}
		}
	}
	private AudioPlayer() {
		tpm.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		mListener = new MyOnAudioFocusChangeListener();
		setOnCompletionListener(this);
		setOnErrorListener(this);
	}
	
	public static AudioPlayer getInstance(Context con){
		// Lazy creation without locking; the first caller's context supplies the asset cue, DAO
		// and system services for all later callers.
		if (player == null) {
			complete = getAssetsFile(con);
			messageDao = MessageDao.getInstance(con);
			tpm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
			mAm = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
			player = new AudioPlayer();
		}
		return player;
	}
	
	public void registerHeaderset(Context con){
		con.registerReceiver(receiver, filter);
	}
	
	public void uregisterHeaderset(Context con){
		con.unregisterReceiver(receiver);
	}
	/**
	 * 得到音效声音
	 * @param context
	 * @return
	 */
	private static AssetFileDescriptor getAssetsFile(Context context){
		AssetFileDescriptor  descriptor = null;
		try {
			descriptor = context.getAssets().openFd("audio_complete.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return descriptor;
	}
	// =====================set init data==================================
	public int getPlayIndex() {
		return index;
	}

	public void setOnAudioAction(AudioAction action) {
		this.audioAction = action;
	}
	public void setmItemModels(ArrayList<MessageItemModel> mItemModels) {
		this.mItemModels = mItemModels;
	}

	// ======================play sound====================================
	
	/**
	 * 开始播放音频
	 * @param index 播放对象下标
	 * @param con
	 */
	public void startAudio(int index , Context con){
		this.mContext = con;
		isPlay = true;
		this.index = index;
		// index must be within 0 and size minus 1, or ArrayList.get throws; continuous playback is
		// decided only by this first item's flag.
		MessageItemModel itemModel = mItemModels.get(index);
		if(itemModel.getIsread() != 0){
			continuePlay = true;
		}else{
			continuePlay = false;
		}
		startPlayer(itemModel);
	}
	
	/**
	 *  播放音频
	 * 
	 * @param items
	 *            播放对象
	 */
	private void startPlayer(MessageItemModel items) {
		String filepath = items.getLocalpath();
		if (TextUtils.isEmpty(filepath)) {
			filepath = items.getContent();
		}
		if (TextUtils.isEmpty(filepath)) {
			showToast(R.string.str_invalid_address);
			initAudioState();
		} else {
			// Network URLs are not played; the user sees a loading toast and the state is reset.
			if(URLUtil.isNetworkUrl(filepath)) {
				showToast(R.string.str_isloading);
				initAudioState();
			}else{
				// Tapping the clip that is already playing only stops it; for a different path it
				// stops, then recurses, and since the player is now stopped the recursion reaches
				// the prepare branch.
				if (player.isPlaying()) {
					onStopPlay();
					if(!filepath.equals(datasource)){
						startPlayer(items);
					}
				} else {
					try {
						datasource = filepath;
						player.reset();
						player.setDataSource(filepath);
						player.prepare();
						onPrepared();
					} catch (Exception e) {
						e.printStackTrace();
						initAudioState();
						notifyAudioUI();
					}
				}
			}
		}
	}
	
	/**
	 * 清除状态
	 */
	private void initAudioState(){
		continuePlay = false;
		closeSpeakerphone();
	}
	
	/**
	 * 准备完成后获取音频焦点并开始播放
	 */
	public void onPrepared() {
		mAm.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		isPlay = true;
		onStartPlay();
		player.start();
		openSpeakerphone();
	}

	/**
	 * 播放音效
	 * @param descriptor
	 */
	public void startSound(AssetFileDescriptor descriptor) {
		// A separate player is used so the cue does not replace the voice clip; it is released
		// when the cue ends.
		MediaPlayer player = new MediaPlayer();
		try {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.reset();
			// The offset and declared length are needed because an asset descriptor can point into
			// a larger file; if the asset failed to open, complete is null and the exception path
			// releases the player.
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getDeclaredLength());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
		}
	}

	/**
	 * 切换播放的输出设备
	 * @param mode  true 听筒播放 false 扬声器播放
	 */
	public void setSpeakerphone(boolean mode) {
		// A plugged headset forces true, so with isEarphone set, setSpeakerphone(false) still
		// selects MODE_IN_CALL.
		mode = isEarphone ? isEarphone : mode;
		mAm.setMode(mode ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
	}
	
	/**
	 * 设置播放输出设备
	 */
	public void openSpeakerphone(){
		String ownerid = ILoginService.getIntance().getLastUserId();
		boolean mode = StoreUtils.getInstance().getAudioMode(mContext,ownerid);
		setSpeakerphone(mode);
	}
	
	/**
	 * 停止播放音频,并关闭音频播放的输出设备
	 */
	private void closeSpeakerphone(){
		index = -1;
		isPlay = false;
		mAm.setMode(AudioManager.MODE_NORMAL);
		mAm.abandonAudioFocus(mListener);
	}
	
	/**
	 * 停止播放音频,并关闭音频播放的输出设备
	 */
	public void stopPlayer(){
		closeSpeakerphone();
		onStopPlay();
	}
	
	/**
	 * 清除播放对象
	 */
	public void stopAudio() {
		stopPlayer();
	}

	public boolean isPlayingAudio(){
		return isPlay;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		onStopPlay();
		datasource = "";
		startSound(complete);
		if (continuePlay) {
			// Example: with 3 items and index 2 there is no next item, so playback ends instead of
			// calling playNext.
			if(index == mItemModels.size() - 1){
				closeSpeakerphone();
			} else{
				playNext();
			}
		}else {
			closeSpeakerphone();
		}
	}

	/**
	 * 播放下一条音频
	 */
	private void playNext(){
		// Advances index to the next unplayed item; if none is found, playback ends and the audio
		// state is reset.
		for (int i = index; i < mItemModels.size()-1; i++) {
			MessageItemModel items = mItemModels.get(++index) ;
			if(items.getIsread() != 0){
				startPlayer(items);
				return;
			}
		}
		closeSpeakerphone();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPlay = false;
		if (player.isPlaying()) {
			player.stop();
		}
		mAm.abandonAudioFocus(mListener);
		
		notifyAudioUI();
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called
		// afterwards.
		return true;
	}

	private void onStartPlay() {
		if (continuePlay){
			MessageItemModel items = mItemModels.get(index);
			// Clearing the flag means a later continuous run will skip this item.
			items.setIsread(0);
			messageDao.updateChatContent(items);
		}
		notifyAudioUI();
	}

	private void onStopPlay() {
		player.stop();
		isPlay = false;
		notifyAudioUI();
	}

	private void notifyAudioUI() {
		if(audioAction != null){
			audioAction.onNotify();
		}
	}

	//获取焦点
	public boolean requestAudioFocus(){
		int result = mAm.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		// The result is only reported here; onPrepared makes the same request and ignores whether
		// it is granted.
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	private void showToast(int resid){
		BaseToastV.getInstance(mContext).showToastShort(mContext.getString(resid));
	}

	// ==============================listener==============================
	private class MyPhoneStateListener extends PhoneStateListener {
		private boolean flag;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (player != null) {
					// flag remembers whether a clip was interrupted, so the idle state resumes
					// playback only in that case.
					flag = player.isPlaying();
					if (flag) {
						player.pause();
					}
					isPlay= false;
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (player != null && flag) {
					player.start();
					isPlay= true;
					flag = false;
				}
				break;
			}
		}
	}

	private class MyOnAudioFocusChangeListener implements
			AudioManager.OnAudioFocusChangeListener {
		public void onAudioFocusChange(int focusChange) {
		}
	}
}
