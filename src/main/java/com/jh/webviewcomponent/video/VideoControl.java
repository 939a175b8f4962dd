/*
 * Handles a web page's request to record or pick a video, upload it, and report the outcome back
 * to the page as a JavaScript call. onStart must run first: it keeps the activity and url tag,
 * reads businessType (1 record, 2 select) and its parameters, and shows this fragment as an
 * invisible dialog. Once shown, onActivityCreated starts the recorder or picker found through
 * ImplerControl, and onActivityResult hands the returned file to an UploadDialog. uploadListener
 * turns the upload outcome into a ClientBusinessDTO. Every outcome, success or error, goes through
 * setResult, which posts a WebEvent carrying the script.
 */
package com.jh.webviewcomponent.video;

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
import com.pelmedor.commonlib.R;
import com.pelmedor.videorecordinterface.constants.MVPVideoRecordConstants;
import com.pelmedor.videorecordinterface.interfaces.IStartVideoRecordActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoControl extends DialogFragment implements IBusinessDeal {

	private final String DIALOG_TAG_VIDEO = "dialog_tag_video";
	private final int REQ_CODE_VIDEO_RECORD = 2001;
	private final int REQ_CODE_VIDEO_SELECT = 2002;
	/**
	 * Minimum and maximum recording lengths in milliseconds (10000 and 60250) that are passed to
	 * the recorder.
	 */
	private static int MINVIDEODURATIONINMS = 10000;

	private Activity context;
	private VideoSelectWTCParam selectWTCParam;
	private VideoRecordWTCParam recordWTCParam;
	private View currentView = null;
	private UploadDialog uploadDialog;
	/**
	 * 1 for recording, 2 for selecting local videos, set in onStart and echoed in every result
	 * DTO.
	 */
	private int businessType;
	private String urlTag;
	private static int MAXVIDEODURATIONINMS = 60250;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		currentView = inflater.inflate(R.layout.wvv_layout, null);
		return currentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A transparent background plus a hidden content view keep the dialog invisible. It serves
		// only as the fragment passed to the recorder component, so results arrive in
		// onActivityResult.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		currentView.setVisibility(View.GONE); // 弹框隐藏

		if (businessType == 1) {
			IStartVideoRecordActivity videorecordActiviy = (IStartVideoRecordActivity) ImplerControl
					.getInstance().getImpl(
							MVPVideoRecordConstants.MVPVideoRecord,
							"IStartVideoRecordActivity", null);
			if (null != videorecordActiviy) {
				videorecordActiviy.startVideoRecordActivityForResult(this,
						context, REQ_CODE_VIDEO_RECORD, MINVIDEODURATIONINMS,
						MAXVIDEODURATIONINMS);
			} else {// 组件缺失
				// If no recorder component is registered, the page gets componentNotExist and the
				// dialog closes without starting anything.
				setError(ResultTypeEnum.componentNotExist);
				this.dismiss();
			}

		} else if (businessType == 2) {
			IStartVideoRecordActivity videorecordActiviy = (IStartVideoRecordActivity) ImplerControl
					.getInstance().getImpl(
							MVPVideoRecordConstants.MVPVideoRecord,
							"IStartVideoRecordActivity", null);
			if (null != videorecordActiviy) {
				videorecordActiviy.startLocalVideosActivityForResult(this,
						context, REQ_CODE_VIDEO_SELECT);
			} else {// 组件缺失
				setError(ResultTypeEnum.componentNotExist);
				this.dismiss();
			}
		} else { // 不支持的业务类型
			setError(ResultTypeEnum.methodNotExist);
			this.dismiss();
		}
	}

	@Override
	public void onStart(Activity context, String strJson, String urltag) {
		this.context = context;
		this.urlTag = urltag;
		WVBusinessDTO bDto = GsonUtil
				.parseMessage(strJson, WVBusinessDTO.class);
		// Parse failures and unknown types report an error immediately without showing the dialog,
		// so no activity is launched.
		if (null != bDto) {
			businessType = bDto.getBusinessType();
			// 请求JSON参数
			if (bDto.getBusinessType() == 1) {
				recordWTCParam = GsonUtil.parseMessage(
						bDto.getBusinessJson(),
						VideoRecordWTCParam.class);
				if (null != recordWTCParam) {
					showDialog();
				} else {
					setError(ResultTypeEnum.parseDTOError);
				}
			} else if (bDto.getBusinessType() == 2) {
				selectWTCParam = GsonUtil.parseMessage(
						bDto.getBusinessJson(),
						VideoSelectWTCParam.class);
				if (null != selectWTCParam) {
					showDialog();
				} else {
					setError(ResultTypeEnum.parseDTOError);
				}
			} else {
				setError(ResultTypeEnum.methodNotExist);
			}
		} else {
			setError(ResultTypeEnum.parseDTOError);
		}
	}

	public void showDialog() {
		// The cast requires context to be a FragmentActivity. show uses the support fragment
		// manager with a fixed tag.
		FragmentActivity mTempllateActivity = (FragmentActivity) context;
		FragmentManager fm = mTempllateActivity.getSupportFragmentManager();
		VideoControl.this.show(fm, DIALOG_TAG_VIDEO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes read the same extras: filepath, and fileSecond defaulting to 0. A
		// missing path is reported as videoRecordError and any non-OK result as cancel.
		if (requestCode == REQ_CODE_VIDEO_RECORD) {
			if (resultCode == Activity.RESULT_OK) {
				String url = data
						.getStringExtra("filepath");
				long secondes = data.getLongExtra(
						"fileSecond", 0);
				if (!TextUtils.isEmpty(url)) {
					upLoad(url, secondes);
				} else {
					setError(ResultTypeEnum.videoRecordError);
				}
			} else {
				setError(ResultTypeEnum.cancle);
			}
			// The fragment is dismissed right after the upload starts. The UploadDialog was built
			// on the activity and keeps reporting to uploadListener.
			dismiss();
		} else if (requestCode == REQ_CODE_VIDEO_SELECT) {
			if (resultCode == Activity.RESULT_OK) {
				String url = data
						.getStringExtra("filepath");
				long secondes = data.getLongExtra(
						"fileSecond", 0);
				if (!TextUtils.isEmpty(url)) {
					upLoad(url, secondes);
				} else {
					setError(ResultTypeEnum.videoRecordError);
				}
			} else {
				setError(ResultTypeEnum.cancle);
			}
			dismiss();
		}
	}

	@Override
	public void onDestory() {
		// Closing dismisses the upload dialog without cancelling uploads, whereas onBack below
		// cancels them first.
		if (null != uploadDialog) {
			uploadDialog.dismiss();
		}
		dismiss();
	}

	@Override
	public void onBack() {
		if (null != uploadDialog) {
			uploadDialog.cancleAllUpload();
			uploadDialog.dismiss();
		}
		dismiss();
	}

	private void upLoad(String url, long secondes) {
		UploadFileInfo uploadInfo = new UploadFileInfo();
		if (!TextUtils.isEmpty(url)) {
			uploadInfo.setFileLocalPath(url);
			// The duration from fileSecond is stored in the size field, and that value reaches the
			// page as fileSize.
			uploadInfo.setFileSize(secondes);
			uploadInfo.setFileType(".mp4");
			// The name is the part after the last slash, so /sdcard/v/a.mp4 gives a.mp4; a path
			// with no slash leaves the name unset.
			if (url.indexOf("/") > -1) {
				uploadInfo.setFileName(url.substring(url.lastIndexOf("/") + 1));
			}
		}
		uploadInfo.setUploadFileType(UploadFileType.audio);
		uploadDialog = new UploadDialog(context);
		uploadDialog.addUploadFile(uploadInfo);
		uploadDialog.setUploadResultListener(uploadListener);
		uploadDialog.show();
		uploadDialog.setCanceledOnTouchOutside(false);
	}

	private IUploadResultListener uploadListener = new IUploadResultListener() {
		@Override
		public void onSuccess(List<UploadFileInfo> infos) {
			// Recording answers with the first uploaded file only and selection with all of them;
			// an empty or null list counts as uploadError.
			if (null != infos && infos.size() > 0) {
				if (businessType == 1) {
					VideoRecordCTWParam outJson = new VideoRecordCTWParam();
					VideoFileInfo info = new VideoFileInfo();
					info.setFileLocalPath(infos.get(0).getFileLocalPath());
					info.setFileName(infos.get(0).getFileName());
					info.setFileNetUrl(infos.get(0).getFileNetUrl());
					info.setFileSize(infos.get(0).getFileSize());
					outJson.setInfo(info);
					setRecordResult(outJson);
				} else {
					VideoSelectCTWParam outJson = new VideoSelectCTWParam();
					List<VideoFileInfo> vinfos = new ArrayList<VideoFileInfo>();
					for (UploadFileInfo uInfo : infos) {
						VideoFileInfo info = new VideoFileInfo();
						info.setFileLocalPath(uInfo.getFileLocalPath());
						info.setFileName(uInfo.getFileName());
						info.setFileNetUrl(uInfo.getFileNetUrl());
						info.setFileSize(uInfo.getFileSize());
						vinfos.add(info);
					}
					outJson.setInfos(vinfos);
					setSelectResult(outJson);
				}
			} else {
				setError(ResultTypeEnum.uploadError);
			}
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

	private void setError(ResultTypeEnum type) {
		ClientBusinessDTO dto = new ClientBusinessDTO();
		dto.setBusinessType(businessType);
		dto.setCode(type.getCode());
		dto.setMessage(type.getMessage());
		setResult(dto);
	}

	private void setRecordResult(VideoRecordCTWParam param) {
		ClientBusinessDTO dto = new ClientBusinessDTO();
		dto.setBusinessType(businessType);
		dto.setCode(ResultTypeEnum.ok.getCode());
		dto.setMessage(ResultTypeEnum.ok.getMessage());
		dto.setBusinessJson(GsonUtil.format(param));
		setResult(dto);
	}

	private void setSelectResult(VideoSelectCTWParam param) {
		ClientBusinessDTO dto = new ClientBusinessDTO();
		dto.setBusinessType(businessType);
		dto.setCode(ResultTypeEnum.ok.getCode());
		dto.setMessage(ResultTypeEnum.ok.getMessage());
		dto.setBusinessJson(GsonUtil.format(param));
		setResult(dto);
	}

	private void setResult(ClientBusinessDTO dto) {
		// The DTO JSON and urlTag are concatenated verbatim, so with urlTag 7 the page receives
		// javascript:setVideoInfo({...},7). urlTag must therefore already be valid as a script
		// argument.
		String jsToWeb = "javascript:setVideoInfo(" + GsonUtil.format(dto)
				+ "," + urlTag + ")";
		WebEvent event = new WebEvent();
		event.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(event);
	}
}
