/*
 * Contract for launching the audio recording screen and the local audio list. Each launch comes
 * either plain or with an app code, access token, user id, a maximum audio count, a per-audio time
 * limit and a story file name. The ForResult variants start the list from an Activity or a support
 * DialogFragment with a request code, so the caller gets a result back through the standard
 * Android result callback.
 */
package com.pelmedor.audiorecordinterface.interfaces;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * 打开录音的 Activity接口
 *
 */
public interface IStartAudioRecordActivity {
	
	String InterfaceName="IStartAudioRecordActivity";
	
	void startAudioRecordActivity(Context context);

	void startAudioRecordActivity(Context context, String appCode, String accessToken, String userId, int audiosMax, int perAudioMaxTime, String artStoryFileName);

	void startLocalAudiosActivity(Activity activity);

	void startLocalAudiosActivity(Activity activity, String appCode, String accessToken, String userId, int audiosMax, int perAudioMaxTime, String artStoryFileName);

	void startLocalAudiosActivityForResult(Activity activity, int requestCode);

	void startLocalAudiosActivityForResult(DialogFragment fragment, Activity activity, int requestCode);
}
