/*
 * Dialog that runs image selection and reports through ISelectResultCallBack. The caller sets the
 * rules, the mode type and the callback before showing it. Camera-only and gallery-only modes hide
 * the view and launch at once, while the combined mode waits for button clicks. Camera results go
 * through CaptureSelectImgImpl, gallery results are read from SelectPicActivity's extras, and
 * dismissing without a result reports a cancel. Results arrive directly or as
 * OnActivityResultEvent while the EventControler registration is held.
 */
package com.jh.webviewcomponent.imgselect.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jh.eventControler.EventControler;
import com.jh.templateinterface.event.OnActivityResultEvent;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.imgselect.ImgSelectContacts;
import com.jh.webviewcomponent.imgselect.activity.SelectPicActivity;
import com.jh.webviewcomponent.imgselect.callback.ISelectResultCallBack;
import com.jh.webviewcomponent.imgselect.callbackimpl.CaptureSelectImgImpl;
import com.jh.webviewcomponent.imgselect.dto.ImgSelectFromWebDTO;
import com.jh.webviewcomponent.imgselect.dto.UpLoadImageDTO;
import com.jh.webviewcomponent.utils.ImgHandleUtils;
import com.jh.webviewcomponent.utils.SharePreferenceUtils;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

public class SelectImgDialogFragment extends DialogFragment implements
		View.OnClickListener {

	private View currentView = null;

	private ImgSelectFromWebDTO imgSelectFromWebDTO;
	
	private int type;

	private CaptureSelectImgImpl captureSelectImgImpl;

	private ISelectResultCallBack selectResCallback;
	
	/**
	 * Set when a result is handled and cleared 1000 ms later, so a second delivery of the same
	 * result within that window is ignored.
	 */
	private boolean isRuslt = false;
	
	/**
	 * Tells onDismiss whether to report a cancel; onActivityResult clears it before dismissing, so
	 * a real result is not also reported as cancelled.
	 */
	private boolean isUserCancel = true;

	/**
	 * Must be called before the view is created: onViewCreated branches on type, and both launch
	 * methods read the rules.
	 */
	public void setSelectFromWebDTO(ImgSelectFromWebDTO imgSelectFromWebDTO,int type) {
		this.imgSelectFromWebDTO = imgSelectFromWebDTO;
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister call in onDestroyView, so events are received only while the
		// view exists.
		EventControler.getDefault().register(this);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		currentView = inflater.inflate(R.layout.webview_dialog_select, null);
		return currentView;
	}

	@Override
	public void onDestroyView() {
		EventControler.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(type == ImgSelectContacts.IMG_CAMERA_ONLY){
			currentView.setVisibility(View.GONE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
			showCamera();
		}else if(ImgSelectContacts.IMG_SELECT_ONLY == type){
			currentView.setVisibility(View.GONE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
			showGallery();
		}else if(ImgSelectContacts.IMG_SELECT_CAMERA == type){
			currentView.findViewById(R.id.tv_select_new).setOnClickListener(this);
			currentView.findViewById(R.id.tv_select_from_location).setOnClickListener(this);
			currentView.findViewById(R.id.tv_ok).setOnClickListener(this);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(selectResCallback!=null && isUserCancel){
			selectResCallback.failed(546,ResultTypeEnum.cancle.getCode(),
					ResultTypeEnum.cancle.getMessage());
			isUserCancel = true;
		}
	}

	private void showGallery() {
		Intent intent = new Intent(getActivity(), SelectPicActivity.class);
		intent.putExtra("selectimgrule", imgSelectFromWebDTO);
		// Inside a parent activity the launch goes through the parent, so the result returns there
		// and bypasses this class's startActivityForResult override.
		if(getActivity()!= null && getActivity().getParent() != null){
			getActivity().getParent().startActivityForResult(intent, 819);
		}else{
			this.startActivityForResult(intent, 819);
		}
	}

	private void showCamera() {
		// If ImgHandleUtils reports no SD card, nothing launches and the callback gets an
		// sdcardEnable failure.
		if (ImgHandleUtils.isSDCarkEnable()) {
			// Reused across launches because it holds the capture path needed when the result
			// comes back.
			if (null == captureSelectImgImpl) {
				captureSelectImgImpl = new CaptureSelectImgImpl(getActivity(),
						imgSelectFromWebDTO);
			}
			Intent intent = captureSelectImgImpl.getStartIntent();
			if(getActivity()!= null && getActivity().getParent() != null){
				getActivity().getParent().startActivityForResult(intent, 546);
			}else{
				this.startActivityForResult(intent, 546);
			}
		} else {
			if (selectResCallback != null) {
				selectResCallback.failed(546,ResultTypeEnum.sdcardEnable.getCode(),
						ResultTypeEnum.sdcardEnable.getMessage());
			}
		}
	}

	/**
	 * 取消选取图片
	 */
	private void cancelSelectImg() {
		dismiss();
	}
	/**
	 * Sends results delivered as events through the same handling as direct ones; the isRuslt
	 * guard drops a duplicate.
	 */
	public void onEventMainThread(OnActivityResultEvent event){
		onActivityResult(event.getRequestCode(), event.getResultCode(), event.getIntent());
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Each direct launch stores its request code in shared preferences and re-arms the
		// duplicate guard.
		isRuslt = false;
		SharePreferenceUtils.getInstance(getActivity()).saveRequstCode(requestCode);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(!isRuslt){
			isRuslt = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isRuslt = false;
				}
			}	, 1000);
			isUserCancel = false;
			// The dialog closes before the callback runs, on both success and failure.
			dismiss();
			if (requestCode == 546) {
				// Without a helper, no camera launch happened on this instance, so there is no
				// capture path to read.
				if (null == captureSelectImgImpl) {
					if (selectResCallback != null) {
						selectResCallback.failed(546,
								ResultTypeEnum.getImgError.getCode(),ResultTypeEnum.getImgError.getMessage());
					}
				} else if (resultCode != Activity.RESULT_OK) {
					if (selectResCallback != null) {
						selectResCallback.failed(546,ResultTypeEnum.cancle.getCode(),
								ResultTypeEnum.cancle.getMessage());
					}
				} else {
					// This may be null when no path was found or processing failed, and the null
					// is passed to success unchanged; camera results carry no deletion list.
					ArrayList<UpLoadImageDTO> uploadImgList = captureSelectImgImpl
							.onActivityResult(data);
					if (selectResCallback != null) {
						selectResCallback.success(546,
								uploadImgList, null);
					}
				}
			} else if (requestCode == 819) {
				// Gallery results carry the uploaded list under "selectimgupload" and the removed
				// images under "selectimgdel"; a missing Intent becomes a getImgError failure.
				if (data == null) {
					if (selectResCallback != null) {
						selectResCallback.failed(819,ResultTypeEnum.getImgError.getCode(),
								ResultTypeEnum.getImgError.getMessage());
					}
				} else {
					@SuppressWarnings("unchecked")
					ArrayList<UpLoadImageDTO> uploadImgUrlList = (ArrayList<UpLoadImageDTO>) data
					.getSerializableExtra("selectimgupload");
					ArrayList<String> selectImgDelList = data.getStringArrayListExtra("selectimgdel");
					if (selectResCallback != null) {
						selectResCallback.success(819,
								uploadImgUrlList, selectImgDelList);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_select_new) {
			showCamera();
		} else if (v.getId() == R.id.tv_select_from_location) {
			showGallery();
		} else if (v.getId() == R.id.tv_ok) {
			// This only dismisses, which onDismiss reports as a cancel.
			cancelSelectImg();
		}
	}

	/**
	 * Optional: every report is skipped while no callback is set.
	 */
	public void setSelectImgCallBack(ISelectResultCallBack callBack) {
		selectResCallback = callBack;
	}
}
