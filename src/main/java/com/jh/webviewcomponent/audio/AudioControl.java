/*
 * Handles an audio request from the web page, where the JSON message chooses either recording in
 * AduioRecordDialog or picking local files in AudioSelectDialogFragment. A finished recording or
 * selection is uploaded through an UploadDialog, and the upload listener turns the uploaded files
 * into the matching result type. Every outcome, success or error, ends in setResult, which posts a
 * javascript call carrying the result JSON and the page's urlTag as a WebEvent. businessType and
 * urlTag are stored by onStart and read by all later callbacks, so a later onStart overwrites what
 * earlier callbacks report with.
 */
package com.jh.webviewcomponent.audio;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.util.GsonUtil;
import com.jh.webviewcomponent.common.ClientBusinessDTO;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.common.WVBusinessDTO;
import com.jh.webviewcomponent.event.WebEvent;
import com.jh.webviewcomponent.upload.IUploadResultListener;
import com.jh.webviewcomponent.upload.UploadDialog;
import com.jh.webviewcomponent.upload.UploadFileInfo;
import com.jh.webviewcomponent.upload.UploadFileType;
import com.pelmedor.audioplayinterface.constants.MVPAudioPlayConstants;
import com.pelmedor.audioplayinterface.interfaces.IGetAudioPlayControl;
import com.pelmedor.audiorecordinterface.constants.MVPAudioRecordConstants;
import com.pelmedor.audiorecordinterface.interfaces.IGetAudioRecordController;

import java.util.ArrayList;
import java.util.List;

public class AudioControl implements IBusinessDeal {

	/**
	 * Passed back as the second argument of every setAudioInfo call.
	 */
	private String urlTag;

	/**
	 * 1 for recording and 2 for local selection; results and errors report it, and the upload
	 * listener uses it to pick the result shape.
	 */
	private int businessType;

	private Context context;

	@Override
	public void onStart(Activity context, String messageStr, String urlTag) {
		this.urlTag = urlTag;
		this.context = context;
		WVBusinessDTO businessDTO = GsonUtil.parseMessage(messageStr, WVBusinessDTO.class);
		// A null parse result is reported as parseDTOError.
		if (businessDTO != null) {
			businessType = businessDTO.getBusinessType();

			// 业务处理
			if (businessDTO.getBusinessType() == 1) {// 录音
				if (!TextUtils.isEmpty(businessDTO.getBusinessJson())) {
					AudioRecordWTCParam recordWTC = GsonUtil.parseMessage(businessDTO.getBusinessJson(), AudioRecordWTCParam.class);
					String max = recordWTC.getMaxLength() + "";
					String min = recordWTC.getMinLength() + "";
				}

				// A new dialog is made for each request and replaces any earlier one held in
				// recordDialog.
				recordDialog = new AduioRecordDialog(context);

				// Both the record and play implementations are looked up by name; if either is
				// missing the dialog is never shown and componentNotExist is reported.
				IGetAudioRecordController recordController_obj = (IGetAudioRecordController) ImplerControl.getInstance().getImpl(MVPAudioRecordConstants.MVPAudioRecord,
						"IGetAudioRecordController", null);

				IGetAudioPlayControl playControl_obj = (IGetAudioPlayControl) ImplerControl.getInstance().getImpl(MVPAudioPlayConstants.MVPAudioPlay,
						"IGetAudioPlayControl", null);

				if (recordController_obj != null && playControl_obj != null) {
					recordDialog.setRecordController(recordController_obj.getController(context));
					recordDialog.setPlayControl(playControl_obj.getControl(context));
					recordDialog.setCancleListener(new IAudioRecordCancleListener() {

						@Override
						public void onCancle() {
							// The dialog only notifies, so cancel is reported here and the dismiss
							// is done here too.
							setError(ResultTypeEnum.cancle);
							recordDialog.dismiss();
						}
					});

					recordDialog.setCompleteListener(new IAudioRecordCompleteListener() {

						@Override
						public void onComplete(AudioFileInfo model) {
							// The record dialog is closed before the upload dialog opens.
							recordDialog.dismiss();
							upload(model);
						}
					});

					recordDialog.setErrorListener(new IAudioRecordErrorListener() {

						@Override
						public void onError() {
							setError(ResultTypeEnum.audioRecordError);
							recordDialog.dismiss();
						}
					});

					recordDialog.show();
					// Touches outside the dialog will not cancel it.
					recordDialog.setCanceledOnTouchOutside(false);
				} else {// 录音或者播放接口为空
					setError(ResultTypeEnum.componentNotExist);
				}
			} else if (businessDTO.getBusinessType() == 2) {// 选择本地文件
				// The business JSON is handed to the fragment as a raw string.
				AudioSelectDialogFragment selectDialogFragment = new AudioSelectDialogFragment(context, businessDTO.getBusinessJson());
				selectDialogFragment.setCancleListener(new IAudioRecordCancleListener() {

					@Override
					public void onCancle() {
						// Unlike the record path, there is no dialog to dismiss here.
						setError(ResultTypeEnum.cancle);
					}
				});
				selectDialogFragment.setCompleteListener(new IAudioRecordCompleteListener() {

					@Override
					public void onComplete(AudioFileInfo model) {

						// 上传
						upload(model);

					}
				});

				selectDialogFragment.startSelect();
			} else {
				// Any type other than 1 or 2 is reported as methodNotExist.
				setError(ResultTypeEnum.methodNotExist);
			}
		} else {
			setError(ResultTypeEnum.parseDTOError);
		}

	}

	private AduioRecordDialog recordDialog;

	/**
	 * Replaced by each upload call; the listener and the lifecycle methods act on the latest one.
	 */
	private UploadDialog uploadDialog;

	private IUploadResultListener uploadListener = new IUploadResultListener() {

		@Override
		public void onSuccess(List<UploadFileInfo> infos) {
			if (infos != null && infos.size() > 0) {
				// Only the first uploaded entry is reported for a recording.
				if (businessType == 1) {// 录音
					AudioRecordCTWParam param = new AudioRecordCTWParam();
					AudioFileInfo info = new AudioFileInfo();
					info.setFileLocalPath(infos.get(0).getFileLocalPath());
					info.setFileName(infos.get(0).getFileName());
					info.setFileNetUrl(infos.get(0).getFileNetUrl());
					info.setFileSize(infos.get(0).getFileSize());
					info.setFileType(infos.get(0).getFileType());
					param.setFileInfo(info);
					setRecordResult(param);
				} else {// 选择本地文件
					// Every non-record type reaches this branch, and all uploaded files are copied
					// into the result list.
					AudioSelectCTWParam param = new AudioSelectCTWParam();
					List<AudioFileInfo> fileInfos = new ArrayList<AudioFileInfo>();
					for (UploadFileInfo uploadFileInfo : infos) {
						AudioFileInfo info = new AudioFileInfo();
						info.setFileLocalPath(uploadFileInfo.getFileLocalPath());
						info.setFileName(uploadFileInfo.getFileName());
						info.setFileNetUrl(uploadFileInfo.getFileNetUrl());
						info.setFileSize(uploadFileInfo.getFileSize());
						info.setFileType(uploadFileInfo.getFileType());
						fileInfos.add(info);
					}
					param.setFileInfos(fileInfos);
					setSelectResult(param);
				}
			} else {// 数据为空
				// A success with no files is reported as an upload error.
				setError(ResultTypeEnum.uploadError);
			}
			// Dismissed only after the result or error has been posted.
			uploadDialog.dismiss();

		}

		@Override
		public void onFail(String errorMsg) {
			setError(ResultTypeEnum.uploadError);
			uploadDialog.dismiss();

		}

		@Override
		public void onCancle() {
			setError(ResultTypeEnum.cancle);
			uploadDialog.dismiss();
		}
	};

	public static int requestCode_audioselect = 3000;

	@Override
	public void onBack() {
		// Dismisses open dialogs without posting a result or cancelling uploads.
		if (recordDialog != null) {
			recordDialog.dismiss();
		}
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}

	}

	@Override
	public void onDestory() {
		if (recordDialog != null) {
			recordDialog.dismiss();
		}
		if (uploadDialog != null) {
			// Unlike onBack, pending uploads are cancelled before dismissal.
			uploadDialog.cancleAllUpload();
			uploadDialog.dismiss();
		}
	}

	public void upload(AudioFileInfo model) {
		UploadFileInfo info = new UploadFileInfo();
		String localPath = model.getFileLocalPath();
		String fileName = model.getFileName();
		// With no given name, the name falls back to the last path segment, e.g. /sdcard/a/b.mp3
		// gives b.mp3; without a slash it stays empty.
		if(!TextUtils.isEmpty(localPath)){
			if(TextUtils.isEmpty(fileName)){
				info.setFileLocalPath(localPath);
				if (localPath.indexOf("/") > -1) {
					fileName = localPath.substring(localPath.lastIndexOf("/") + 1);
				}
			}
		}
		info.setFileLocalPath(localPath);
		info.setFileName(fileName);
		info.setUploadFileType(UploadFileType.audio);
		
		// A new upload dialog is made per call and reports back through the shared uploadListener.
		uploadDialog = new UploadDialog(context);
		uploadDialog.addUploadFile(info);
		uploadDialog.setUploadResultListener(uploadListener);
		uploadDialog.show();
		uploadDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * 错误返回
	 */
	private void setError(ResultTypeEnum type) {

		// Errors carry the request's businessType with the enum's code and message, but no
		// business JSON.
		ClientBusinessDTO dto = new ClientBusinessDTO();
		dto.setBusinessType(businessType);
		dto.setCode(type.getCode());
		dto.setMessage(type.getMessage());
		setResult(dto);
	}

	private void setRecordResult(AudioRecordCTWParam params) {
		ClientBusinessDTO dto = new ClientBusinessDTO();
		dto.setBusinessType(businessType);
		dto.setCode(ResultTypeEnum.ok.getCode());
		dto.setMessage(ResultTypeEnum.ok.getMessage());
		// The param is serialized with Gson and stored as the business payload of an ok result.
		dto.setBusinessJson(GsonUtil.format(params));
		setResult(dto);
	}

	private void setSelectResult(AudioSelectCTWParam params) {
		ClientBusinessDTO dto = new ClientBusinessDTO();
		dto.setBusinessType(businessType);
		dto.setCode(ResultTypeEnum.ok.getCode());
		dto.setMessage(ResultTypeEnum.ok.getMessage());
		dto.setBusinessJson(GsonUtil.format(params));
		setResult(dto);
	}

	private void setResult(ClientBusinessDTO dto) {
		String json = GsonUtil.format(dto);
		// The JSON object is inserted directly as the first argument and urlTag as the second,
		// e.g. javascript:setAudioInfo({...},tag).
		String js = "javascript:setAudioInfo(" + json + "," + urlTag + ")";
		WebEvent event = new WebEvent();
		event.setJsToWeb(js);
		// Delivered through the default EventControler as a WebEvent rather than by calling a web
		// view directly.
		EventControler.getDefault().post(event);

	}

}
