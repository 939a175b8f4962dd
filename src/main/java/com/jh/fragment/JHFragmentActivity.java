/*
 * A base FragmentActivity that hands dialogs and loading indicators to a DialogProcessor and usage
 * timing to a CollectUtil. It also passes each incoming intent, at creation and in onNewIntent, to
 * a CancelProcessor. onCreate builds all three helpers, so every later callback relies on it
 * having run first. Resume and pause set the ForceUpdate foreground flag, and resume also runs a
 * forced-update check. Stop saves the time that the next resume hands to resetRecord. The
 * isDestory flag, set by finish and onDestroy, stops showDialog1 from showing dialogs once the
 * activity is ending.
 */
package com.jh.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.jh.common.application.PublicActivityChangeManager;
import com.jh.common.application.PublicApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.appmanager.CancelProcessor;
import com.jh.common.appmanager.IRootCancel;
import com.jh.common.collect.CollectUtil;
import com.jh.common.collect.LocationRegesiter;
import com.jh.common.image.ImageLoader;
import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTime;
import com.jh.common.update.ForceUpdate;
import com.jh.dialog.DialogProcessor;
import com.jh.dialog.IDialog;
import com.jh.style.ThemeSetting;

public class JHFragmentActivity extends FragmentActivity implements IDialog,IRootCancel,
CollectUtil.IRegisterLocationListener {
	/**
	 * Set to true by finish or onDestroy and never cleared here; both showDialog1 overloads check
	 * it before showing anything.
	 */
	private boolean isDestory = false;
	private CancelProcessor processor;
	private DialogProcessor dialogProcessor;
	private CollectUtil collectUtil;
	/**
	 * Starts as the construction time, so the first onResume passes the creation time to
	 * resetRecord; each onStop replaces it.
	 */
	private long stopTime = System.currentTimeMillis();

	public boolean isDestory() {
		return isDestory;
	}

	public void setDestory(boolean isDestory) {
		this.isDestory = isDestory;
	}

	@Override
	public void showLoading(String loadingString) {
		dialogProcessor.showLoading(loadingString);
	}

	@Override
	public void hideLoading() {
		dialogProcessor.hideLoading();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The processor gets the first chance at each id; a null result falls back to the
		// framework's one-argument version, which does not receive args.
		Dialog dialog = dialogProcessor.onCreateDialog(id, args);
		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		dialogProcessor.onPrepareDialog(id, dialog, args);
	}

	@Override
	protected void onDestroy() {
		isDestory = true;
		dialogProcessor.destory();
		PublicActivityChangeManager.getInstance().activityChanged(getLocalClassName());
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(processor.process(intent)){
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it takes effect before any view is
		// created.
		ThemeSetting.setTheme(this);
		collectUtil = CollectUtil.newInstanceFromActivity(this);
		collectUtil.setListener(this);
		collectUtil.beginRecord();
		super.onCreate(savedInstanceState);
		// Both processors are created only here, and the dialog, loading, cancel and lifecycle
		// methods use them, so they assume onCreate has run.
		processor = new CancelProcessor(this);
		dialogProcessor = new DialogProcessor(this);
		if(processor.process(getIntent())){
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		collectUtil.resetRecord(stopTime);
		ForceUpdate.getInstance().setRunningForeground(true);
		AppManager.checkforceUpdate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ForceUpdate.getInstance().setRunningForeground(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saved for the next onResume, which passes it to collectUtil.resetRecord.
		stopTime = System.currentTimeMillis();;
		UnusedForLongTime.record(this, false);
	}

	@Override
	public void cancel() {
		processor.cancel();
	}
	
	@Override
    public void showDialog(final int dialogCode, final String title, final String message,
            final DialogInterface.OnClickListener oklistener) {
		dialogProcessor.showDialog(dialogCode, title, message, oklistener);
	}
	
	@Override
	public void dismissDialog1(int id) {
		dialogProcessor.dismissDialog1(id);
	}
	@Override
	public void registerListener() {
		LocationRegesiter.regesiterListener(this);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// The cast requires the application to be a PublicApplication; any other type throws
			// ClassCastException when the window gains focus.
			PublicApplication app = (PublicApplication)getApplication();
			app.setCurrentActivity(this);
		}
	}

	@Override
	public void showLoading(String loadingString, boolean cancelable) {
		dialogProcessor.showLoading(loadingString, cancelable);
	}

	@Override
	public void showLoading() {
		dialogProcessor.showLoading();
	}

	@Override
	public void showLoading(int resId) {
		dialogProcessor.showLoading(resId);
	}

	@Override
	public void showLoading(String title, String loadingString) {
		dialogProcessor.showLoading(title, loadingString);
	}

	@Override
	public void showLoading(String title, String loadingString,
			boolean cancelable) {
		dialogProcessor.showLoading(title, loadingString, cancelable);
	}
	@Override
	public void onLowMemory() {
	    super.onLowMemory();
	    ImageLoader.getInstance(this).clearLoad();
	}
	
	/**
     * 页面未销毁时显示对话框，忽略窗口令牌失效异常
     * 
     * @param stringId
     */
    public void showDialog1(int stringId) {
        if (!isDestory()) {
            // A BadTokenException, thrown when the activity's window is no longer valid, is caught
            // and ignored, so the call simply has no effect.
            try {
                showDialog(stringId);
            } catch (WindowManager.BadTokenException e) {
                
            }
        }
    }
    
    /**
     * 页面未销毁时显示对话框，忽略窗口令牌失效异常
     * 
     * @param id
     * @param args
     * @return
     */
    @SuppressLint("NewApi")
    public boolean showDialog1(int id, Bundle args) {
        if (!isDestory()) {
            try {
                return showDialog(id, args);
            } catch (WindowManager.BadTokenException e) {
                
            }
        }
        // Reached when the activity is marked destroyed or showing the dialog threw
        // BadTokenException.
        return false;
    }
    
    @Override
	public void finish() {
		// Marking the activity destroyed before super.finish keeps showDialog1 from showing
		// dialogs while the activity closes.
		isDestory = true;
		dialogProcessor.destory();   //简单释放
		super.finish();
	}
}
