/*
 * Launches free-form speech recognition from the given activity; each getInstance call wraps that
 * activity in a new object.
 */
package com.jh.common.search.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

/**
 * 语音搜索：打开系统语音识别，识别结果由activity的onActivityResult（requestCode为SEARCH_RESULT）取得
 */
public class SearchEditText {
	public static final int SEARCH_RESULT = 1234;

	private Activity activity;

	private SearchEditText(Activity activity) {
		this.activity = activity;
	}

	public static SearchEditText getInstance(Activity activity) {
		return new SearchEditText(activity);
	}

	public void startSoundSearch() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			// On a device with no recognizer, the user sees a short toast instead of a crash.
			activity.startActivityForResult(intent, SEARCH_RESULT);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可用的语音识别", Toast.LENGTH_SHORT).show();
		}
	}
}
