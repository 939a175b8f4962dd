/*
 * Base activity for the module's screens. It removes the title bar and action bar, tracks whether
 * the screen is paused, and shares helpers for toasts, one progress dialog, exit and network
 * dialogs, fullscreen mode and theme lookup. isPaused is cleared in onStart and onResume and set
 * in onPause. The toast helpers check it, so nothing shows while the screen is paused. Offline
 * checks go through NetworkUtils and offer a NewsDialog that leads to system settings.
 */
package com.jh.commercia.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jh.commercia.view.NewsDialog;
import com.jh.commercia.view.NewsTTSDialog;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.appmanager.BaseRootActivity;
import com.jh.net.NetworkUtils;
import com.pelmedor.commonlib.R;

@SuppressLint("NewApi")  
public class BaseActivity extends BaseRootActivity {
	
	/**
	 * Dialog id given to showDialog; onCreateDialog maps it to showNetWorkDialog.
	 */
	private static final int showNetDialog = 103;
	
	/**
	 * One Toast is reused by both show methods, so a new message replaces the current text instead
	 * of queuing another toast.
	 */
	private Toast toast;
	/**
	 * True from onPause until the next onStart or onResume.
	 */
	protected boolean isPaused = false;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Requested before super.onCreate and any setContentView, because window features must be
	    // requested before content is added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		hideActionBar();
	}
	
	/**
	 * Maps the stored theme index to a style: 1 red, 2 green, 3 blue, 4 black. Any other index,
	 * such as 0 or 5, falls back to red.
	 */
	public static int getThemeId(Context context){
		
		int curThemeIndex = CommonUtils.getThemeIndex(context);
		int theme;
		switch (curThemeIndex) {
		    case 1:
			    theme= R.style.ThemeRed_squ;
		   	    break;
		    case 2:
			    theme= R.style.ThemeGreen_squ;
		    	break;
		    case 3:
			    theme = R.style.ThemeBlue_squ;
		    	break;
		    case 4:
			    theme = R.style.ThemeBlack_squ;
		    	break;
		    default:
		    	theme = R.style.ThemeRed_squ;
		    	break;
	    }
	    return theme;
	}
	
	protected void hideActionBar(){
		// getActionBar exists only above API 10, and it returns null when the theme has no action
		// bar, hence both checks.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
			ActionBar actionBar = getActionBar();
			if(actionBar!=null)
				actionBar.hide();
		}
	}
	
	@Override
	 protected void onResume() {
		super.onResume();
		isPaused = false;
    }

	/**
	 * Subclasses return false to keep the toast on screen after the activity pauses.
	 */
	protected boolean cancelWhenPause(){
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		// Cancels only the toast this activity created; a null toast means nothing has been shown
		// yet.
		if (toast != null && cancelWhenPause()) {
			toast.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		isPaused = false;
	}
	
	/**
	 * Text passed while paused is dropped. A reused toast keeps the duration it was created with.
	 * For example, if showToastLong ran first, later calls here still show for the long duration.
	 */
	public void showToastShort(String text) {
		if (!isPaused) {
			if (toast != null) {
				toast.setText(text);
			}
			else {
				toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	/**
	 * Same reuse rule as showToastShort, so a toast first made short stays short here.
	 */
	public void showToastLong(String text) {
		if (!isPaused) {
			if (toast != null) {
				toast.setText(text);
			}
			else {
				toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			}
			toast.show();
		}
	}
	
	public void showNetError() {
		showToastShort(getString(R.string.web_error));
	}
	
	@Override
	public void showToast(String text){
		showToastShort(text);
	}
	
	@Override
	public void init(){}
	
	/**
	 * The left button closes the dialog and then finishes this activity, not the context passed
	 * in. The right button only closes it. The show call is guarded because showing a dialog for a
	 * window that is going away throws.
	 */
	public void showExitDialog(final Context context) {
		final NewsDialog dialog = new NewsDialog(context, getString(R.string.exit_app), true);
		dialog.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		dialog.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the single-argument form, the left button runs enter on the given activity's UI
	 * thread instead of finishing.
	 */
	public void showExitDialog(final Activity context, final Runnable enter) {
		final NewsDialog dialog = new NewsDialog(context, getString(R.string.exit_app), true);
		dialog.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				context.runOnUiThread(enter);
			}
		});
		dialog.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(Class classname) {
		Intent unsigned = new Intent();
		unsigned.setClass(this, classname);
		startActivity(unsigned);
	}
	
	/**
	 * Calls are ignored while a dialog is already held or the activity is finishing.
	 */
	protected void showProgressDialog(String title, String message) {
		// Only one progress dialog is shown at a time; closeProgressDialog dismisses it and
		// clears the reference, so later calls here show a new one.
		if (!isFinishing() && progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}
	
	protected void closeProgressDialog(){
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Managed dialog: the first showDialog(103) builds it here, and the activity reuses that
	 * dialog on later calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case showNetDialog:
				return showNetWorkDialog();
		}
		return super.onCreateDialog(id);
	}
	
	/**
	 * Returns whether a network is available, and shows the settings dialog only when it is not
	 * and needDialog is true.
	 */
	public boolean checkNewWork(boolean needDialog) {
		boolean hasNet = NetworkUtils.isNetworkAvailable(BaseActivity.this);
		if (!hasNet && needDialog)
			showDialog(showNetDialog);
		return hasNet;
	}
	
	/**
	 * Same check, but the dialog's cancel button can also close the given activity.
	 */
	public boolean checkNewsContentNewWork(boolean needDialog, Activity activity, boolean isOffLine) {
		boolean hasNet = NetworkUtils.isNetworkAvailable(BaseActivity.this);
		if (!hasNet && needDialog)
			showNewsContentNetWorkDialog(activity, isOffLine);
		return hasNet;
	}
	
	public void showNewsContentNetWorkDialog(Activity activity, final boolean isOffLine) {
		final NewsDialog dialog = new NewsDialog(BaseActivity.this, getString(R.string.web_ungeilivable), true);
		dialog.setLeftMsg(getString(R.string.setting));
		dialog.setRightMsg(getString(R.string.cancel));
		final Activity activityTemp = activity;
		dialog.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent net = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(net);
				dialog.dismiss();
			}
		});
		dialog.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel closes the passed activity only for screens that cannot work offline;
				// offline-capable screens stay open.
				if (!isOffLine) {
					activityTemp.finish();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Builds but does not show the dialog; onCreateDialog returns it and the activity shows it.
	 */
	public Dialog showNetWorkDialog() {
		final NewsDialog dialog = new NewsDialog(BaseActivity.this, getString(R.string.web_ungeilivable), true);
		dialog.setLeftMsg(getString(R.string.setting));
		dialog.setRightMsg(getString(R.string.cancel));
		dialog.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent net = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(net);
				dialog.dismiss();
			}
		});
		dialog.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	public void showNotSupportTTSDialog() {
		final NewsTTSDialog dialog = new NewsTTSDialog(BaseActivity.this, true);
		dialog.setLeftMsg(getString(R.string.setting));
		dialog.setRightMsg(getString(R.string.cancel));
		dialog.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// Tries the TTS settings screen first. If no activity handles it,
					// startActivity throws and the general settings screen opens instead.
					Intent ttsSettings = new Intent("com.android.settings.TTS_SETTINGS");
					startActivity(ttsSettings);
				} catch (Exception e) {
					Intent net = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivity(net);
				}
			}
		});
		dialog.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	protected void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	protected void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the fullscreen bit and keeps every other window flag.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		// Also drops FLAG_LAYOUT_NO_LIMITS, so the layout returns inside the system bars.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	/**
	 * 设置光标位置
	 * @param editText
	 */
	public void setEditTextCursorLocation(EditText editText){
        // Moves the cursor to the end of the text, for example to position 5 for "hello". Only
        // Spannable text gets a selection; any other text is left unchanged.
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;    
            Selection.setSelection(spanText, text.length());
        }
    }
	
}
