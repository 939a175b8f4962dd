/*
 * Bridges a web page's image request to native UI and returns the outcome as a setLocalImgInfo
 * JavaScript call. onStart parses the request into a business type and an ImgSelectFromWebDTO,
 * then shows SelectImgDialogFragment. The dialog's callback either uploads the picked images
 * through UploadDialog or goes straight to dealSelectedImg. uploadListener then builds the final
 * list and sends it through postSuccess, or reports through postError. The fields type, urlTag,
 * imgSelectFromWebDTO and selectImgDelList are set along the way and read by later callbacks, so
 * onStart must run before any callback fires.
 */
package com.jh.webviewcomponent.imgselect;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.jh.eventControler.EventControler;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.webviewcomponent.common.ClientBusinessDTO;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.common.WVBusinessDTO;
import com.jh.webviewcomponent.event.WebEvent;
import com.jh.webviewcomponent.imgselect.callback.ISelectResultCallBack;
import com.jh.webviewcomponent.imgselect.dto.ImgSelectFromWebDTO;
import com.jh.webviewcomponent.imgselect.dto.SelectImgDTO;
import com.jh.webviewcomponent.imgselect.dto.UpLoadImageDTO;
import com.jh.webviewcomponent.imgselect.dto.UpLoadImgAttr;
import com.jh.webviewcomponent.imgselect.fragment.SelectImgDialogFragment;
import com.jh.webviewcomponent.upload.IUploadResultListener;
import com.jh.webviewcomponent.upload.UploadDialog;
import com.jh.webviewcomponent.upload.UploadFileInfo;
import com.jh.webviewcomponent.upload.UploadFileType;

import java.util.ArrayList;
import java.util.List;

public class ImgSelectController implements IBusinessDeal {

	public static final String SELECT_IMG_RULE = "selectimgrule";

	public static final String SELECT_IMG_UPLOAD = "selectimgupload";

	public static final String SELECT_IMG_DEL = "selectimgdel";

	public static final String IMGSELECT_FRAGMENTDIALOG_TAG = "imgselectfragmentdialogtag";

	/**
	 * When selectType equals this, an empty pick is an error. With any other value, an empty pick
	 * still goes to dealSelectedImg so that deletions are reported.
	 */
	public static final int CHOOSE_CAPTURE = 0x222;

	public static final int CHOOSE_GALLERY = 0x333;

	/**
	 * Holds -1 until a request passes validation. postError sends the current value, so on a new
	 * instance a request with type 5 is rejected with type -1.
	 */
	private int type = -1;

	private ImgSelectFromWebDTO imgSelectFromWebDTO;

	private Context mContext;
	
	private String urlTag;
	
	private UploadDialog uploadDialog;
	
	/**
	 * A copy of the dialog's deletion list, kept across the asynchronous upload until setResult
	 * passes it on.
	 */
	private ArrayList<String> selectImgDelList = null;
	
	@Override
	public void onStart(Activity context, String strJson, String urlTag) {
		// A null tag becomes empty so the script never embeds the text null.
		if (urlTag == null) {
			urlTag = "";
		}
		this.urlTag = urlTag;
		mContext = context;
		try {
			if (!TextUtils.isEmpty(strJson)) {
				WVBusinessDTO dto = GsonUtil.parseMessage(strJson,
						WVBusinessDTO.class);
				if (dto != null) {
					// Only types 0, 1 and 2 go further; any other type gets methodNotExist.
					if (dto.getBusinessType() != 0 && 1 != dto.getBusinessType()
							&& 2 != dto.getBusinessType()) {
						postError(ResultTypeEnum.methodNotExist.getCode(),
								ResultTypeEnum.methodNotExist.getMessage(),
								urlTag);
						return;
					}
					type = dto.getBusinessType();
					if (!TextUtils.isEmpty(dto.getBusinessJson())) {
						 ImgSelectFromWebDTO getImgDto = GsonUtil.parseMessage(
								dto.getBusinessJson(),
								ImgSelectFromWebDTO.class);
						 if (getImgDto != null) {
							imgSelectFromWebDTO = getImgDto;
							// A missing attribute object is replaced by a default UpLoadImgAttr
							// before the DTO reaches the dialog.
							if (imgSelectFromWebDTO.getImgAttr() == null) {
								imgSelectFromWebDTO.setImgAttr(new UpLoadImgAttr());
							}
							// Only a FragmentActivity can host the DialogFragment. Every path that
							// does not return here ends in the parseDTOError below, including
							// empty JSON, a null DTO, empty business JSON and the wrong context.
							if (context != null
									&& context instanceof FragmentActivity) {
								showfragmentDialog(context);
								return;
							}
						}
					}
				}
			}
		} catch (GsonUtil.JSONException e) {
			// The parse error is only logged and then falls through to the parseDTOError report.
			LogUtil.println("parse json error");
		}
		// 显示异常
		postError(ResultTypeEnum.parseDTOError.getCode(),
				ResultTypeEnum.parseDTOError.getMessage(), urlTag);
	}

	/**
	 * 显示弹出框
	 * @param context
	 */
	private void showfragmentDialog(Context context) {
		SelectImgDialogFragment dialogFragment = new SelectImgDialogFragment();
		dialogFragment.setSelectFromWebDTO(imgSelectFromWebDTO, type);
		dialogFragment.setSelectImgCallBack(new ISelectResultCallBack() {
			
			@Override
			public void success(int selectType, List<UpLoadImageDTO> selectList,List<String> selectImgDelList) {
				// 保存删除列表，供上传完成后使用
				ImgSelectController.this.selectImgDelList = selectImgDelList == null ? null
						: new ArrayList<String>(selectImgDelList);
				// With capture, an empty list reports getImgError. With gallery, an empty list
				// goes to dealSelectedImg with no uploads, so only deletions can change the
				// result.
				if (selectType == CHOOSE_CAPTURE) {
					if (selectList != null && selectList.size() != 0) {
						uploadImgToServer(selectList);
					} else {
						//说明获取文件错误
						postError(ResultTypeEnum.getImgError.getCode(),
								ResultTypeEnum.getImgError.getMessage(), urlTag);
					}
				} else {
					if (selectList != null && selectList.size() != 0) {
						uploadImgToServer(selectList);
					} else {
						//说明没有添加图片
						dealSelectedImg(selectImgDelList,null);
					}
				}
			}
			
			@Override
			public void failed(int selectType, int errorCode, String errorMsg) {
				// The dialog's own error code and message are passed through unchanged.
				postError(errorCode,errorMsg, urlTag);
			}
		});
		// onStart calls this only after checking for FragmentActivity, so the cast holds.
		FragmentActivity activity = (FragmentActivity) context;
		FragmentManager fm = activity.getSupportFragmentManager();
		dialogFragment.show(fm, IMGSELECT_FRAGMENTDIALOG_TAG);
	}

	/**
	 * 显示错误
	 * 
	 * @param code
	 * @param errmsg
	 */
	private void postError(int code, String errmsg, String urlTag) {
		// The script carries the code, the current type and the message, but no business JSON.
		// urlTag is appended unquoted.
		WebEvent event = new WebEvent();
		ClientBusinessDTO wvResDTO = new ClientBusinessDTO();
		wvResDTO.setCode(code);
		wvResDTO.setBusinessType(type);
		wvResDTO.setMessage(errmsg);
		String jsToWeb = "javascript:setLocalImgInfo(" + GsonUtil.format(wvResDTO) + "," + urlTag + ")";
		event.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(event);
	}

	/**
	 * 把选中的图片列表回传给网页
	 */
	private void postSuccess(int code, List<SelectImgDTO> selectedImgList, String urlTag) {
		// Same script shape as postError, but it carries the list as business JSON and no message.
		WebEvent event = new WebEvent();
		ClientBusinessDTO wvResDTO = new ClientBusinessDTO();
		wvResDTO.setCode(code);
		wvResDTO.setBusinessType(type);
		wvResDTO.setBusinessJson(GsonUtil.format(selectedImgList));
		String jsToWeb = "javascript:setLocalImgInfo(" + GsonUtil.format(wvResDTO) + "," + urlTag + ")";
		event.setJsToWeb(jsToWeb);
		EventControler.getDefault().post(event);
	}

	/**
	 * 将图库压缩上传，回调出来的进行相应的处理
	 * @param selectImgDelList 删除的图片
	 * @param infos 上传结果
	 */
	private void dealSelectedImg(List<String> selectImgDelList, List<UploadFileInfo> infos) {
		// Without delete support, the result is only the newly uploaded images, and an empty
		// upload result is reported as getImgError.
		if (!imgSelectFromWebDTO.isSuppoerDelete()) {
			if (infos == null || infos.size() == 0) {
				postError(ResultTypeEnum.getImgError.getCode(),
						ResultTypeEnum.getImgError.getMessage(), urlTag);
			} else {
				List<SelectImgDTO> selectedImgList = new ArrayList<SelectImgDTO>();
				for (UploadFileInfo uploadinfo : infos) {
					SelectImgDTO dto = new SelectImgDTO();
					dto.setLocalUrl(uploadinfo.getFileRealPath());
					dto.setWebUrl(uploadinfo.getFileNetUrl());
					selectedImgList.add(dto);
				}
				postSuccess(ResultTypeEnum.ok.getCode(), selectedImgList, urlTag);
			}
		} else {
			// With delete support, the result starts from the page's existing list, drops deleted
			// entries and then appends uploads. For example, existing [a,b], deleted [a] and
			// uploaded c give [b,c].
			List<SelectImgDTO> selectedImgList = imgSelectFromWebDTO.getSelectedImgList();
			if (selectedImgList == null) {
				selectedImgList = new ArrayList<SelectImgDTO>();
			}
			if (selectImgDelList != null && selectImgDelList.size() > 0) {
				for (String url : selectImgDelList) {
					SelectImgDTO dto = new SelectImgDTO();
					dto.setLocalUrl(url);
					// Matching goes through SelectImgDTO's equals against a DTO holding only the
					// local URL.
					if (selectedImgList != null && selectedImgList.contains(dto)) {
						selectedImgList.remove(dto);
					}
				}
			}
			if (infos != null && infos.size() > 0) {
				for (UploadFileInfo uploadinfo : infos) {
					SelectImgDTO dto = new SelectImgDTO();
					dto.setLocalUrl(uploadinfo.getFileRealPath());
					dto.setWebUrl(uploadinfo.getFileNetUrl());
					selectedImgList.add(dto);
				}
			}
			postSuccess(ResultTypeEnum.ok.getCode(), selectedImgList, urlTag);
		}
	}

	/**
	 * 上传服务器
	 * 
	 * @param selectList
	 */
	private void uploadImgToServer(List<UpLoadImageDTO> selectList) {
		// The dialog is created once and reused, so its listener is attached only once. Touches
		// outside it do not dismiss it.
		if (uploadDialog == null) {
			uploadDialog = new UploadDialog(mContext);
			uploadDialog.setUploadResultListener(uploadListener);
			uploadDialog.setCanceledOnTouchOutside(false);
		}
		List<UploadFileInfo> uploadFileInfo = new ArrayList<UploadFileInfo>();
		for (UpLoadImageDTO uploadDto : selectList) {
			UploadFileInfo uploadInfo = new UploadFileInfo();
			// The upload path comes from getUploadUrl and the real path from getLocalUrl.
			// dealSelectedImg later returns that real path as localUrl, paired with the network
			// URL.
			uploadInfo.setFileLocalPath(uploadDto.getUploadUrl());
			uploadInfo.setFileRealPath(uploadDto.getLocalUrl());
			uploadInfo.setUploadFileType(UploadFileType.picture);
			uploadFileInfo.add(uploadInfo);
		}
		uploadDialog.addUploadFiles(uploadFileInfo);
		uploadDialog.show();
	}
	
	/**
	 * 当上传结果返回时，开始处理返回结果
	 */
	private IUploadResultListener uploadListener = new IUploadResultListener() {

		@Override
		public void onSuccess(List<UploadFileInfo> infos) {
			// The result is built before the dialog closes, and setResult rejects an empty list.
			setResult(infos);
			dissmissDialogByCallback();
		}

		@Override
		public void onFail(String errorMsg) {
			postError(ResultTypeEnum.uploadError.getCode(), errorMsg, urlTag);
			dissmissDialogByCallback();
		}

		@Override
		public void onCancle() {
			// A cancelled upload reports the cancel code, so the page sees it as a distinct
			// outcome from a failure.
			postError(ResultTypeEnum.cancle.getCode(),
					ResultTypeEnum.cancle.getMessage(), urlTag);
			dissmissDialogByCallback();
		}

	};
	
	/**
	 * 设置需要返回的结果
	 */
	private void setResult(List<UploadFileInfo> infos) {
		// An empty upload result counts as uploadError and never reaches dealSelectedImg.
		if (infos != null && infos.size() > 0) {
			dealSelectedImg(selectImgDelList, infos);
		} else {
			postError(ResultTypeEnum.uploadError.getCode(),
					ResultTypeEnum.uploadError.getMessage(), urlTag);
		}
	}

	@Override
	public void onBack() {
		// Back only logs here; it neither dismisses the upload dialog nor reports to the page.
		LogUtil.println("aaaaaaaaa");
		
	}

	private void dissmissDialogByCallback() {
		try{
			// The dialog is dismissed only while it is showing and the context is an Activity. Any
			// exception is printed instead of thrown.
			if (uploadDialog != null && uploadDialog.isShowing()
					&& mContext instanceof Activity) {
				uploadDialog.dismiss();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestory() {
		// Dismisses without reporting anything to the page.
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

}
