/*
 * Shows an invisible dialog whose only job is to launch a local audio picker and turn the picker's
 * result into an AudioFileInfo for the caller. The picker implementation is looked up at runtime
 * through ImplerControl. The caller builds the fragment with a FragmentActivity and a JSON string,
 * registers the completion and cancel listeners, then calls startSelect. onViewCreated hides the
 * view and starts the picker with this fragment as the result target. onActivityResult then
 * reports either onComplete or onCancle and dismisses the dialog. The listeners are read only when
 * the result arrives, so they must be set before then.
 */
package com.jh.webviewcomponent.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jh.component.getImpl.ImplerControl;
import com.jh.util.GsonUtil;
import com.pelmedor.audiorecordinterface.constants.MVPAudioRecordConstants;
import com.pelmedor.audiorecordinterface.interfaces.IStartAudioRecordActivity;
import com.pelmedor.commonlib.R;

@SuppressLint("ValidFragment")
public class AudioSelectDialogFragment extends DialogFragment {

	/**
	 * Must be a FragmentActivity, because startSelect casts it to reach the support
	 * FragmentManager.
	 */
	private Activity context;
	/**
	 * Request code handed to the picker; onActivityResult ignores every other code, and the dialog
	 * stays shown for them.
	 */
	private final int REQ_CODE_AUDIO_SELECT = 1001;
	private final String DIALOG_TAG_AUDIOSELECT = "dialog_tag_audioselect";
	private String businessJson;
	private View currentView = null;
	private IAudioRecordCompleteListener completeListener;
	private IAudioRecordCancleListener cancleListener;
	
	public AudioSelectDialogFragment(Activity context,String businessJson){
		this.context = context;
		this.businessJson = businessJson;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题  
		currentView = inflater.inflate(R.layout.wvar_audioselectlayout, null);
		return currentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The transparent window background and the hidden layout mean the dialog shows nothing
		// while the picker activity is on top.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));  
		currentView.setVisibility(View.GONE);
		
		if(!TextUtils.isEmpty(businessJson)){
			AudioSelectWTCParam wtcParam = GsonUtil.parseMessage(businessJson, AudioSelectWTCParam.class);
		}
		
		// If no picker implementation is registered, no activity starts and the dialog stays open
		// without any listener being called.
		IStartAudioRecordActivity iStartActivity = (IStartAudioRecordActivity) ImplerControl.getInstance().getImpl(
				MVPAudioRecordConstants.MVPAudioRecord, 
				"IStartAudioRecordActivity", 
				null);
		
		if(iStartActivity != null){
			// Passing this fragment routes the result back to this fragment's onActivityResult.
			iStartActivity.startLocalAudiosActivityForResult(this, getActivity(), REQ_CODE_AUDIO_SELECT);
		}
	}
	
	public void startSelect(){
		FragmentActivity fragmentActivity = (FragmentActivity)context;
		FragmentManager manager = fragmentActivity.getSupportFragmentManager();
		this.show(manager, DIALOG_TAG_AUDIOSELECT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQ_CODE_AUDIO_SELECT){
			Activity activity = getActivity();
			// On RESULT_OK with no completion listener set, neither listener is called.
			if(resultCode == activity.RESULT_OK){
				if(completeListener != null){
					AudioFileInfo fileInfo = new AudioFileInfo();
					String localFileName = data.getStringExtra("filepath");
					// A successful result without a "filepath" extra is reported as a cancel.
					if(!TextUtils.isEmpty(localFileName)){
						fileInfo.setFileLocalPath(localFileName);

						// The "fileSecond" extra, defaulting to 0, is stored unchanged as the file
						// size.
						long fileSecondLong = data.getLongExtra("fileSecond", 0L);
						fileInfo.setFileSize(fileSecondLong);
						fileInfo.setFileType(".mp3");
						// The name is the text after the last slash, so "/sdcard/rec/a.mp3" gives
						// "a.mp3"; a path with no slash leaves the name unset.
						if(localFileName.indexOf("/") > -1){
							fileInfo.setFileName(localFileName.substring(localFileName.lastIndexOf("/") + 1));
						}

						completeListener.onComplete(fileInfo);
					}else{
						if(cancleListener != null){
							cancleListener.onCancle();
						}
					}
				}
			}else{
				if(cancleListener != null){
					cancleListener.onCancle();
				}
			}
			
			// Dismissal follows every result with this request code, whichever listener ran.
			this.dismiss();
		}
	}

	public void setCompleteListener(IAudioRecordCompleteListener completeListener) {
		this.completeListener = completeListener;
	}

	public void setCancleListener(IAudioRecordCancleListener cancleListener) {
		this.cancleListener = cancleListener;
	}
}
